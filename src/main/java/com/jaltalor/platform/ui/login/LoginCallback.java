/*
 * Host contract that receives the token and profile when a login screen here succeeds.
 */
package com.jaltalor.platform.ui.login;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserProfile;

public interface LoginCallback {
    void callLoginSuccess(AccessTokenCache accessTokenCache, UserProfile userProfile);
}
