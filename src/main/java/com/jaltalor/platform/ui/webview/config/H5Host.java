/*
 * Callbacks that an H5 page's bridge invokes on the hosting app, one method per request, with the
 * page's arguments passed through as plain values.
 */
package com.jaltalor.platform.ui.webview.config;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserProfile;

/**
 * What an H5 page of the platform asks of the app through its JS bridge: buying, opening a page,
 * the login state and closing the page.
 */
public interface H5Host {
    void buy(int payType, String payContent, int albumType, String payTitle, String payCoverUrl, float payPrice);

    void jumpPage(int type, String value, String title);

    void saveLogin(AccessTokenCache accessTokenCache, UserProfile profile);

    void showLoginPop(LoginPopCallback callback);

    void logout();

    void onPageFinish();

    /**
     * Only a successful login is reported back; there is no call for a closed or failed popup.
     */
    interface LoginPopCallback {
        void onSuccess();
    }
}
