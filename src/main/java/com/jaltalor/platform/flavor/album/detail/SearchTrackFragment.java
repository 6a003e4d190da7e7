/*
 * Lists tracks found for a search keyword, loaded by SearchTrackPresenter, which reports back
 * through the SearchTrackView methods. showTracks replaces the list, appendTracks adds a page, and
 * showSearchError and showNoMore update the error screen or footer. Tapping a row plays from that
 * position on the shared LocalAudioPlayer, and the push icon hands the loaded tracks to a
 * TrackPusher made on first use. Playback is tagged with the session time joined to the keyword,
 * so the same keyword yields the same tag for the rest of the process. Destroying the fragment
 * pauses the player.
 */
package com.jaltalor.platform.flavor.album.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SearchTrackHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.flavor.wifi.adapter.TrackAdapter;
import com.jaltalor.platform.flavor.impl.push.TrackPusher;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.search.SearchTrackPresenter;
import com.jaltalor.platform.presenter.search.SearchTrackView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.decoration.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.playable.PlaylistSource;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchTrackFragment extends BaseBindingFragment<SearchTrackHolder> implements AlbumDetailUi, SearchTrackView {

    private SearchTrackPresenter presenter;
    private TrackAdapter adapter;
    private LocalPlayerHolder pageLoader;
    private TrackPusher pushHelper;
    private String searchKey;
    /**
     * Zero means not yet set; as a static field it is shared by every instance in the process.
     */
    private static long sessionTime;

    /**
     * 首次调用时记录的时间戳，与搜索词拼成音频源tag
     */
    public static long getSessionTime() {
        // The first call stores the current time and later calls return it unchanged. With a
        // stored value of 123 and keyword "jazz", getSessionTime() + searchKey gives the string
        // "123jazz".
        if (sessionTime == 0) {
            sessionTime = System.currentTimeMillis();
        }
        return sessionTime;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_track;
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Only the list is wrapped, so loading and error states take the list's place.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void showContent() {
        showContentView();
    }

    @Override
    public void showTracks(List<Track> list) {
        // Drops old rows before adding the new result, then ends the footer's loading state.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadComplete();
    }

    @Override
    public void appendTracks(List<Track> list) {
        // Adds a following page after the rows already shown.
        bindingView.recyclerView.loadComplete();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchError(String error) {
        bindingView.recyclerView.loadComplete();
        // Shows the error screen only when no tracks are loaded; a failed later page keeps them.
        if (adapter.getData().isEmpty()) {
            showError(error);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyword is set before load so the first request uses it.
        presenter = new SearchTrackPresenter(this, this);
        searchKey = getArguments().getString("searchKey");
        presenter.setKeyword(searchKey);
        // Uses the same session-time-plus-keyword string as togglePlay, so the holder key and the
        // player tag match.
        pageLoader = new LocalPlayerHolder(getSessionTime() + searchKey, PlayerExtra.TYPE_SEARCH);

        // pageLoader exists before initList registers the adapter on it, and the list is set up
        // before load so results have an adapter to fill.
        initTitle();
        initList();
        presenter.load();
    }

    private void initTitle() {
        CommonTitleView.Builder builder = CommonTitleView.newBuilder("声音搜索结果");
        bindingView.titleView.applyBuilder(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initList() {
        // Registers this fragment as the row callback for play toggling.
        adapter = new TrackAdapter(getContext(), null, this);
        pageLoader.setListener(adapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        bindingView.recyclerView.setAdapter(adapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and reloads; pull refresh is disabled above.
                presenter.setPage(1);
                presenter.load();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track item) {
                // A row tap plays or pauses that track; pushing happens only through the push
                // icon.
                togglePlay(position);
            }
        });

        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                if (v.getId() == R.id.iv_push){
                    onPushClicked(position);
                }
            }
        });
    }

    /**
     * 构建音频队列
     */
    private List<Playable> buildPlaylist() {
        // Uses the album cover as the queue image when the track has an album, and the track's own
        // cover otherwise.
        return CollectionUtils.mapNotNull(new PlaylistSource(null) {
            @Override
            protected String getImageUrl(String trackId, Track item) {
                if (item.getAlbum() != null) {
                    return item.getAlbum().getCoverUrl();
                }
                return item.getCoverUrl();
            }
        }, adapter.getData());
    }

    /**
     * Same switching as the other lists, with no readiness check. A matching tag and index returns
     * the negation of isPrepared without re-queuing; anything else rebuilds the queue from the
     * adapter data and plays the tapped position.
     */
    @Override
    public boolean togglePlay(int position) {
        pageLoader.enableLocalMode();

        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra tag = new PlayerExtra(null, getSessionTime() + searchKey, PlayerExtra.TYPE_SEARCH);
        if (tag.getTag().equals(LocalAudioPlayer.getCurrentPlayableName())) {
            if (player.getCurrentIndex() == position) {
                return !player.isPrepared();// 暂停-播放
            } else {
                player.setPlayList(buildPlaylist(), tag);
                player.playAt(position, true);
                return true;
            }
        } else {
            player.setPlayList(buildPlaylist(), tag);
            player.playAt(position, true);
            return true;
        }
    }

    @Override
    public void showNoMore() {
        bindingView.recyclerView.setNoMoreData();
    }

    @Override
    public void onDestroy() {
        // Pauses the shared player before the base teardown, so search playback stops when the
        // screen goes.
        LocalAudioPlayer.pauseInstance();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageLoader.unregisterObserver();
    }

    public void onPushClicked(int position) {
        // Made on the first push and reused afterwards.
        if (null == pushHelper) {
            pushHelper = new TrackPusher();
        }
        pushHelper.pushTracks(adapter.getData(), position);
    }

    /**
     * Stores the keyword that onActivityCreated reads.
     */
    public static SearchTrackFragment newInstance(String searchKey) {
        
        Bundle args = new Bundle();
        args.putString("searchKey", searchKey);
        SearchTrackFragment fragment = new SearchTrackFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
