package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;

public interface AlbumBrowseView {

    /**
     * Called when page 1 arrives, which replaces any earlier content.
     */
    void showAlbums(AlbumBrowseResponse audios);

    void appendAlbums(AlbumBrowseResponse audios);

    void showError(String msg);

    /**
     * 加载更多，当前已是最后一页
     */
    void onLastPage();
}
