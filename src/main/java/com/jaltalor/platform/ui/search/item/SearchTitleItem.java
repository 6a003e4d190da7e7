/*
 * Shows one section header: bind takes the text of a TextItem, and setItemListener makes the more
 * button report a child click with the row position.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.item.TextItem;

/**
 * The header of a section of search results ("声音", "专辑") with its "more" button, which
 * reports a child click.
 */
public class SearchTitleItem extends BaseItemView implements ItemBinder<Item>, ClickableItem {

    private TextView title;
    private View more;

    public SearchTitleItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_search_title;
    }

    @Override
    protected void findViews() {
        title = (TextView) findViewById(R.id.tv_title);
        more = findViewById(R.id.tv_more);
    }

    @Override
    public void bind(int position, Item item) {
        // Other item types leave the title unchanged, so a recycled view keeps its previous text.
        if (item instanceof TextItem) {
            title.setText(((TextItem) item).text);
        }
    }

    @Override
    public void setItemListener(final OnItemChildClickListener listener, final int position) {
        // The listener receives the more view itself and the position from when the listener was
        // set; rebinding at another position needs another call.
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position);
            }
        });
    }
}
