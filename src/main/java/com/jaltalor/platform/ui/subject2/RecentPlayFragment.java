/*
 * Loads play history pages through a PlayHistoryPresenter and shows them as grouped rows. The
 * presenter answers in showRecentPlayList or showLoadFailedView. The loadingMore flag, set just
 * before each request, tells those answers whether the page replaces the history or is appended to
 * it. After every page, the whole list is regrouped by day from the accumulated histories and the
 * adapter is refilled.
 */
package com.jaltalor.platform.ui.subject2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.RecentPlayHolder;
import com.jaltalor.platform.api.history.PlayHistoryResponse;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.home.PlayHistoryPresenter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.holder.EmptyTipViewHolder;
import com.jaltalor.platform.ui.holder.RecentPlayDividerViewHolder;
import com.jaltalor.platform.ui.holder.RecentPlayViewHolder;
import com.jaltalor.platform.ui.view.CommonTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The account's recently played tracks, newest first, under the headers "今天" (played today)
 * and "更早" (before). Pulling down reloads the first page, scrolling to the end loads the next.
 */
public class RecentPlayFragment extends BaseBindingFragment<RecentPlayHolder> implements PlayHistoryPresenter.PlayHistoryView {

    /**
     * View types of the three row kinds; they only need to differ, and getItemViewType maps each
     * row class to one of them.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_HISTORY = 2;
    private static final int TYPE_EMPTY = 3;

    private PlayHistoryPresenter presenter;
    private RecentPlayAdapter adapter;
    /**
     * Every history loaded so far, in the order received; the rows are rebuilt from it each time.
     */
    private final List<PlayHistoryResponse.PlayHistory> histories = new ArrayList<>();
    /**
     * True when the last request was a load more; read when its answer arrives.
     */
    private boolean loadingMore;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_recent_play;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * Wraps the page in the swipe layout so it can be dragged closed from the left edge.
     */
    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleView();
        adapter = new RecentPlayAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Each gesture sets loadingMore before asking the presenter, so the answer is applied in
        // the matching mode.
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                presenter.loadMore();
            }
        });
        presenter = new PlayHistoryPresenter(this, this);
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads from the first page, so the mode is reset to replace.
                showLoading();
                loadingMore = false;
                presenter.refresh();
            }
        });
        // The first load is a refresh with loadingMore still false, so its page replaces the empty
        // history.
        showLoading();
        presenter.refresh();
    }

    protected void initTitleView() {
        bindingView.titleView.apply(CommonTitleView.createLightConfig("最近播放"));
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void showLoadFailedView(String message) {
        // Both indicators are stopped because the failed request may have been either kind.
        bindingView.recyclerView.refreshComplete();
        bindingView.recyclerView.loadMoreComplete();
        // Rows already loaded stay visible after a failure; the error screen appears only when
        // nothing has been loaded.
        if (histories.isEmpty()) {
            showError(message);
        }
    }

    @Override
    public void showRecentPlayList(List<PlayHistoryResponse.PlayHistory> page) {
        bindingView.recyclerView.refreshComplete();
        bindingView.recyclerView.loadMoreComplete();
        // A refresh replaces the history. An empty page in load more mode marks the end of the
        // list, while an empty refresh page leaves the empty tip.
        if (!loadingMore) {
            histories.clear();
        } else if (page.isEmpty()) {
            bindingView.recyclerView.setNoMoreData();
        }
        histories.addAll(page);
        adapter.clear();
        // The current time is read once here, so every row of this rebuild is grouped against the
        // same day.
        adapter.addAll(groupByDay(histories, System.currentTimeMillis()));
        adapter.notifyDataSetChanged();
        showContentView();
    }

    /**
     * The list rows: a "今天" header before the plays of today, a "更早" header before the older
     * ones (each only when it has plays), or a single empty tip when there are none.
     */
    static List<Object> groupByDay(List<PlayHistoryResponse.PlayHistory> histories, long now) {
        // Trace: histories A (today), B (yesterday), C (today) give the rows today header, A, C,
        // earlier header, B. Today's plays come first even when older ones precede them in the
        // input.
        List<Object> rows = new ArrayList<>();
        if (histories.isEmpty()) {
            rows.add(new EmptyTip());
            return rows;
        }
        List<Object> earlier = new ArrayList<>();
        for (PlayHistoryResponse.PlayHistory history : histories) {
            if (isSameDay(history.getPlayEndAt(), now)) {
                // rows holds only today's entries until the end, so an empty rows means the today
                // header is still missing.
                if (rows.isEmpty()) {
                    rows.add(new RecentPlayHeader("今天"));
                }
                rows.add(history);
            } else {
                if (earlier.isEmpty()) {
                    earlier.add(new RecentPlayHeader("更早"));
                }
                earlier.add(history);
            }
        }
        rows.addAll(earlier);
        return rows;
    }

    /**
     * Compares the calendar year and day of year in the default time zone. 23:59 and 00:05 of the
     * next day differ, and so do the last day of one year and the first day of the next.
     */
    private static boolean isSameDay(long time, long now) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(now);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The title of a group of plays. */
    public static class RecentPlayHeader {
        public final String title;

        public RecentPlayHeader(String title) {
            this.title = title;
        }
    }

    /**
     * Marker row that makes the adapter show the empty tip view.
     */
    static class EmptyTip {
    }

    /**
     * Picks a row view from the class of the row object; the rows come from groupByDay.
     */
    private static class RecentPlayAdapter extends BaseRecyclerAdapter<Object> {

        RecentPlayAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof RecentPlayHeader) {
                return TYPE_HEADER;
            }
            return item instanceof EmptyTip ? TYPE_EMPTY : TYPE_HISTORY;
        }

        @Override
        protected ViewHolder createViewFactory() {
            return new ViewFactory() {
                @Override
                public View createView(int viewType) {
                    // The default branch builds the history row, so TYPE_HISTORY needs no case of
                    // its own.
                    switch (viewType) {
                        case TYPE_HEADER:
                            return new RecentPlayDividerViewHolder(context);
                        case TYPE_EMPTY:
                            EmptyTipViewHolder tip = new EmptyTipViewHolder(context);
                            tip.setErrorTip(R.string.jaltalor_tip_load_empty_data);
                            return tip;
                        default:
                            return new RecentPlayViewHolder(context);
                    }
                }
            };
        }
    }
}
