/*
 * Shows a list of strings, each in a SearchHistoryItem row. The factory ignores viewType and the
 * base adapter binds each string.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.ui.search.item.SearchHistoryItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

public class TextAdapter extends BaseRecyclerAdapter<String> {

    public TextAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView( int viewType ) {
                return new SearchHistoryItem(context);
            }
        };
    }
}
