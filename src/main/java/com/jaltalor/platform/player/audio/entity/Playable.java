/*
 * Holds one audio track's metadata plus a loosely typed extras Bundle, and carries it across
 * processes as a Parcelable and through Java object streams as a Serializable. Getters and setters
 * are plain field access, while the extras create the Bundle lazily on the first put. Because the
 * Bundle field is transient, writeObject and readObject move its Serializable values by hand.
 * writeToParcel and readFromParcel must write and read the same fields in the same order.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 代表一首可播放的音轨
 */
public class Playable implements Parcelable,Serializable {

    /**
     * The constructor starts albumId at this value, and invalidAlbum treats it, null and the empty
     * string as belonging to no album.
     */
    public static final String INVALID_ALBUM_ID = "-1";//音频所属专辑id无效

    public static final int TYPE_NORMAL = 0;//普通音频
    /**
     * The paid variants 0x1001 to 0x1004 all share this 0x1000 bit, while TYPE_LOCAL uses 0x2000
     * and TYPE_NORMAL is 0.
     */
    public static final int TYPE_PAY = 0x1000;//收费音频 基础
    public static final int TYPE_PAY_NOT = 0x1001;//基础-未购买收费音频
    public static final int TYPE_PAY_TRY = 0x1002;//基础-已购买收费音频（试听结束后）
    public static final int TYPE_PAY_TRY_HEAD = 0x1003;//收费音频 基础-试听头
    public static final int TYPE_PAY_VIP = 0x1004;//收费音频 VIP
    public static final int TYPE_LOCAL = 0x2000;//本地音频

    /**
     * Each typed put also stores a companion String under this prefix plus the key, naming the
     * value type. For example, putExtraInt("pos", 5) leaves "pos" -> 5 and "__DTYPE__pos" ->
     * "int". putExtraString writes no such entry.
     */
    public static final String DTYPE_PREFIX = "__DTYPE__";

    private String id;//音频id
    private String title;//音频标题 (有可能为null)
    private String artist;//电台名称
    private String url;//直接播放的url
    private String imgUrl;//音频封面,可空
    private int duration;//时长
    private long playCount;//播放次数
    private int size;//大小
    private int type;//音频类型 @see 常量 TYPE_*
    private int orderNum;//序号
    /**
     * Default Java serialization skips this transient field, so writeObject and readObject carry
     * its contents instead. It stays null until a put or getExtraBundle creates it.
     */
    private transient Bundle bundle;//额外数据

    private String albumId;//音频所属专辑id
    private String albumTitle;//本音频所属的专辑标题,可空
    private String albumImgUrl; //本音频所属专辑封面图,可空


    public Playable() {
        type = TYPE_NORMAL;
        albumId = INVALID_ALBUM_ID;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    /**
     * 音频是否不属于任何专辑
     */
    public boolean invalidAlbum() {
        // True for null, empty or "-1"; any other string, even whitespace, counts as a real album.
        return albumId == null || albumId.length() == 0 || albumId.equals(INVALID_ALBUM_ID);
    }

    /**
     * 获取自定义的额外数据(只能获取最高一层),建议封装成Bundle插入
     */
    @Deprecated
    public Bundle getExtraBundle() {
        // Because the Bundle is created here on demand, values put straight into the returned
        // Bundle carry no DTYPE marker entries.
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public String getExtraString(String key) {
        // The getters fall back to defaults (null, 0, false) when nothing was ever stored, and
        // they never create the Bundle.
        return bundle == null ? null : bundle.getString(key);
    }

    public int getExtraInt(String key) {
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }

    public long getExtraLong(String key) {
        return bundle == null ? 0 : bundle.getLong(key, 0);
    }

    public boolean getExtraBoolean(String key) {
        return bundle == null ? false : bundle.getBoolean(key, false);
    }

    public void putExtraLong(String key, long value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong(key, value);
        bundle.putString(DTYPE_PREFIX + key, "long");
    }

    public void putExtraInt(String key, int value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(key, value);
        bundle.putString(DTYPE_PREFIX + key, "int");
    }

    public void putExtraBoolean(String key, boolean value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(key, value);
        bundle.putString(DTYPE_PREFIX + key, "boolean");
    }

    public void putExtraString(String key, String value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(key, value);
    }

    //接下来的是set方法
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Only Serializable values are copied and others are dropped. A null map is written when
        // there is no Bundle, so readObject can tell the two cases apart.
        HashMap<String, Serializable> extras = null;
        if (bundle != null) {
            extras = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Serializable) {
                    extras.put(key, (Serializable) value);
                }
            }
        }
        // This must follow defaultWriteObject, because readObject reads the map right after
        // defaultReadObject in the same order.
        out.writeObject(extras);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        HashMap<String, Serializable> extras = (HashMap<String, Serializable>) in.readObject();
        if (extras != null) {
            // Every value is restored through putSerializable whatever its original type; a null
            // map leaves bundle null.
            bundle = new Bundle();
            for (Map.Entry<String, Serializable> entry : extras.entrySet()) {
                bundle.putSerializable(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: readFromParcel reads exactly this sequence, so
        // adding or reordering a field means changing both methods together.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeInt(duration);
        dest.writeLong(playCount);
        dest.writeInt(size);
        dest.writeInt(type);
        dest.writeInt(orderNum);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(albumImgUrl);
        // writeBundle accepts a null Bundle, and readBundle on the reading side then returns null.
        dest.writeBundle(bundle);
    }

    public void readFromParcel(Parcel src) {
        id = src.readString();
        title = src.readString();
        artist = src.readString();
        url = src.readString();
        imgUrl = src.readString();
        duration = src.readInt();
        playCount = src.readLong();
        size = src.readInt();
        type = src.readInt();
        orderNum = src.readInt();
        albumId = src.readString();
        albumTitle = src.readString();
        albumImgUrl = src.readString();
        bundle = src.readBundle();
    }

    public static final Creator<Playable> CREATOR = new Creator<Playable>() {

        @Override
        public Playable createFromParcel(Parcel source) {
            // The no-argument constructor's defaults do not survive, since readFromParcel assigns
            // every field including albumId and bundle.
            Playable playable = new Playable();
            playable.readFromParcel(source);

            return playable;
        }

        @Override
        public Playable[] newArray(int size) {
            return new Playable[size];
        }

    };
}
