/*
 * Binds a track into a numbered list row that shows the title, play count and duration. A state
 * cell shows either a playing animation or a number. The number depends on objects the adapter
 * sets before bind: playingItem marks the track now playing, and orderItem, when active, switches
 * to descending numbering. Clicks on the download view are forwarded with the track attached as
 * the view's tag and the position set through setItemListener. Although the class is generic in T,
 * bind casts every item to Track.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.playerbinding.PlayableMarker;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;

/**
 * 单集卡片
 */
public class TrackViewHolder<T> extends BaseItemView implements ClickableItem, ItemBinder<T> {
    protected TextView stateNumber;
    private ImageView animImage;
    protected TextView title;
    protected TextView playCount;
    protected TextView duration;
    /**
     * The last track bound; onClick attaches it to the clicked view.
     */
    protected Track track;
    protected OnItemChildClickListener listener;
    protected int position;
    protected PlayerInfoProvider playingItem;
    protected PlaybackState orderItem;
    private PlayableMarker albumItem;
    private ListMarker downloadedItem;

    public TrackViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void findViews() {
        stateNumber = (TextView) findViewById(R.id.tv_state_number);
        animImage = (ImageView) findViewById(R.id.iv_playing_anim);
        title = (TextView) findViewById(R.id.tv_title);
        playCount = (TextView) findViewById(R.id.tv_play_count);
        duration = (TextView) findViewById(R.id.tv_duration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_track;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_download && null != listener) {
            // The listener can read the Track from the view's tag instead of looking it up by
            // position.
            v.setTag(track);
            listener.onItemChildClick(v, position);
        }
    }

    /**
     * 设置专辑
     */
    public void setAlbumItem(PlayableMarker albumItem) {
        this.albumItem = albumItem;
    }

    /**
     * 设置已下载
     */
    public void setDownloadedItem(ListMarker downloadedItem) {
        this.downloadedItem = downloadedItem;
    }

    /**
     * 设置排序信息
     */
    public void setOrderItem(PlaybackState orderItem) {
        // Read in updatePlayState; when it is active, numbering counts down instead of up.
        this.orderItem = orderItem;
    }

    /**
     * 设置播放的item值
     *
     * @param playingItem 播放的item值
     */
    public void setPlayingItem(PlayerInfoProvider playingItem) {
        // Must be set before bind for the playing state to show, because updatePlayState reads it
        // there.
        this.playingItem = playingItem;
    }

    @Override
    public void bind(int position, T item) {
        // Any T that is not a Track fails here with a ClassCastException.
        track = (Track) item;
        // Passes the track's data id as a string, the form compared against the playing item's
        // tag.
        updatePlayState(position, String.valueOf(track.getDataId()));
        title.setText(track.getTrackTitle());
        playCount.setText(CountFormatter.formatCount(track.getPlayCount()));
        duration.setText(CountFormatter.formatCount(track.getDuration()));
    }

    protected void updatePlayState(int position, String value) {
        // A row counts as playing only when a playing item is set, it has a tag, and that tag
        // equals this track's id.
        if (null != playingItem && null != playingItem.getTag()
                && playingItem.getTag().equals(value)) {//正在播放
            stateNumber.setText(" ");
            animImage.setVisibility(View.VISIBLE);
            // The animation view must hold an AnimationDrawable, or this cast fails.
            AnimationDrawable drawable = (AnimationDrawable) animImage.getDrawable();
            if (playingItem.isLocal()) {
                // The animation runs only when playingItem reports isLocal; otherwise it is shown
                // but stopped.
                drawable.start();
            } else {
                drawable.stop();
            }
        } else if (null != orderItem && orderItem.isActive()) {// 倒序编号
            // Counts down from the order item's progress. With a progress of 20, position 0 shows
            // 20 and position 19 shows 1.
            stateNumber.setText(String.valueOf(orderItem.getProgress() - position));
            animImage.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) animImage.getDrawable()).stop();
        } else {
            // The default numbering is one-based, so position 0 shows 1.
            stateNumber.setText(String.valueOf(position + 1));
            animImage.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) animImage.getDrawable()).stop();
        }
    }

    @Override
    public void setItemListener(OnItemChildClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    //扩展可以选择性开启更多操作
    public ImageView getMoreOpt() {
        // Returns null here, so callers must check for null before using the result.
        return null;
    }
}
