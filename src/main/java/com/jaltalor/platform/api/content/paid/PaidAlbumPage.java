/*
 * Holds one page of paid albums with the total page count and current page number. The field names
 * match the response keys directly.
 */
package com.jaltalor.platform.api.content.paid;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

public class PaidAlbumPage {

    private int total_page;
    private int current_page;
    private List<Album> paid_albums;

    public List<Album> getPaidAlbums() {
        return paid_albums;
    }

    public int getTotalPage() {
        return total_page;
    }

    public int getCurrentPage() {
        return current_page;
    }

}
