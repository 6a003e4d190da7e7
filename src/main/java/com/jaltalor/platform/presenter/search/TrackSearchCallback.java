/*
 * Adapts SearchTrackView to a third set of names. Each onLoad override forwards to one abstract
 * method, so a subclass must implement all five. The show methods keep their empty defaults and
 * are never reached from here.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.track.model.Track;

import java.util.List;

/** Track search results for a page that names them onLoaded / onTracksLoaded / onLoadMoreDone. */
public abstract class TrackSearchCallback implements SearchTrackView {

    public abstract void onLoaded();

    /**
     * The presenter has already stepped its page back by the time this runs.
     */
    public abstract void onLoadError(String message);

    /**
     * The list can be null when the search answer itself was null.
     */
    public abstract void onTracksLoaded(List<Track> tracks);

    public abstract void onMoreTracksLoaded(List<Track> tracks);

    public abstract void onLoadMoreDone();

    @Override
    public void onLoadFinished() {
        onLoaded();
    }

    @Override
    public void onLoadSuccess(List<Track> tracks) {
        onTracksLoaded(tracks);
    }

    @Override
    public void onLoadMoreSuccess(List<Track> tracks) {
        onMoreTracksLoaded(tracks);
    }

    @Override
    public void onLoadMoreEnd() {
        onLoadMoreDone();
    }

    @Override
    public void onLoadFailure(String message) {
        onLoadError(message);
    }
}
