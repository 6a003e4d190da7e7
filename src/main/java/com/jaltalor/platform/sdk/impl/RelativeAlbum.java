/*
 * Declares the callback through which related-album requests deliver mapped albums or a failure.
 */
package com.jaltalor.platform.sdk.impl;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

public interface RelativeAlbum {

    @Keep
    interface RelativeAlbumCallback {

        void onRelativeAlbumSuccess(List<XmlyAlbum> albums);

        void onRelativeAlbumFailure(Exception e);
    }
}
