/*
 * Shows one audio track of an album as a row with cover, title, play count, duration and a playing
 * indicator. initViews builds an ItemCallback through the overridable createCallback and calls its
 * onReset once. Each bind stores the item, marks the row as playing when the player's tag equals
 * the track's origin id, fills the views and then calls onBind. A click on a view with the
 * download id goes to the listener, with the current item attached as that view's tag and the
 * position from setOnItemClickListener.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.util.CountFormatter;

/**
 * 专辑 单曲 项
 */

public class SubjectAudioItemView extends BaseItemView implements ClickableItem, ItemBinder<AlbumEntityResponse.AudioItem> {

    protected int position;
    /**
     * Last bound item, kept so a download click can hand it to the listener.
     */
    protected AlbumEntityResponse.AudioItem item;
    protected ClickableItem.OnItemChildClickListener clickListener;
    protected SubjectAudioItemView.ItemCallback<AlbumEntityResponse.AudioItem> callback;
    protected PlayerInfoProvider playingItem;
    private TextView playCountView;
    protected ImageView coverView;
    private ImageView playingAnimView;
    private TextView durationView;
    private TextView titleView;
    private PlaybackState orderItem;
    private ListMarker downloadedItem;

    /**
     * Hook for subclasses to add their own views or state; the callback built by the base
     * createCallback does nothing.
     */
    public interface ItemCallback<T> {
        /**
         * 视图初始化完成后调用
         */
        void onReset();

        /**
         * 绑定数据时调用
         */
        void onBind(int position, T t);
    }

    public SubjectAudioItemView(Context context) {
        super(context);
    }

    /**
     * Subclasses override this to supply their own callback; initViews calls it once, after the
     * view lookups, so the callback can use those fields.
     */
    protected SubjectAudioItemView.ItemCallback<AlbumEntityResponse.AudioItem> createCallback(final SubjectAudioItemView itemView) {
        return new SubjectAudioItemView.ItemCallback<AlbumEntityResponse.AudioItem>() {

            @Override
            public void onReset() {
            }

            @Override
            public void onBind(int position, AlbumEntityResponse.AudioItem albumEntityResponse) {
            }
        };
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_subject_audio;
    }

    @Override
    public void onClick(View v) {
        // Other clicks, or any before a listener is set, are ignored; setting the tag carries the
        // bound track to the listener with the view.
        if (v.getId() == R.id.iv_download && clickListener != null) {
            v.setTag(item);
            clickListener.onItemChildClick(v, position);
        }
    }

    public void setDownloadedItem(ListMarker downloadedItem) {
        this.downloadedItem = downloadedItem;
    }

    public void setOrderItem(PlaybackState orderItem) {
        this.orderItem = orderItem;
    }

    //当前正在播放的
    public void setPlayingItem(PlayerInfoProvider playingItem) {
        this.playingItem = playingItem;
    }

    @Override
    protected void initViews() {
        playingAnimView = (ImageView) findViewById(R.id.iv_playing_anim);
        coverView = (ImageView) findViewById(R.id.iv_img_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        durationView = (TextView) findViewById(R.id.tv_duration);

        // The callback is created after the lookups, so onReset sees filled fields.
        callback = createCallback(this);
        callback.onReset();
    }

    @Override
    public void bind(int position, AlbumEntityResponse.AudioItem audioItem) {
        // Stored first, so a download click after this bind reports this track.
        this.item = audioItem;
        updatePlayingState(position, audioItem.getOriginId());
        ImageUtils.loadImage(coverView, audioItem.getImgUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 52, 52);
        titleView.setText(audioItem.getName());
        playCountView.setText(CountFormatter.formatCount(audioItem.getPlaysCount()));
        durationView.setText(CountFormatter.formatDuration(audioItem.getDuration()));
        // Runs last, so the callback sees the row already filled and may change any of it.
        callback.onBind(position, audioItem);
    }

    protected void updatePlayingState(int position, String originId) {
        // Matching uses the origin id; a null playing item or a null tag shows the row as not
        // playing.
        if (playingItem != null && playingItem.getTag() != null && playingItem.getTag().equals(originId)) {

            titleView.setTextColor(getContext().getResources().getColor(R.color.jaltalorColorTheme));
            coverView.setSelected(true);
            playingAnimView.setVisibility(View.VISIBLE);
            // The cast requires the indicator drawable to be a frame animation.
            AnimationDrawable frameAnimation = (AnimationDrawable) playingAnimView.getDrawable();
            // Frames run only when isLocal is true; otherwise the highlight and indicator stay,
            // with the frames stopped.
            if (playingItem.isLocal()) {
                //开始执行动画
                frameAnimation.start();
            } else {
                //停止动画
                frameAnimation.stop();
            }

        } else {
            coverView.setSelected(false);
            // INVISIBLE keeps the indicator's space, so the row layout does not shift between the
            // two states.
            playingAnimView.setVisibility(View.INVISIBLE);
            titleView.setTextColor(getContext().getResources().getColor(R.color.jaltalor_item_title));
            ((AnimationDrawable) playingAnimView.getDrawable()).stop();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemChildClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }
}
