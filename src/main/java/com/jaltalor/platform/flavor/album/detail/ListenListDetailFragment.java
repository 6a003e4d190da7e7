/*
 * Shows one listen list as a header (intro, title, rounded cover) above a paged track list, and
 * lets each track be pushed or played on the in-app player. onActivityCreated reads the list id
 * and keys a LocalPlayerHolder to it. It then starts two loaders: ListenListPresenter fills the
 * header and sets listenList, and ListenListPagingPresenter feeds pages into ListenTrackAdapter,
 * clearing it on page 1 and appending after that. Row taps and the push icon pass the loaded
 * tracks, the tapped position and the current page to AlbumContentPusher. The play icon in each
 * TrackViewHolder calls togglePlay, which queues the adapter's tracks on the shared
 * LocalAudioPlayer and returns false until the header data has arrived.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.AlbumHeaderHolder2;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.flavor.impl.push.AlbumContentPusher;
import com.jaltalor.platform.flavor.impl.player.PlayerPrefs;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.listenlist.ListenListPagingPresenter;
import com.jaltalor.platform.presenter.listenlist.ListenListPresenter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.listenlist.ListenListDetailFragment2;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.playable.PlaylistSource;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;
import com.jaltalor.platform.playerbinding.PlaybackState;

import java.util.List;

/**
 * Implements AlbumDetailUi so the row views can call back into togglePlay; the header layout named
 * by getHeaderLayoutRes is reached through headerBinding.
 */
public class ListenListDetailFragment extends BaseHeaderFragment<AlbumHeaderHolder2> implements AlbumDetailUi {


    /**
     * Holds the loaded tracks in page order; its positions are the indexes used for both playback
     * and pushing.
     */
    private ListenTrackAdapter adapter;
    /**
     * Ties the adapter to playback state for this list's id; created in onActivityCreated and
     * released in onDestroyView.
     */
    private LocalPlayerHolder pageLoader;
    /**
     * Null until the header presenter reports success; togglePlay refuses to play before then.
     */
    private ColumnData.ColumnItem listenList;
    private String listenListId;
    private ListenListPresenter presenter;
    /**
     * Paging loader for the tracks; its current page is sent along with every push.
     */
    private ListenListPagingPresenter trackLoader;

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Expects the bundle built by newInstance; with no arguments set, this line throws a
        // NullPointerException.
        listenListId = arguments.getString("listenListId");

        // Created before initList, which registers the adapter on it.
        pageLoader = new LocalPlayerHolder(listenListId, PlayerExtra.TYPE_TRACK_LISTEN_LIST);

        presenter = new ListenListPresenter(this, new ListenListPresenter.Callback() {
            @Override
            public void onLoaded(ColumnData.ColumnItem item) {
                listenList = item;
                getLoadingLayout().showContent();
                bindHeader(item);
            }

            @Override
            public void onError(String error) {
                showLoadError(error);
            }
        });
        // The id must be set before load so the request targets this list.
        presenter.setId(listenListId);
        presenter.load();

        // Runs before the paging loader starts, so the adapter exists by the time onPageLoaded or
        // onError reads it.
        initList(listenListId);

