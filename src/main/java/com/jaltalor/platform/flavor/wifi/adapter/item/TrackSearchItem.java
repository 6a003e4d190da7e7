/*
 * Track row used in download lists, with a push button and a try-listen button. A push tap tags
 * the view with the track and forwards it to the child-click listener. A play tap calls
 * source.togglePlay with the row position minus one and sets the icon from the result. bind
 * restores the icon from playingItem, which TrackListAdapter supplies, by matching the track's
 * data id.
 */
package com.jaltalor.platform.flavor.wifi.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.flavor.impl.player.PlayerPrefs;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.ui.holder.TrackViewHolder;

/**
 * 专辑详情声音Item
 */

public class TrackSearchItem extends TrackViewHolder<Track> {

    private final AlbumDetailUi source;

    private ImageView playButton;

    public TrackSearchItem(Context context, AlbumDetailUi source) {
        super(context);
        this.source = source;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track_search;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.iv_push).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // Visibility is set once here from PlayerPrefs; bind only changes the icon.
        playButton.setVisibility(PlayerPrefs.getInstance().isEnabled() ? VISIBLE : GONE);
    }

    @Override
    protected void updatePlayState(int newState, String dataId) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (listener != null) {
                // Tags the view with the track before the listener runs so it can read the track
                // back from v.
                v.setTag(track);
                listener.onItemChildClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // Passes one less than the bound position; a row bound at position 3 toggles index 2,
            // and a row bound at 0 passes -1.
            boolean isPlaying = source.togglePlay(position - 1);
            if (isPlaying) {//播放
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {// 停止
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }
    }

    @Override
    public void bind(int position, Track data) {
        super.bind(position, data);
        // The data id is compared as a decimal string, so id 57 matches a provider tag of "57".
        String playTag = String.valueOf(data.getDataId());
        // 恢复图标状态
        if (playingItem != null && playingItem.getTag() != null && playingItem.getTag().equals(playTag)) {
            if (playingItem.isLocal()) {//播放
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {// 停止
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        } else {
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }
}
