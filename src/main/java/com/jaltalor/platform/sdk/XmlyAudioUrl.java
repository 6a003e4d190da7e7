/*
 * An immutable pair of a track id and its play address, delivered in a list to
 * GetBurl.BatchAudioUrlCallback.
 */
package com.jaltalor.platform.sdk;

/**
 * The play address of one track.
 */
public class XmlyAudioUrl {
    private final String id;
    private final String playUrl;

    public XmlyAudioUrl(String id, String playUrl) {
        this.id = id;
        this.playUrl = playUrl;
    }

    public String getId() {
        return id;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
