/*
 * Shows one playlist row: its position number, title, formatted play count and duration. bindData
 * first lets updateOrderState decide whether the row is the one the shared PlayingState marks as
 * current. That row swaps its number for an animated icon, which runs only while playback is
 * active. Every other row shows its 1-based number with the icon hidden and stopped. Without a
 * PlayingState set, every row shows its number.
 */
package com.jaltalor.platform.ui.view.playlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.widget.dialog.PlaylistDialog;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.playerbinding.PlaybackState;

public class PlaylistItemView extends BaseItemView implements View.OnClickListener, ItemBinder<Playable> {
    /**
     * 序号
     */
    protected TextView orderText;//序号
    /**
     * 标题
     */
    protected TextView titleText;//标题
    /**
     * 播放数
     */
    protected TextView playCountText;//播放数
    /**
     * 时长
     */
    protected TextView durationText;//时长
    /**
     * 状态item
     */
    protected PlaybackState orderItem;
    private ListMarker downloadedItem;
    private PlaylistDialog.PlayingState playingItem;
    private PlaylistDialog.PlaylistAdapter musicAdapter;
    /**
     * 序号动画
     */
    private ImageView playingAnimView;

    public PlaylistItemView(Context context) {
        super(context);
    }

    /**
     * Matching is by the bound position, not by the Playable itself, so the playing index must
     * count positions the same way the list does.
     */
    protected void updateOrderState(int position, Playable playable) {
        if (playingItem != null && playingItem.getPlayingIndex() == position) {
            orderText.setText(" ");
            playingAnimView.setVisibility(View.VISIBLE);
            // The icon's drawable must be an AnimationDrawable set by the layout, or this cast
            // fails; the same holds in the branch below.
            AnimationDrawable drawable = (AnimationDrawable) playingAnimView.getDrawable();
            if (playingItem.isPlaying()) drawable.start();
            else drawable.stop();
        } else {
            // getOrderNum is zero-based here: an orderNum of 0 is shown as "1".
            orderText.setText(String.valueOf(playable.getOrderNum() + 1));
            playingAnimView.setVisibility(View.INVISIBLE);
            // Stopped here too, so a view that earlier showed the playing row does not keep
            // animating once it is bound to another row.
            AnimationDrawable drawable = (AnimationDrawable) playingAnimView.getDrawable();
            drawable.stop();
        }
    }

    @Override
    protected void onAttach() {

    }

    @Override
    protected void onDetach() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_msuic_player_list;
    }

    public void setDownloadedItem(ListMarker downloadedItem) {
        this.downloadedItem = downloadedItem;
    }

    public void setMusicAdapter(PlaylistDialog.PlaylistAdapter musicAdapter) {
        this.musicAdapter = musicAdapter;
    }

    public void setOrderItem(PlaybackState orderItem) {
        this.orderItem = orderItem;
    }

    public void setPlayingItem(PlaylistDialog.PlayingState playingItem) {
        this.playingItem = playingItem;
    }

    @Override
    protected void initViews() {
        orderText = (TextView) findViewById(R.id.tv_state_number);
        playingAnimView = (ImageView) findViewById(R.id.iv_playing_anim);
        titleText = (TextView) findViewById(R.id.tv_title);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        durationText = (TextView) findViewById(R.id.tv_duration);
    }

    @Override
    public void bindData(int position, Playable data) {
        updateOrderState(position, data);

        titleText.setText(data.getTitle());
        // CountFormatter turns the raw play count and duration into display text.
        playCountText.setText(CountFormatter.formatCount(data.getPlayCount()));
        durationText.setText(CountFormatter.formatDuration(data.getDuration()));
    }

    @Override
    public void onClick(View v) {
    }
}
