/*
 * Callback that receives mapped search albums together with a page handle, or a failure.
 */
package com.jaltalor.platform.sdk.impl;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

@Keep
public interface SearchAlbumCallback {

    void onSearchAlbumSuccess(List<XmlyAlbum> albums, XmlyPage page);

    void onSearchAlbumFailure(Exception e);
}
