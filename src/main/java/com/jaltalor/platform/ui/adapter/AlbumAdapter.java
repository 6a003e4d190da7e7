/*
 * Binds Track rows, each a TrackViewHolder view, and gives every row its playback and download
 * collaborators before the base binding fills in the track. The adapter acts as the rows' download
 * checker. queryCached looks a track up in DownloadManager's database once and keeps the answer in
 * resultCache until clearCache or updateDownloadState empties it. setInfoProvider and the order
 * setters only store references, which rows receive at their next bind.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.playerbinding.AdapterCallback;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.playerbinding.PlayableMarker;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.ui.holder.TrackViewHolder;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

public class AlbumAdapter extends BaseRecyclerAdapter<Track> implements PlayableMarker,
        ListMarker, AdapterCallback {
    private PlayerInfoProvider playingItem;
    private PlaybackState orderItem;
    /**
     * Download results are keyed by track ID alone, so albumId matters only on the first lookup of
     * a track; the same track ID under two albums shares one entry.
     */
    private Map<String, Boolean> resultCache = new HashMap<>();
    private String albumTitle;

    public AlbumAdapter(Context context, String albumTitle) {
        super(context);
        this.albumTitle = albumTitle;
    }

    public void clearCache() {
        resultCache.clear();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        View itemView = holder.itemView;
        // The setters run before super.onBindViewHolder so the row already holds them when the
        // base adapter binds its data.
        if (itemView instanceof TrackViewHolder) {
            TrackViewHolder trackViewHolder = (TrackViewHolder) itemView;
            trackViewHolder.setPlayingItem(playingItem);
            trackViewHolder.setDownloadedItem(this);
            // With a null album title the row is never handed the album item.
            if(albumTitle != null){
                trackViewHolder.setAlbumItem(this);
            }
            trackViewHolder.setOrderItem(orderItem);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected ViewHolder createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView(int viewType) {
                return new TrackViewHolder<>(context);
            }
        };
    }

    @Override
    public void setInfoProvider( PlayerInfoProvider provider ) {
        playingItem = provider;
    }

    /**
     * Example: the first call for track t1 queries the database and stores, say, false. Later
     * calls return false from the map until markCached stores true or the cache is cleared.
     */
    public boolean queryCached( String albumId, String trackId ) {
        Boolean cached = resultCache.get(trackId);
        if (cached == null) {
            cached = DownloadManager.getInstance().getDbController().isTrackDownloaded(albumId, trackId);
            resultCache.put(trackId, cached);
        }
        return cached;
    }

    public void markCached( String trackId ) {
        resultCache.put(trackId, true);
    }

    public void setOrderItem( PlaybackState item ) {
        orderItem = item;
    }

    // The same under the names the track pages use.

    public boolean isDownloaded(String albumId, String trackId) {
        return queryCached(albumId, trackId);
    }

    public void addDownloaded(String trackId) {
        markCached(trackId);
    }

    /** Reads the download states again at the next bind. */
    public void updateDownloadState() {
        clearCache();
    }

    /** The playback order the rows show. */
    public void setPresenter(PlaybackState state) {
        setOrderItem(state);
    }

    public void bindPresenter(PlaybackState state) {
        setOrderItem(state);
    }
}
