/*
 * Shows combined search results for one keyword: up to three tracks and three albums, each under a
 * section title row, from a track search and an album search that searchAll starts together. Each
 * search reports through its callback, which sets its loaded flag and adds rows to the shared
 * resultAdapter; once both flags are set and no row was added, a recommend list is requested for
 * the keyword. Row and child clicks push tracks, open albums or open the full track or album
 * search, and playTrack hands the whole trackResults list to LocalAudioPlayer under a tag built
 * from the search session time and the keyword. onRecommendListLoaded swaps in a new keyword,
 * clears the list and searches again.
 */
package com.jaltalor.platform.flavor.album.detail;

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
import com.jaltalor.platform.flavor.impl.push.TrackPusher;
import com.jaltalor.platform.flavor.wifi.adapter.AlbumDetailUi;
import com.jaltalor.platform.flavor.wifi.adapter.TrackListAdapter;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.search.AlbumMapper;
import com.jaltalor.platform.presenter.search.AlbumSearchCallback;
import com.jaltalor.platform.presenter.search.TrackSearchCallback;
import com.jaltalor.platform.presenter.search.TrackSearcher;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.ui.item.AlbumItem;
import com.jaltalor.platform.ui.item.TextItem;
import com.jaltalor.platform.ui.item.TrackItem;
import com.jaltalor.platform.ui.search.SearchAlbumFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.search.SearchResultBaseFragment;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.playable.PlaylistSource;
import com.jaltalor.platform.playerbinding.LocalPlayerHolder;

import java.util.List;

public class SearchResultFragment extends SearchResultBaseFragment<SearchResultHolder> implements AlbumDetailUi {

