/*
 * Shows recent-play history entries mixed with other Items, choosing the row view from the view
 * type. A PlayHistory entry has type 0; every other element reports its own type through Item.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.api.history.PlayHistoryResponse;
import com.jaltalor.platform.ui.holder.RecentPlayDividerViewHolder;
import com.jaltalor.platform.ui.holder.RecentPlayViewHolder;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.Item;

public class MixedTypeAdapter extends BaseRecyclerAdapter<Object> {

    public MixedTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof PlayHistoryResponse.PlayHistory) {
            return 0;
        }
        // Every non-PlayHistory element must be an Item, or the cast throws ClassCastException.
        return ((Item) object).getViewType();
    }

    @Override
    protected ViewHolder createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView(int viewType) {
                // Only type 2 gets a divider row; type 0 and any other type get a
                // RecentPlayViewHolder.
                if (viewType == 2) {
                    return new RecentPlayDividerViewHolder(context);
                }
                return new RecentPlayViewHolder(context);
            }
        };
    }
}
