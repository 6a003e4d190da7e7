/*
 * Holds one row of DownloadTrackTable: DownloadDao builds instances from cursor rows and stores
 * them through toContentValues, which copies every field except id. The album link is the album's
 * local row id, not the remote album identifier.
 */
package com.jaltalor.platform.download.model;

import android.content.ContentValues;

public class DownloadTrack {
    /**
     * Local _id assigned by SQLite on insert; toContentValues does not write it.
     */
    private int id;
    private int downloadId;
    /**
     * Remote track identifier, matched as a string by DownloadDao.isTrackDownloaded.
     */
    private String trackId;
    private String title;
    private int duration;
    private int size;
    private String artist;
    private String url;
    private String imgUrl;
    /**
     * Local _id of the owning album row, which isTrackDownloaded and listDownloadedTracks compare
     * against.
     */
    private int albumId;
    /**
     * Stored in the startAt column and read back with getLong, so values beyond int range survive
     * the round trip.
     */
    private long startAt;
    private String path;
    /**
     * Written to the hasDownload column by toContentValues; listDownloadedTracks returns only rows
     * where that column is 1.
     */
    private int hasDownload = 0;

    public int getId() {
        return this.id;
    }

    public int getDownloadId() {
        return this.downloadId;
    }

    public long getStartAt() {
        return this.startAt;
    }

    public String getTrackId() {
        return this.trackId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getSize() {
        return this.size;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getUrl() {
        return this.url;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public String getPath() {
        return this.path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Reads hasDownload straight from the field since it has no accessor; primitives are boxed
     * with valueOf because ContentValues holds objects.
     */
    public static ContentValues toContentValues(DownloadTrack downloadTrack) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("downloadId", Integer.valueOf(downloadTrack.getDownloadId()));
        contentValues.put("trackId", downloadTrack.getTrackId());
        contentValues.put("title", downloadTrack.getTitle());
        contentValues.put("duration", Integer.valueOf(downloadTrack.getDuration()));
        contentValues.put("size", Integer.valueOf(downloadTrack.getSize()));
        contentValues.put("artist", downloadTrack.getArtist());
        contentValues.put("url", downloadTrack.getUrl());
        contentValues.put("imgUrl", downloadTrack.getImgUrl());
        contentValues.put("albumId", Integer.valueOf(downloadTrack.getAlbumId()));
        contentValues.put("path", downloadTrack.getPath());
        contentValues.put("startAt", Long.valueOf(downloadTrack.getStartAt()));
        contentValues.put("hasDownload", Integer.valueOf(downloadTrack.hasDownload));
        return contentValues;
    }
}
