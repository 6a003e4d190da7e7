/*
 * Shows one album category as a titled, load-more list of album summaries. newInstance stores the
 * category id and title as arguments. onActivityCreated reads them, builds the title bar and the
 * list, then creates the presenter and asks it for the first page. The presenter answers through
 * the AlbumListView callbacks: showAlbums replaces the list, appendAlbums adds a later page,
 * onLastPage stops further loading and showLoadError shows an error page only while nothing is
 * listed. Tapping an item opens that album's detail fragment.
 */
package com.jaltalor.platform.ui.album;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleRecyclerHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.model.albumlist.AlbumListResponse;
import com.jaltalor.platform.presenter.album.AlbumListPresenter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.subject.AlbumItemView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

/**
 * 专辑大类的专辑列表页面。
 */
public class AlbumCategoryFragment extends BaseBindingFragment<TitleRecyclerHolder> implements AlbumListPresenter.AlbumListView {
    /**
     * Assigned in onActivityCreated, after the list and its load-more listener are set up; the
     * listener reads it each time the list asks for more.
     */
    private AlbumListPresenter presenter;
    /**
     * Holds every album shown; showLoadError checks its data to decide whether an error page is
     * needed.
     */
    private SubjectAdapter adapter;
    private void initTitle() {
        // Needs the arguments bundle written by newInstance; the title bar uses its "title" entry.
        CommonTitleView.Builder builder = CommonTitleView.newBuilder(getArguments().getString("title"));
        bindingView.titleView.applyBuilder(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initList() {
        adapter = new SubjectAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Only paging forward is supported. Pull-to-refresh is off, so onRefresh below stays
        // empty, and reaching the end of the list calls the presenter for the next page.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                presenter.nextPage();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumListResponse.AlbumSummary>() {
            @Override
            public void onItemClick(int position, View itemView, AlbumListResponse.AlbumSummary item) {
                // The album id is passed as a string made from the item's origin id, together with
                // its name and cover URL for the detail page.
                Fragment fragment = FragmentFactory.getInstance().createAlbumFragment(getActivity(), String.valueOf(item.getOriginId()), item.getName(), item.getImgUrl());
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });
    }

    @Override
    protected View attachSwipe(View rootView) {
        return createSwipeLayout(rootView);
    }

    @Override
    public void appendAlbums(List<AlbumListResponse.AlbumSummary> albums) {
        // Ends the load-more state first, so the footer stops loading even when the page is empty
        // and the method returns early.
        bindingView.recyclerView.loadComplete();
        // An empty page adds nothing, and the items already listed stay.
        if (DensityUtils.isEmpty(albums)) return;
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    public class SubjectHolder extends AlbumItemView implements ItemBinder<AlbumListResponse.AlbumSummary> {

        public SubjectHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_album_subject_style;
        }

        @Override
        public void bind(int position, AlbumListResponse.AlbumSummary item) {
            // Fills the card from one summary. The play count goes through CountFormatter, while
            // the episode count is shown as a plain number.
            BaseDynamicView.loadImage(coverView, item.getImgUrl(), 0,4,90,90, R.mipmap.jaltalor_loading_img_1_to_1);
            titleView.setText(item.getName());
            descView.setText(item.getDescription());
            episodeCountView.setText(String.valueOf(item.getAudioCount()));
            playCountView.setText(CountFormatter.formatCount(item.getPlaysCount()));
        }
    }

    public class SubjectAdapter extends BaseRecyclerAdapter<AlbumListResponse.AlbumSummary> {

        public SubjectAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewFactory createViewFactory() {
            // Every view type gets the same SubjectHolder card, so the adapter has a single item
            // layout.
            return new DefaultViewFactory() {
                @Override
                public View createView(int viewType) {
                    return new SubjectHolder(context);
                }
            };
        }
    }

    /**
     * Arguments go through a Bundle so they survive fragment re-creation; both keys are read back
     * in onActivityCreated and initTitle.
     */
    public static AlbumCategoryFragment newInstance(String categoryId, String title) {
        AlbumCategoryFragment instance = new AlbumCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the list and adapter must exist before the presenter starts loading,
        // because every presenter callback writes into the adapter or the list view.
        showContentView();
        initTitle();
        initList();
        String categoryId = getArguments().getString("categoryId");
        presenter = new AlbumListPresenter(this, this);
        presenter.setCategoryId(categoryId);
        presenter.loadAlbums();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_category;
    }

    @Override
    public void showAlbums(List<AlbumListResponse.AlbumSummary> albums) {
        bindingView.recyclerView.loadComplete();
        // An empty first page goes to showLoadError, which shows the error page only if the
        // adapter is also empty; otherwise the old items remain.
        if (DensityUtils.isEmpty(albums)) {
            showLoadError("数据为空！");
            return;
        }
        // A first page replaces whatever was listed before, unlike appendAlbums, which only adds.
        adapter.clear();
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLastPage() {
        // Tells the list that no more pages exist, so it stops requesting load-more.
        bindingView.recyclerView.setNoMore(true);
    }

    @Override
    public void showLoadError(String msg) {
        bindingView.recyclerView.loadComplete();
        // An error after items are already shown, such as a failed next page, keeps the list
        // instead of covering it with the error page.
        if (adapter.getData().isEmpty())
            showError(msg);
    }
}
