/*
 * Shows search results for a keyword as a list of album rows and handles taps on them. A keyword
 * arrives through onRecommendListLoaded; if the views and presenter are not ready it is only
 * stored, and onActivityCreated starts the load once setupViews has built the adapter. Each load
 * goes through AlbumMapper, whose callbacks fill the adapter, switch between loading, content and
 * error states, and ask for recommendations when nothing was found. Taps open album pages or the
 * album and track search screens, start a track list playing, or queue a track for download.
 */
package com.jaltalor.platform.flavor.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SearchResultHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.presenter.search.AlbumCallback;
import com.jaltalor.platform.presenter.search.AlbumMapper;
import com.jaltalor.platform.ui.adapter.DownloadAdapter;
import com.jaltalor.platform.ui.item.AlbumItem;
import com.jaltalor.platform.ui.item.TextItem;
import com.jaltalor.platform.ui.item.TrackItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.ui.search.SearchAlbumFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.search.SearchResultBaseFragment;
import com.jaltalor.platform.ui.search.SearchTrackFragment;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.platform.util.playable.PlaylistSource;

import java.util.List;

public class SearchResultFragment extends SearchResultBaseFragment<SearchResultHolder> {

    private DownloadAdapter adapter;
    private AlbumMapper presenter;
    private List<Track> tracks;
    private String keyword;
    /**
     * Set by onLoaded or onError and cleared at the start of each load; onAlbumsLoaded asks for
     * recommendations only when it is already true.
     */
    private boolean loaded = false;

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before loadResults runs, and the adapter before any callback
        // adds items, which fixes this order.
        presenter = new AlbumMapper(this, listener);
        setupViews();
        if (keyword != null) {
            loadResults(keyword);
        }
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    private AlbumCallback listener = new AlbumCallback() {
        @Override
        public void onLoaded() {
            loaded = true;
            showContentView();
        }

        @Override
        public void onAlbumsLoaded(List<Album> data) {
            // A null list counts as empty. The header TextItem carries 2 as its position, which
            // the more-link handler maps to the album search screen.
            int size = data == null ? 0 : data.size();
            if (size > 0) {
                adapter.addItem(new TextItem("专辑", 2));
                for (int i = 0; i < size; i++) {
                    adapter.addItem(new AlbumItem(data.get(i)));
                }
                adapter.notifyDataSetChanged();
            }
            // Recommendations are requested only if onLoaded has already arrived and the adapter
            // holds no items at all, header included; albums delivered before onLoaded never
            // trigger this.
            if (loaded && adapter.getData().isEmpty()) {
                Logger.logHook("searchTrackNavigator showAdapterView Album", size);
                requestRecommendList(keyword);
            }
        }

        @Override
        public void onLoadedMore() {
        }

        @Override
        public void onMoreAlbumsLoaded(List<Album> data) {
        }

        @Override
        public void onError(String errorMsg) {
            loaded = true;
            showError(errorMsg);
        }

    };

    private void loadResults(String keyword) {
        loaded = false;
        presenter.forKeyword(keyword).load();
    }

    private void setupViews() {
        adapter = new DownloadAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Item>() {
            @Override
            public void onItemClick(int position, View view, Item data) {
                // Type 2 starts track playback and type 3 opens the tapped album; other item types
                // do nothing.
                switch (data.getItemType()) {
                    case 2: {
                        // The list position is offset by one leading item.
                        playTrack(position - 1);
                        break;
                    }
                    case 3: {
                        playAlbum(((AlbumItem) data).album);
                        break;
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    TextItem textItem = (TextItem) adapter.getItem(position);
                    // The header's position field, not its place in the list, selects the screen:
                    // 2 opens album search and 1 opens track search, both for the current keyword.
                    switch (textItem.position) {
                        case 2: {
                            openFragment(SearchAlbumFragment.newInstance(keyword));
                            break;
                        }
                        case 1: {
                            openFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        }
                    }
                } else if (view.getId() == R.id.iv_download) {
                    Track track = ((TrackItem) adapter.getItem(position)).track;
                    Playable playable = new PlaylistSource(null).convert(track);
                    // A track already marked cached in the adapter is left alone, so repeated taps
                    // do not queue it twice.
                    if (adapter.queryCached(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // Marks the item cached and shows the toast only when download returns true.
                    if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                        adapter.markCached(playable.getId());
                        adapter.notifyDataSetChanged();
                        ToastUtils.showResToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    private void playAlbum(Album album) {
        // Albums with extra data open through createFragmentWithExtra, which also receives the
        // title; others get only the id and album type.
        if (album.hasExtra()) {
            openFragment(FragmentFactory.getInstance()
                    .createFragmentWithExtra(getActivity(), String.valueOf(album.getId()),
                            album.getAlbumType(), album.getTitle()));
        } else {
            openFragment(FragmentFactory.getInstance()
                    .createFragment(getActivity(), String.valueOf(album.getId()), album.getAlbumType()));
        }
    }

    private void openFragment(Fragment fragment) {
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
    }

    private void playTrack(int position) {
        // With no track list there is nothing to play, so the tap is ignored.
        if (tracks == null) {
            return;
        }
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // Each track is converted into the player's playlist; the override makes its cover the
        // track's album cover when present, otherwise the track's own cover. The PlayerExtra tag
        // joins the search session time with the keyword.
        player.setPlayList(CollectionUtils.mapNotNull(new PlaylistSource(null) {
            @Override
            protected String resolveCoverUrl(String albumId, Track track) {
                return track.getAlbum() != null ? track.getAlbum().getCoverUrl() : track.getCoverUrl();
            }
        }, tracks), new PlayerExtra(null,
                SearchTrackFragment.getSessionTime() + keyword, PlayerExtra.TYPE_SEARCH));
        player.playAt(position, true);
        NavigationHelper.startMusicPlayerActivity3(getActivity());
    }

    @Override
    public void onRecommendListLoaded(String keyword) {
        this.keyword = keyword;
        // If the view is not bound or the presenter not built, only the keyword is kept, and
        // onActivityCreated loads it later.
        if (bindingView == null
                || presenter == null) {
            return;
        }
        // Old rows are cleared and the loading state shown before the new load, so results of the
        // previous keyword are not mixed in.
        adapter.clear();
        adapter.notifyDataSetChanged();
        showLoading();
        loadResults(keyword);
    }

}
