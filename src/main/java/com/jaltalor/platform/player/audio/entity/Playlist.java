/*
 * Keeps a copy of the tracks and a parallel play order, mPlayOrder, whose positions are play steps
 * and whose values are indexes into playlist. selected is a position in mPlayOrder, not a track
 * index: getSelectedIndex and getSelectedTrack translate it through the order, and select maps the
 * other way with indexOf. calculateOrder rebuilds the order as 0..n-1 and shuffles it only in
 * SHUFFLE mode. Appending methods add new indexes at its end, and remove keeps it in step with the
 * tracks.
 */
package com.jaltalor.platform.player.audio.entity;

import android.text.TextUtils;

import com.jaltalor.platform.util.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表示当前的播放列表（TrackList）
 */

public class Playlist implements Serializable {

    private static final String TAG = "Playlist";
    private static final long serialVersionUID = 1L;

    protected ArrayList<Playable> playlist = null;
    /**
     * -1 means nothing chosen yet, which getIndex turns into 0 on a non-empty list.
     */
    protected int selected = -1;

    /* mPlayOrder记录了特定播放模式下音轨索引的顺序关系。 */
    private ArrayList<Integer> mPlayOrder = new ArrayList<Integer>();

    private PlaybackMode mPlaybackMode = PlaybackMode.NORMAL;

    public Playlist(ArrayList<Playable> tracks, final PlaybackMode playbackMode) {
        //  复制音轨列表
        playlist = new ArrayList<Playable>();
        // The tracks are copied one by one, so later changes to the caller's list don't reach this
        // one; a null list throws NullPointerException here.
        for (final Playable playable : tracks) {
            playlist.add(playable);
        }

        if (playbackMode != null) {
            mPlaybackMode = playbackMode;
        } else {
            Logger.logWarnAll("Playlist constructor playbackMode is null.");
        }

        calculateOrder(true);
    }

    private void calculateOrder(boolean forceUpdate) {
        /* 如果mPlayOrder中已有值且不强制更新，直接返回。 */
        if (!mPlayOrder.isEmpty() && !forceUpdate) {
            return;
        }

        /* 保存当前选中的音轨。 */
        int currentTrack = 0;
        // Captures the track under the current position before the order is rebuilt; on the first
        // call the order is empty and track 0 is assumed.
        if (!mPlayOrder.isEmpty()) {
            currentTrack = mPlayOrder.get(getIndex());
            mPlayOrder.clear();
        }

        for (int i = 0; i < this.size(); i++) {
            /* 将音轨索引按原始顺序排列 */
            mPlayOrder.add(i, i);
        }

        if (mPlaybackMode == null) mPlaybackMode = PlaybackMode.NORMAL;

        /* 根据播放模式调整顺序。 */
        switch (mPlaybackMode) {
            case NORMAL:
            case SINGLE_REPEAT:
            case LIST_REPEAT:
                // With the identity order a position equals a track index, so the same track stays
                // selected. For example, order [2,0,1] with selected 1 means track 0, and after
                // the rebuild selected becomes 0.
                selected = currentTrack;
                break;
            case SHUFFLE: {
                Collections.shuffle(mPlayOrder);
                // selected becomes the shuffled position holding the value selected had before;
                // indexOf gives -1 when no entry matches.
                selected = mPlayOrder.indexOf(selected);
            }
            break;
        }
    }

    /**
     * 获取PlayOrder列表中的索引。
     *
     * @return 当前选中音轨在PlayOrder列表中的索引。
     */
    private int getIndex() {

        /* 如果列表为空，将索引置为 -1 */
        if (isEmpty()) {
            selected = -1;
        }

        if ((selected == -1) && (!isEmpty())) {
            /* 如果列表非空且当前选中有非法值，将索引置为0 */
            selected = 0;
        }

        /* 直接返回 selected 即可 */
        return selected;
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Deserialization runs no field initializers, so mPlayOrder is whatever the stream held; a
        // null one is rebuilt from the restored tracks.
        if (mPlayOrder == null) {
            // mPlayOrder 为空时重新计算播放顺序
            this.mPlayOrder = new ArrayList();
            calculateOrder(true);
        }
    }

