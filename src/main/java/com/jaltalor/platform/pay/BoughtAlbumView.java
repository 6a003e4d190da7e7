/*
 * Callbacks through which BoughtAlbumPresenter shows the bought-album list or a load failure.
 */
package com.jaltalor.platform.pay;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

/**
 * 已购专辑
 */
public interface BoughtAlbumView {

    void showLoadSuccessView();

    void showLoadFailedView(Exception e);

    void showAdapterView(List<Album> albumList);
}
