/*
 * Lists album search results for the searchKey argument; AlbumMapper loads them and reports back
 * through the AlbumSearchView callbacks below. onActivityCreated sets the key, builds the title
 * and the list, and only then starts loading, so the adapter exists by the time results arrive.
 * The first page replaces the rows, later pages append to them, and tapping an album opens the
 * fragment that FragmentFactory builds for it.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SearchAlbumHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.presenter.search.AlbumMapper;
import com.jaltalor.platform.presenter.search.AlbumSearchView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.holder.AlbumViewHolder;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

public class SearchAlbumFragment extends BaseBindingFragment<SearchAlbumHolder> implements AlbumSearchView {

    private AlbumMapper presenter;
    private BaseRecyclerAdapter<Album> resultAdapter;

    private void setupTitle() {
        CommonTitleView.Builder builder = CommonTitleView.createBuilder("专辑搜索结果");
        bindingView.titleView.setup(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        presenter = new AlbumMapper(this, this);
        // The key must be set before loadData is called.
        presenter.setSearchKey(getArguments().getString("searchKey"));
        setupTitle();
        setupList();
        presenter.loadData();
    }

    @Override
    protected View attachSwipe(View parent) {
        return createSwipeLayout(parent);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading and error states cover only the recycler view, so the title bar stays in place.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    private void setupList() {
        resultAdapter = new BaseRecyclerAdapter<Album>(getContext()) {
            @Override
            protected ViewHolder createViewFactory() {
                return new ViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumViewHolder(context);
                    }
                };
            }
        };
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(resultAdapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, and onFirstPageLoaded then replaces the rows.
                presenter.setPage(1);
                presenter.loadData();
            }

            @Override
            public void onLoadMore() {
                // The page count is kept in the presenter, not in the fragment.
                presenter.loadMore();
            }
        });
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album item) {
                Fragment fragment;
                // Albums with extra data go through createFragmentWithExtra; both branches pass
                // the numeric id as a string.
                if (item.hasExtra()) {
                    fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(), String.valueOf(item.getId()), item.getAlbumTitle(), item.getExtra());
                } else {
                    fragment = FragmentFactory.getInstance().createFragment(getActivity(), String.valueOf(item.getId()), item.getAlbumTitle());
                }
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_album;
    }

    @Override
    public void showContent() {
        showContentView();
    }

    @Override
    public void onFirstPageLoaded(List<Album> data) {
        // Clearing before adding keeps a repeated first-page load from duplicating rows.
        resultAdapter.clear();
        resultAdapter.addAll(data);
        resultAdapter.notifyDataSetChanged();
        bindingView.recyclerView.loadComplete();
    }

    @Override
    public void onMoreLoaded(List<Album> myData) {
        bindingView.recyclerView.loadComplete();
        resultAdapter.addAll(myData);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNoMore() {
        bindingView.recyclerView.setNoMore(true);
    }

    @Override
    public void onLoadError(String msg) {
        // An error after rows are shown only ends the loading footer; the error view appears only
        // when the list is empty.
        bindingView.recyclerView.loadComplete();
        if (resultAdapter.getData().isEmpty()) {
            showError(msg);
        }
    }

    public static SearchAlbumFragment newInstance(String searchKey) {
        SearchAlbumFragment fragment = new SearchAlbumFragment();
        Bundle args = new Bundle();
        args.putString("searchKey", searchKey);
        fragment.setArguments(args);
        return fragment;
    }
}
