/*
 * A page that overrides none of the three names gets false for every tap, and overriding an
 * earlier name stops the chain there, so any later override is then never called.
 */
package com.jaltalor.platform.flavor.wifi.adapter;

/**
 * A page that lists tracks and plays the one tapped in a row. The rows call {@link #togglePlay};
 * pages name the method togglePlay, playTrack or playItem, so each name hands on to the next.
 * Returns true when the track is now playing.
 */
public interface AlbumDetailUi {

    default boolean togglePlay(int position) {
        return playTrack(position);
    }

    default boolean playTrack(int position) {
        return playItem(position);
    }

    default boolean playItem(int position) {
        return false;
    }
}
