/*
 * Declares the callbacks for subscription work. One delivers a page of subscribed albums with its
 * XmlyPage; the other reports the subscribed state after a check, subscribe or unsubscribe.
 */
package com.jaltalor.platform.sdk.user;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

public interface SubscribedAlbum {

    @Keep
    interface SubscribedAlbumCallback {

        void onSubscribedAlbumSuccess(List<XmlyAlbum> albumList, XmlyPage xmlyPage);

        void onSubscribedAlbumFailure(Exception e);
    }


    @Keep
    interface SubscribeCallback {
        void onSuccess(boolean subscribed);

        void onFailure(Exception e);
    }

}
