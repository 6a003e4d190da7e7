/*
 * Declares what a host app supplies for voice-driven content: a cloud query that emits the raw
 * response text, the credentials and device values used to sign that query, and playback and
 * album-subscription commands that report back through SubscriptionCallback. NluStarter creates
 * the implementation by reflection from a class registered beforehand.
 */
package com.jaltalor.platform.xiaoyaos;

import android.content.Context;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 小雅接入控制
 */

public interface AlbumSubscriptionManager {

    /**
     * 云端 Nlu 查询任务
     * @param url 请求地址
     */
    Observable<String> queryNlu(String url);

    /**
     * Key, secret and serial number are read once, when NluStarter first builds its cached config.
     */
    String getAppKey();

    String getAppSecret();

    String getSerialNumber();

    /**
     * Read again each time a query URL is built.
     */
    String getAppVersion();

    void playPlaylist(String subjectId, Context activity, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback);

    void checkLogin(Context activity, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback);

    void playTracks(String trackId, Context activity, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback);

    void playPageTrack(String pageId, String trackId, Context activity, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback);

    void unsubscribeAlbum(String albumId, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback);

    void playSchedule(long channelId, long startTrackId, String title, Context activity, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback);

    void subscribeAlbum(String albumId, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback);

    interface SubscriptionCallback {
        void onSuccess();

        void onFailure();
    }
}
