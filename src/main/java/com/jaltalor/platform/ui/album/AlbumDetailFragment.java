/*
 * Shows one album's header and its paged track list. AlbumDetailPresenter loads the data and calls
 * back through the DetailView methods. onActivityCreated reads the "id" argument, creates the
 * presenter and PlayingStateHelper, wires the list, then starts the first load. onAlbumInfoLoaded
 * turns the loaded AlbumInfo into the shared album field, which the header, the intro click and
 * playback all read. Track pages arrive through showTracks and appendTracks. A tap converts every
 * loaded track to a Playable, gives the list to LocalPlayerManager and opens the player page. The
 * helper is released in onDestroyView.
 */
package com.jaltalor.platform.ui.album;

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
import com.jaltalor.platform.albumdetail.AlbumHeaderSimpleHolder;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.AlbumAnnouncer;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.data.model.response.album.AlbumTracksResult.AlbumInfo;
import com.jaltalor.platform.data.model.response.album.AlbumTracksResult.AlbumTrack;
import com.jaltalor.platform.data.statistics.PageStatistics;
import com.jaltalor.platform.player.audio.core.local.LocalPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.tracking.EventInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.album.TrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.detail.BaseFragment;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.util.ConvertUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.NumberUtils;
import com.jaltalor.platform.util.playing.OrderItem;
import com.jaltalor.platform.util.playing.PlayingItem;
import com.jaltalor.platform.util.playing.PlayingItemAware;
import com.jaltalor.platform.util.playing.PlayingStateHelper;

import java.util.List;

public class AlbumDetailFragment extends BaseFragment<AlbumHeaderSimpleHolder> implements AlbumDetailPresenter.DetailView {

    /**
     * Also handed to the adapter as its OrderItem, so the presenter serves both as data source and
     * as order state for the rows.
     */
    private AlbumDetailPresenter presenter;
    private TrackAdapter adapter;
    /**
     * Null until bindAlbumInfo builds it from AlbumInfo. The intro click and the track click both
     * return early while it is null.
     */
    private Album album;
    /**
     * Taken from the "id" argument and reused as the key for the presenter, the playing-state
     * helper and each PlayerExtra.
     */
    private String albumId;
    /**
     * Must exist before initRecyclerView runs, because that method binds the new adapter to it.
     */
    private PlayingStateHelper playingStateHelper;

    /**
     * Stores the playing and order state it is given and copies both into every TrackItemView row
     * as the row is bound.
     */
    public class TrackAdapter extends BaseRecyclerAdapter<AlbumTrack> implements PlayingItemAware {
        private PlayingItem playingItem;
        private OrderItem orderItem;

        public TrackAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseRecyclerAdapter.ItemViewFactory createItemViewFactory() {
            return new BaseRecyclerAdapter.SimpleItemViewFactory() {
                @Override
                public View createView(int viewType) {
                    return new AlbumTrackItemView(TrackAdapter.this.context);
                }
            };
        }

