/*
 * Shows Album items in a list, each row an AlbumViewHolder made by the factory. The base adapter
 * does the binding, and viewType is ignored, so every row uses the same view.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.ui.holder.AlbumViewHolder;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

public class ContentAdapter extends BaseRecyclerAdapter<Album> {

    public ContentAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewFactory() {
        return new BaseRecyclerAdapter.ViewFactory() {
            @Override
            public View createView(int viewType) {
                return new AlbumViewHolder(context);
            }
        };
    }

}
