/*
 * Shows a combined search preview: for one keyword it starts a track search and an album search at
 * the same time and merges at most three of each, each under a header row, into one adapter. The
 * two listener objects share that adapter and the trackLoaded and albumLoaded flags, so tracks end
 * up above albums whichever result arrives first. If both searches finish having added nothing, a
 * recommendation request is made instead. Row taps either play tracks through the shared local
 * player or open an album screen, and header "more" links open the full track or album list. A
 * keyword set before the view exists is stored and searched in onActivityCreated.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SearchResultHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.search.AlbumMapper;
import com.jaltalor.platform.presenter.search.SearchAlbumView;
import com.jaltalor.platform.presenter.search.SearchTrackPresenter;
import com.jaltalor.platform.presenter.search.SearchTrackView;
import com.jaltalor.platform.ui.adapter.DownloadAdapter;
import com.jaltalor.platform.ui.item.AlbumItem;
import com.jaltalor.platform.ui.item.TextItem;
import com.jaltalor.platform.ui.item.TrackItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.ui.album.AudioListFragments;
import com.jaltalor.platform.ui.album2.BoughtAlbumFragment;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.playable.PlaylistSource;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultFragment extends BaseSearchFragment<SearchResultHolder> {
    /**
     * Both presenters are created in onActivityCreated with this fragment and a listener below;
     * until then they are null, which setKeywordAndSearch checks before searching.
     */
    private SearchTrackPresenter trackPresenter;
    private AlbumMapper albumPresenter;
    private DownloadAdapter resultAdapter;
    private String searchKey;
    /**
     * Full track list from the last track search, kept so a tap on one of the three preview rows
     * can queue every returned track, not just the ones shown.
     */
    private List<Track> tracks;

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Presenters must exist before loadSearch, and the adapter before any callback adds rows,
        // so this order matters; a keyword stored earlier through setKeywordAndSearch is searched
        // here.
        trackPresenter = new SearchTrackPresenter(this, trackListener);
        albumPresenter = new AlbumMapper(this, albumListener);
        setupRecyclerView();
        if (searchKey != null) {
            loadSearch(searchKey);
        }
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    /**
     * Set by each listener's onLoadFinished or onLoadFailure and cleared at the start of every
     * search; the empty-result check in both success callbacks needs both to be true.
     */
    private boolean trackLoaded = false;
    private boolean albumLoaded = false;

    /**
     * Clears both flags before starting the two loads so that callbacks for the new search do not
     * see the previous search's completion.
     */
    private void loadSearch(final String searchKey) {
        Logger.logHook("SearchResultFragment", "loadSearch");
        trackLoaded = false;
        albumLoaded = false;
        trackPresenter.setKeyword(searchKey).load();
        albumPresenter.setKeyword(searchKey).load();
    }

    private SearchTrackView trackListener = new SearchTrackView() {
        @Override
        public void onLoadFinished() {
            trackLoaded = true;
            showContentView();
        }

        @Override
        public void onLoadMoreEnd() {
        }

        @Override
        public void onLoadMoreSuccess(List<Track> tracks) {
        }

        @Override
        public void onLoadSuccess(List<Track> tracks) {
            SearchResultFragment.this.tracks = tracks;
            // A null list counts as empty, and the preview is capped at three rows: a result of 10
            // tracks shows rows for tracks 0 to 2, while the tracks field keeps all 10.
            int trackCount = tracks == null ? 0 : tracks.size();
            if (trackCount > 3) {
                trackCount = 3;
            }
            if (trackCount > 0) {
                // When the album callback has already filled the adapter, the header goes to index
                // 0 and the tracks to indices 1 to trackCount, which pushes the album section
                // down; with 3 tracks they take indices 1, 2 and 3.
                if (resultAdapter.getData().isEmpty()) {
                    resultAdapter.addItem(new TextItem("声音", 1));
                    for (int i = 0; i < trackCount; i++) {
                        resultAdapter.addItem(new TrackItem(tracks.get(i)));
                    }
                } else {
                    // tracks go above the album section already shown
                    resultAdapter.addItem(0, new TextItem("声音", 1));
                    for (int i = 0, sectionIndex = 1; i < trackCount; i++, sectionIndex++) {
                        resultAdapter.addItem(sectionIndex, new TrackItem(tracks.get(i)));
                    }
                }
                resultAdapter.notifyDataSetChanged();
            }
            // Recommendations are requested only when both searches are marked done and no row was
            // added; the flags are set only in onLoadFinished and onLoadFailure, so this depends
            // on the other search having already finished.
            if (albumLoaded && trackLoaded && resultAdapter.getData().isEmpty()) {
                Logger.logHook("searchTrackNavigator showAdapterView Track", trackCount);
                requestRecommendList(searchKey);
            }
        }

        @Override
        public void onLoadFailure(String msg) {
            trackLoaded = true;
            // Marks the search done before showing the error, so a failed search still counts
            // toward the empty-result check in the other listener.
            showError(msg);
        }
    };

    private SearchAlbumView albumListener = new SearchAlbumView() {
        @Override
        public void onLoadFinished() {
            albumLoaded = true;
            showContentView();
        }

        @Override
        public void onLoadMoreEnd() {
        }

        @Override
        public void onLoadMoreSuccess(List<Album> albums) {
        }

        @Override
        public void onLoadSuccess(List<Album> albums) {
            // Albums are always appended, so tracks that arrived earlier stay on top; the cap of
            // three matches the track section.
            int albumCount = albums == null ? 0 : albums.size();
            if (albumCount > 3) {
                albumCount = 3;
            }
            if (albumCount > 0) {
                resultAdapter.addItem(new TextItem("专辑", 2));
                for (int i = 0; i < albumCount; i++) {
                    resultAdapter.addItem(new AlbumItem(albums.get(i)));
                }
                resultAdapter.notifyDataSetChanged();
            }
            if (albumLoaded && trackLoaded && resultAdapter.getData().isEmpty()) {
                Logger.logHook("searchTrackNavigator showAdapterView Album", albums == null ? 0 : albums.size());
                requestRecommendList(searchKey);
            }
        }

        @Override
        public void onLoadFailure(String msg) {
            albumLoaded = true;
            showError(msg);
        }
    };

    private void setupRecyclerView() {
        resultAdapter = new DownloadAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Item>() {
            @Override
            public void onItemClick(int position, View view, Item data) {
                // Types are compared as raw numbers; a type 3 row is cast to AlbumItem, so only
                // album rows may report that type.
                int viewType = data.getType();
                switch (viewType) {
                    case 2:
                        // track rows follow their section header
                        playTrack(position - 1);
                        break;
                    case 3:
                        openAlbum(((AlbumItem) data).album);
                        break;
                }
            }
        });
        resultAdapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // The "more" link reads the header's second constructor value: 1 marks the track
                // header and 2 the album header, as each listener's onLoadSuccess sets them.
                if (view.getId() == R.id.tv_more) {
                    TextItem item = (TextItem) resultAdapter.getItem(position);
                    switch (item.position) {
                        case 1:
                            openFragment(SearchTrackFragment.newInstance(searchKey));
                            break;
                        case 2:
                            openFragment(SearchAlbumFragment.newInstance(searchKey));
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {
                    // The download button is expected only on track rows, since the item at the
                    // tapped position is cast to TrackItem.
                    final Track track = ((TrackItem) resultAdapter.getItem(position)).track;
                    Playable playable = new PlaylistSource(null).toPlayable(track);
                    // Converting the track to a Playable gives the album id and track id that the
                    // adapter uses to track downloads; an already downloaded track is ignored.
                    if (resultAdapter.isDownloaded(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // The adapter's downloaded set changes only when DownloadManager accepts the
                    // job, and the redraw then refreshes the row's download state.
                    if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                        resultAdapter.addDownloaded(playable.getId());
                        resultAdapter.notifyDataSetChanged();
                        ToastUtils.showResToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    private void openAlbum(Album album) {
        // Paid albums open the purchased-album screen with title and cover; other albums open the
        // track list with the intro. The album id is passed in its String form.
        Fragment target = album.isPaid() ? BoughtAlbumFragment.newInstance(album.getId() + "", album.getAlbumTitle(), album.getCoverUrl()) : AudioListFragments.newInstance(album.getId() + "", album.getAlbumIntro());
        openFragment(target);
    }

    private void openFragment(Fragment fragment) {
        // Hides the parent's keyboard only when this fragment sits inside a SearchFragment, before
        // the new screen is pushed through the activity.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
    }

    private void playTrack(int position) {
        // Nothing plays until a track search has succeeded.
        if (tracks == null) return;
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // Every returned track, not only the three shown, is mapped into the playlist; the
        // anonymous source numbers the playables 0, 1, 2 and so on in list order and uses the
        // album cover when the track has an album.
        player.setPlayList(CollectionUtils.mapNotNull(new PlaylistSource(null) {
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
        }, tracks), new PlayerExtra(null, SearchTrackFragment.getSessionTime() + searchKey, PlayerExtra.TYPE_SEARCH));
        player.playAt(position, true);
        NavigationHelper.startMusicPlayerActivity3(getActivity());
    }

    @Override
    public void setKeywordAndSearch(String searchKey) {
        this.searchKey = searchKey;
        // Before the view and presenters exist, only the keyword is stored and onActivityCreated
        // runs the search later; otherwise the old rows are cleared and a new search starts behind
        // the loading view.
        if (bindingView == null || albumPresenter == null) return;
        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();
        showLoading();
        loadSearch(searchKey);
    }
}
