package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

/**
 * 专辑列表
 */
public interface AlbumDetailView {

    /**
     * 展示页
     *
     * @param albums 本页专辑列表
     */
    void showAlbums(List<Album> albums);

    default void showError(String msg) {
    }

    /** A failed load; pages name it showLoadError, onLoadFailed or showError, each handing on. */
    default void showLoadError(String msg) {
        onLoadFailed(msg);
    }

    default void onLoadFailed(String msg) {
        showError(msg);
    }

    void hideLoading();

    /**
     * 当前已是最后一页
     */
    void onLastPage();

    /**
     * 加载更多，追加专辑列表
     *
     * @param albums 本页专辑列表
     */
    void appendAlbums(List<Album> albums);
}
