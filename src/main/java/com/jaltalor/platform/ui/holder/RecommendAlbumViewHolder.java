/*
 * Binds a recommended album into a card with a cover, title, description, episode count, play
 * count and a collect button. The button's icon shows whether the album is already subscribed.
 * That state is read from the SubscribedAlbumAdapter given at construction, keyed by the album id
 * as a string. A tap on the collect button goes to the listener with the position stored by
 * setItemListener. updateFavorite can refresh the icon without a full rebind.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.album.SubscribedAlbumListFragment.SubscribedAlbumAdapter;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.util.CountFormatter;

/**
 * 订阅专辑推荐
 */
public class RecommendAlbumViewHolder extends BaseItemView implements ClickableItem, ItemBinder<Album> {
    private RateImageView image;
    private TextView count;
    private TextView playCount;
    private ImageView collectButton;
    private TextView title;
    private TextView desc;
    private OnItemChildClickListener collectListener;
    private int position;//Position reported to collectListener
    /**
     * The constructor must receive a non-null adapter, because updateFavorite calls it directly.
     */
    private final SubscribedAlbumAdapter favoriteStore;

    public RecommendAlbumViewHolder(Context context, SubscribedAlbumAdapter favoriteStore) {
        super(context);
        this.favoriteStore = favoriteStore;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recommend_album;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_collect) {
            if (collectListener != null) {
                collectListener.onItemChildClick(v, position);
            }
        }
    }

    @Override
    protected void findViews() {
        image = (RateImageView) findViewById(R.id.iv_img);
        count = (TextView) findViewById(R.id.tv_count);
        playCount = (TextView) findViewById(R.id.tv_play_count);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        // The click listener is attached here, once per holder, instead of in a setListeners
        // override.
        collectButton.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    public void bind(int position, Album album) {
        ImageUtils.loadImage(image, album.getLargeCoverUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 6, 150, 150);
        title.setText(album.getTitle());
        desc.setText(album.getDescription());
        // Appends the Chinese unit for episodes to the track count.
        count.setText(album.getTrackCount() + "集");
        playCount.setText(CountFormatter.formatCount(album.getPlayCount()));

        // The numeric album id becomes a string so it matches the key form the store checks.
        updateFavorite(String.valueOf(album.getAlbumId()));
    }

    /**
     * 关注收藏状态更新
     */
    public void updateFavorite(String albumId) {
        // Shows the highlighted icon when subscribed and the normal one otherwise; callers must
        // pass the id in the same string form bind uses.
        if (favoriteStore.isSubscribed(albumId)) {
            collectButton.setImageResource(R.mipmap.jaltalor_babylove_ic_collect_h);
        } else {
            collectButton.setImageResource(R.mipmap.jaltalor_babylove_ic_collect_n);
        }
    }

    @Override
    public void setItemListener(OnItemChildClickListener listener, int position) {
        this.collectListener = listener;
        this.position = position;
    }
}
