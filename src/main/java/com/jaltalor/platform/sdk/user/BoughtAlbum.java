/*
 * Declares the callbacks for bought-album requests: a list of purchased albums or an error, and a
 * yes/no purchase answer for a single album.
 */
package com.jaltalor.platform.sdk.user;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

public interface BoughtAlbum {

    @Keep
    interface BoughtAlbumCallback {


        void onBoughtAlbumSuccess(List<XmlyAlbum> albums);

        void onBoughtAlbumFailure(Exception e);
    }

    @Keep
    interface HasBoughtAlbumCallback{

        void onSuccess(boolean hasBought);

        void onFailure(Exception e);
    }
}
