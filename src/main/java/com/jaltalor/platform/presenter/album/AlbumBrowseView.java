package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;

public interface AlbumBrowseView {

    /**
     * Called when page 1 arrives, which replaces any earlier content.
     */
    void showAlbums(AlbumBrowseResponse audios);

    void appendAlbums(AlbumBrowseResponse audios);

    /** A failed load; pages name it showError or showError6, the first hands on to the second. */
    default void showError(String msg) {
        showError6(msg);
    }

    default void showError6(String msg) {
    }

    /**
     * 加载更多，当前已是最后一页
     */
    void onLastPage();
}
