package com.selvanix.core.api;

/**
 * The name under which the app's signer (app.api.ApiSignProvider) implements ClientConfig.
 */
public interface a_2 extends ClientConfig {
}
