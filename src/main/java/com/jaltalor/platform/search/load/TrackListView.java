/*
 * View driven by TrackSearchPresenter: showTracks replaces the list, appendTracks adds later
 * pages, plus error and loading.
 */
package com.jaltalor.platform.search.load;

import com.jaltalor.platform.track.model.Track;

import java.util.List;

public interface TrackListView {
    void showTracks(List<Track> albums);
    void appendTracks(List<Track> albums);
    void showError(String message);
    void showLoading();
    void hideLoading();
}
