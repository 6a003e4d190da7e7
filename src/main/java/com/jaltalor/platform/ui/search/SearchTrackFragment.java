/*
 * Shows the full track results for one keyword, passed in the arguments under "searchKey", as a
 * paged list with load-more. onActivityCreated sets up the presenter, a LocalPlayerHolder keyed by
 * session time and keyword, the title and the list, then starts the first load. The presenter
 * reports back through the SearchTrackView methods, which replace or append the adapter's data.
 * Tapping a row builds a playlist of all loaded tracks and plays from that row, while the download
 * button queues one track. The static session time is shared with SearchResultFragment so both
 * build the same playback key.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SearchTrackHolder;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.search.SearchTrackPresenter;
import com.jaltalor.platform.presenter.search.SearchTrackView;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.decoration.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.playable.PlaylistSource;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;

import java.util.List;

/**
 * 声音搜索结果
 */
public class SearchTrackFragment extends BaseBindingFragment<SearchTrackHolder> implements SearchTrackView {
    private SearchTrackPresenter trackPresenter;
    private String searchKey;
    /**
     * Static, so every instance and SearchResultFragment share it; zero means it has not been set
     * yet.
     */
    private static long startTime;
    private AlbumAdapter trackAdapter;
    /**
     * Built with the same session key as the playlists made here, and the adapter is registered as
     * its listener; its observer is released in onDestroyView.
     */
    private LocalPlayerHolder trackStats;
    /**
     * Kept so the adapter can be built and its child-click handler bound through one interface.
     */
    private AdapterFactory adapterFactory;

    private void initList() {
        adapterFactory = createAdapterFactory();
        trackAdapter = adapterFactory.createAdapter(null);
        // trackStats must already exist when initList runs, since the adapter is registered on it
        // here.
        trackStats.setListener(trackAdapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        bindingView.recyclerView.setAdapter(trackAdapter);
        // Pull-to-refresh is turned off, so only load-more is driven by the user here.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and reloads, and onLoadSuccess answers by replacing the
                // list.
                trackPresenter.setPage(1);
                trackPresenter.load();
            }

            @Override
            public void onLoadMore() {
                trackPresenter.loadMore();
            }
        });

        trackAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track t) {
                // Switches to local mode before replacing the player's list, then plays the tapped
                // row; position indexes the same adapter data that buildPlayables maps.
                trackStats.enableLocalMode();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                player.setPlayList(buildPlayables(), new PlayerExtra(null, getSessionTime() + searchKey, PlayerExtra.TYPE_SEARCH));
                player.playAt(position, true);
                NavigationHelper.startMusicPlayerActivity3(getActivity());
            }
        });
        adapterFactory.bindAdapter(trackAdapter);
    }

    /**
     * A new source is made on each call, so numbering restarts at 0 in adapter order: with 25
     * loaded tracks the order numbers run 0 to 24. The album cover is used when the track has an
     * album, otherwise the track's own cover.
     */
    private List<Playable> buildPlayables() {
        return CollectionUtils.mapNotNull(new PlaylistSource(null) {
            private int orderIndex = 0;

            @Override
            protected String getImageUrl(String albumCover, Track track) {
                return track.getAlbum() == null ? track.getCoverUrl() : track.getAlbum().getCoverUrl();
            }

            @Override
            public Playable toPlayable(Track track) {
                Playable playable = super.toPlayable(track);
                playable.setOrderNum(orderIndex++);
                return playable;
            }
        }, trackAdapter.getData());
    }

    private AdapterFactory createAdapterFactory() {
        return new AdapterFactory() {
            @Override
            public AlbumAdapter createAdapter(String dataSource) {
                return new AlbumAdapter(getContext(), dataSource);
            }

            @Override
            public void bindAdapter(final AlbumAdapter adapter) {
                adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View view, int position) {
                        if (view.getId() == R.id.iv_download) {
                            // The track is taken from the clicked view's tag, not from the adapter
                            // position, and a view without one is ignored.
                            Track track = (Track) view.getTag();
                            if (track == null) {
                                return;
                            }
                            Playable playable = new PlaylistSource(null).toPlayable(track);
                            if (adapter.isDownloaded(playable.getAlbumId(), playable.getId())) {
                                return;
                            }
                            // Download state in the adapter changes only when DownloadManager
                            // accepts the job.
                            if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                                adapter.addDownloaded(playable.getId());
                                adapter.notifyDataSetChanged();
                                ToastUtils.showResToast(R.string.jaltalor_tip_download_list_added);
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        trackPresenter = new SearchTrackPresenter(this, this);
        // The keyword is read from the arguments that newInstance stores.
        searchKey = getArguments().getString("searchKey");
        trackPresenter.setKeyword(searchKey);
        // The holder must exist before initList, and the first load runs last, so its callbacks
        // find the adapter and list ready.
        trackStats = new LocalPlayerHolder(getSessionTime() + searchKey, PlayerExtra.TYPE_SEARCH);
        setupTitle();
        initList();
        trackPresenter.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the observer held by trackStats once the view is gone.
        trackStats.unregisterObserver();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_track;
    }

    public static long getSessionTime(){
        // The first call stores the current time and later calls return it unchanged: with 5000
        // stored and the keyword "abc", every search screen builds the key "5000abc".
        if (startTime == 0){
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }


    private void setupTitle() {
        CommonTitleView.Builder builder = CommonTitleView.newBuilder("声音搜索结果");
        bindingView.titleView.applyBuilder(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void onLoadFinished() {
        showContentView();
    }

    @Override
    public void onLoadMoreSuccess(List<Track> tracks) {
        bindingView.recyclerView.loadComplete();
        trackAdapter.addAll(tracks);
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadSuccess(List<Track> tracks) {
        // A first load or refresh replaces the list, while onLoadMoreSuccess appends; both end the
        // list's loading state.
        trackAdapter.clear();
        trackAdapter.addAll(tracks);
        trackAdapter.notifyDataSetChanged();
        bindingView.recyclerView.loadComplete();
    }

    @Override
    public void onLoadMoreEnd() {
        // Marks the list as having no more pages, so load-more stops.
        bindingView.recyclerView.setNoMoreData();
    }

    public static SearchTrackFragment newInstance(String keyword) {
        SearchTrackFragment searchTrackFragment = new SearchTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", keyword);
        searchTrackFragment.setArguments(bundle);
        return searchTrackFragment;
    }

    @Override
    public void onLoadFailure(String msg) {
        bindingView.recyclerView.loadComplete();
        // The error view replaces the list only when nothing is shown yet; a failed load-more
        // keeps the loaded tracks and only ends the loading indicator.
        if (trackAdapter.getData().isEmpty()) {
            showError(msg);
        }
    }

    /**
     * Lets initList build the adapter and attach its download handling in two separate steps;
     * createAdapterFactory supplies the implementation used here.
     */
    public interface AdapterFactory {
        AlbumAdapter createAdapter(String dataSource);
        void bindAdapter(AlbumAdapter adapter);
    }
}
