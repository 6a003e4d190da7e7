package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

public interface RecommendView {

    void showRecommendations(List<Album> albums);

    void showEmpty();
}