    /**
     * 添加音轨对象到播放列表末尾，音轨为null时无任何动作。
     *
     * @param track 音轨对象
     */
    public synchronized void addPlaylistEntry(Playable track) {
        if (track != null) {
            playlist.add(track);
            // The new index goes to the end of the order, so in SHUFFLE mode the track plays after
            // the already shuffled ones. Unlike addTrack, a null track is ignored.
            mPlayOrder.add(size() - 1);
        }
    }

    /**
     * 添加音轨对象到播放列表末尾。
     *
     * @param track 音轨对象
     */
    public synchronized void addTrack(Playable track) {
        /* 添加音轨并维护播放顺序 */
        playlist.add(track);
        mPlayOrder.add(size() - 1);
    }

    /**
     * 添加音轨到播放列表。
     *
     * @param insertAtSelect 插入方式。<br>
     *                       true：在列表开头插入音轨<br>
     *                       false：在列表最后插入音轨
     * @param tracks         音轨列表
     */
    public synchronized void addTracks(boolean insertAtSelect, List<Playable> tracks) {
        if (!insertAtSelect) {
            int s = playlist.size();
            for (final Playable t : tracks) {
                playlist.add(t);
                // Indexes continue from the old size: with 3 existing tracks, adding 2 appends 3
                // and 4 to the order.
                mPlayOrder.add(s);
                s++;
            }
        } else {
            // Inserting n tracks at the front moves the selected track's index up by n, e.g. track 2
            // with 3 new tracks becomes 2+3 = 5.
            int selectId = getSelectedIndex();
            playlist.addAll(0, tracks);
            // Every existing index has shifted, so the order is rebuilt before the old selection
            // is restored at its shifted index.
            calculateOrder(true);
            if (selectId != -1) select(selectId + tracks.size());
        }
    }

    /**
     * 获取单曲循环和顺序播放等播放模式下的播放列表List。
     *
     * @return 单曲循环和顺序播放等播放模式下的播放列表List。
     */
    public List getAllTrackList() {
        // Returns the backing list itself, so adding or removing through it does not touch
        // mPlayOrder.
        return playlist;
    }

    /**
     * 获取当前播放列表中所有音轨组成的数组。
     * <p/>
     * 出于效率方面的考虑，建议获取音轨时使用{@link #size()}方法获取当前列表中音轨的数量，然后通过
     * {@link #getTrack(int)}方法按需取得需要的音轨。
     *
     * @return 此播放列表中所有音轨的集合。
     */
    public Playable[] getAllTracks() {
        final Playable[] ret = new Playable[playlist.size()];
        return playlist.toArray(ret);
    }

    /**
     * @return 当前的播放模式
     */
    public PlaybackMode getPlaylistPlaybackMode() {
        return mPlaybackMode;
    }

    /**
     * 获取当前选中音轨在列表中的索引。
     *
     * @return 当前选中音轨在列表中的索引。<br>
     * -1 表示列表为空
     */
    public synchronized int getSelectedIndex() {
        // Translates the position into a track index: shuffled order [2,0,1] with selected 0
        // returns track 2.
        final int index = getIndex();

        /* 返回当前选中音轨索引的原始值 */
        if (index == -1) {
            return index;
        }

        // 根据播放模式计算的顺序返回原始顺序
        return mPlayOrder.get(index);
    }

    /**
     * 获取当前选中的音轨。
     *
     * @return 当前选中的音轨。<br>
     * null - 播放列表为空。
     */
    public synchronized Playable getSelectedTrack() {
        final int index = getIndex();

        if (index == -1) {
            return null;
        }

        int id = mPlayOrder.get(index);
        if (id == -1) {
            return null;
        }

        return playlist.get(id);
    }

    /**
     * 根据索引返回列表中特定位置的音轨。
     *
     * @param n 要获取的音轨的全局索引。
     * @return 获取到的音轨。
     */
    public Playable getTrack(int n) {
        return playlist.get(n);
    }

    /**
     * @return 当前是否为空列表。
     */
    public boolean isEmpty() {
        return playlist.size() == 0;
    }