        /**
         * Rows that are not TrackItemView get no playing or order state. The state is set before
         * the base class binds the row.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            if (view instanceof TrackItemView) {
                TrackItemView itemView = (TrackItemView) view;
                itemView.setPlayingItem(playingItem);
                itemView.setOrderItem(orderItem);
            }
            super.onBindViewHolder(holder, position);
        }

        /**
         * Only stores the item; rows pick it up on their next bind, and nothing is refreshed here.
         */
        @Override
        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }

    }

    /**
     * Needs presenter and playingStateHelper already set. Pull refresh is turned off and load more
     * is turned on, so paging runs through onLoadMore.
     */
    private void initRecyclerView() {
        adapter = new TrackAdapter(getContext());
        playingStateHelper.bind(adapter);
        adapter.setOrderItem(presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 before loading, so a refresh starts again from the first page.
                presenter.setPage(1);
                presenter.load();
            }
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumTrack>() {
            @Override
            public void onItemClick(int position, View view, AlbumTrack albumTrack) {
                // Taps are ignored until the album info has loaded, because the PlayerExtra below
                // needs the album.
                if (album == null) {
                    return;
                }

                playingStateHelper.onStartPlay();
                LocalPlayerManager playerManager = LocalPlayerManager.getInstance(getContext());
                // The playlist holds every track loaded so far, in adapter order, so the tapped
                // position selects the same track, e.g. the third row plays index 2.
                playerManager.setPlaylist(buildPlaylist(), new PlayerExtra(album, albumId, (byte) 1));
                playerManager.play(position);
                NavigationHelper.openPlayerPage(getActivity());
            }
        });
    }

    private List<Playable> buildPlaylist() {
        // A new converter on each call restarts order numbers at 0. Tracks with no cover of their
        // own take the album's small cover, or "" while the album is null.
        PlayableConverter converter = new PlayableConverter(album != null ? album.getCoverUrlSmall() : "");
        List<Playable> list = ConvertUtils.convertList(converter, adapter.getData());
        return list;
    }

    public void fitStatusBar() {
        // Sets a top margin equal to the status bar height on the content layout's params.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) binding.layoutContent.getLayoutParams();
        marginParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The id comes from the bundle written by newInstance under the same "id" key.
        albumId = bundle.getString("id");
        presenter = new AlbumDetailPresenter(this, this);
        presenter.setAlbumId(albumId);
        // Created before initRecyclerView, which binds the adapter to this helper.
        playingStateHelper = new PlayingStateHelper(albumId, (byte) 1);

        fitStatusBar();
        initRecyclerView();
        presenter.load();
        // These stay INVISIBLE, keeping their layout space, until bindAlbumInfo shows them.
        binding.layoutAction.setVisibility(View.INVISIBLE);
        binding.tvAnnouncer.setVisibility(View.INVISIBLE);
        binding.tvIntro.setVisibility(View.INVISIBLE);
        binding.tvIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album == null) {
                    return;
                }
                // The announcer nickname is null when the album has no announcer.
                String subject = album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname();
                // The intro screen gets the title, nickname, large and middle covers and the
                // intro. It is opened, and then the click is tracked.
                AlbumDetailRouter.AlbumDetailArgs view = new AlbumDetailRouter.AlbumDetailArgs(album.getTitle(), subject, album.getCoverUrlLarge(), album.getCoverUrlMiddle(), album.getIntro());
                NavigationHelper.forActivity(getActivity()).startFragment2(AlbumDetailRouter.newInstance(view));
                TrackingUtils.trackEvent(EventInfo.ALBUM_DETAIL_DETAIL, null);
            }
        });
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after the base teardown, to pair with its creation in onActivityCreated.
        playingStateHelper.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        //页面开始埋点
        PageStatistics.of("4").onPageStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        //页面结束埋点
        PageStatistics.of("4").onPageEnd();
    }

    @Override
    public void onAlbumInfoLoaded(AlbumInfo site, int index) {
        bindAlbumInfo(site, index);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.jaltalor_fragment_album_detail_header;
    }

    @Override
    protected String getHeaderCoverUrl() {
        // Null before the album loads. bindAlbumInfo calls this only after assigning album, so it
        // then gets the middle cover URL.
        return album != null ? album.getCoverUrlMiddle() : null;
    }

    @Override
    protected ViewGroup getHeaderView() {
        return binding.layoutHeader;
    }

    @Override
    public void showAlbumContent() {
        showContent();
    }

    @Override
    public void onNoMoreData() {
        // Tells the list there are no further pages, which stops load-more requests.
        recyclerView.setNoMore();
    }

    private void loadCover(String url) {
        // The same URL is loaded twice: once as a rounded 130 by 130 cover with radius 8 and a
        // placeholder, and once blurred as the header background.
        ImageUtils.loadRoundImage(binding.ivCover, url, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        ImageLoader.with(getActivity())
                .load(url)
                .bitmapTransform(ImageUtils.blurTransformation())
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        binding.layoutHeader.setBackground(resource);
                    }
                });
    }
    @Override
    public void showTracks(List<AlbumTrack> list) {
        // Replaces the whole list with the first page, then ends the loading indicator.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        recyclerView.loadComplete();
    }

    @Override
    public void appendTracks(List<AlbumTrack> list) {
        // Adds a further page after the rows already shown.
        recyclerView.loadComplete();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The album is built locally, not fetched as an Album. The play count is fixed at 0 and all
     * four cover sizes share the single AlbumInfo cover URL.
     */
    public void bindAlbumInfo(AlbumInfo site, int index) {
        Converter<AlbumInfo, Album> function1 = new Converter<AlbumInfo, Album>() {
            @Override
            public Album convert(AlbumInfo site) {
                Album item = new Album();
                item.setId(site.getId());
                item.setTitle(site.getTitle());
                item.setIntro(site.getIntro());
                // The index argument becomes the track count, e.g. 25 shows as the count label
                // with 25.
                item.setIncludeTrackCount(index);
                item.setPlayCount(0L);

                AlbumAnnouncer announcer = new AlbumAnnouncer();
                announcer.setNickname(site.getNickname());

                item.setAnnouncer(announcer);

                item.setCoverUrlSmall(site.getCoverUrl());
                item.setCoverUrlMiddle(site.getCoverUrl());
                item.setCoverUrlLarge(site.getCoverUrl());
                item.setCoverUrl(site.getCoverUrl());
                return item;
            }
        };
        // The field is assigned before the header setup below, which reads it through
        // getHeaderCoverUrl.
        album = function1.convert(site);

        showContent();
        initHeader(getHeaderCoverUrl(), getHeaderView());
        binding.tvTitle.setText(album.getTitle());

        binding.layoutAction.setVisibility(View.VISIBLE);
        binding.tvAnnouncer.setVisibility(View.VISIBLE);
        // The announcer is never null here, because the converter always attaches one.
        binding.tvAnnouncer.setText(album.getAnnouncer().getNickname());

        // This shows the include-track count set above.
        binding.tvTrackCount.setText(String.format("（共%d首）", index));

        // With the play count fixed at 0 by the converter, this test is false, so the play-count
        // label is hidden.
        if (album.getPlayCount() > 0L) {
            binding.tvPlayCount.setText(String.format("播放量 %s", NumberUtils.formatCount(album.getPlayCount())));
        } else {
            binding.tvPlayCount.setVisibility(View.INVISIBLE);
        }

        // A null or empty intro keeps the intro hidden. Its click handler, set in
        // onActivityCreated, then has no visible target.
        if (TextUtils.isEmpty(album.getIntro())) {
            binding.tvIntro.setVisibility(View.INVISIBLE);
        } else {
            binding.tvIntro.setVisibility(View.VISIBLE);
            binding.tvIntro.setText(album.getIntro());
        }

        titleBar.titleView.setTitle(album.getTitle());
        // The title bar title starts fully transparent, while the header shows the title.
        titleBar.titleView.setTitleAlpha(0);

        loadCover(album.getCoverUrlLarge());
    }

    @Override
    public void showLoadFailed(String error) {
        recyclerView.loadComplete();
        if (adapter.getData().isEmpty()) {
            showError(error);
        }
    }

    /**
     * Holds state: orderNum counts calls, so converting three tracks numbers them 0, 1 and 2. Use
     * one instance for one list.
     */
    public class PlayableConverter implements Converter<AlbumTrack, Playable> {
        private final String defaultImgUrl;
        private int orderNum = 0;

        public PlayableConverter(String coverUrl) {
            defaultImgUrl = coverUrl;
        }

        @Override
        public Playable convert(AlbumTrack track) {
            Playable item = new Playable();
            item.setId(String.valueOf(track.getId()));
            item.setTitle(track.getTitle());
            item.setDuration(track.getDuration());
            item.setSize(0);
            item.setArtist(track.getNickname());
            item.setUrl(track.getPlayUrl());
            // The album cover is used when the track's cover is null or empty.
            item.setImgUrl(TextUtils.isEmpty(track.getCoverUrl()) ? defaultImgUrl : track.getCoverUrl());
            item.setPlayCount(track.getPlayCount());
            item.setOrderNum(orderNum++);
            return item;
        }
    }
    /**
     * Stores the id under "id", the key onActivityCreated reads back.
     */
    public static AlbumDetailFragment newInstance(String id) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adapts AlbumTrack data to the Track that TrackItemView binds, copying only id, title, play
     * count and duration.
     */
    public static class AlbumTrackItemView extends TrackItemView {

        /**
         * Holds no state, so one static instance serves every row.
         */
        private static Converter<AlbumTrack, Track> trackConverter = new Converter<AlbumTrack, Track>() {
            @Override
            public Track convert(AlbumTrack album) {
                Track item = new Track();
                item.setId((long) album.getId());
                item.setTitle(album.getTitle());
                item.setPlayCount(album.getPlayCount());
                item.setDuration(album.getDuration());
                return item;
            }
        };

        public AlbumTrackItemView(Context context) {
            super(context);
        }

        @Override
        public void bindData(int position, Object data) {
            // The data is cast to AlbumTrack, so any other item type throws ClassCastException.
            super.bindData(position, trackConverter.convert((AlbumTrack) data));
        }
    }
}
