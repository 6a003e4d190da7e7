/*
 * Binds AlbumEntityResponse.AudioItem rows, each a SubjectAudioItemView. Every bind hands the row
 * the stored player provider, this adapter as download item and the stored playback state, and
 * then runs the base binding. The setters only store references, so a change reaches a row at its
 * next bind.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.playerbinding.AdapterCallback;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.ui.subject.SubjectAudioItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

public class OrderAdapter extends BaseRecyclerAdapter<AlbumEntityResponse.AudioItem>
        implements ListMarker, AdapterCallback {
    private PlayerInfoProvider playingItem;
    private PlaybackState orderItem;
    private Map<String, Boolean> resultCache = new HashMap<>();

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * updateDownloadState and refreshDownloads both route here; each of them empties resultCache.
     */
    public void clearCache() {
        resultCache.clear();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // The cast holds because the factory ignores viewType and builds only SubjectAudioItemView
        // rows.
        SubjectAudioItemView audioItemView = (SubjectAudioItemView) holder.itemView;
        // A provider or state still unset is passed on as null.
        audioItemView.setPlayingItem(playingItem);
        audioItemView.setDownloadedItem(this);
        audioItemView.setOrderItem(orderItem);
        // The setters run first so the row already holds them when the base adapter binds its
        // item.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected ViewHolder createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView( int viewType ) {
                return new SubjectAudioItemView(context);
            }
        };
    }

    @Override
    public void setInfoProvider( PlayerInfoProvider provider ) {
        playingItem = provider;
    }

    public void setOrderItem( PlaybackState item ) {
        orderItem = item;
    }

    // The same under the names the subject pages use.

    /** The playback order the rows show. */
    public void setPlaybackState(PlaybackState state) {
        setOrderItem(state);
    }

    /** Reads the download states again at the next bind. */
    public void updateDownloadState() {
        clearCache();
    }

    public void refreshDownloads() {
        clearCache();
    }
}
