/*
 * Keeps the last playlist, its page info, album tag and type in memory and mirrors them into
 * SharedPreferences, the list and page as JSON. Getters load a field from preferences the first
 * time it is asked for, and the constructor loads the playlist and type up front. commit writes
 * all four fields together, so methods that change only the playlist first call getPlaylistPage
 * and getAlbumTag, so that fields not yet loaded are not written back as null.
 */
package com.jaltalor.platform.player.audio.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史记录。
 */
public class PlaybackHistory {
    private SharedPreferences preferences;
    private ArrayList<Playable> playlist;
    private PlaylistPage playlistPage;
    private String albumTag;
    /**
     * -1 means not loaded or never saved; it is stored as an int and narrowed back to byte.
     */
    private byte type;

    public PlaybackHistory(Context context) {
        // type must be -1 before getType runs, or getType would skip reading preferences.
        type = -1;
        preferences = context.getSharedPreferences("JaltalorMusicPlayerHistory.conf", Context.MODE_PRIVATE);
        //缓存到内存。
        getPlaylist();
        getType();
    }

    private void commit() {
        // apply writes in the background, so the in-memory fields are the current values until
        // that write finishes.
        preferences.edit()
                .putString("playlist", GsonHelper.toJson2(playlist))
                .putString("playlistPage", GsonHelper.toJson2(playlistPage))
                .putString("albumTag", albumTag)
                .putInt("type", type)
                .apply();
    }

    public void save(List<Playable> playlist, PlaylistPage playlistPage, String albumTag, byte type) {
        // An ArrayList argument is kept by reference, so later addToPlaylist calls also change the
        // caller's list.
        this.playlist = toArrayList(playlist);
        this.playlistPage = playlistPage;
        this.albumTag = albumTag;
        this.type = type;
        commit();
    }

    public PlaylistPage getPlaylistPage() {
        // While nothing is saved the field stays null and preferences are read again on every
        // call; an empty string is treated the same as no value.
        if (null == playlistPage) {
            String json = preferences.getString("playlistPage", null);
            if (!TextUtils.isEmpty(json)) {
                playlistPage = GsonHelper.fromJson2(json, PlaylistPage.class);
            }
        }
        return playlistPage;
    }

    public String getAlbumTag() {
        if (null == albumTag) {
            // A missing tag leaves null, so preferences are read again on the next call.
            albumTag = preferences.getString("albumTag", null);
        }
        return albumTag;
    }

    /**
     * @return 播放列表类型，未保存时为-1。
     */
    public byte getType() {
        if (-1 == type) {
            // A saved -1 looks the same as nothing saved, so it is re-read on each call; byte
            // values from -128 to 127 survive the int round trip unchanged.
            type = (byte) preferences.getInt("type", -1);
        }
        return type;
    }

    public void savePlaylist(List<Playable> playlist) {
        this.playlist = toArrayList(playlist);
        // Loading page and tag before commit keeps their saved values from being overwritten with
        // null.
        getPlaylistPage();
        getAlbumTag();
        commit();
    }

    private ArrayList<Playable> toArrayList(List<Playable> list) {
        if (null == list) {
            return null;
        }
        if (list instanceof ArrayList) {
            // Returned as is, without copying.
            return (ArrayList<Playable>) list;
        } else {
            return new ArrayList<>(list);
        }
    }

    /**
     * 向列表的两端添加新的项目。
     */
    public void addToPlaylist(boolean isStartAppend, List<Playable> appendPlayables) {
        // Adds nothing when no playlist has been saved or loaded yet, as the player does.
        if (null == getPlaylist()) {
            return;
        }
        getPlaylistPage();
        getAlbumTag();
        if (isStartAppend) {
            // true inserts the new items in front in their given order, e.g. [c,d] plus [a,b]
            // gives [a,b,c,d], while false gives [c,d,a,b]; appendPlayables must not be null.
            playlist.addAll(0, appendPlayables);
        } else {
            playlist.addAll(appendPlayables);
        }
        commit();
    }

    public ArrayList<Playable> getPlaylist() {
        if (null == playlist) {
            String playlistJson = preferences.getString("playlist", null);
            if (!TextUtils.isEmpty(playlistJson)) {
                // The parsed list is wrapped in an ArrayList so addToPlaylist can insert into it.
                playlist = toArrayList(GsonHelper.fromJsonArray2(playlistJson, Playable.class));
            }
        }
        return playlist;
    }
}
