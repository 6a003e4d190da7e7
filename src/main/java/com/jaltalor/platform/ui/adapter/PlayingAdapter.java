/*
 * Lists tracks in DownloadedTrackView rows and stores the PlayerInfoProvider handed in through
 * setInfoProvider. Every bind then passes that provider on to the row.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.playerbinding.AdapterCallback;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.ui.downloaded.DownloadedTrackView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * Rows are DownloadTrack; each bound row receives the current PlayerInfoProvider before the base
 * binding runs.
 */
public class PlayingAdapter extends BaseRecyclerAdapter<DownloadTrack> implements AdapterCallback{
    private PlayerInfoProvider playingItem;

    public PlayingAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // The cast holds because the factory ignores viewType and builds only DownloadedTrackView
        // rows.
        DownloadedTrackView itemView = (DownloadedTrackView) holder.itemView;
        itemView.setPlayingItem(playingItem);

        super.onBindViewHolder(holder, position);
    }

    @Override
    protected ViewHolder createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView(int viewType) {
                return new DownloadedTrackView(context);
            }
        };
    }

    @Override
    public void setInfoProvider( PlayerInfoProvider provider ) {
        // A new provider reaches rows only when they are bound again; until this is called, rows
        // receive null.
        playingItem = provider;
    }


}
