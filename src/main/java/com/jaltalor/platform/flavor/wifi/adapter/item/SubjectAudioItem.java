/*
 * Row view for one topic audio item with two buttons. iv_push tags the view with the item and
 * forwards it to the adapter's child-click listener. iv_play calls source.togglePlay with the row
 * position and sets the stop or try-listen icon from the result. bind restores that icon by
 * matching playingItem's tag against the item's origin id.
 */
package com.jaltalor.platform.flavor.wifi.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.flavor.impl.player.PlayerPrefs;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.ui.subject.SubjectAudioItemView;

/**
 * 专题子项
 */

public class SubjectAudioItem extends SubjectAudioItemView {

    /**
     * The row never draws playback state itself and only asks this object to toggle.
     */
    private final AlbumDetailUi source;

    private ImageView playButton;

    public SubjectAudioItem(Context context, AlbumDetailUi source) {
        super(context);
        this.source = source;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_subject_audio;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.iv_push).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // Visibility is decided in initViews, not in bind, so rebinding the row doesn't re-read
        // the preference.
        playButton.setVisibility(PlayerPrefs.getInstance().isEnabled() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (clickListener != null) {
                // The item is put on the view before the callback so the listener can read it from
                // v.
                v.setTag(item);
                clickListener.onItemChildClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // Passes the bound position unchanged, unlike TrackSearchItem, which subtracts one.
            boolean isPlaying = source.togglePlay(position);
            if (isPlaying) {//播放
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {// 停止
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }
    }

    @Override
    public void bind(int position, AlbumEntityResponse.AudioItem item) {
        super.bind(position, item);
        // 恢复图标状态
        if (playingItem != null && playingItem.getTag() != null && playingItem.getTag().equals(item.getOriginId())) {
            if (playingItem.isLocal()) {//播放
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {// 停止
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        } else {
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    protected ItemCallback<AlbumEntityResponse.AudioItem> createCallback(final SubjectAudioItemView itemView) {
        // Both callbacks are empty, so binding and resetting add nothing beyond bind above.
        return new ItemCallback<AlbumEntityResponse.AudioItem>() {
            @Override
            public void onBind(int position, AlbumEntityResponse.AudioItem audioItem) {
            }

            @Override
            public void onReset() {
            }
        };
    }
}
