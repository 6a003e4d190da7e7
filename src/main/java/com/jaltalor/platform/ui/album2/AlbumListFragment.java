/*
 * Shows the user's bought albums, loaded by BoughtAlbumPresenter and reported through the
 * BoughtAlbumView callbacks. onActivityCreated creates the presenter, sets up the title and a
 * linear list, then starts the load. showAdapterView either fills that list or, when the result is
 * empty, turns the same RecyclerView into a two-column grid with an empty-tip header. It then
 * fills the grid with free recommended albums from RecommendPresenter. Tapping a bought album
 * always opens the fragment variant with the extra title; tapping a recommendation picks the
 * variant by whether the album is paid.
 */
package com.jaltalor.platform.ui.album2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleXRecyclerHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.presenter.album.RecommendPresenter;
import com.jaltalor.platform.presenter.album.RecommendView;
import com.jaltalor.platform.pay.BoughtAlbumPresenter;
import com.jaltalor.platform.pay.BoughtAlbumView;
import com.jaltalor.platform.presenter.common.ViewUtils;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.adapter.ContentAdapter;
import com.jaltalor.platform.ui.holder.EmptyTipViewHolder;
import com.jaltalor.platform.ui.holder.RecommendPayAlbumViewHolder;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.decoration.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

public class AlbumListFragment extends BaseBindingFragment<TitleXRecyclerHolder> implements BoughtAlbumView {

	private ContentAdapter albumListAdapter;
	/**
	 * Created only in showEmptyBoughtList. The recommend callback writes into it, so
	 * recommendations must not load before that.
	 */
	private RecommendAlbumAdapter recommendSubscribeAlbumListAdapter;
	private BoughtAlbumPresenter viewModel;
	/**
	 * Kept so the empty-list grid can remove the linear divider before adding its own spacing.
	 */
	private DividerItemDecoration dividerItemDecoration;

	@Override
	public int setContent() {
		return R.layout.jaltalor_fragment_album_list;
	}

