/*
 * Track record filled from JSON by Gson and passed between components as a Parcelable. Each
 * @SerializedName gives a main key plus alternates, so payloads from different endpoints map onto
 * one field. getPlayUrl and getCoverUrl return the first non-empty URL in a fixed order.
 * writeToParcel and readFromParcel move twenty fields in one matching order. The fields after the
 * ext marker have no annotation, so Gson reads them only under their own names.
 */
package com.jaltalor.platform.track.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltalor.platform.api.response.album.model.AlbumAnnouncer;
import com.jaltalor.platform.api.response.album.model.TrackModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 声音信息
 */
public class Track implements Parcelable, Serializable {
    /**
     * Gson accepts any of the listed names; if a payload has several, the last one read wins.
     */
    @SerializedName(value = "id", alternate = "trackId")
    private long dataId;
    @SerializedName(value = "authorized", alternate = {"is_authorized", "is_bought"})
    private boolean authorized;
    @SerializedName(value = "track_title", alternate = {"title", "trackTitle"})
    private String trackTitle;
    @SerializedName(value = "play_count", alternate = "playCount")
    private long playCount;
    @SerializedName(value = "cover_url_small", alternate = {"cover_small_path", "coverSmall", "coverUrlSmall"})
    private String coverUrlSmall;
    @SerializedName(value = "cover_url_middle", alternate = {"cover_middle_path", "coverUrlMiddle"})
    private String coverUrlMiddle;
    @SerializedName(value = "cover_url_large", alternate = {"cover_large_path", "coverUrlLarge"})
    private String coverUrlLarge;
    @SerializedName(value = "play_url_32", alternate = {"play_path_32", "playPath32", "playUrl32"})
    private String playUrl32;
    @SerializedName(value = "play_url_64", alternate = {"play_path_64", "playPath64"})
    private String playUrl64;
    @SerializedName(value = "play_url_64_m4a", alternate = {"play_path_aac_v164", "playUrl64M4a"})
    private String playUrl64M4a;
    @SerializedName(value = "updated_at", alternate = "updatedAt")
    private long updatedAt;
    /**
     * The parent album model, read from either key; it may be absent, and getAlbum then returns
     * null.
     */
    @SerializedName(value = "subordinated_album", alternate = "album")
    private TrackModel album;//专辑
    @SerializedName(value = "category_id", alternate = "categoryId")
    private int categoryId;

    /**
     * Only this key fills playInfo; getPlayUrl below does not consult it.
     */
    @SerializedName("play_info")
    private PlayInfo playInfo;

    @SerializedName(value = "download_size", alternate = "downloadSize")
    private long downloadSize;
    @SerializedName("order_num")
    private int orderNum;
    /**
     * Not written to the parcel, so a Track rebuilt from a parcel reports false.
     */
    @SerializedName(value = "is_free")
    private boolean isFree;
    //ext
    private int duration;//时长
    private long uid;
    private AlbumAnnouncer announcer;
    private int source;

    /**
     * Used by CREATOR to make an empty instance before reading the parcel.
     */
    public Track() {
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Creates an empty Track and fills it with readFromParcel.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        public Track fromParcel(Parcel parcel) {
            Track msg = new Track();
            msg.readFromParcel(parcel);
            return msg;
        }

        @Override
        public Track createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public long getDataId() {
        return dataId;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public AlbumAnnouncer getAnnouncer() {
        // Never returns null. A missing announcer yields a new empty AlbumAnnouncer on each call,
        // so changes made to it are not kept.
        return null == announcer ? new AlbumAnnouncer() : announcer;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public TrackModel getAlbum() {
        return album;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public int getOrderNum() {
        return orderNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlayUrl() {
        // TextUtils.isEmpty treats null and "" alike. Example: playUrl64 null and playUrl32 "b"
        // returns "b". With none set it returns "".
        if (!TextUtils.isEmpty(playUrl64)) {
            return playUrl64;
        } else if (!TextUtils.isEmpty(playUrl32)) {
            return playUrl32;
        } else if (!TextUtils.isEmpty(playUrl64M4a)) {
            return playUrl64M4a;
        } else {
            return "";
        }
    }

    public String getCoverUrl() {
        // Largest cover first, then middle, then small; it returns "" when none is set.
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        } else if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        } else {
            return "";
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match readFromParcel field for field; a new field goes at the same
        // position in both methods.
        parcel.writeLong(dataId);
        parcel.writeString(trackTitle);
        parcel.writeString(coverUrlSmall);
        parcel.writeString(coverUrlMiddle);
        parcel.writeString(coverUrlLarge);
        // announcer, album and playInfo may be null; writeParcelable records null and it reads
        // back as null.
        parcel.writeParcelable(announcer, flags);
        parcel.writeInt(duration);
        parcel.writeLong(playCount);
        parcel.writeString(playUrl32);
        parcel.writeString(playUrl64);
        parcel.writeString(playUrl64M4a);
        parcel.writeLong(downloadSize);
        parcel.writeInt(source);
        parcel.writeLong(updatedAt);
        parcel.writeParcelable(album, flags);
        // The boolean is stored as one byte, 1 for true; readFromParcel treats any non-zero byte
        // as true.
        parcel.writeByte((byte) (authorized ? 1 : 0));
        parcel.writeLong(uid);
        parcel.writeInt(categoryId);
        parcel.writeParcelable(playInfo, flags);
        parcel.writeInt(orderNum);
    }

    public void setDataId(long id) {
        this.dataId = id;
    }

    public void setPlayCount(long c) {
        this.playCount = c;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void readFromParcel(Parcel parcel) {
        dataId = parcel.readLong();
        trackTitle = parcel.readString();
        coverUrlSmall = parcel.readString();
        coverUrlMiddle = parcel.readString();
        coverUrlLarge = parcel.readString();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        announcer = parcel.readParcelable(AlbumAnnouncer.class.getClassLoader());
        duration = parcel.readInt();
        playCount = parcel.readLong();
        playUrl32 = parcel.readString();
        playUrl64 = parcel.readString();
        playUrl64M4a = parcel.readString();
        downloadSize = parcel.readLong();
        source = parcel.readInt();
        updatedAt = parcel.readLong();
        album = parcel.readParcelable(TrackModel.class.getClassLoader());
        authorized = parcel.readByte() != 0;
        uid = parcel.readLong();
        categoryId = parcel.readInt();
        playInfo = parcel.readParcelable(PlayInfo.class.getClassLoader());
        orderNum = parcel.readInt();
    }

    /** Same as getDataId, for callers that name the id plainly. */
    public long getId() {
        return dataId;
    }

    /**
     * Writes the same field as setDataId.
     */
    public void setId(long id) {
        this.dataId = id;
    }

    /**
     * Reads the same field as getTrackTitle.
     */
    public String getTitle() {
        return trackTitle;
    }

    /**
     * Writes the same field as setTrackTitle.
     */
    public void setTitle(String title) {
        this.trackTitle = title;
    }

    /**
     * Returns downloadSize, the same value as getDownloadSize.
     */
    public long getSize() {
        return downloadSize;
    }
}
