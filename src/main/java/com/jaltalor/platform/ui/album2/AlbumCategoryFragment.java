/*
 * Displays a paged list of albums for the tag passed in the arguments, with the title bar text
 * also taken from the arguments. onActivityCreated builds the title and the list first, then
 * creates the presenter with the tag and asks for the first page. The presenter reports back
 * through showFirstPage, appendPage, showError and onNoMoreData. Scrolling to the end calls
 * loadNextPage on the same presenter, and tapping an album opens a fragment built from its id,
 * cover and title.
 */
package com.jaltalor.platform.ui.album2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleRecyclerHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.pay.PaidAlbumsByTagPresenter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.subject.AlbumItemView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.PriceFormatter;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

/**
 * Also serves as the presenter's view, so every result and error callback lands on this fragment's
 * list.
 */
public class AlbumCategoryFragment extends BaseBindingFragment<TitleRecyclerHolder> implements PaidAlbumsByTagPresenter.PaidAlbumsView {

    /**
     * Stays null until onActivityCreated, so the load-more listener depends on that method having
     * already run.
     */
    private PaidAlbumsByTagPresenter presenter;
    private AlbumAdapter adapter;

    private void initTitle(){
        CommonTitleView.Builder builder = CommonTitleView.newBuilder(getArguments().getString("title"));
        builder.visibility = 0;
        bindingView.titleView.apply(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initRecyclerView() {
        adapter = new AlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so the empty onRefresh below is never reached and loading
        // more pages is the only way the list grows.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The presenter tracks the tag and the page position, and each new page comes back
                // through appendPage.
                presenter.loadNextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int i, View itemView, Album album) {
                // The numeric album id is passed as a string together with the cover URL and the
                // title.
                Fragment fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(), String.valueOf(album.getId()), album.getCoverUrl(), album.getTitle());
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public void appendPage(List<Album> albums) {
        // The load-more footer is stopped before the empty check, so an empty or null page still
        // ends the spinner.
        bindingView.recyclerView.loadMoreComplete();
        // An empty page leaves the list unchanged, and reaching the end is signalled separately
        // through onNoMoreData.
        if(DensityUtils.isEmpty(albums)){
            return;
        }
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The content view is shown at once instead of a loading state, so the list starts empty
        // and fills when the first page arrives.
        showContentView();
        initTitle();
        initRecyclerView();
        String tag = getArguments().getString("tag");
        presenter = new PaidAlbumsByTagPresenter(this, this);
        presenter.setTag(tag);
        // The result arrives in showFirstPage, and failures arrive in showError.
        presenter.loadPage();
    }
    
    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_category;
    }

    @Override
    public void showFirstPage(List<Album> albums) {
        bindingView.recyclerView.loadMoreComplete();
        // An empty first page returns before clear, so any rows already shown stay in place.
        if(DensityUtils.isEmpty(albums)){
            return;
        }
        // Clearing before adding makes this a replacement rather than an append.
        adapter.clear();
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    public void onNoMoreData() {
        bindingView.recyclerView.setNoMoreData();
    }

    @Override
    public void showError(String msg) {
        bindingView.recyclerView.loadMoreComplete();
        // The full error screen appears only when no rows are shown, so a failed next page keeps
        // the existing list visible.
        if(adapter.getData().isEmpty()){
            super.showError(msg);
        }
    }

    @Override
    public void onLastPage() {
    }

    /**
     * The keys "tag" and "title" must match the ones read in onActivityCreated and initTitle.
     */
    public static AlbumCategoryFragment newInstance(String tag, String title) {
        AlbumCategoryFragment fragment = new AlbumCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class AlbumAdapter extends BaseRecyclerAdapter<Album> {

        public AlbumAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseRecyclerAdapter.ItemViewProvider createViewProvider() {
            return new BaseRecyclerAdapter.ViewFactory() {
                @Override
                public View createView(int viewType) {
                    // Every view type gets the same item view, so all rows share one layout.
                    return new AlbumSubjectItem(AlbumAdapter.this.context);
                }
            };
        }
    }

    public class AlbumSubjectItem extends AlbumItemView implements ItemBinder<Album> {

        public AlbumSubjectItem(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_album_subject_style;
        }

        @Override
        public void bind(int i, Album album) {
            // The cover badge comes from PriceFormatter.getBadgeRes for this album, and the mipmap
            // resource is shown while the image loads.
            BaseDynamicView.loadImage(coverView, album.getCoverUrl(), PriceFormatter.getBadgeRes(album), 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
            titleView.setText(album.getTitle());
            descView.setText(album.getIntro());
            // The track count is shown as a raw number, while the play count goes through
            // CountFormatter.
            episodeCountView.setText(String.valueOf(album.getTrackCount()));
            playCountView.setText(CountFormatter.formatCount(album.getPlayCount()));
        }
    }
}
