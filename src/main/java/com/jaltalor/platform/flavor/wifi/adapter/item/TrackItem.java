/*
 * Track row view with a push button and a try-listen button. A push tap puts the track on the view
 * as its tag and forwards it to the adapter's child-click listener. A play tap calls
 * source.togglePlay with the row position and sets the stop or try-listen icon from the result.
 * bind restores the icon by comparing playingItem's tag with the track's data id.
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
 * 声音列表子项
 */

public class TrackItem<T> extends TrackViewHolder<T> {
    private final AlbumDetailUi source;

    /**
     * Kept protected along with playButton, so subclasses can reach both buttons.
     */
    protected ImageView pushButton;
    protected ImageView playButton;

    public TrackItem(Context context, AlbumDetailUi source) {
        super(context);
        this.source = source;
    }

    @Override
    protected void initViews() {
        super.initViews();

        pushButton = (ImageView) findViewById(R.id.iv_push);
        pushButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // The try-listen button shows only when PlayerPrefs is enabled at the time the views are
        // set up.
        playButton.setVisibility(PlayerPrefs.getInstance().isEnabled() ? VISIBLE : GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (listener != null) {
                // The view is tagged with the track before the listener runs so it can read the
                // track from v.
                v.setTag(track);
                listener.onItemChildClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // The bound position is passed unchanged, so it must line up with togglePlay's index
            // into the loaded tracks.
            boolean isPlaying = source.togglePlay(position);
            if (isPlaying) {//播放
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {// 停止
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }
    }

    @Override
    public void bind(int position, T data) {
        super.bind(position, data);
        // The cast means the bound data must be a Track whatever T is declared as. The tag
        // compared is the data id as a decimal string, so data id 1024 matches a provider tag of
        // "1024".
        String playTag = String.valueOf(((Track) data).getDataId());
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
