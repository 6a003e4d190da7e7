/*
 * Download list adapter whose downloaded rows are TrackSearchItem views built with one
 * AlbumDetailUi. As an AdapterCallback it stores whatever PlayerInfoProvider setInfoProvider
 * receives and passes it to each downloaded row in bindDownloadedItem, so rows can restore their
 * play icon from it.
 */
package com.jaltalor.platform.flavor.wifi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jaltalor.platform.flavor.wifi.adapter.item.TrackSearchItem;
import com.jaltalor.platform.ui.adapter.DownloadAdapter;
import com.jaltalor.platform.playerbinding.AdapterCallback;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;

/**
 * 专辑下载列表
 */

public class TrackListAdapter extends DownloadAdapter implements AdapterCallback {

    private AlbumDetailUi source;
    /**
     * Null until setInfoProvider is called; rows bound before that get a null provider and show
     * the try-listen icon.
     */
    private PlayerInfoProvider playingItem;

    public TrackListAdapter(Context context, AlbumDetailUi source) {
        super(context);
        this.source = source;
    }

    @Override
    protected void bindDownloadedItem(View convertView) {
        // Views of any other type are left without a provider.
        if (convertView instanceof TrackSearchItem) {
            ((TrackSearchItem) convertView).setPlayingItem(playingItem);
        }
    }

    @NonNull
    @Override
    protected View createDownloadView() {
        return new TrackSearchItem(context, source);
    }

    @Override
    public void setInfoProvider(PlayerInfoProvider itemInfo) {
        // Replaces the stored provider; rows pick it up only the next time they are bound.
        playingItem = itemInfo;
    }
}
