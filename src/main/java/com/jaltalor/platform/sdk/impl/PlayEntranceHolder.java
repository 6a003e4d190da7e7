/*
 * Keeps two static callbacks supplied by the host app, one for album-detail page starts and one
 * for play-entrance clicks. Each setter replaces the previous callback for the whole process. Each
 * notify method forwards the Activity, and the AlbumCore where there is one, only when a callback
 * is set, so notifying before registration does nothing. isDataMode reports whether the platform
 * runs in its Data SDK mode.
 */
package com.jaltalor.platform.sdk.impl;

import android.app.Activity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyResource;

public class PlayEntranceHolder {
    private static XmlyResource.AlbumDetailCallback albumDetailCallback;
    private static XmlyResource.OnPlayEntranceClick playEntranceClick;

    public static boolean isDataMode() {
        return JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Data;
    }

    public static void setAlbumDetailCallback(XmlyResource.AlbumDetailCallback callback) {
        albumDetailCallback = callback;
    }

    public static void notifyAlbumDetailStart(Activity activity, AlbumCore albumCore) {
        if (null != albumDetailCallback) {
            albumDetailCallback.onAlbumDetailPageStart(activity, albumCore);
        }
    }

    public static void setPlayEntranceClick(XmlyResource.OnPlayEntranceClick callback) {
        playEntranceClick = callback;
    }

    public static void notifyPlayEntranceClick(Activity activity) {
        if (null != playEntranceClick) {
            playEntranceClick.onPlayEntranceClick(activity);
        }
    }
}
