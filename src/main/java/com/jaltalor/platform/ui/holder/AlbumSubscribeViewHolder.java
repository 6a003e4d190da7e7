/*
 * Binds a subscribed album into a list row: the cover with a price badge, title, update summary,
 * author nickname and a relative update time, plus an unsubscribe button. The adapter hands over a
 * listener and a row position through setItemListener. A tap on the unsubscribe view is forwarded
 * with that stored position, so that call must come before clicks matter. The static
 * formatRelativeDate turns an epoch-millisecond time into a short Chinese "ago" string and falls
 * back to a year-month date.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.PriceFormatter;

import java.text.SimpleDateFormat;

/**
 * 订阅专辑
 */
public class AlbumSubscribeViewHolder extends BaseItemView implements ClickableItem, ItemBinder<Album> {
    private ImageView image;
    private TextView title;
    private TextView desc;
    private TextView author;
    private TextView updateDate;
    private OnItemChildClickListener listener;
    private int position;
    /**
     * Shared by every instance and used only for times at least 360 days old.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    public AlbumSubscribeViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        // Registers this holder as the click handler so onClick receives taps on the unsubscribe
        // view.
        findViewById(R.id.iv_unsubscribe).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album_subscribe;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_unsubscribe) {
            if (listener != null) {
                // The position sent is the value last given to setItemListener, not the one passed
                // to bind.
                listener.onItemChildClick(v, position);
            }
        }
    }

    @Override
    protected void findViews() {
        image = (ImageView) findViewById(R.id.iv_img);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
        author = (TextView) findViewById(R.id.tv_author);
        updateDate = (TextView) findViewById(R.id.tv_update_date);
    }

    @Override
    public void bind(int position, Album album) {
        BaseDynamicView.loadImage(image, album.getCoverUrl(), PriceFormatter.getBadgeRes(album),
                8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        title.setText(album.getTitle());
        // The album must carry update info and an author, since both are dereferenced directly
        // here and below.
        desc.setText(album.getUpdateInfo().getSummary());
        author.setText(album.getAuthor().getNickname());
        updateDate.setText(formatRelativeDate(album.getUpdateInfo().getUpdateTime()));
    }

    public static String formatRelativeDate(long milliseconds) {
        // Whole seconds elapsed since the given time; integer division drops any remainder.
        long seconds = (System.currentTimeMillis() - milliseconds) / 1000;
        //不大于0
        if (seconds <= 0) {
            // A time at or after now gives a single space.
            return " ";
        }

        //1小时内
        if (seconds < 60 * 60) {
            // Example: 90 seconds gives 1 minute ago, and anything under 60 seconds gives 0
            // minutes ago.
            return seconds / 60 + "分钟前";
        }

        //1天内
        if (seconds < 60 * 60 * 24) {
            return seconds / 3600 + "小时前";
        }

        //30天内(1月内)
        if (seconds < 60 * 60 * 24 * 30) {
            // Months count as 30 days, so 29 days gives 29 days ago and 30 days falls through to
            // the month branch.
            return seconds / (3600 * 24) + "天前";
        }

        //12个月内(1年内)
        if (seconds < 60 * 60 * 24 * 30 * 12) {
            // Example: 100 days is 8,640,000 seconds, and dividing by 2,592,000 gives 3 months
            // ago.
            return seconds / (3600 * 24 * 30) + "个月前";
        }

        // From 360 days on, the year and month of the given time are shown.
        return dateFormat.format(milliseconds);
    }

    @Override
    public void setItemListener(OnItemChildClickListener listener, int position) {
        // Both values are kept for onClick.
        this.listener = listener;
        this.position = position;
    }
}
