/*
 * Holds an album id together with an integer type code and lets that pair travel in Android
 * Parcels and through Java serialization. The parcel constructor reads the two fields back in
 * exactly the order writeToParcel writes them, so both must change together.
 */
package com.jaltalor.platform.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

@NotProguard
public final class AlbumCore implements Parcelable, Serializable {
    /**
     * Parcel factory used by the Android framework; newArray only allocates the array, and its
     * elements are filled one by one through createFromParcel.
     */
    public static final Creator<AlbumCore> CREATOR = new Creator<AlbumCore>() {
        @Override
        public AlbumCore createFromParcel(Parcel parcel) {
            return new AlbumCore(parcel);
        }

        @Override
        public AlbumCore[] newArray(int i) {
            return new AlbumCore[i];
        }
    };
    private String albumId;
    private int type;

    @NotProguard
    public interface Type {
        int ALBUM = 4097;
        int ALBUM_PAY = 4098;
        int SUBJECT = 8193;
        int TRACK_LISTEN_LIST = 16385;
        int XIAOYA_ALBUM = 12289;
    }

    public int describeContents() {
        return 0;
    }

    protected AlbumCore(Parcel parcel) {
        this.albumId = parcel.readString();
        this.type = parcel.readInt();
    }

    public AlbumCore(String albumId, int type) {
        this.albumId = albumId;
        this.type = type;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public int getType() {
        return this.type;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.albumId);
        parcel.writeInt(this.type);
    }
}
