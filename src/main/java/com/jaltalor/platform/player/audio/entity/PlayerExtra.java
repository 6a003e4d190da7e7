/*
 * Carries a source payload, its paging state and a source type alongside a composite tag, for the
 * player to hand back in callbacks. The tag is fixed at construction as the type, TAG_SPLIT and
 * the given tag. The static getTag builds the same string, so callers can match an instance
 * without holding one.
 */
package com.jaltalor.platform.player.audio.entity;

import java.io.Serializable;

/**
 * 播放器回调额外的数据
 */
public class PlayerExtra implements Serializable {
    public static final String TAG_SPLIT = "___";
    //----------------------------------------分隔线----------------------------------------
    public static final byte TYPE_NULL = -1;//可能为空
    public static final byte TYPE_DEFAULT = 0;//默认，TYPE_DOWNLOADED、TYPE_PAY_ALBUM、TYPE_PAY_TRIAL
    public static final byte TYPE_ALBUM = 1;//专辑
    public static final byte TYPE_SEARCH = 2;//搜索
    public static final byte TYPE_DOWNLOADED = 3;//本地音频
    public static final byte TYPE_PAY_ALBUM = 6;//已购的付费专辑,通过扫xy二维码
    public static final byte TYPE_PAY_TRIAL = 4;//试听付费专辑，进入专辑页试听类型（有专辑ID）
    public static final byte TYPE_KNOWLEDGE_CARD = 7;//知识卡片
    public static final byte TYPE_CUSTOM_AUDIO = 8;//行业热搜音频/精选音频（无专辑ID）、行业热搜音频全部/精选音频全部（有专辑ID）
    public static final byte TYPE_SUBJECT_AUDIO = 5;//专题处音频（有专辑ID）
    public static final byte TYPE_USER_SDK = 9;//客户单独SDK专用
    public static final byte TYPE_TRACK_LISTEN_LIST = 10;//听过的音频列表（无专辑ID）
    public static final byte TYPE_LIVE = 11;//直播节目
    //----------------------------------------分隔线----------------------------------------
    public final byte type;

    private final String tag;

    public final Serializable data;
    public final PlaylistPage playlistPage;

    public PlayerExtra(Serializable data, String tag, byte type) {
        // Uses a new PlaylistPage with zero counts and a page size of 20.
        this(data, new PlaylistPage(), tag, type);
    }

    public PlayerExtra(Serializable data, PlaylistPage state, String tag, byte type) {
        this.data = data;
        this.playlistPage = state;
        this.type = type;
        // The byte is concatenated as a decimal number, so type 1 with tag "abc" gives "1___abc";
        // a null tag becomes "1___null".
        this.tag = type + TAG_SPLIT + tag;
    }

    public static String getTag(String tag, byte type) {
        return type + TAG_SPLIT + tag;
    }

    public String getTag() {
        return tag;
    }
}
