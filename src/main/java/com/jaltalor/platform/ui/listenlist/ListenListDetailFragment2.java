/*
 * Shows one listen list: a header with intro, title and cover loaded by ListenListPresenter, and
 * below it a paged track list that ListenListPagingPresenter fills into AudioAdapter. Both
 * presenters start from onActivityCreated with the listenListId argument, and both failure
 * callbacks lead to showLoadError. LocalPlayerHolder is given the adapter as its listener, and the
 * PlayerInfoProvider the adapter receives through setInfoProvider is what each AudioItemView
 * checks to highlight the playing track. Tapping a track hands the loaded list to
 * LocalAudioPlayer, starts playback at that position and opens the player screen.
 */
package com.jaltalor.platform.ui.listenlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.AlbumHeaderHolder2;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.listenlist.ListenListPagingPresenter;
import com.jaltalor.platform.presenter.listenlist.ListenListPresenter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.playerbinding.AdapterCallback;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.playlist.convert.PlaylistSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenListDetailFragment2 extends BaseHeaderFragment<AlbumHeaderHolder2> {
    /**
     * Created in onActivityCreated before setupList, which registers the adapter on it; its
     * observer is released in onDestroyView.
     */
    private LocalPlayerHolder localPlayerHolder;
    private ListenListPagingPresenter pagingPresenter;
    private ListenListPresenter presenter;
    /**
     * Holds the loaded tracks; page callbacks clear and append to it, and its data is also the
     * source of the play list built on each click.
     */
    private AudioAdapter resultAdapter;

    public ListenListDetailFragment2() {
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The arguments are expected to come from newInstance; getArguments() returns null for a
        // fragment made with the bare constructor, and this line would then throw.
        String listenListId = getArguments().getString("listenListId");
        // Must exist before setupList runs, because setupList registers the adapter on it.
        localPlayerHolder = new LocalPlayerHolder(listenListId, PlayerExtra.TYPE_TRACK_LISTEN_LIST);
        presenter = new ListenListPresenter(this, new ListenListPresenter.ListenListView() {

            @Override
            public void onDetailLoaded(ColumnData.ColumnItem columnItem) {
                // The content is shown before showDetail, which hides the intro or cover views
                // when those fields are empty.
                getLoadingLayout().showContent();
                showDetail(columnItem);
            }

            @Override
            public void onLoadFailed(String message) {
                showLoadError(message);
            }
        });
        // The header request runs independently of the track pages, so either may finish first.
        presenter.setListenListId(listenListId);
        presenter.loadData();
        // Builds the adapter before the paging presenter exists; onLoadMore reads the
        // pagingPresenter field only when it fires, by which time the next lines have assigned it.
        setupList(listenListId);
        pagingPresenter = new ListenListPagingPresenter(this, new ListenListPagingPresenter.PagingCallback<Track>() {
            @Override
            public void onPageLoaded(List<Track> list, int page, int totalPages, int pageSize) {
                recyclerView.loadComplete();
                // Page 1 replaces the list rather than appending to it, so loading again from the
                // start does not duplicate rows.
                if (page == 1) {
                    resultAdapter.clear();
                }
                // Example: with totalPages 3, only page 3 turns on the no-more footer; with a
                // single page, page 1 both clears the list and ends it.
                if (page >= totalPages) {
                    recyclerView.showNoMore();
                }
                resultAdapter.addAll(list);
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadFailed(String message) {
                // A failed later page only ends the loading footer and keeps the rows already
                // shown; the error screen appears only when nothing has been loaded yet.
                recyclerView.loadComplete();
                if (resultAdapter.getData().isEmpty()) {
                    showLoadError(message);
                }
            }
        });
        pagingPresenter.setListenListId(listenListId);
        pagingPresenter.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the holder created in onActivityCreated.
        localPlayerHolder.unregisterObserver();
    }

    private List<Playable> buildPlayList() {
        // Converts the loaded tracks, in adapter order, through PlaylistSource; onItemClick passes
        // the clicked adapter position as the index into this list.
        return CollectionUtils.mapNotNull(new PlaylistSource(null), resultAdapter.getData());
    }

    private void setupList(final String listenListId) {
        // OrderState reads the row count through the resultAdapter field only when asked, and that
        // field is assigned on the next lines.
        OrderState orderState = new OrderState();
        AudioAdapter audioAdapter = new AudioAdapter(getContext());
        this.resultAdapter = audioAdapter;
        // The adapter implements AdapterCallback, whose setInfoProvider stores the
        // PlayerInfoProvider that item views use to mark the playing track.
        localPlayerHolder.setListener(audioAdapter);
        resultAdapter.setOrderProvider(orderState);
        recyclerView.setAdapter(resultAdapter);
        // Pull-to-refresh is off and onRefresh is empty; reaching the end of the list asks the
        // paging presenter for the next page.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                pagingPresenter.loadNextPage();
            }
        });
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {

            @Override
            public void onItemClick(int i, View view, Track track) {
                // Local mode is switched on before the player is given the list.
                localPlayerHolder.enableLocalMode();
                LocalAudioPlayer localPlayer = LocalAudioPlayer.getInstance(getContext());
                // The list is rebuilt from the current adapter data on every click, so it holds
                // every page loaded so far.
                localPlayer.setPlayList(ListenListDetailFragment2.this.buildPlayList(), new PlayerExtra(null, listenListId, PlayerExtra.TYPE_TRACK_LISTEN_LIST));
                localPlayer.playAt(i, true);
                NavigationHelper.startMusicPlayerActivity3(getActivity());
            }
        });
    }

    /**
     * Playback state handed to every item view as its order item; active starts false and nothing
     * in this code sets it, so isActive always returns false, while getProgress reports the
     * adapter's current row count.
     */
    class OrderState implements PlaybackState {
        private boolean active = false;

        OrderState() {
        }

        @Override
        public boolean isActive() {
            return this.active;
        }

        @Override
        public int getProgress() {
            return resultAdapter.getItemCount();
        }
    }

    /**
     * Track adapter whose rows are always AudioItemView; on bind it passes itself as the
     * ListMarker and its stored providers into each row.
     */
    public static class AudioAdapter extends BaseRecyclerAdapter<Track> implements ListMarker, AdapterCallback {
        private PlayerInfoProvider playingItem;
        private PlaybackState orderItem;
        private Map<String, Boolean> checkedStates;

        public AudioAdapter(Context context) {
            super(context);
            this.checkedStates = new HashMap<>();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because createViewFactory only ever creates AudioItemView.
            AudioItemView viewHolder2 = (AudioItemView) viewHolder.itemView;
            // Providers are set before super binds the track, so the playing-state check in bind
            // reads the current provider.
            viewHolder2.setPlayingItem(this.playingItem);
            viewHolder2.setDownloadedItem(this);
            viewHolder2.setOrderItem(this.orderItem);
            super.onBindViewHolder(viewHolder, i);
        }

        @Override
        protected ViewHolder createViewFactory() {
            return new ViewFactory() {
                @Override
                public View createView(int i) {
                    // The same view type is used whatever the view type argument.
                    return new AudioItemView(AudioAdapter.this.context);
                }
            };
        }

        @Override
        public void setInfoProvider(PlayerInfoProvider infoProvider) {
            // Affects only rows bound after this call; rows already on screen keep the old
            // provider until they are bound again.
            this.playingItem = infoProvider;
        }

        public void setOrderProvider(PlaybackState orderProvider) {
            this.orderItem = orderProvider;
        }
    }

    /**
     * Row for one track with cover, title, play count and duration, plus a marker that shows when
     * the track's id matches the player's tag.
     */
    public static class AudioItemView extends BaseItemView implements ClickableItem, ItemBinder<Track> {
        protected ClickableItem.OnItemChildClickListener clickListener;
        protected PlayerInfoProvider playingItem;
        protected Track item;
        private ListMarker downloadedItem;
        private PlaybackState orderItem;
        protected int position;
        protected ImageView iconImage;
        private TextView titleView;
        private TextView playCountView;
        private TextView durationView;
        private ImageView playingAnim;

        public AudioItemView(Context context) {
            super(context);
        }

        @Override
        protected void initListeners() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_subject_audio;
        }

        @Override
        protected void findViews() {
            this.playingAnim = (ImageView) this.findViewById(R.id.iv_playing_anim);
            this.iconImage = (ImageView) this.findViewById(R.id.iv_img_icon);
            this.titleView = (TextView) this.findViewById(R.id.tv_title);
            this.playCountView = (TextView) this.findViewById(R.id.tv_play_count);
            this.durationView = (TextView) this.findViewById(R.id.tv_duration);
        }

        @Override
        public void onClick(View view) {
            // Only download-button clicks are forwarded; the track goes into the view's tag so the
            // listener can read it, together with the position saved by
            // setOnItemChildClickListener.
            if (view.getId() == R.id.iv_download && this.clickListener != null) {
                view.setTag(this.item);
                this.clickListener.onItemChildClick(view, this.position);
            }
        }

        @Override
        public void bind(int i, Track track) {
            item = track;
            // The track's data id is compared as a string; for example, a data id of 42 matches a
            // provider tag of "42".
            this.updatePlayingState(i, String.valueOf(track.getDataId()));
            ImageUtils.loadImage(this.iconImage, track.getCoverUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 52, 52);
            this.titleView.setText(track.getTrackTitle());
            this.playCountView.setText(CountFormatter.formatCount(track.getPlayCount()));
            this.durationView.setText(CountFormatter.formatDuration(track.getDuration()));
        }

        public void setDownloadedItem(ListMarker downloadedItem) {
            this.downloadedItem = downloadedItem;
        }

        public void setOrderItem(PlaybackState orderItem) {
            this.orderItem = orderItem;
        }

        public void setPlayingItem(PlayerInfoProvider playingItem) {
            this.playingItem = playingItem;
        }

        protected void updatePlayingState(int position, String id) {
            // A missing provider, a missing tag or a different id all mean not playing; the color
            // is reset and the animation stopped because a recycled row may still show an earlier
            // playing state.
            if (playingItem == null || playingItem.getTag() == null || !playingItem.getTag().equals(id)) {
                this.iconImage.setSelected(false);
                // INVISIBLE rather than GONE keeps the row layout the same in both states.
                this.playingAnim.setVisibility(INVISIBLE);
                this.titleView.setTextColor(this.getContext().getResources().getColor(R.color.jaltalor_item_title));
                ((AnimationDrawable) this.playingAnim.getDrawable()).stop();
                return;
            }
            this.titleView.setTextColor(this.getContext().getResources().getColor(R.color.jaltalorColorTheme));
            this.iconImage.setSelected(true);
            this.playingAnim.setVisibility(View.VISIBLE);
            final AnimationDrawable anim = (AnimationDrawable) this.playingAnim.getDrawable();
            // A matching track shows the marker either way, but it animates only when the provider
            // reports local playback.
            if (playingItem.isLocal()) {
                anim.start();
            } else {
                anim.stop();
            }
        }

        @Override
        public void setOnItemChildClickListener(ClickableItem.OnItemChildClickListener onItemChildClickListener, int position) {
            this.clickListener = onItemChildClickListener;
            // Saved so that onClick can report which row was tapped.
            this.position = position;
        }
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    /**
     * Stores the id under the listenListId key that onActivityCreated reads, and the title under
     * the key title.
     */
    public static ListenListDetailFragment2 newInstance(String id, String title) {
        ListenListDetailFragment2 fragment2 = new ListenListDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", id);
        bundle.putString("title", title);
        fragment2.setArguments(bundle);
        return fragment2;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    protected ViewGroup getHeaderContainer() {
        return null;
    }

    /**
     * Fills the header from the loaded item; it is called from onDetailLoaded after the content
     * has been shown.
     */
    public void showDetail(ColumnData.ColumnItem header) {
        if (!TextUtils.isEmpty(header.getIntro())) {
            headerBinding.expandableText.setText(header.getIntro());
        } else {
            // Gone, so an empty intro takes up no space.
            headerBinding.expandableText.setVisibility(View.GONE);
        }
        // When titleBar is null the title setup is skipped and the rest of the header is still
        // filled.
        if (titleBar != null) {
            CommonTitleView.Builder builder = CommonTitleView.createBuilder(header.getTitle());
            builder.immersive = true;
            titleBar.titleView.setup(builder);
            titleBar.titleView.setActivity(getActivity());
        }
        // An empty cover URL hides the cover and returns early, which skips the status-bar margin
        // and the image request.
        if (TextUtils.isEmpty(header.getCoverUrl())) {
            headerBinding.coverImage.setVisibility(View.GONE);
            return;
        }
        ((ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        // The cover is loaded with corners rounded to 10 dp, converted to pixels.
        ImageLoader.with(getContext()).load(header.getCoverUrl()).bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(10.0f), 0)).into(new ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable drawable) {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                headerBinding.coverImage.setImageDrawable(drawable);
                // setImageSize receives the drawable's own width and height, and requestLayout
                // makes the view measure again with them.
                headerBinding.coverImage.setImageSize(intrinsicWidth, intrinsicHeight);
                headerBinding.coverImage.requestLayout();
            }
        });
    }
}
