/*
 * Shows one history keyword: bind sets the keyword text, and setItemListener makes the delete
 * button report a child click with the row position.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;

/**
 * A keyword of the search history with its delete button, which reports a child click.
 */
public class SearchHistoryItem extends BaseItemView implements ItemBinder<String>, ClickableItem {

    /**
     * Found by findViews while the base constructor runs; these fields have no initializers, so
     * that assignment is kept.
     */
    private TextView keyword;
    private View delete;

    public SearchHistoryItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_search_history;
    }

    @Override
    protected void findViews() {
        keyword = (TextView) findViewById(R.id.tv_title);
        delete = findViewById(R.id.iv_delete);
    }

    @Override
    public void bind(int position, String item) {
        keyword.setText(item);
    }

    @Override
    public void setItemListener(final OnItemChildClickListener listener, final int position) {
        // The position is captured when the listener is set, so a row rebound at another position
        // needs this call again. The click passes the delete view, not the row.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position);
            }
        });
    }
}
