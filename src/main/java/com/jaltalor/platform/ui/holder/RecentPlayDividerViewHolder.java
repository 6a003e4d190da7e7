/*
 * Renders a header row in the recent-play list that shows the title string of a RecentPlayHeader.
 * initData and setListeners are empty because the row holds no state and takes no clicks.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.subject2.RecentPlayFragment.RecentPlayHeader;

/**
 * 历史记录头部
 */
public class RecentPlayDividerViewHolder extends BaseItemView implements ItemBinder<RecentPlayHeader> {
    private TextView title;

    public RecentPlayDividerViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recent_play_divider;
    }

    @Override
    protected void findViews() {
        title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void bind(int position, RecentPlayHeader item) {
        // The header's title field is read directly, so a null item cannot be bound.
        title.setText(item.title);
    }
}
