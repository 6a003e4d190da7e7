/*
 * Holds the list of Album objects read from the key "reletive_albums". The @SerializedName
 * spelling must match that key exactly, or the list stays null.
 */
package com.jaltalor.platform.model.albumlist;

import com.jaltalor.platform.api.response.album.model.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * 简介:相关专辑
 */
@SuppressWarnings("unused")
public class RelativeAlbums {

    @SerializedName("reletive_albums")
    private List<Album> reletiveAlbums;

    public List<Album> getReletiveAlbums() {
        return reletiveAlbums;
    }
}
