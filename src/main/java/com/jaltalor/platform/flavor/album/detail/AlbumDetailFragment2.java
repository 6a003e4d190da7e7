/*
 * Shows one album's header and a paged list of its tracks, and plays them through the shared local
 * audio player. newInstance stores the album id in the arguments; onActivityCreated reads it,
 * creates the presenter and the playing-state tracker, wires the list and requests the first page.
 * The page-view callbacks then fill the header through showAlbum, which keeps a converted Album in
 * a field, and fill the list through showFirstPage, appendPage or showError. Row taps, push-icon
 * taps and the push-all text all go through playAt to a ChannelPusher, while playItem hands the
 * converted track list to LocalAudioPlayer.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.AlbumHeaderHolder;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.flavor.wifi.adapter.item.TrackItem;
import com.jaltalor.platform.flavor.impl.push.ChannelPusher;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.AlbumAnnouncer;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.album.AlbumAudioPresenter;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.album.AlbumDetailRouter;
import com.jaltalor.platform.ui.holder.TrackViewHolder;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.playerbinding.AdapterCallback;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.platform.playerbinding.PlayerInfoProvider;
import com.jaltalor.platform.playerbinding.PlaybackState;

import java.util.List;

public class AlbumDetailFragment2 extends BaseHeaderFragment<AlbumHeaderHolder> implements AlbumDetailUi, AlbumAudioPresenter.AudioPageView {

    /**
     * Null until showAlbum runs; playItem and the intro click return early while it is null, and
     * getHeaderImageUrl returns null until then.
     */
    private Album album;

    /**
     * Created in onActivityCreated before initViews, which hands it the adapter; its observer is
     * unregistered in onDestroyView.
     */
    private LocalPlayerHolder playingStateTracker;
    private AlbumTrackAdapter adapter;
    /**
     * Created on the first playAt and reused for later taps.
     */
    private ChannelPusher playAction;

    private String albumId;
    private AlbumAudioPresenter presenter;

    public AlbumDetailFragment2() {
    }


    private void initViews() {
        // The adapter must exist before it is passed to the tracker and the presenter, so
        // onActivityCreated has to create both of those before calling this.
        adapter = new AlbumTrackAdapter(getContext(), this);
        playingStateTracker.setListener(adapter);
        adapter.setOrderItem(presenter);
        recyclerView.setAdapter(adapter);
        // Only load-more at the end of the list is turned on here; pull-to-refresh stays off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the page index to 1 before requesting that page.
                presenter.setPageIndex(1);
                presenter.requestPage();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumListResponse.Track>() {
            @Override
            public void onItemClick(int position, View view, AlbumListResponse.Track track) {
                // A row tap and a tap on its push icon take the same path; taps on other child
                // views are ignored.
                playAt(position);
            }
        });

        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View childView, int position) {
                if (childView.getId() == R.id.iv_push) {
                    playAt(position);
                }
            }
        });
    }

    private List<Playable> buildPlayList() {
        // A new mapper is made for each build, so its counter numbers the tracks from 0 in adapter
        // order; the album image is the fallback cover, or "" before the album is loaded.
        return CollectionUtils.mapNotNull(new PlayableMapper(album != null ? album.getImageUrl() : ""), adapter.getData());
    }

    @Override
    protected View attachSwipe(View headerRoot) {
        return createSwipeLayout(headerRoot);
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return headerBinding.headerRoot;
    }

    @Override
    public void showLoadingStart() {
        // At the start of a load the loading layout switches to content, so rows already listed
        // stay visible; showLoadingEnd only ends the list's load-more state.
        getLoadingLayout().showContent();
    }

    @Override
    public void showLoadingEnd() {
        recyclerView.loadComplete();
    }

    public void applyStatusBarMargin() {
        // Moves the image layout below the status bar by setting its top margin to the bar height
        // on the existing params object.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerBinding.imageLayout.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the id that newInstance stored under "id".
        albumId = getArguments().getString("id");
        // The presenter and tracker are built before initViews, which uses both, and requestPage
        // comes last so the adapter is attached before the first page is asked for.
        presenter = new AlbumAudioPresenter(this, this);
        presenter.setAlbumId(albumId);
        playingStateTracker = new LocalPlayerHolder(albumId, PlayerExtra.TYPE_ALBUM);
        applyStatusBarMargin();
        initViews();
        presenter.requestPage();

        // Order text is hidden; announcer and intro start invisible but keep their space until
        // showAlbum shows the announcer and, when there is text, the intro.
        headerBinding.orderText.setVisibility(View.GONE);
        headerBinding.announcerText.setVisibility(View.INVISIBLE);
        headerBinding.briefIntroText.setVisibility(View.INVISIBLE);
        headerBinding.briefIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the album is loaded, since the detail page takes its title, covers
                // and intro; a missing announcer passes a null name.
                if (album == null) return;
                NavigationHelper.forActivity(getActivity()).startFragment2(AlbumDetailRouter.createFragment(
                        new AlbumDetailRouter.AlbumDetailArgs(album.getTitle(),
                                album.getAnnouncer() == null ? null : album.getAnnouncer().getName(),
                                album.getBackgroundUrl(),
                                album.getCoverUrl(),
                                album.getBriefIntro())));
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_DETAIL, null);
            }
        });
        headerBinding.pushAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push-all uses position -1 instead of a row index.
                playAt(-1);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The shared player instance is released in onDestroy, which runs after onDestroyView has
        // already unregistered the tracker's observer.
        LocalAudioPlayer.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is dropped with the view, since the adapter it feeds belongs to that view's
        // list.
        playingStateTracker.unregisterObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stopwatch under key "4" runs only while the fragment is started; onStop stops it.
        TimingRegistry.getStopwatch("4").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("4").stop();
    }

    public static AlbumDetailFragment2 newInstance(String albumId) {
        final Bundle args = new Bundle();
        args.putString("id", albumId);
        final AlbumDetailFragment2 fragment = new AlbumDetailFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadBackground(String backgroundUrl) {
        // The cover goes into the header image with a placeholder; the same URL,
        // round-transformed, then becomes the header root's background when it finishes loading.
        ImageUtils.loadImage(headerBinding.coverImage, backgroundUrl,
                R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        ImageLoader.with(getActivity())
                .load(backgroundUrl)
                .bitmapTransform(ImageUtils.roundTransform())
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        headerBinding.headerRoot.setBackground(drawable);
                    }
                });
    }

    @Override
    public void showAlbumTitle(AlbumListResponse.AlbumItem albumItem, final int position) {
        // The callback's item and position go straight to showAlbum.
        showAlbum(albumItem, position);
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_flavor_wifi_fragment_album_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        return album != null ? album.getCoverUrl() : null;
    }

    @Override
    public void showFirstPage(List<AlbumListResponse.Track> items) {
        // Replaces the whole list rather than appending: clear, add, redraw, then end the loading
        // state.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        recyclerView.loadComplete();
    }

    public void playAt(int position) {
        if (playAction == null) {
            playAction = new ChannelPusher();
        }
        // Passes the album as it is now, null if not yet loaded, together with the adapter's live
        // track list.
        playAction.pushChannel(album, adapter.getData(), position);
    }

    @Override
    public void appendPage(List<AlbumListResponse.Track> items) {
        // Ends loading first, then appends the new page after the rows already shown.
        recyclerView.loadComplete();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        recyclerView.loadComplete();
        // The error view replaces the screen only when nothing is listed; with rows already shown,
        // a failed next page just ends loading.
        if (adapter.getData().isEmpty()) {
            showLoadError(msg);
        }
    }

    public void showAlbum(AlbumListResponse.AlbumItem albumItem, final int position) {
        // The conversion is done inline: position becomes the order number, the play count is set
        // to 0, and the one cover URL fills the header, image and background fields.
        this.album = new Converter<AlbumListResponse.AlbumItem, Album>() {
            @Override
            public Album convert(AlbumListResponse.AlbumItem input) {
                final Album album = new Album();
                album.setId(input.getId());
                album.setTitle(input.getTitle());
                album.setCoverUrl(input.getCoverUrl());
                album.setOrderNum(position);
                album.setPlayCount(0L);
                final AlbumAnnouncer announcer = new AlbumAnnouncer();
                announcer.setName(input.getAnnouncerName());
                album.setAnnouncer(announcer);
                album.setHeaderUrl(input.getCoverUrl());
                album.setImageUrl(input.getCoverUrl());
                album.setBackgroundUrl(input.getCoverUrl());
                album.setBriefIntro(input.getBriefIntro());
                return album;
            }
        }.convert(albumItem);
        // A local copy of the field is used for the rest of the method.
        final Album album = this.album;
        getLoadingLayout().showContent();
        loadHeader(getHeaderImageUrl(), getScrollTarget());
        headerBinding.titleText.setText(album.getTitle());
        headerBinding.announcerText.setVisibility(View.VISIBLE);
        headerBinding.announcerText.setText(album.getAnnouncer().getName());
        headerBinding.episodeCountText.setText(String.format("（共%d首）", album.getEpisodeCount()));
        // The play count was set to 0 in the conversion above, so the else branch runs and the
        // count is hidden.
        if (album.getPlayCount() > 0) {
            headerBinding.playCountText.setText(String.format("播放量 %s", CountFormatter.formatCount(album.getPlayCount())));
        } else {
            headerBinding.playCountText.setVisibility(View.INVISIBLE);
        }
        // The intro is shown only when it has text, else hidden but keeping its space.
        if (TextUtils.isEmpty(album.getBriefIntro())) {
            headerBinding.briefIntroText.setVisibility(View.INVISIBLE);
        } else {
            headerBinding.briefIntroText.setVisibility(View.VISIBLE);
            headerBinding.briefIntroText.setText(album.getBriefIntro());
        }
        titleBar.titleView.setTitle(album.getTitle());
        // The bar's title starts fully transparent while the header shows the same title.
        titleBar.titleView.setTitleAlpha(0);
        loadBackground(album.getBackgroundUrl());
    }

    /**
     * Plays the track at the given index of the album.
     *
     * @return false if the album is not loaded yet; when the index is already the current one,
     * whether the toggle resumed it; true otherwise
     */
    @Override
    public boolean playItem(int activeIndex) {
        if (album == null) return false;
        // The tracker switches to local mode before the player is touched.
        playingStateTracker.enableLocalMode();

        final LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(album, albumId, PlayerExtra.TYPE_ALBUM);
        // Comparing the extra's tag with the player's current playable name tells whether this
        // album's list is already loaded.
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentPlayableName())) {
            // Tapping the track that is already current pauses or resumes it instead of restarting
            // it; isPrepared() toggles and returns whether it was playing.
            if (player.getCurrentIndex() == activeIndex) {
                return !player.isPrepared();
            } else {
                // Another index in the same album reloads the list and starts playing at
                // activeIndex.
                player.setPlayList(buildPlayList(), extra);
                player.playAt(activeIndex, true);
            }
        } else {
            // A list from elsewhere is replaced by this album's tracks, played from activeIndex.
            player.setPlayList(buildPlayList(), extra);
            player.playAt(activeIndex, true);
        }
        return true;
    }

    public static class AlbumDetailItemView extends TrackItem {
        /**
         * One static converter is shared by all item views; it copies only id, title, play count
         * and duration.
         */
        private static Converter<AlbumListResponse.Track, Track> trackConverter = new Converter<AlbumListResponse.Track, Track>() {
            @Override
            public Track convert(AlbumListResponse.Track input) {
                Track output = new Track();
                output.setDataId(input.getId());
                output.setTrackTitle(input.getTitle());
                output.setPlayCount(input.getPlayCount());
                output.setDuration(input.getDuration());
                return output;
            }
        };

        public AlbumDetailItemView(Context context, AlbumDetailUi albumDetailView) {
            super(context, albumDetailView);
        }

        @Override
        public void bindData(int position, Object data) {
            // Data that is not an AlbumListResponse.Track throws ClassCastException here.
            super.bindData(position, trackConverter.convert((AlbumListResponse.Track) data));
        }
    }

    public class PlayableMapper implements Converter<AlbumListResponse.Track, Playable> {
        private final String defaultImageUrl;
        /**
         * Each convert call takes the next order number, so one mapper must serve a single list in
         * order; buildPlayList makes a new one each time.
         */
        private int index = 0;

        public PlayableMapper(String defaultImageUrl) {
            this.defaultImageUrl = defaultImageUrl;
        }

        @Override
        public Playable convert(AlbumListResponse.Track input) {
            Playable playable = new Playable();
            playable.setId(String.valueOf(input.getId()));
            playable.setTitle(input.getTitle());
            playable.setDuration(input.getDuration());
            playable.setSize(0);
            playable.setArtist(input.getArtist());
            playable.setUrl(input.getUrl());
            // Tracks without their own image take the album's image.
            playable.setImgUrl(TextUtils.isEmpty(input.getImgUrl()) ? defaultImageUrl : input.getImgUrl());
            playable.setPlayCount(input.getPlayCount());
            playable.setOrderNum(index++);
            return playable;
        }
    }

    public static class AlbumTrackAdapter extends BaseRecyclerAdapter<AlbumListResponse.Track> implements AdapterCallback {
        private final AlbumDetailUi albumDetailView;
        private PlayerInfoProvider playingItem;
        private PlaybackState orderItem;

        public AlbumTrackAdapter(Context context, AlbumDetailUi albumDetailView) {
            super(context);
            this.albumDetailView = albumDetailView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final View itemView = holder.itemView;
            // Item views that are TrackItems get the current player info and order state before
            // super binds the data.
            if (itemView instanceof TrackItem) {
                TrackViewHolder viewHolder = (TrackItem) itemView;
                viewHolder.setPlayingItem(playingItem);
                viewHolder.setOrderItem(orderItem);
            }
            super.onBindViewHolder(holder, position);
        }

        @Override
        protected ViewCreator createViewFactory() {
            return new ViewFactory() {
                @Override
                public View createView(int viewType) {
                    // Every view type gets the same item view, each given this fragment's UI.
                    return new AlbumDetailItemView(context, albumDetailView);
                }
            };
        }

        @Override
        public void setInfoProvider(PlayerInfoProvider item) {
            // Rows bound after this get the new info; rows already bound keep the old one until
            // they are bound again.
            this.playingItem = item;
        }

        public void setOrderItem(PlaybackState mode) {
            this.orderItem = mode;
        }
    }
}
