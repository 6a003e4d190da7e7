package com.selvanix.core.api;

/**
 * The auth provider the app's API client is built with: the app's signer (app.api.ApiSignProvider)
 * implements ClientConfig under this name.
 */
public interface AuthProvider extends ClientConfig {
}
