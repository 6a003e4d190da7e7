/*
 * Shows one downloaded track as a list row with title, artist, a delete button and a playing
 * indicator. The adapter hands over the shared playing item through setPlayingItem and a listener
 * with the row position through setOnItemClickListener, then calls bind. bind compares the track
 * id with the playing item's tag to show or collapse the animated indicator. Taps on the delete
 * button go to the listener with the stored position.
 */
package com.jaltalor.platform.ui.downloaded;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;

/**
 * 已下载-单曲 item
 */

public class DownloadedTrackView extends BaseItemView implements ClickableItem, ItemBinder<DownloadTrack> {

    /**
     * Row index reported on delete taps; it comes from setOnItemClickListener, not from bind.
     */
    private int position;
    private ClickableItem.OnItemChildClickListener clickListener;
    private ImageView playingAnimView;
    private TextView titleView;
    private TextView artistView;
    private ImageView deleteView;
    private PlayerInfoProvider playingItem;
    /**
     * Both params objects are built on first use and reused on every later bind of this row.
     */
    private RelativeLayout.LayoutParams visibleParams;
    private RelativeLayout.LayoutParams invisibleParams;

    public DownloadedTrackView(Context context) {
        super(context);
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void bindListeners() {
        // deleteView is looked up in initViews, so that must have run before this.
        deleteView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_downloaded_track;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteView) {
            if (clickListener != null) {
                clickListener.onItemChildClick(v, position);
            }
        }
    }

    public void setPlayingItem(PlayerInfoProvider playingItem) {
        this.playingItem = playingItem;
    }

    @Override
    protected void initViews() {
        playingAnimView = (ImageView) findViewById(R.id.iv_playing_anim);
        titleView = (TextView) findViewById(R.id.tv_title);
        artistView = (TextView) findViewById(R.id.tv_artist);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
    }

    @Override
    public void bind(int position, DownloadTrack track) {
        updatePlayingState(position, track.getTrackId());
        titleView.setText(track.getTitle());
        artistView.setText(track.getArtist());
    }

    protected void updatePlayingState(int position, String trackId) {
        String playingTag = playingItem != null ? playingItem.getTag() : null;
        if (playingTag != null && playingTag.equals(trackId)) {
            setRelativeLayoutVisible(playingAnimView);
            // The cast assumes the indicator image in the layout is a frame animation; any other
            // drawable throws ClassCastException here.
            AnimationDrawable frameAnimation = (AnimationDrawable) playingAnimView.getDrawable();
            // When the matched item reports isLocal the frames run; otherwise the indicator stays
            // visible but still.
            if (playingItem.isLocal()) {
                //开始执行动画
                frameAnimation.start();
            } else {
                //停止动画
                frameAnimation.stop();
            }
        } else {
            // No playing item, a null tag or a different id all land here.
            setRelativeLayoutInvisible(playingAnimView);
            ((AnimationDrawable) playingAnimView.getDrawable()).stop();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemChildClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    /**
     * Gives the indicator a 40dp square; the new params carry no RelativeLayout rules or margins,
     * so they replace any the layout set on this view.
     */
    private void setRelativeLayoutVisible(View view) {
        if (visibleParams == null) {
            int size = DensityUtils.dp2px(40f);
            visibleParams = new RelativeLayout.LayoutParams(size, size);
        }
        view.setLayoutParams(visibleParams);
    }

    /**
     * Zero width with a 40dp height keeps the row's height while the indicator takes no horizontal
     * space.
     */
    private void setRelativeLayoutInvisible(View view) {
        if (invisibleParams == null) {
            int h = DensityUtils.dp2px(40f);
            invisibleParams = new RelativeLayout.LayoutParams(0, h);
        }
        view.setLayoutParams(invisibleParams);
    }
}