        trackLoader = new ListenListPagingPresenter(this, new ListenListPagingPresenter.PagingCallback<Track>() {
            @Override
            public void onPageLoaded(List<Track> list, int currPage, int totalPage, int totalCount) {
                // Ends the footer's loading state first, whatever the page holds.
                recyclerView.loadComplete();

                // Page 1 is a fresh result, so earlier rows are dropped and later pages append:
                // page 1 of 3 replaces the list, page 2 of 3 adds to it.
                if (currPage == 1) {
                    adapter.clear();
                }

                // With totalPage 3, reaching page 3 shows the no-more footer; a result reporting
                // page 1 of 0 shows it as well.
                if (currPage >= totalPage) {
                    recyclerView.showNoMore();
                }

                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                recyclerView.loadComplete();
                // The error screen replaces the list only when nothing is shown; a failed later
                // page keeps the rows already loaded.
                if (adapter.getData().isEmpty()) {
                    showLoadError(error);
                }
            }
        });
        trackLoader.setId(listenListId);
        trackLoader.load();
    }

    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the observer set up through pageLoader so playback changes no longer reach
        // this destroyed view.
        pageLoader.unregisterObserver();
    }

    /**
     * Wires the adapter to pageLoader and to a PlayerQueueSource, then sets the list up for
     * scroll-to-load-more with pull-to-refresh turned off.
     */
    private void initList(String id) {
        PlayerQueueSource source = new PlayerQueueSource();
        adapter = new ListenTrackAdapter(getContext(), this);
        pageLoader.setListener(adapter);
        adapter.setOrderProvider(source);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        // onRefresh has no body because pull refresh is disabled above; only onLoadMore fires.
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the next page, which arrives through onPageLoaded and is appended.
                trackLoader.loadMore();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track item) {
                // Sends every loaded track plus the tapped position and the current page.
                new AlbumContentPusher().pushAlbumContent(listenList, adapter.getData(),
                        position, trackLoader.getCurrentPage());
            }
        });

        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                // TrackViewHolder forwards only the push icon here; the play icon goes straight to
                // togglePlay.
                if (v.getId() == R.id.iv_push){
                    new AlbumContentPusher().pushAlbumContent(listenList, adapter.getData(),
                            position, trackLoader.getCurrentPage());
                }
            }
        });
    }

    /**
     * Tells the adapter whether queue playback is active, read from enabled, which starts false,
     * and reports the adapter's item count as progress.
     */
    class PlayerQueueSource implements PlaybackState {
        private boolean enabled = false;

        @Override
        public boolean isActive() {
            return enabled;
        }

        @Override
        public int getProgress() {
            return adapter.getItemCount();
        }
    }

    /**
     * 构建音频队列
     */
    private List<Playable> buildPlaylist() {
        // Builds the queue from adapter.getData() in its current order, so a list position is
        // passed to playAt unchanged.
        return CollectionUtils.mapNotNull(new PlaylistSource(null), adapter.getData());
    }

    /**
     * Returns whether the row should show the stop icon. If this list is already queued and the
     * tapped index is the current one, the queue is left alone and the negation of isPrepared is
     * returned. Any other index, or any tap after another list was playing, rebuilds the queue and
     * plays from that position. For example, with index 2 playing, tapping row 5 rebuilds the
     * queue, starts row 5 and returns true.
     */
    @Override
    public boolean togglePlay(int position) {
        // The tag needs listenList, so nothing plays before the header has loaded.
        if (listenList == null) {
            return false;
        }

        // Switches the holder to local mode before the player is touched.
        pageLoader.enableLocalMode();

        LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra tag = new PlayerExtra(listenList, listenListId, PlayerExtra.TYPE_TRACK_LISTEN_LIST);
        // Comparing this list's tag with the player's current playable name tells whether this
        // list is already queued.
        if (tag.getTag().equals(LocalAudioPlayer.getCurrentPlayableName())) {
            if (audioPlayer.getCurrentIndex() == position) {//音频列表相同，同一音频
                return !audioPlayer.isPrepared();// 暂停-播放
            } else {
                audioPlayer.setPlayList(buildPlaylist(), tag);
                audioPlayer.playAt(position, true);
                return true;
            }
        } else {//不同的音频列表
            audioPlayer.setPlayList(buildPlaylist(), tag);
            audioPlayer.playAt(position, true);
            return true;
        }
    }

    /**
     * Row view that adds push and play icons to the shared audio item; both icons are routed
     * through onClick.
     */
    public class TrackViewHolder extends ListenListDetailFragment2.AudioItemView {
        private final AlbumDetailUi callback;
        private ImageView playButton;

        public TrackViewHolder(Context context, AlbumDetailUi callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_flavor_wifi_item_subject_audio;
        }

        @Override
        protected void initViews() {
            super.initViews();
            findViewById(R.id.iv_push).setOnClickListener(this);
            playButton = (ImageView) findViewById(R.id.iv_play);
            playButton .setOnClickListener(this);
            // The play icon is shown only when PlayerPrefs reports playback enabled.
            playButton.setVisibility(PlayerPrefs.getInstance().isEnabled() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindData(int position, Track track) {
            super.bindData(position, track);
            // A row counts as playing when the playing item's tag equals the track's data id as
            // text, for example tag "42" for data id 42. A local match shows the stop icon; every
            // other case shows try-listen.
            if (playingItem != null && playingItem.getTag() != null
                    && playingItem.getTag().equals(String.valueOf(track.getDataId()))) {
                if (playingItem.isLocal()) {
                    playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
                } else {
                    playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
                }
            } else {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_push) {
                if (clickListener != null) {
                    // The item is stored on the view so the listener can read it back from the
                    // tag.
                    v.setTag(item);
                    clickListener.onItemChildClick(v, position);
                }
            } else if (v.getId() == R.id.iv_play) {
                // The icon follows togglePlay's result: true shows stop, false shows try-listen.
                if (callback.togglePlay(position)) {
                    playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
                } else {
                    playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
                }
            }
        }
    }

    /**
     * Adapter that builds each row as a TrackViewHolder bound to the given callback.
     */
    public class ListenTrackAdapter extends ListenListDetailFragment2.AudioAdapter {

        private AlbumDetailUi callback;

        public ListenTrackAdapter(Context context, AlbumDetailUi callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        protected BaseRecyclerAdapter.ViewHolder createHolder() {
            return new BaseRecyclerAdapter.ViewFactory() {
                @Override
                public View createView(int type) {
                    // The view type is ignored, so every row gets the same holder.
                    return new TrackViewHolder(context, callback);
                }
            };
        }
    }


    /**
     * Fills the header from the loaded item; an empty intro or cover URL hides that view instead
     * of leaving it blank.
     */
    public void bindHeader(ColumnData.ColumnItem item) {
        if (TextUtils.isEmpty(item.getIntro())) {
            headerBinding.expandableText.setVisibility(View.GONE);
        } else {
            headerBinding.expandableText.setText(item.getIntro());
        }
        // The title bar may be absent, so the title is applied only when it exists.
        if (titleBar != null) {
            CommonTitleView.Builder builder = CommonTitleView.newBuilder(item.getTitle());
            builder.transparent = true;
            titleBar.titleView.applyBuilder(builder);
            titleBar.titleView.setActivity(getActivity());
        }
        // With a cover URL, the image is pushed below the status bar by a top margin equal to its
        // height, then loaded with 10dp rounded corners.
        if (TextUtils.isEmpty(item.getCoverUrl()))
            headerBinding.coverImage.setVisibility(View.GONE);
        else {
            ((ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            ImageLoader.with(getContext()).load(item.getCoverUrl()).bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(10.0F), 0)).into(new ImageLoader.Target() {
                @Override
                public void onResourceReady(Drawable drawable) {
                    // The view is sized to the drawable's intrinsic size and then laid out again,
                    // so the header fits the loaded image.
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    headerBinding.coverImage.setImageDrawable(drawable);
                    headerBinding.coverImage.setImageSize(width, height);
                    headerBinding.coverImage.requestLayout();
                }
            });
        }
    }

    /**
     * Stores the id that onActivityCreated reads, along with the title.
     */
    public static ListenListDetailFragment newInstance(String listenListId, String title) {
        Bundle args = new Bundle();
        args.putString("listenListId", listenListId);
        args.putString("title", title);
        ListenListDetailFragment fragment = new ListenListDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
