/*
 * Holds one play record as plain fields with getters and setters, plus toContentValues, which
 * turns a record into column values for an insert. PlayRecordStore fills only some of these fields
 * when it reads rows back, so a loaded record need not match the one that was saved.
 */
package com.jaltalor.platform.storage.model;

import android.content.ContentValues;

/**
 * 类描述 播放记录实体类
 * <p>
 */
public class PlayRecord {
    /**
     * Row id. toContentValues leaves it out, so the database assigns _id on insert, and getRecords
     * sets it from the row.
     */
    private int id;
    private String albumId;
    private String title;
    private String trackId;
    /**
     * Stored as a byte. getRecords reads it back as an int and casts it, which keeps only the low
     * eight bits.
     */
    private byte playType;
    private String artist;
    private int duration;//声音长度
    private int trackTotal;
    private int playedSecs;//已播放的内容，相对于duration
    private String url;
    private int fileSize;
    /**
     * Kept as a long and read back with getLong, so values beyond the int range are preserved.
     */
    private long startedAt;
    private String imgUrl;
    private String albumTitle;//专辑标题
    /**
     * Starts at 0, the value getRecords filters on, so a freshly inserted record is returned by
     * getRecords unless this is set to another value before the insert.
     */
    private byte uploadState = 0;

    public int getId() {
        return id;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public byte getPlayType() {
        return playType;
    }

    public byte getUploadState() {
        return uploadState;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackTotal() {
        return trackTotal;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public void setTrackTotal(int trackTotal) {
        this.trackTotal = trackTotal;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setUploadState(byte uploadState) {
        this.uploadState = uploadState;
    }

    public void setPlayType(byte playType) {
        this.playType = playType;
    }

    /**
     * Writes every field except id under column names that must match PlayRecordTable, and null
     * strings are stored as SQL NULL. Example: a record with only trackId and duration set gives
     * those two values, zero for the other numbers including uploadState, and null for the other
     * strings.
     */
    public static ContentValues toContentValues(PlayRecord playRecord) {
        ContentValues values = new ContentValues();
        values.put("trackId", playRecord.getTrackId());
        values.put("albumId", playRecord.getAlbumId());
        values.put("duration", playRecord.getDuration());
        values.put("playedSecs", playRecord.getPlayedSecs());
        values.put("startedAt", playRecord.getStartedAt());
        values.put("playType", playRecord.getPlayType());
        values.put("uploadState", playRecord.getUploadState());
        values.put("title", playRecord.getTitle());
        values.put("trackTotal", playRecord.getTrackTotal());
        values.put("fileSize", playRecord.getFileSize());
        values.put("artist", playRecord.getArtist());
        values.put("url", playRecord.getUrl());
        values.put("imgUrl", playRecord.getImgUrl());
        values.put("albumTitle", playRecord.getAlbumTitle());
        return values;
    }
}
