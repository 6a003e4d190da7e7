/*
 * Pairs five callbacks with five display hooks, one to one: onLoadFinished with showContent,
 * onLoadSuccess with showTracks, onLoadMoreSuccess with appendTracks, onLoadMoreEnd with
 * showNoMore, and onLoadFailure with showSearchError. An implementation that overrides an onLoad
 * method without calling the default skips its show method. Because every method has a body, the
 * interface has no abstract method and cannot be a lambda.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.track.model.Track;

import java.util.List;

/**
 * What a track search reports: the end of loading, then the tracks of page 1 or of a later page,
 * and "no more" after the last page, or a failure. Pages name these onLoad... or show...; the
 * onLoad... calls hand on to the show... ones, so a page implements the set it uses.
 */
public interface SearchTrackView {

    default void onLoadFinished() {
        showContent();
    }

    /**
     * tracks can be null, because the presenter passes null when the whole answer is null.
     */
    default void onLoadSuccess(List<Track> tracks) {
        showTracks(tracks);
    }

    default void onLoadMoreSuccess(List<Track> tracks) {
        appendTracks(tracks);
    }

    default void onLoadMoreEnd() {
        showNoMore();
    }

    default void onLoadFailure(String message) {
        showSearchError(message);
    }

    /**
     * Every show method is empty by default, so an event that a page does not override is ignored.
     */
    default void showContent() {
    }

    default void showTracks(List<Track> tracks) {
    }

    default void appendTracks(List<Track> tracks) {
    }

    default void showNoMore() {
    }

    default void showSearchError(String message) {
    }
}
