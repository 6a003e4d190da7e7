/*
 * Contract for a WebView-side component bound to an activity's subscriptions: it takes updated
 * token and user caches, can refresh and be released, reports completion through ResultCallback,
 * and receives track updates and coded messages.
 */
package com.jaltalor.platform.ui.webview.config;

import android.app.Activity;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public interface WebViewContract {
    void bindSubscription(Activity activity, SubscriptionEnable acticity);

    /**
     * 更新缓存
     *
     * @param mAccessTokenCache
     * @param mUserProfile
     */
    void applyCache(AccessTokenCache mAccessTokenCache, com.jaltalor.platform.user.UserProfile mUserProfile);

    void release();

    void setCallback(ResultCallback listener);

    void refresh();

    interface ResultCallback{
        void onFinished();
    }

    void updateTrack(int code, String album, int id, String track, String subTrack, float duration);

    void showMessage(int code, String title, String message);
}
