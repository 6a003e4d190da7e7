/*
 * Groups the callback types of the SDK's album-detail part. AlbumDetailPage receives a query's
 * album, its tracks and the paging state. AlbumDetailCallback and OnPlayEntranceClick are hooks
 * the app supplies to take over the album page and the player entrance.
 */
package com.jaltalor.platform.sdk;

import android.app.Activity;

import java.util.List;

/**
 * Album detail of the SDK: the query and the hooks the app sets for the album page and the player
 * entrance.
 */
public interface XmlyResource {

    /** Called when an album page is to be opened; the app opens its own page. */
    interface AlbumDetailCallback {
        void onAlbumDetailPageStart(Activity activity, AlbumCore albumCore);
    }

    /** Result of queryAlbumDetail. */
    interface AlbumDetailPage {
        /**
         * Calling loadNextPage on page brings further tracks to this same callback.
         */
        void onPageSuccess(XmlyAlbum album, List<XmlyTrack> tracks, XmlyPage page);

        void onPageFailure(Exception e);
    }

    /** Called when the player entrance is tapped. */
    interface OnPlayEntranceClick {
        void onPlayEntranceClick(Activity activity);
    }
}
