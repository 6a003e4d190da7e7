/*
 * Binds a paid album into a recommendation card with a large cover carrying a price badge, a title
 * and a description. The layout's count and play-count views are hidden instead of filled.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.util.PriceFormatter;

/**
 * 付费专辑推荐
 */
public class RecommendPayAlbumViewHolder extends BaseItemView implements ItemBinder<Album> {
    private RateImageView image;
    private TextView count;
    private TextView playCount;
    private TextView title;
    private TextView desc;

    public RecommendPayAlbumViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recommend_pay_album;
    }

    @Override
    protected void findViews() {
        image = (RateImageView) findViewById(R.id.iv_img);
        count = (TextView) findViewById(R.id.tv_count);
        playCount = (TextView) findViewById(R.id.tv_play_count);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    public void bind(int position, Album album) {
        // Uses the large cover URL and a bigger size than the small list holders, with the badge
        // picked from the album by PriceFormatter.
        BaseDynamicView.loadImage(image, album.getLargeCoverUrl(), PriceFormatter.getBadgeRes(album),
                8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        title.setText(album.getTitle());
        desc.setText(album.getDescription());
        // INVISIBLE hides both counters but keeps their space in the layout.
        count.setVisibility(View.INVISIBLE);
        playCount.setVisibility(View.INVISIBLE);
    }
}
