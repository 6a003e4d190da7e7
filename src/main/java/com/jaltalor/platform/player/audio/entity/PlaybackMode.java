/*
 * Lists the four playback modes and passes one through a Parcel as its int value.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定义音频播放模式
 */
public enum PlaybackMode implements Parcelable {
    NORMAL(0), /* 普通播放  */
    SHUFFLE(1), /* 随机播放  */
    SINGLE_REPEAT(2), /* 单曲循环  */
    LIST_REPEAT(3); /* 列表循环  */

    private int mValue;

    PlaybackMode(int value) {
        mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

    public static final Creator<PlaybackMode> CREATOR = new Creator<PlaybackMode>() {
        public PlaybackMode createFromParcel(Parcel source) {
            // Indexes values() with the stored int, which works because each mode's value equals
            // its ordinal, 0 to 3; an out-of-range int throws ArrayIndexOutOfBoundsException.
            return PlaybackMode.values()[source.readInt()];
        }

        public PlaybackMode[] newArray(int size) {
            return new PlaybackMode[size];
        }
    };
}
