/*
 * Shows a paged list of albums for a category. A header of category nodes above the rows lets the
 * user pick a source type and per-group attribute filters. onActivityCreated reads the selected
 * nodes and an optional starting attribute from the arguments and creates an AlbumDetailPresenter.
 * applyAttributes turns that attribute into an initial filter, and then the first load runs.
 * Header callbacks edit the presenter's filters keyed by attribute group and reload from page 1.
 * The presenter answers through the AlbumDetailView methods, which fill the adapter and settle the
 * list's loading indicators.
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
import com.jaltalor.platform.ui.view.AlbumCategoryView;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAlbumClassifyFragment extends BaseBindingFragment<XRecyclerHolder> implements AlbumDetailView {

    /**
     * Read from the "selectItemList" argument and bound into the header; there is no empty check,
     * unlike the attribute argument in applyAttributes.
     */
    private ArrayList<MetadataResponse.MetadataNode> selectedItems;
    private AlbumDetailPresenter presenter;
    private ContentAdapter adapter;
    private AlbumCategoryView categoryView;

    private void initViews() {
        adapter = new ContentAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so reloads to page 1 come from header selections, while
        // load-more still calls nextPage.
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
                // The album id is passed as a String with the title to build the detail screen,
                // which is pushed onto the current activity.
                Fragment fragment = FragmentFactory.getInstance().createFragment(getActivity(), String.valueOf(data.getId()), data.getTitle());
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });
        categoryView = new AlbumCategoryView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryView.setLayoutParams(layoutParams);
        categoryView.bindData(0, selectedItems);
        categoryView.setSelectCallback(new AlbumCategoryView.SelectCallback() {
            @Override
            public void onMasterSelected(int selectType) {
                // Paging is reset to 1 before reloading, so the new source type starts from the
                // first page.
                presenter.setSourceType(selectType);
                presenter.setPage(1);
                presenter.loadAlbums();
            }

            @Override
            public void onMinorSelected(int attrKey, MetadataResponse.MetadataAttribute attribute) {
                // The callback supplies the group key, so each attribute group keeps its own
                // filter entry. A null attribute clears that group's entry instead of setting one.
                if (null == attribute) {
                    presenter.removeFilter(attrKey);
                } else {
                    presenter.putFilter(attrKey, attribute);
                }
                presenter.setPage(1);
                presenter.loadAlbums();
            }
        });
        bindingView.recyclerView.addHeaderView(categoryView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must be read before initViews, which passes it to categoryView.bindData.
        selectedItems = (ArrayList<MetadataResponse.MetadataNode>)getArguments().getSerializable("selectItemList");
        presenter = new AlbumDetailPresenter(this, this);
        initViews();
        // Initial filters are applied after the presenter exists and before the first loadAlbums,
        // so the first request already includes them.
        applyAttributes(presenter);
        // The category id and source type 1 must be set before loadAlbums for the opening request
        // to use them.
        presenter.setMetadataKey(getArguments().getString("categoryId"));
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
        // Both refreshComplete and loadMoreComplete are called here. albumList is appended to
        // the list through setData.
        bindingView.recyclerView.refreshComplete();
        // Both indicators are ended since either a refresh or a load-more may have triggered this.
        // The adapter is not cleared first, unlike in showAlbums.
        bindingView.recyclerView.loadMoreComplete();
        adapter.setData(albumList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAlbums(List<Album> albumList) {
        // Clearing first makes the adapter hold only this result set after a fresh load.
        adapter.clear();
        adapter.setData(albumList);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadMoreComplete();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void onLastPage() {
        // Marks the list as having no further pages after the presenter reports the last one.
        bindingView.recyclerView.setNoMoreData();
    }

    @Override
    public void showLoadError(String text) {
        bindingView.recyclerView.refreshComplete();
        bindingView.recyclerView.loadMoreComplete();
        // A failure shows the error page only when no albums are loaded. Otherwise the current
        // rows stay and only the indicators stop.
        if (adapter.getData().isEmpty()) {
            showError(text);
        }
    }

    /**
     * Builds the starting filter from the optional "attributes" argument and does nothing when it
     * is absent. An attribute with a real key (anything but -1) is stored whole under filter key
     * -1. For example, an attribute with key -1 whose first child node holds [x, y] results in
     * putFilter(0, x). Missing or empty child nodes or attribute lists leave no filter.
     */
    public void applyAttributes(AlbumDetailPresenter presenter) {
        MetadataResponse.MetadataAttribute attrs = (MetadataResponse.MetadataAttribute)getArguments().getSerializable("attributes");
        if (null == attrs) {
            return;
        }
        if (attrs.getAttrKey() != -1) {
            presenter.putFilter(-1, attrs);
            return;
        }

        // attrKey 为 -1 时，默认选中第一个子节点的第一个属性
        List<MetadataResponse.MetadataNode> nodes = attrs.getChildMetadatas();
        if (null == nodes || nodes.isEmpty()) {
            return;
        }

        List<MetadataResponse.MetadataAttribute> attributes = nodes.get(0).getAttributes();
        if (null != attributes && !attributes.isEmpty()) {
            presenter.putFilter(0, attributes.get(0));
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading and error states wrap the recycler view, covering both the header and the rows.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * selectAttr may be null, and applyAttributes then adds no starting filter. The bundle keys
     * must match the reads in onActivityCreated and applyAttributes.
     */
    public static CategoryAlbumClassifyFragment newInstance(String categoryId, ArrayList<MetadataResponse.MetadataNode> selectItemList,
                                           MetadataResponse.MetadataAttribute selectAttr) {
        CategoryAlbumClassifyFragment classifyFragment = new CategoryAlbumClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putSerializable("selectItemList", selectItemList);
        bundle.putSerializable("attributes", selectAttr);
        classifyFragment.setArguments(bundle);
        return classifyFragment;
    }
}
