/*
 * Holds a list of Track objects, returned as-is and null when unset.
 */
package com.jaltalor.platform.model.channel;

import com.jaltalor.platform.track.model.Track;

import java.util.List;

@SuppressWarnings("unused")
public class ChannelTrackList {

    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
