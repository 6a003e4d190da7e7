/*
 * Shows a paged vertical list of subscribed albums. Tapping a row opens the album, and the
 * unsubscribe icon removes the album after a login check. When the list ends up empty, the same
 * RecyclerView is rebuilt in place as a two-column grid of recommended albums. That grid has a tip
 * header and its own presenter, and a collect icon toggles subscription. TimelinePresenter feeds
 * the first mode through the TimelineView callbacks. The AlbumDetailPresenter made in
 * loadDefaultGuessLike feeds the grid through an anonymous AlbumDetailView. Page enter and leave
 * tracking is paired across onResume and onPause.
 */
package com.jaltalor.platform.ui.album;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SubscribedAlbumListHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.platform.home.HeaderViewModel;
import com.jaltalor.platform.subscribe.AlbumSubscriber;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.subscribe.TimelinePresenter;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.decoration.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.holder.AlbumSubscribeViewHolder;
import com.jaltalor.platform.ui.holder.EmptyTipViewHolder;
import com.jaltalor.platform.ui.holder.RecommendAlbumViewHolder;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubscribedAlbumListFragment extends BaseBindingFragment<SubscribedAlbumListHolder> implements TimelinePresenter.TimelineView {
    /**
     * Created in onActivityCreated, so it is null before then; the first-mode load-more and retry
     * listeners call it.
     */
    private TimelinePresenter viewModel;
    /**
     * Stays null until loadDefaultGuessLike runs, which is why the grid's load-more listener
     * null-checks it.
     */
    private AlbumDetailPresenter albumClassifyListViewModel;

    private AlbumListAdapter albumListAdapter;
    /**
     * Assigned only in showEmptySubscribeList, so it is null while the subscribed list is showing.
     */
    private SubscribedAlbumAdapter recommendSubscribeAlbumListAdapter;
    /**
     * Grid adapter for recommended albums that keeps its own record of which album ids were
     * toggled on. It passes itself to each holder, so a holder can query that record.
     */
    public static class SubscribedAlbumAdapter extends BaseRecyclerAdapter<Album> {

        /**
         * Starts empty and is filled only by taps on the collect icon in this screen, so it
         * reflects local toggles, not the server's subscription list.
         */
        private Set<String> subscribedIds = new HashSet<>();

        public SubscribedAlbumAdapter(Context context) {
            super(context);
        }

        public boolean isSubscribed(String albumId) {
            return subscribedIds.contains(albumId);
        }

        /**
         * Returns false when the id was already present, because it reports HashSet.add directly.
         */
        public boolean addSubscribed(String albumId) {
            return subscribedIds.add(albumId);
        }

        /**
         * Returns false when the id was not present.
         */
        public boolean removeSubscribed(String albumId) {
            return subscribedIds.remove(albumId);
        }

        @Override
        protected ViewHolder getViewFactory() {
            return new ViewFactory() {
                @Override
                public View createView(int viewType) {
                    // viewType is ignored, so every row of the grid uses the same holder type.
                    return new RecommendAlbumViewHolder(context, SubscribedAlbumAdapter.this);
                }
            };
        }
    }

    /**
     * Inner class with a single holder type for all rows of the subscribed list.
     */
    public class AlbumListAdapter extends BaseRecyclerAdapter<Album> {

        public AlbumListAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder getViewFactory() {
            return new ViewFactory() {
                @Override
                public View createView(int viewType) {
                    return new AlbumSubscribeViewHolder(context);
                }
            };
        }
    }

    @Override
    protected View attachSwipe(View root) {
        return createSwipeLayout(root);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The loading and error overlay wraps the RecyclerView, so showLoading and showError cover
        // only the list, not the title bar.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    protected void initTitleView() {
        CommonTitleView.Config titleConfig = CommonTitleView.createConfig("已订阅");
        titleConfig.style = 0;
        bindingView.titleView.applyConfig(titleConfig);
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.logHook("AlbumListTAG", "onActivityCreated(),,,");
        super.onActivityCreated(savedInstanceState);
        // 初始化viewModel
        viewModel = new TimelinePresenter(this, this);
        initTitleView();
        // The list must be set up before refresh runs, because the presenter's callbacks
        // dereference albumListAdapter and bindingView.recyclerView.
        initRecyclerView();
        viewModel.refresh();
    }

    private void initRecyclerView() {

        albumListAdapter = new AlbumListAdapter(getContext());
        // Vertical list for subscribed albums; showEmptySubscribeList later swaps this for a grid
        // on the same RecyclerView.
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(albumListAdapter);
        // Pull-to-refresh is off, so the empty onRefresh below is never needed; only load-more
        // paging reaches the presenter.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // 加分页载更多
                viewModel.loadMore();
            }
        });
        albumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album album) {
                // Paid albums go through createFragmentWithExtra, which also carries the album's
                // paid info; free ones get only id and title.
                if (album.isPaid()) {
                    startPayFragment(album);
                } else {
                    startFragment(album);
                }
            }
        });
        albumListAdapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final View view, final int position) {
                // Only the unsubscribe icon reacts; other child clicks in the row are ignored.
                if (view.getId() == R.id.iv_unsubscribe) {
                    // The album is captured before the asynchronous login and request. The later
                    // removal therefore goes by object, not by a position that may shift
                    // meanwhile.
                    final Album album = albumListAdapter.getItem(position);
                    LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoginSuccess(String userId) {
                            AlbumSubscriber.unsubscribe(String.valueOf(album.getId()),
                                    SubscribedAlbumListFragment.this, new AlbumSubscriber.AlbumCallback() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtils.showToast("已取消订阅");
                                            // List.remove(Object) relies on equals; if the album
                                            // is already gone, the list is unchanged and only the
                                            // refresh runs.
                                            albumListAdapter.getData().remove(album);
                                            albumListAdapter.notifyDataSetChanged();
                                            // Removing the last subscribed album switches the
                                            // screen to recommendation mode.
                                            if (albumListAdapter.getData().isEmpty()) {
                                                showEmptySubscribeList();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            ToastUtils.showToast("取消订阅失败");
                                        }
                                    });
                        }

                        @Override
                        public void onLoginFailure() {
                            // If login fails, the user leaves this screen instead of staying on
                            // it.
                            NavigationHelper.forActivity(getActivity()).goBack();
                        }
                    });
                }
            }
        });
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error overlay shows the loading state and fetches the first page
                // again, which arrives through showAdapterView.
                showLoading();
                viewModel.refresh();
            }
        });
    }

    @Override
    public void refreshAdapter(List<Album> albumList) {
        bindingView.recyclerView.loadComplete();
        // Appends without clearing, so it serves later pages; showAdapterView is the path that
        // replaces the data.
        albumListAdapter.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_subscribed_album_list;
    }

    @Override
    public void showAdapterView(List<Album> albumList) {
        showContentView();
        bindingView.recyclerView.loadComplete();
        // Clears before adding, so a repeated first page after a retry does not duplicate rows.
        albumListAdapter.clear();
        albumListAdapter.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
    }


    @Override
    public void showListNoMoreLoading() {
        bindingView.recyclerView.loadComplete();
        // An empty list at end-of-data means nothing is subscribed, so the screen switches to
        // recommendations before load-more is marked finished.
        if (albumListAdapter.getItemCount() == 0) {
            showEmptySubscribeList();
        }
        // Marks the end of data on the RecyclerView itself, which is reused by the recommendation
        // grid.
        bindingView.recyclerView.setNoMore(true);
        bindingView.recyclerView.setNoMoreData();
    }

    @Override
    public void showLoadFailedView(String errMsg) {
        bindingView.recyclerView.loadComplete();
        // The error overlay appears only when nothing is shown; with rows already loaded, a failed
        // page just stops the spinner.
        if (albumListAdapter.getData().isEmpty()) {
            showError(errMsg);
        }
    }

    protected void startPayFragment(Album album) {
        // Opens the album through the paid-album path with paidInfo attached; both navigation
        // helpers key the album by its id as a string.
        NavigationHelper.forActivity(getActivity()).startFragment2(FragmentFactory.getInstance().createFragmentWithExtra(getActivity(),
                String.valueOf(album.getId()), album.getAlbumTitle(), album.getPaidInfo()));
    }

    protected void startFragment(Album album) {
        NavigationHelper.forActivity(getActivity()).startFragment2(FragmentFactory.getInstance().createFragment(getActivity(),
                String.valueOf(album.getId()), album.getAlbumTitle()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with trackPageEnter in onResume, so each visible period is tracked as enter and
        // leave.
        TrackingUtils.trackPageLeave(PageInfo.USER_SUBSCRIBE);

    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.trackPageEnter(PageInfo.USER_SUBSCRIBE);
    }

    private DividerItemDecoration dividerItemDecoration;
    /**
     * Reconfigures the existing RecyclerView in place with a new adapter and a two-column grid. It
     * also adds spacing, a tip header and a load-more listener aimed at the second presenter, then
     * starts loading recommendations.
     */
    public void showEmptySubscribeList() {
        showContentView();
        recommendSubscribeAlbumListAdapter = new SubscribedAlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        // 9dp converted to pixels once and captured by the decoration below.
        final int spacing = DensityUtils.dp2px(9.0F);
        if (dividerItemDecoration != null) {
            bindingView.recyclerView.removeItemDecoration(dividerItemDecoration);
        }
        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Position 0 gets no offset. From position 1 on, even positions get left spacing
                // and odd ones right spacing. For example, position 2 gets outRect.left = spacing
                // and position 3 gets outRect.right = spacing.
                if (childAdapterPosition > 0) {
                    if (childAdapterPosition % 2 == 0) {
                        outRect.left = spacing;
                    } else {
                        outRect.right = spacing;
                    }
                }
            }
        });
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        EmptyTipViewHolder holder = new EmptyTipViewHolder(getContext());
        HeaderViewModel.setMatchWidth(holder);
        // The tip header is added before setAdapter, so it sits above the recommended albums.
        bindingView.recyclerView.addHeaderView(holder);
        bindingView.recyclerView.setAdapter(recommendSubscribeAlbumListAdapter);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // 加分页载更多
                if (albumClassifyListViewModel != null) {
                    albumClassifyListViewModel.nextPage();
                }
            }
        });
        recommendSubscribeAlbumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album album) {
                // Recommended albums always open through the free path, even when album.isPaid()
                // is true.
                startFragment(album);
            }
        });
        recommendSubscribeAlbumListAdapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                if (v.getId() == R.id.iv_collect) {
                    // The id comes from getData() at the clicked position and is turned into a
                    // string to match the keys in subscribedIds.
                    String albumId = String.valueOf(recommendSubscribeAlbumListAdapter.getData().get(position).getId());
                    // The local set is updated and the icon swapped at once, without waiting for
                    // the request. A failed request is not reverted, because the callbacks in
                    // subscribeAlbum and unsubscribeAlbum are empty.
                    if (recommendSubscribeAlbumListAdapter.isSubscribed(albumId)) {
                        recommendSubscribeAlbumListAdapter.removeSubscribed(albumId);
                        unsubscribeAlbum(albumId);
                        ((ImageView) v).setImageResource(R.mipmap.jaltalor_babylove_ic_collect_n);
                    } else {
                        recommendSubscribeAlbumListAdapter.addSubscribed(albumId);
                        subscribeAlbum(albumId);
                        ((ImageView) v).setImageResource(R.mipmap.jaltalor_babylove_ic_collect_h);
                    }
                }
            }
        });
        // Runs last, after the adapter and listeners exist, because the presenter's callbacks
        // write into recommendSubscribeAlbumListAdapter.
        loadDefaultGuessLike();
    }

    public void subscribeAlbum(String albumId) {
        // The result is ignored; both callbacks are empty, so a failure leaves the local state and
        // icon as toggled.
        AlbumSubscriber.subscribe(albumId, this, new AlbumSubscriber.AlbumCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void unsubscribeAlbum(String albumId) {
        // Like subscribeAlbum, the outcome is ignored, so the local toggle stands either way.
        AlbumSubscriber.unsubscribe(albumId, this, new AlbumSubscriber.AlbumCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public void loadDefaultGuessLike() {
        // Each call creates a new presenter. The callbacks below add pages to the recommendation
        // adapter and control the load-more footer.
        albumClassifyListViewModel = new AlbumDetailPresenter(this, new AlbumDetailView() {
            @Override
            public void hideLoading() {
            }

            @Override
            public void showAlbums(List<Album> albumList) {
                // Null or empty pages are skipped entirely, including the loadComplete call.
                if (albumList != null && !albumList.isEmpty()) {
                    recommendSubscribeAlbumListAdapter.addAll(albumList);
                    recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                    bindingView.recyclerView.loadComplete();
                }
            }

            @Override
            public void appendAlbums(List<Album> albumList) {
                if (albumList != null && !albumList.isEmpty()) {
                    // Later pages are appended the same way as the first; the data is never
                    // cleared in this mode.
                    recommendSubscribeAlbumListAdapter.addAll(albumList);
                    recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                    bindingView.recyclerView.loadComplete();
                }
            }

            @Override
            public void onLoadFailed(String errMsg) {
                // A failed page only stops the spinner; recommendation mode shows no error
                // overlay.
                bindingView.recyclerView.loadComplete();
            }

            @Override
            public void onLastPage() {
                // Stops further load-more once the presenter reports the last page.
                bindingView.recyclerView.setNoMoreData();
            }
        });
        // The metadata key sent to the presenter depends on the isSpecialIndustry setting.
        if (SettingsManager.getInstance(getContext()).isSpecialIndustry()){
            albumClassifyListViewModel.setMetadataKey(String.valueOf(6));
        }else {
            albumClassifyListViewModel.setMetadataKey(String.valueOf(1));
        }
        // Source type, page size and key must all be set before loadAlbums. The grid's onLoadMore
        // calls nextPage on this same presenter.
        albumClassifyListViewModel.setSourceType(1);
        albumClassifyListViewModel.setPageSize(10);
        albumClassifyListViewModel.loadAlbums();
    }
}
