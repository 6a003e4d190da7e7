/*
 * Holds an announcer's id, nickname, name and avatar link as Gson fills them from an answer, with
 * each field accepting either key spelling through its alternate name. It can cross process bounds
 * as a Parcelable: the Parcel constructor reads fields in exactly the order writeToParcel writes
 * them. It is also Serializable. The nickname and name getters fall back on each other, so a
 * caller gets a value when the answer held only one of the two.
 */
package com.jaltalor.platform.api.response.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The announcer (host) of an album or track.
 */
public class AlbumAnnouncer implements Parcelable, Serializable {
    @SerializedName(value = "id", alternate = "uid")
    private long id;
    @SerializedName(value = "nickname", alternate = "nickName")
    private String nickname;
    @SerializedName(value = "name", alternate = "announcer_name")
    private String name;
    @SerializedName(value = "avatar_url", alternate = "avatarUrl")
    private String avatarUrl;

    public AlbumAnnouncer() {
    }

    /**
     * Reads id, nickname, name, avatarUrl in the order writeToParcel writes them; changing the
     * order on only one side would shift values into the wrong fields.
     */
    protected AlbumAnnouncer(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        name = in.readString();
        avatarUrl = in.readString();
    }

    public static final Creator<AlbumAnnouncer> CREATOR = new Creator<AlbumAnnouncer>() {
        @Override
        public AlbumAnnouncer createFromParcel(Parcel in) {
            return new AlbumAnnouncer(in);
        }

        @Override
        public AlbumAnnouncer[] newArray(int size) {
            return new AlbumAnnouncer[size];
        }
    };

    public long getId() {
        return id;
    }

    /** The nickname, or the name when the answer gave only that. */
    public String getNickname() {
        // Returns null only when both nickname and name are null.
        return nickname != null ? nickname : name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The name, or the nickname when the answer gave only that. */
    public String getName() {
        return name != null ? name : nickname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(name);
        dest.writeString(avatarUrl);
    }
}
