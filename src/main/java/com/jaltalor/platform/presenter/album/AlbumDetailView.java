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

    void showError(String msg);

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