    /**
     * @return 当前选中的音轨在列表中是否为最后一条音轨。
     */
    public boolean isLastTrackOnList() {
        // This compares the position, so in SHUFFLE mode it means last in play order rather than
        // the last stored track.
        return selected == size() - 1;
    }

    /**
     * 移除列表中特定索引位置的音轨。<br>
     * 索引不合法时无任何动作。
     *
     * @param n 将要移除的音轨的索引。
     */
    public void remove(int n) {
        if (playlist != null && n < playlist.size() && n >= 0) {
            // pos is where track n sits in the play order. If the removed track is itself
            // selected, selection moves to the previous position; at position 0 it becomes -1,
            // which getIndex later turns into 0.
            int pos = mPlayOrder.indexOf(n);
            if (selected >= pos) selected--;
            playlist.remove(n);
            mPlayOrder.remove(pos);
            for (int i = 0; i < mPlayOrder.size(); i++) {
                // Track indexes above n close the gap. For remove(1) on order [0,1,2,3] with
                // selected 2: pos is 1 and selected drops to 1, then [0,2,3] becomes [0,1,2], so
                // position 1 still holds the former track 2.
                if (mPlayOrder.get(i) > n) mPlayOrder.set(i, mPlayOrder.get(i) - 1);
            }
        }
    }

    /**
     * 选中特定索引的音轨。
     *
     * @param index 需要选中的音轨的索引。
     */
    public synchronized void select(int index) {
        if (!isEmpty()) {
            if ((index < 0) || (index >= playlist.size())) {
                Logger.logDebugAll(TAG, "Playlist select() ", index, playlist.size());
            } else {
                // Maps the track index to its position in the current order. An out-of-range index
                // only logs and leaves the selection unchanged.
                selected = mPlayOrder.indexOf(index);
            }
        }
    }

    /**
     * 选中下一个索引的音轨。
     */
    public synchronized void selectNext() {

        if (!isEmpty()) {
            ++selected;
            // Wraps at the end: with size 5, position 4 gives 5 % 5 = 0. It steps through play
            // order, so SHUFFLE follows the shuffled sequence.
            selected = selected % playlist.size();
        }
    }

    /**
     * 选中特定音轨，若不存在则加入当前列表。
     *
     * @param track 特定音轨。
     */
    public synchronized void selectOrAdd(Playable track) {
        for (int i = 0; i < playlist.size(); i++) {
            // Matches by id with TextUtils.equals, so two null ids count as equal; the first match
            // wins.
            if (TextUtils.equals(playlist.get(i).getId(), track.getId())) {
                select(i);
                return;
            }
        }
        addTrack(track);
        select(playlist.size() - 1);
    }

    /**
     * 选中上一个索引的音轨。
     */
    public synchronized void selectPrev() {
        if (!isEmpty()) {
            --selected;

            if (selected < 0) {
                selected = playlist.size() - 1;
            }
        }
    }

    /**
     * 设置播放列表的播放模式。
     *
     * @param mode 播放列表的播放模式。
     */
    public synchronized void setPlaylistPlaybackMode(PlaybackMode mode) {
        /* 仅当在随机与非随机模式之间切换时才强制重新计算顺序 */
        boolean needForceUpdate;

        /* 更新播放列表 */
        switch (mode) {
            case NORMAL:
            case SINGLE_REPEAT:
            case LIST_REPEAT:
                // Switching among the three non-shuffle modes keeps the identity order, and
                // SHUFFLE to SHUFFLE keeps the current shuffle. Only crossing between shuffle and
                // non-shuffle rebuilds it, and a null mode throws NullPointerException at the
                // switch.
                needForceUpdate = (mPlaybackMode == PlaybackMode.SHUFFLE);
                break;
            case SHUFFLE:
                needForceUpdate = (mPlaybackMode == PlaybackMode.NORMAL
                        || mPlaybackMode == PlaybackMode.SINGLE_REPEAT
                        || mPlaybackMode == PlaybackMode.LIST_REPEAT);
                break;
            default:
                needForceUpdate = false;
                break;
        }
        mPlaybackMode = mode;
        calculateOrder(needForceUpdate);
    }

    /**
     * @return 列表中音轨的总数
     */
    public int size() {
        return playlist == null ? 0 : playlist.size();
    }
}
