/*
 * Groups the alternative media URLs of one track and picks one to play. getPlayUrl walks a fixed
 * preference order and returns the first non-empty URL. writeToParcel and readFromParcel move all
 * six entries in one shared order.
 */
package com.jaltalor.platform.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayInfo implements Parcelable, Serializable {
    private MediaUrl download_url;
    private MediaUrl play_24_m4a;
    private MediaUrl play_64_m4a;
    private MediaUrl play_64;
    private MediaUrl play_32;
    private MediaUrl play_amr;

    protected PlayInfo() {
    }

    /**
     * Order is play_64, play_32, play_64_m4a, play_24_m4a, then download_url; play_amr is never
     * chosen. Example: play_64 null and play_32 with url "a" returns "a". When all are empty it
     * returns "" rather than null.
     */
    public String getPlayUrl() {
        if (!isUrlEmpty(play_64)) {
            return play_64.getUrl();
        } else if (!isUrlEmpty(play_32)) {
            return play_32.getUrl();
        } else if (!isUrlEmpty(play_64_m4a)) {
            return play_64_m4a.getUrl();
        } else if (!isUrlEmpty(play_24_m4a)) {
            return play_24_m4a.getUrl();
        } else if (!isUrlEmpty(download_url)) {
            return download_url.getUrl();
        } else {
            return "";
        }
    }

    /**
     * Builds an empty PlayInfo through the protected constructor, then fills it with
     * readFromParcel.
     */
    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        public PlayInfo fromParcel(Parcel parcel) {
            PlayInfo msg = new PlayInfo();
            msg.readFromParcel(parcel);
            return msg;
        }

        @Override
        public PlayInfo createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order differs from the field declarations and must match readFromParcel entry for
        // entry. Any entry may be null; writeParcelable records null and it reads back as null.
        parcel.writeParcelable(play_64_m4a, flags);
        parcel.writeParcelable(download_url, flags);
        parcel.writeParcelable(play_24_m4a, flags);
        parcel.writeParcelable(play_amr, flags);
        parcel.writeParcelable(play_64, flags);
        parcel.writeParcelable(play_32, flags);
    }

    public void readFromParcel(Parcel parcel) {
        // MediaUrl's class loader lets the parcel find the nested type's CREATOR.
        play_64_m4a = parcel.readParcelable(MediaUrl.class.getClassLoader());
        download_url = parcel.readParcelable(MediaUrl.class.getClassLoader());
        play_24_m4a = parcel.readParcelable(MediaUrl.class.getClassLoader());
        play_amr = parcel.readParcelable(MediaUrl.class.getClassLoader());
        play_64 = parcel.readParcelable(MediaUrl.class.getClassLoader());
        play_32 = parcel.readParcelable(MediaUrl.class.getClassLoader());
    }

    /**
     * True for a missing entry, a null url or an empty string.
     */
    private final boolean isUrlEmpty(MediaUrl url) {
        if (null == url) {
            return true;
        }

        return url.getUrl() == null || url.getUrl().isEmpty();
    }
}
