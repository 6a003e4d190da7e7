/*
 * A serialisable album bean passed with pushAudioCommonToDevice. It has getters and setters only,
 * and its fields stay null, zero or false until they are set.
 */
package com.jaltalor.platform.sdk.entity;

import java.io.Serializable;

/**
 * An album handed to the app to be pushed to (played on) the device.
 */
public class XYAlbums implements Serializable {
    private String albumId;
    private String albumName;
    private String albumImgUrl;
    /**
     * totalTracks is kept as given and is not compared here with the size of the play list sent
     * with the album.
     */
    private int totalTracks;
    /**
     * No serialVersionUID is declared, so changing the fields changes the computed id and breaks
     * reading copies serialised earlier.
     */
    private boolean shouldPaid;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public int getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }
}
