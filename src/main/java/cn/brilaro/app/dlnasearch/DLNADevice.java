/*
 * An immutable value sent across processes. writeToParcel writes type, ip, name, uuid and udn in
 * that order, and CREATOR reads them back in the same order through the constructor, so the two
 * must always change together. toString leaves out udn.
 */
package cn.brilaro.app.dlnasearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A box found by the DLNA search, passed from DLNASearchService to its clients over binder.
 * type is the discovery path (2 = UPnP), ip the device's LOCATION url, uuid the UDN without its
 * "uuid:" prefix.
 */
public class DLNADevice implements Parcelable {

    private final int type;
    private final String ip;
    private final String name;
    private final String uuid;
    private final String udn;

    public DLNADevice(int type, String ip, String name, String uuid, String udn) {
        this.type = type;
        this.ip = ip;
        this.name = name;
        this.uuid = uuid;
        this.udn = udn;
    }

    public int getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUdn() {
        return udn;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(ip);
        dest.writeString(name);
        dest.writeString(uuid);
        dest.writeString(udn);
    }

    public static final Creator<DLNADevice> CREATOR = new Creator<DLNADevice>() {
        @Override
        public DLNADevice createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow the write order;
            // reordering either the writes or the constructor parameters silently mixes up the
            // fields.
            return new DLNADevice(source.readInt(), source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public DLNADevice[] newArray(int size) {
            return new DLNADevice[size];
        }
    };

    @Override
    public String toString() {
        return "DLNADevice{type=" + type + ", ip=" + ip + ", name=" + name + ", uuid=" + uuid + "}";
    }
}
