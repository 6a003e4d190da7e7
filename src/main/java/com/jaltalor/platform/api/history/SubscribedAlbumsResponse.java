/*
 * Holds the subscribed albums list and a total count. totalCount is a separate response value and
 * is not derived from the list's size.
 */
package com.jaltalor.platform.api.history;

import com.jaltalor.platform.api.response.album.model.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribedAlbumsResponse {

    @SerializedName("subscribe_albums")
    private List<Album> subscribeAlbums;
    @SerializedName("total_count")
    private int totalCount;

    public List<Album> getSubscribeAlbums() {
        return subscribeAlbums;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