	private void initRecyclerView() {
		albumListAdapter = new ContentAdapter(getContext());
		bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
		bindingView.recyclerView.addItemDecoration(dividerItemDecoration);
		bindingView.recyclerView.setAdapter(albumListAdapter);
		bindingView.recyclerView.setPullRefreshEnabled(false);
		bindingView.recyclerView.setLoadingMoreEnabled(false);

		// A bought album always opens through startFragment, whatever its paid state.
		albumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
			@Override
			public void onItemClick(int position, View view, Album data) {
				startFragment(data);
			}
		});

		// Retry shows loading again and repeats the bought-album request.
		setLoadingLayoutRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				viewModel.loadBoughtAlbums();
			}
		});
	}

	@Override
	protected View attachSwipe(View contentView) {
		return createSwipeLayout(contentView);
	}


	@Override
	protected LoadingLayout createLoadingLayout() {
		// Wraps the list so loading, error and content states replace the RecyclerView.
		return LoadingLayout.wrap(bindingView.recyclerView);
	}

	protected void initTitleView() {
		bindingView.titleView.setTitleConfig(CommonTitleView.simpleTitle("已购买"));
		bindingView.titleView.setActivity(getActivity());
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Logger.logHook("AlbumListTAG","onActivityCreated(),,,");
		super.onActivityCreated(savedInstanceState);
		// Created before initRecyclerView and the first load, both of which depend on it.
		viewModel = new BoughtAlbumPresenter(this, this);
		initTitleView();
		initRecyclerView();
		viewModel.loadBoughtAlbums();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Entered on resume and left on pause, so each visible span is tracked as a pair.
		TrackingUtils.trackPageEnter(PageInfo.USER_BUY);
	}

	@Override
	public void onPause() {
		super.onPause();
		TrackingUtils.trackPageLeave(PageInfo.USER_BUY);
	}

	public void loadDefaultRecommend() {
		// A null or empty result changes nothing. Only a non-empty list is appended and ends the
		// refresh.
		RecommendPresenter recommendPresenter = new RecommendPresenter(this, new RecommendView() {
			@Override
			public void onRecommendFailed()
			{
				bindingView.recyclerView.refreshComplete();
			}

			@Override
			public void onRecommendLoaded(List<Album> albumList)
			{
				if (albumList != null && !albumList.isEmpty())
				{
					recommendSubscribeAlbumListAdapter.addAll(albumList);
					recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
					bindingView.recyclerView.refreshComplete();
				}
			}
		});
		// Requests pages of 20 free albums, with 10 as the minimum result count.
		recommendPresenter.setPageSize(20);
		recommendPresenter.setMinResults(10);
		recommendPresenter.setOnlyFree(true);
		recommendPresenter.loadRecommend();

	}

	/**
	 * Reuses the same RecyclerView. It swaps the layout manager, decoration, header and adapter,
	 * then starts the recommendation load.
	 */
	public void showEmptyBoughtList() {
		showContentView();

		recommendSubscribeAlbumListAdapter = new RecommendAlbumAdapter(getContext());

		bindingView.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		// 9 dp is converted once to pixels and shared by every call of the decoration below.
		final int spacing = DensityUtils.dp2px(9.0F);

		if (dividerItemDecoration != null) {
			bindingView.recyclerView.removeItemDecoration(dividerItemDecoration);
		}

		bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Position 0, and any view with no adapter position, gets no offset. Above 0, even
				// positions get a left gap and odd ones a right gap, e.g. position 2 gets left 9
				// dp and position 3 right 9 dp.
				int position = parent.getChildAdapterPosition(view);
				if (position > 0) {
					if (position % 2 == 0) {
						outRect.left = spacing;
					} else {
						outRect.right = spacing;
					}
				}
			}
		});
		bindingView.recyclerView.setPullRefreshEnabled(false);
		bindingView.recyclerView.setLoadingMoreEnabled(false);

		EmptyTipViewHolder emptyTipViewHolder = new EmptyTipViewHolder(getContext());
		emptyTipViewHolder.setErrorTip(R.string.jaltalor_tip_bought_list_empty);
		ViewUtils.applyStyle(emptyTipViewHolder);
		// The tip is added as a header before the new adapter is set.
		bindingView.recyclerView.addHeaderView(emptyTipViewHolder);
		bindingView.recyclerView.setAdapter(recommendSubscribeAlbumListAdapter);
		// Both callbacks do nothing; pull refresh and load more are turned off above.
		bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {

			}
		});
		recommendSubscribeAlbumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
			@Override
			public void onItemClick(int position, View view, Album data) {
				Fragment fragment;
				// Paid albums open the fragment variant that also takes the title; free ones open
				// the variant without it.
				if (data.isPaid()) {
					fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(), String.valueOf(data.getId()), data.getCoverUrlMiddle(), data.getTitle());
				} else {
					fragment = FragmentFactory.getInstance().createFragment(getActivity(), String.valueOf(data.getId()), data.getCoverUrlMiddle());
				}
				NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
			}
		});
		// Runs last, after the adapter exists, because the callback adds results straight into it.
		loadDefaultRecommend();
	}

	@Override
	public void showAdapterView(List<Album> mResultList) {
		// An empty result switches to the recommendation grid instead of showing an empty list.
		if (DensityUtils.isEmpty(mResultList)) {
			showEmptyBoughtList();
		} else {
			showContentView();
			albumListAdapter.clear();
			albumListAdapter.addAll(mResultList);
			albumListAdapter.notifyDataSetChanged();
			bindingView.recyclerView.refreshComplete();
		}
	}

	@Override
	public void showLoadSuccessView() {

	}

	@Override
	public void showLoadFailedView(Exception e) {
		// Always ends the refresh. The error view appears only when no bought album is shown.
		bindingView.recyclerView.refreshComplete();
		if (albumListAdapter.getData().isEmpty())
		{
			showError(e.getMessage());
		}
	}

	protected void startFragment(Album Album) {
		// The album id is passed as a string, together with the middle cover and the title.
		NavigationHelper.forActivity(getActivity()).startFragment2(FragmentFactory.getInstance().createFragmentWithExtra(getActivity(), String.valueOf(Album.getId()), Album.getCoverUrlMiddle(), Album.getTitle()));
	}

	/**
	 * 已购买列表空，默认推荐内容
	 */
	public static class RecommendAlbumAdapter extends BaseRecyclerAdapter<Album> {

		public RecommendAlbumAdapter(Context context) {
			super(context);
		}

		@Override
		protected BaseRecyclerAdapter.ItemViewFactory createItemViewFactory() {
			// Every row is built as a RecommendPayAlbumViewHolder view.
			return new BaseRecyclerAdapter.SimpleItemViewFactory() {
				@Override
				public View createView(int viewType) {
					return new RecommendPayAlbumViewHolder(RecommendAlbumAdapter.this.context);
				}
			};
		}
	}
}
