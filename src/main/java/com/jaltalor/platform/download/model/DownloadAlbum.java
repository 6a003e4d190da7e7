/*
 * Holds one downloaded album as stored in DownloadAlbumTable and turns it into ContentValues for
 * insertion; DownloadDao fills instances back in from cursor rows through the setters.
 */
package com.jaltalor.platform.download.model;

import android.content.ContentValues;

import java.io.Serializable;

public class DownloadAlbum implements Serializable {
    /**
     * Local row _id assigned by SQLite; toContentValues leaves it out.
     */
    private int id;//ID
    /**
     * Remote album identifier, distinct from id; findAlbumByAlbumId and getAlbumRowId match on it.
     */
    private String albumId;//专辑ID
    private String title;//专辑名
    private String imgUrl;//专辑图片
    private String desc;//描述
    /**
     * DownloadDao.addAlbumTrackCount2 and setAlbumTrackCount change the stored value directly in
     * the table, not through this field.
     */
    private int trackCount;//总集数
    private String supplier;//供应商

    public int getId() {
        return this.id;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getTrackCount() {
        return this.trackCount;
    }

    public String getSupplier() {
        return this.supplier;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }


    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    /**
     * Omits id so the database assigns _id on insert; the int count is boxed because ContentValues
     * stores objects.
     */
    public static ContentValues toContentValues(DownloadAlbum downloadAlbum) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("albumId", downloadAlbum.getAlbumId());
        contentValues.put("title", downloadAlbum.getTitle());
        contentValues.put("imgUrl", downloadAlbum.getImgUrl());
        contentValues.put("desc", downloadAlbum.getDesc());
        contentValues.put("trackCount", Integer.valueOf(downloadAlbum.getTrackCount()));
        contentValues.put("supplier", downloadAlbum.getSupplier());
        return contentValues;
    }
}
