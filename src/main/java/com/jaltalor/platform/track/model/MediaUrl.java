/*
 * Holds one media URL with its size and carries it through a Parcel or Java serialization. The
 * parcel holds size, then url, and readFromParcel must read them in that same order.
 */
package com.jaltalor.platform.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MediaUrl implements Parcelable, Serializable {
    private int size;
    private String url;

    /**
     * Rebuilds an instance by creating an empty one and filling it from the parcel.
     */
    public static final Parcelable.Creator<MediaUrl> CREATOR = new Parcelable.Creator<MediaUrl>() {
        public MediaUrl fromParcel(Parcel parcel) {
            MediaUrl msg = new MediaUrl();
            msg.readFromParcel(parcel);
            return msg;
        }

        @Override
        public MediaUrl createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public MediaUrl[] newArray(int size) {
            return new MediaUrl[size];
        }
    };

    public void readFromParcel(Parcel parcel) {
        size = parcel.readInt();
        url = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(size);
        parcel.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }
}
