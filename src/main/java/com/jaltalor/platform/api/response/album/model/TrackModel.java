/*
 * Holds the album a track belongs to, meaning its id, title and cover image, read by Gson from
 * several key spellings. Each field is served by two getter names that return the same value, so
 * code using either naming reads the same data. The object travels as a Parcelable or as a
 * Serializable.
 */
package com.jaltalor.platform.api.response.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The album a track belongs to, as the track answers give it.
 */
public class TrackModel implements Parcelable, Serializable {
    @SerializedName(value = "id", alternate = {"album_id", "albumId"})
    private long id;
    @SerializedName(value = "album_title", alternate = {"title", "albumTitle"})
    private String title;
    /**
     * Any of these four keys fills imgUrl, and both the image and cover getters read it.
     */
    @SerializedName(value = "cover_url", alternate = {"cover_url_middle", "coverUrl", "img_url"})
    private String imgUrl;

    public TrackModel() {
    }

    /**
     * Reads id, title, imgUrl in the same order writeToParcel writes them; the two must change
     * together.
     */
    protected TrackModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        imgUrl = in.readString();
    }

    public static final Creator<TrackModel> CREATOR = new Creator<TrackModel>() {
        @Override
        public TrackModel createFromParcel(Parcel in) {
            return new TrackModel(in);
        }

        @Override
        public TrackModel[] newArray(int size) {
            return new TrackModel[size];
        }
    };

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCoverUrl() {
        return imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor above.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(imgUrl);
    }
}