    /**
     * keyword is not set here, so onActivityCreated skips searching until onRecommendListLoaded
     * supplies one.
     */
    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }
    private String keyword;
    private TrackSearcher trackSearcher;
    /**
     * Whole result list of the last track search, not only the three rows shown; playTrack and
     * downloadTracks index into it.
     */
    private List<Track> trackResults;
    private TrackListAdapter resultAdapter;
    private AlbumMapper albumSearcher;
    /**
     * Reset by searchAll and set by each callback's onLoaded or onLoadError; both must be true
     * before the empty-result fallback can run.
     */
    private boolean trackLoaded = false, albumLoaded = false;
    private SearchPlayerQueue playQueue;
    private TrackPusher downloadHelper;
    private TrackSearchCallback trackCallback = new TrackSearchCallback() {
        @Override
        public void onLoaded() {
            trackLoaded = true;
            showContentView();
        }

        @Override
        public void onLoadError(String errorText) {
            trackLoaded = true;
            showError(errorText);
        }

        @Override
        public void onTracksLoaded(List<Track> data) {
            trackResults = data;
            // At most three tracks are shown, e.g. 10 results give a title row plus 3 track rows.
            int size = Math.min(3, data.size());
            if (size > 0) {
                // If album rows are already there, the track section is inserted at the top, e.g.
                // [album title, A1, A2] becomes [track title, T1, T2, T3, album title, A1, A2], so
                // tracks always precede albums.
                if (resultAdapter.getItems().isEmpty()) {
                    resultAdapter.addItem(new TextItem("声音", 1));
                    for (int i = 0; i < size; i++) {
                        resultAdapter.addItem(new TrackItem(data.get(i)));
                    }
                } else {
                    resultAdapter.addItem(0, new TextItem("声音", 1));
                    int i = 0, index = 1;
                    while (i < size) {
                        resultAdapter.addItem(index++, new TrackItem(data.get(i++)));
                    }
                }
                resultAdapter.notifyDataSetChanged();
            }
            // The same check sits in both data callbacks, so whichever side completes the
            // condition sends the recommend request.
            if (albumLoaded && trackLoaded && resultAdapter.getItems().isEmpty()) {
                Logger.logHook("searchTrackNavigator showAdapterView Track", size);
                requestRecommendList(keyword);
            }
        }

        @Override
        public void onMoreTracksLoaded(List<Track> data) {
        }

        @Override
        public void onLoadMoreDone() {
        }
    };
    private AlbumSearchCallback albumCallback = new AlbumSearchCallback() {
        @Override
        public void onLoaded() {
            albumLoaded = true;
            showContentView();
        }

        @Override
        public void onLoadError(String errorText) {
            albumLoaded = true;
            showError(errorText);
        }

        @Override
        public void onAlbumsLoaded(List<Album> data) {
            // Null album data counts as zero results.
            int count = data == null ? 0 : data.size();
            int size = Math.min(3, count);
            if (size > 0) {
                // Albums are appended, landing below any track rows already present.
                resultAdapter.addItem(new TextItem("专辑", 2));
                for (int i = 0; i < size; i++) {
                    resultAdapter.addItem(new AlbumItem(data.get(i)));
                }
                resultAdapter.notifyDataSetChanged();
            }
            if (albumLoaded && trackLoaded && resultAdapter.getItems().isEmpty()) {
                Logger.logHook("searchTrackNavigator showAdapterView Album", count);
                requestRecommendList(keyword);
            }
        }

        @Override
        public void onMoreAlbumsLoaded(List<Album> data) {
        }

        @Override
        public void onLoadMoreDone() {
        }
    };

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.attach(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created first because setupResultList registers the adapter as its listener. keyword is
        // usually still null here, so the tag ends in the text null until onRecommendListLoaded
        // calls setTag.
        playQueue = new SearchPlayerQueue(SearchTrackFragment.getSessionTime() + keyword, PlayerExtra.TYPE_SEARCH);
        trackSearcher = new TrackSearcher(this, trackCallback);
        albumSearcher = new AlbumMapper(this, albumCallback);
        setupResultList();

        // Searches right away only when a keyword arrived before the view was set up.
        if (keyword != null) {
            searchAll(keyword);
        }
    }

    @Override
    public void onDestroy() {
        LocalAudioPlayer.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerObserver call in SearchPlayerQueue.setTag.
        playQueue.unregisterObserver();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    private void searchAll(String keyword) {
        // Both flags are cleared before starting so the fallback waits for the new pair of
        // searches.
        trackLoaded = false;
        albumLoaded = false;
        trackSearcher.search(keyword).execute();
        albumSearcher.search(keyword).execute();
    }

    private void setupResultList() {
        resultAdapter = new TrackListAdapter(getContext(), this);
        playQueue.setListener(resultAdapter);

        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Item>() {
            @Override
            public void onItemClick(int itemPosition, View view, Item data) {
                switch (data.getItemType()) {
                    case 2:
                        // Track rows follow the section title row
                        downloadTracks(itemPosition - 1, trackResults);
                        break;
                    case 3:
                        // Item type 3 is always an AlbumItem here, which the cast relies on.
                        openAlbum(((AlbumItem) data).album);
                        break;
                }
            }
        });
        resultAdapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    // The title row's number says which section it heads: 1 for tracks, 2 for
                    // albums, as set when the rows were added.
                    switch (((TextItem) resultAdapter.getItem(position)).position) {
                        case 1:
                            openFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        case 2:
                            openFragment(SearchAlbumFragment.newInstance(keyword));
                            break;
                    }
                } else if (view.getId() == R.id.iv_push) {
                    // Uses the same row-minus-one mapping as a track row click.
                    downloadTracks(position - 1, trackResults);
                }
            }
        });
    }

    public void downloadTracks(int position, List<Track> data) {
        if (downloadHelper == null) {
            downloadHelper = new TrackPusher();
        }
        // The whole result list is passed with the index, not just the chosen track.
        downloadHelper.pushTracks(data, position);
    }

    private void openAlbum(Album album) {
        // Container albums open with id, title and cover; others open with id and intro.
        openFragment(album.isContainerAlbum()
                ? AlbumDetailContainerFragment.newInstance2(String.valueOf(album.getId()), album.getTitle(), album.getCoverUrl())
                : AlbumDetailFragment.newInstance(String.valueOf(album.getId()), album.getIntro())
        );
    }

    private void openFragment(Fragment fragment) {
        // The keyboard is hidden only when the parent is a SearchFragment; navigation goes through
        // the activity either way.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
    }

    @Override
    public boolean playTrack(int position) {
        if (trackResults == null) {
            // No track search has returned yet.
            return false;
        }
        playQueue.enableLocalMode();

        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // Built with the same session time plus keyword as the playQueue tag, so both name the
        // same queue.
        PlayerExtra extra = new PlayerExtra(null, SearchTrackFragment.getSessionTime() + keyword, PlayerExtra.TYPE_SEARCH);
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentPlayableName())) {
            // Tapping the row that is already current only toggles. isPrepared() toggles and
            // returns whether it was playing, so the return value is true when it resumed.
            if (player.getCurrentIndex() == position) {
                return !player.isPrepared();
            }

            // Both branches build the same list; each track's source tag is its album title, or
            // its cover URL when it has no album.
            player.setPlayList(CollectionUtils.mapNotNull(new PlaylistSource(null) {
                @Override
                protected String getSourceTag(String key, Track audio) {
                    return audio.getAlbum() != null ? audio.getAlbum().getAlbumTitle() : audio.getCoverUrl();
                }
            }, trackResults), extra);
            player.playAt(position, true);
        } else {
            player.setPlayList(CollectionUtils.mapNotNull(new PlaylistSource(null) {
                @Override
                protected String getSourceTag(String key, Track audio) {
                    return audio.getAlbum() != null ? audio.getAlbum().getAlbumTitle() : audio.getCoverUrl();
                }
            }, trackResults), extra);
            player.playAt(position, true);
        }
        return true;
    }

    @Override
    public void onRecommendListLoaded(String keyword) {
        // Stored even when the view is not ready, so a later onActivityCreated can search with it.
        this.keyword = keyword;
        if (bindingView == null || albumSearcher == null) {
            return;
        }
        // Retagging before the search makes playTrack and isLocalPlaying use the new keyword's
        // tag.
        playQueue.setTag(SearchTrackFragment.getSessionTime() + this.keyword, PlayerExtra.TYPE_SEARCH);
        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();
        showLoading();

        searchAll(keyword);
    }

    /**
     * Keeps its own tag so it can be changed after construction, unlike the one given to the base
     * constructor.
     */
    public static class SearchPlayerQueue extends LocalPlayerHolder {
        private String tag;

        public SearchPlayerQueue(String tag, byte tagNumber) {
            super(tag, tagNumber);
            setTag(tag, tagNumber);
        }

        @Override
        public boolean isLocalPlaying() {
            // A null tag counts as not playing.
            return tag == null ? false : tag.equals(LocalAudioPlayer.getCurrentPlayableName());
        }

        /**
         * Recomputes localMode from the new tag and registers the observer only when this queue is
         * currently playing.
         */
        public void setTag(String tagUnique, byte tagNumber) {
            tag = PlayerExtra.getTag(tagUnique, tagNumber);
            localMode = isLocalPlaying();
            if (localMode) {
                registerObserver();
            }
        }
    }
}
