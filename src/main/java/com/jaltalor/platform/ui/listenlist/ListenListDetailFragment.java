/*
 * Shows one listen list: a header with the list's intro, title and cover, above a paged list of
 * albums that opens an album page on tap. Two presenters run side by side once the activity
 * exists. ListenListPresenter fetches the header data and answers through showListenList or
 * showError. ListenListPagingPresenter fetches album pages and answers through an anonymous
 * callback that fills the adapter, and scrolling to the end asks it for the next page. The list id
 * reaches both presenters through the "listenListId" argument set in newInstance.
 */
package com.jaltalor.platform.ui.listenlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.AlbumHeaderHolder2;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.platform.presenter.listenlist.ListenListPagingPresenter;
import com.jaltalor.platform.presenter.listenlist.ListenListPresenter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.BaseHeaderFragment;
import com.jaltalor.platform.ui.holder.AlbumViewHolder;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

public class ListenListDetailFragment extends BaseHeaderFragment<AlbumHeaderHolder2> implements ListenListPresenter.ListenListView {

    /**
     * Holds the albums from every page loaded so far; the paging callback clears it on page 1 and
     * appends to it on every later page.
     */
    private BaseRecyclerAdapter<Album> adapter;
    private ListenListPresenter presenter;
    /**
     * Assigned only after setupAdapter has registered the load-more listener that calls it, and
     * its callback relies on adapter already existing.
     */
    private ListenListPagingPresenter pagingPresenter;


    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    @Override
    protected ViewGroup getScrollTarget() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    protected View attachSwipe(View headerView) {
        return createSwipeLayout(headerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must come from newInstance, because the key read here has to match the one
        // stored there.
        String listenListId = getArguments().getString("listenListId");
        presenter = new ListenListPresenter(this, this);
        presenter.setListenListId(listenListId);
        presenter.load();

        // Must run before the paging presenter is built and loaded, because the paging callback
        // writes straight into adapter.
        setupAdapter();

        pagingPresenter = new ListenListPagingPresenter(this,
                new ListenListPagingPresenter.PagingCallback<Album>() {
                    @Override
                    public void onLoadSuccess(List<Album> list, int page, int totalPage, int pageSize) {
                        recyclerView.loadComplete();
                        // The first page replaces whatever is shown and later pages append. For
                        // example, page 2 of 3 appends without the no-more footer, while page 3 of
                        // 3 shows the footer and then appends.
                        if (page == 1) {
                            adapter.clear();
                        }
                        if (page >= totalPage) {
                            recyclerView.showNoMore();
                        }
                        adapter.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadFailure(String errorMsg) {
                        recyclerView.loadComplete();
                        // A failed page keeps the albums already shown; the error screen appears
                        // only when nothing has loaded yet.
                        if (adapter.getData().isEmpty()) {
                            showLoadError(errorMsg);
                        }
                    }
                });
        pagingPresenter.setListenListId(listenListId);
        pagingPresenter.load();
    }

    private void setupAdapter() {
        final Context context = recyclerView.getContext();
        adapter = new BaseRecyclerAdapter<Album>(context) {
            @Override
            protected ViewHolder getViewHolder() {
                return new ViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumViewHolder(recyclerView.getContext());
                    }
                };
            }
        };
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off and onRefresh below is empty, so only load-more is driven by
        // scrolling.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                pagingPresenter.loadNextPage();
            }

            @Override
            public void onRefresh() {
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View itemView, Album item) {
                Fragment fragment = null;
                // Paid albums go to createFragmentWithExtra with id, title and name, and the rest
                // go to createFragment with id and title. In both cases the numeric id is passed
                // as a decimal string.
                if (item.isPaid()) {
                    fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(), String.valueOf(item.getId()), item.getTitle(), item.getName());
                } else {
                    fragment = FragmentFactory.getInstance().createFragment(getActivity(), String.valueOf(item.getId()), item.getTitle());
                }
                NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
            }
        });
    }

    @Override
    public void showListenList(ColumnData.ColumnItem columnItem) {
        // Called with the header data; the content is shown before binding, independently of how
        // far album paging has got.
        getLoadingLayout().showContent();
        bindInfo(columnItem);
    }

    public void bindInfo(ColumnData.ColumnItem columnItem) {
        // An empty or null intro hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(columnItem.getIntro())) {
            headerBinding.expandableText.setText(columnItem.getIntro());
        } else {
            headerBinding.expandableText.setVisibility(View.GONE);
        }
        // The title is applied only when the base class created a title bar.
        if (titleBar != null) {
            CommonTitleView.Builder builder = CommonTitleView.newBuilder(columnItem.getTitle());
            builder.immersive = true;
            titleBar.titleView.applyBuilder(builder);
            titleBar.titleView.setActivity(getActivity());
        }

        // With no cover URL the cover view is hidden and no image is requested.
        if (TextUtils.isEmpty(columnItem.getCoverUrl())) {
            headerBinding.coverImage.setVisibility(View.GONE);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerBinding.coverImage.getLayoutParams();
            // Moves the cover down by the status bar height. Changing the params object does not
            // trigger layout by itself; the requestLayout in the image callback does that.
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            // The radius passed to the corner rounding is 10 dp converted to pixels.
            ImageLoader.with(getContext()).load(columnItem.getCoverUrl())
                    .bitmapTransform(new RoundedCornersTransformation(DensityUtils.dpToPx(10.0F), 0))
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                            // Sizes the cover view to the drawable's own width and height, then
                            // requests layout so both the new size and the earlier margin take
                            // effect.
                            int width = drawable.getIntrinsicWidth();
                            int height = drawable.getIntrinsicHeight();
                            headerBinding.coverImage.setImageDrawable(drawable);
                            headerBinding.coverImage.setImageSize(width, height);
                            headerBinding.coverImage.requestLayout();
                        }
                    });
        }
    }

    @Override
    public void showError(String msg) {
        // Header load failed: the error screen is shown however many albums are already listed.
        showLoadError(msg);
    }


    /**
     * onActivityCreated reads the list id from these arguments.
     */
    public static ListenListDetailFragment newInstance(String listenListId) {
        ListenListDetailFragment fragment = new ListenListDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", listenListId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
