/*
 * Supplies the AlbumSubscriptionManager operations. App credentials are read from AppConfig, and
 * playback and subscription requests are forwarded to MusicPlayback, ScheduleLoader and
 * SubscriptionHelper. Each credential getter looks up AppConfig through the application context on
 * every call. checkLogin turns LoginHelper's result into the caller's SubscriptionCallback.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.xiaoyaos.AlbumSubscriptionManager;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class XiaoyaPlatformImpl implements AlbumSubscriptionManager {

    @Override
    public String getAppKey() {
        return AppConfig.getInstance(AppContextProvider.getContext()).getAppKey();
    }

    @Override
    public String getAppSecret() {
        return AppConfig.getInstance(AppContextProvider.getContext()).getSecret();
    }

    @Override
    public String getSerialNumber() {
        return AppConfig.getInstance(AppContextProvider.getContext()).getSn();
    }

    @Override
    public String getAppVersion() {
        return JaltalorPlatform.getVersionName();
    }

    @Override
    public Observable<String> queryNlu(String key) {
        // Returns the observable from the URL service's get call for the key; nothing here
        // subscribes to it.
        return ApiServices.ServiceFactory.getUrlService().get(key);
    }

    @Override
    public void playTracks(String trackId, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        MusicPlayback.playTracks(trackId, context, subscriptionEnable, callback);
    }

    @Override
    public void playPlaylist(String subjectId, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        MusicPlayback.playPlaylist(subjectId, context, subscriptionEnable, callback);
    }

    @Override
    public void unsubscribeAlbum(String albumId, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        SubscriptionHelper.unsubscribeWithCallback(albumId, subscriptionEnable, callback);
    }

    @Override
    public void playPageTrack(String userId, String deviceId, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        // userId and deviceId are handed to MusicPlayback.playPageTrack as its pageId and trackId
        // respectively.
        MusicPlayback.playPageTrack(userId, deviceId, context, subscriptionEnable, callback);
    }

    @Override
    public void playSchedule(long channelId, long startTrackId, String title, Context context, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        // title becomes the album title of every converted schedule program.
        ScheduleLoader.playSchedule(channelId, startTrackId, title, context, subscriptionEnable, callback);
    }

    @Override
    public void checkLogin(Context activityContext, SubscriptionEnable subscriptionEnable, final SubscriptionCallback callback) {
        // On failure, an Activity context also has the login screen started for result with
        // request code 1. onFailure is reported either way, without waiting for that screen's
        // result.
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {

            @Override
            public void onLoginSuccess(String uid) {
                callback.onSuccess();
            }

            @Override
            public void onLoginFailure() {
                if (activityContext instanceof Activity) {
                    JaltalorPlatform.startLoginActivityForResult((Activity) activityContext, 1);
                }
                callback.onFailure();
            }
        }, subscriptionEnable);
    }

    @Override
    public void subscribeAlbum(String albumId, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        SubscriptionHelper.subscribeWithCallback(albumId, subscriptionEnable, callback);
    }

}
