/*
 * Binds one play-history record into a row. The row shows a cover with a badge picked from the
 * paid and VIP flags, the album and track titles, the track length and the point where playback
 * stopped. The row has no click handling of its own.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.history.PlayHistoryResponse.PlayHistory;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.PriceFormatter;

/**
 * 最近播放记录
 */
public class RecentPlayViewHolder extends BaseItemView implements ItemBinder<PlayHistory> {
    private ImageView image;
    private TextView title;
    private TextView desc;
    private TextView duration;
    private TextView playPosition;

    public RecentPlayViewHolder(Context context) {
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
        return R.layout.jaltalor_item_recent_play;
    }

    @Override
    protected void findViews() {
        image = (ImageView) findViewById(R.id.iv_img);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
        duration = (TextView) findViewById(R.id.tv_duration);
        playPosition = (TextView) findViewById(R.id.tv_play_position);
    }

    @Override
    public void bind(int position, PlayHistory history) {
        // The badge is chosen from three flags on the history record, rather than from an Album as
        // in the album holders.
        int status = PriceFormatter.selectBadgeRes(history.isPaid(),
                history.isVipFree(), history.isVipExclusive());
        BaseDynamicView.loadImage(image, history.getCoverUrl(), status,
                8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        // The album title goes in the description slot and the track title in the title slot.
        desc.setText(history.getAlbumTitle());
        title.setText(history.getTrackTitle());
        duration.setText(CountFormatter.formatDuration(history.getTrackDuration()));
        // The break second is passed through the same time formatter as the duration, so both
        // read in the same units.
        playPosition.setText("播放至" + CountFormatter.formatDuration(history.getBreakSecond()));
    }
}
