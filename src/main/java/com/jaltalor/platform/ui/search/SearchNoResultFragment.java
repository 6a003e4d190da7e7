/*
 * Shows a "no results" page for a keyword: a header quoting the keyword above recommended albums
 * that ListParams loads page by page. requestRecommendList stores the keyword. Once the view and
 * presenter exist, it also clears the list, shows loading and starts the first page through
 * showNoResultHeader. A call made before onActivityCreated is replayed there with the stored
 * keyword. Pages come back through dataCallback, which appends AlbumItems and clears isLoading.
 * Item clicks open album, track or album-list screens, or queue a track download.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SearchNoResultHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.presenter.search.ListCallback;
import com.jaltalor.platform.presenter.search.ListParams;
import com.jaltalor.platform.ui.adapter.DownloadAdapter;
import com.jaltalor.platform.ui.item.AlbumItem;
import com.jaltalor.platform.ui.adapter.item.search.SectionHeaderItem;
import com.jaltalor.platform.ui.item.TrackItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.platform.playlist.convert.PlaylistSource;

import java.util.List;

/**
 * 无搜索结果页
 */
public class SearchNoResultFragment extends SearchResultBaseFragment<SearchNoResultHolder> {

    private DownloadAdapter adapter;
    private ListParams presenter;
    private String keyword;
    /**
     * Blocks overlapping requests. Every dataCallback method resets it to false.
     */
    private boolean isLoading;
    private ListCallback<List<Album>> dataCallback = new ListCallback<List<Album>>() {
        @Override
        public void onPageLoaded(List<Album> data) {
            isLoading = false;
            bindingView.recyclerView.loadMoreComplete();
            // A null or empty page adds nothing, but the list is still notified after load-more
            // completes.
            if (null != data && !data.isEmpty()) {
                for (Album album : data) {
                    adapter.add(new AlbumItem(album));
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFirstPageLoaded(List<Album> data) {
            isLoading = false;
            if (null != data && !data.isEmpty()) {
                for (Album album : data) {
                    adapter.add(new AlbumItem(album));
                }
                adapter.notifyDataSetChanged();
            }
            // The adapter holds only what has been loaded, so the empty state with "没有搜索结果~"
            // appears only when the first page brought no albums.
            if (adapter.getData().isEmpty()) {
                Logger.logHook("SearchNoResultFragment", "mNoResultNavigator showAdapterView Album");
                getLoadingLayout().setEmptyText("没有搜索结果~");
                getLoadingLayout().showEmpty();
            }
            // Both the refresh and the load-more indicators are reset.
            bindingView.recyclerView.refreshComplete();
            bindingView.recyclerView.loadMoreComplete();
        }

        @Override
        public void onNoMore() {
            isLoading = false;
            Logger.logDebugAll("SearchNoResultFragment", "showListNoMoreLoading");
            // Stops the load-more footer from offering further pages.
            bindingView.recyclerView.setNoMoreData();
        }

        @Override
        public void onError(String message) {
            isLoading = false;
            bindingView.recyclerView.loadMoreComplete();
            showError(message);
        }

        @Override
        public void onLoadFinished() {
            isLoading = false;
            showContentView();
        }
    };

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading, empty and error states cover only the recycler view.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logDebugAll("SearchNoResultFragment", "onActivityCreated ", JaltalorPlatform.getSdkMode());
        Logger.logDebugAll("SearchNoResultFragment", "onActivityCreated ", SearchNoResultFragment.this, "isLoading ", isLoading, "key", keyword);
        presenter = new ListParams(this, dataCallback);
        initAdapter();
        // Reset because an early requestRecommendList may have set it to true before the presenter
        // existed. Without it, the replay below would be dropped.
        isLoading = false;
        if (null != keyword) {
            requestRecommendList(keyword);
        }
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_noresult;
    }

    @Override
    public void onRecommendListLoaded(String s) {
    }

    @Override
    public void requestRecommendList(String s) {
        Logger.logWarnAll("SearchNoResultFragment", "startLoadRecommendList", presenter);
        // A request made while a page is loading is dropped, keyword included. For example, a
        // request for "b" made before the load for "a" calls back is ignored.
        if (this.isLoading) {
            Logger.logWarnAll("SearchNoResultFragment", "isLoading = true RecommendList return ", JaltalorPlatform.getSdkMode());
            return;
        }
        this.isLoading = true;
        this.keyword = s;
        // Before the view and presenter exist, only the keyword is stored. onActivityCreated
        // replays the request.
        if (null != bindingView && null != presenter) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            showLoading();
            showNoResultHeader();
        }
    }

    private void initAdapter() {
        adapter = new DownloadAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so only load-more fetches further pages.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Item>() {
            @Override
            public void onItemClick(int position, View view, Item item) {
                // Only item type 3, cast to AlbumItem, opens an album. Type 2 and others do
                // nothing.
                switch (item.getType()) {
                    case 2: {
                    }
                    break;
                    case 3: {
                        openAlbum(((AlbumItem) item).album);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    // The section header's type picks the full list: 1 opens SearchTrackFragment
                    // and 2 opens SearchAlbumFragment, both for the current keyword.
                    int type = ((SectionHeaderItem) adapter.getItem(position)).type;
                    switch (type) {
                        case 1:
                            switchChildFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        case 2:
                            switchChildFragment(SearchAlbumFragment.newInstance(keyword));
                            break;
                        default:
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {
                    Track track = ((TrackItem) adapter.getItem(position)).track;
                    // The track is converted to a Playable so its album and track ids can be
                    // checked against downloads already running. A track that is already
                    // downloading is skipped.
                    Playable playable = new PlaylistSource(null).convert(track);
                    if (adapter.isDownloading(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // The item is marked and the toast shown only when DownloadManager accepts the
                    // download.
                    if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                        adapter.markDownloading(playable.getId());
                        adapter.notifyDataSetChanged();
                        ToastUtils.showResource(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    private void openAlbum(Album album) {
        Logger.logError("SearchNoResultFragment", "openAlbum sdkMode =", JaltalorPlatform.getSdkMode());
        // Paid albums open with id, title and cover. Other albums open with id and source, with
        // empty title and cover.
        Fragment fragment = album.isPaid()
                ? FragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(album.getId()), album.getTitle(), album.getCoverUrl())
                : FragmentFactory.getInstance().createAlbumFragmentWithSource(getActivity(), String.valueOf(album.getId()), "", "", album.getSource());
        switchChildFragment(fragment);
    }

    private TextView headerText;
    private View headerView;

    private void showNoResultHeader() {
        // Starts the first page load through the page loader before the header is prepared.
        presenter.getPageLoader().load();
        // The header is inflated once and reused. Later searches only change its text, which wraps
        // the keyword in quotes, so "jazz" shows as "jazz" in quotes.
        if (null == headerView) {
            headerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.jaltalor_fragment_search_noresult_head, null, false);
            headerText = (TextView) headerView.findViewById(R.id.noresult_searchText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
        }
        headerText.setText("\"" + keyword + "\"");
        // Existing header views are cleared first, so repeated searches do not stack copies of the
        // header.
        bindingView.recyclerView.clearHeaderViews();
        bindingView.recyclerView.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Each load-more asks the presenter for the next page. The result comes back
                // through dataCallback.onPageLoaded.
                presenter.loadNextPage();
            }
        });
    }

    private void switchChildFragment(Fragment fragment) {
        // The keyboard is hidden only when the parent is a SearchFragment. The new screen is then
        // started through NavigationHelper.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
    }
}
