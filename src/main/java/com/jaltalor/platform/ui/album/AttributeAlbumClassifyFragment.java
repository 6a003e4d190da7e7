/*
 * Shows a paged list of albums filtered by one attribute, with a header of attribute options above
 * the rows. onActivityCreated reads the category id and attribute list from the arguments and
 * builds an AlbumDetailPresenter. It preselects the first attribute as the filter and starts the
 * first load. Header selections change the presenter's source type or filter, then reload from
 * page 1. The presenter reports results back through the AlbumDetailView methods (showAlbums,
 * appendAlbums, onLastPage, showLoadError), which update the adapter and the list's loading
 * indicators.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.albumdetail.XRecyclerHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.content.MetadataResponse;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.platform.ui.adapter.ContentAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.decoration.DividerItemDecoration;
import com.jaltalor.platform.ui.view.AlbumTypeView;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑分类列表
 */

public class AttributeAlbumClassifyFragment extends BaseBindingFragment<XRecyclerHolder> implements AlbumDetailView {

    /**
     * Read from the "attributesList" argument. It is bound into the header, and its first element
     * becomes the initial filter, so it must be non-null and hold at least one entry.
     */
    private ArrayList<MetadataResponse.MetadataAttribute> attributes;
    private AlbumDetailPresenter presenter;
    private ContentAdapter adapter;
    private AlbumTypeView attributeView;

    private void initViews() {
        adapter = new ContentAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so page-1 reloads come from the header callbacks below, while
        // scrolling to the end still reaches onLoadMore and nextPage.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.setPage(1);
                presenter.loadAlbums();
            }

            @Override
            public void onLoadMore() {
                presenter.nextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album data) {
                // The album id is turned into a String and passed with the title to build the
                // detail screen, which is pushed onto the current activity.
                Fragment fragment = FragmentFactory.getInstance().createFragment(getActivity(), String.valueOf(data.getId()), data.getTitle());
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });
        attributeView = new AlbumTypeView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        attributeView.setLayoutParams(layoutParams);
        attributeView.bindData(0, attributes);
        attributeView.setSelectCallback(new AlbumTypeView.SelectCallback() {
            @Override
            public void onMasterSelected(int selectType) {
                // Paging is reset to 1 before each reload, so a new selection never continues from
                // a later page of the old one.
                presenter.setSourceType(selectType);
                presenter.setPage(1);
                presenter.loadAlbums();
            }

            @Override
            public void onMinorSelected(MetadataResponse.MetadataAttribute attribute) {
                // A null attribute means the minor choice was cleared, so the filter is removed
                // instead of set. Every filter here uses key 0, the same key the initial filter in
                // onActivityCreated uses.
                if (null == attribute) {
                    presenter.removeFilter(0);
                } else {
                    presenter.putFilter(0, attribute);
                }
                presenter.setPage(1);
                presenter.loadAlbums();
            }
        });
        bindingView.recyclerView.addHeaderView(attributeView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before initViews, which binds the list into the header. The key must match
        // the one written in newInstance.
        attributes = (ArrayList)getArguments().getSerializable("attributesList");
        presenter = new AlbumDetailPresenter(this, this);
        initViews();
        // get(0) throws on an empty list. Preselecting this attribute makes the first load match
        // the header's starting state.
        MetadataResponse.MetadataAttribute attr = attributes.get(0);
        presenter.putFilter(0, attr);
        presenter.setMetadataKey(getArguments().getString("categoryId"));
        // The metadata key and source type 1 are set before loadAlbums, so the very first request
        // carries them.
        presenter.setSourceType(1);
        presenter.loadAlbums();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify_list;
    }

    @Override
    public void hideLoading() {
        showContentView();
    }

    @Override
    public void appendAlbums(List<Album> albumList) {
        // Both indicators are ended because either a refresh or a load-more may have led here.
        // Unlike showAlbums, the adapter is not cleared first.
        bindingView.recyclerView.refreshComplete();
        bindingView.recyclerView.loadMoreComplete();
        adapter.setData(albumList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAlbums(List<Album> albumList) {
        // Clearing before setData makes the list show only this result set.
        adapter.clear();
        adapter.setData(albumList);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadMoreComplete();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void onLastPage() {
        bindingView.recyclerView.setNoMore(true);
    }

    @Override
    public void showLoadError(String text) {
        bindingView.recyclerView.refreshComplete();
        bindingView.recyclerView.loadMoreComplete();
        // The error page replaces the list only when nothing is loaded yet. A failed later page
        // keeps the albums already shown and only stops the indicators.
        if (adapter.getData().isEmpty()) {
            showError(text);
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading and error states are drawn around the recycler view, so the header and rows are
        // covered by them.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * The bundle keys here must match those read in onActivityCreated.
     */
    public static AttributeAlbumClassifyFragment newInstance(String categoryId, ArrayList<MetadataResponse.MetadataAttribute> attributes) {
        AttributeAlbumClassifyFragment classifyFragment = new AttributeAlbumClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putSerializable("attributesList", attributes);
        classifyFragment.setArguments(bundle);
        return classifyFragment;
    }
}
