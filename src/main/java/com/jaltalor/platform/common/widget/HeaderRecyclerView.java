/*
 * Extends RecyclerView with header views, a pull-to-refresh header and a load-more footer.
 * setAdapter wraps the caller's adapter in HeaderWrapperAdapter, which lays out header views
 * first, then the inner adapter's items, then footer views. A data observer forwards the inner
 * adapter's changes with their positions shifted by the header count. onTouchEvent moves the
 * refresh header while the user drags and calls onRefresh on release, and onScrollStateChanged
 * calls onLoadMore when scrolling stops at the last row. The caller reports completion through
 * loadComplete or showNoMore, which clear isLoadingData and update the footer.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.ui.list.LoadingFooter;
import com.jaltalor.platform.ui.list.RefreshHeaderView;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;

/**
 * <p>
 * 封装RecyerView提供头部添加，下拉刷新，加载更多功能
 */
public class HeaderRecyclerView extends RecyclerView {
    /**
     * Set when a load-more leaves fewer rows than before or when showNoMore is called; it blocks
     * further load-more until a pull-to-refresh clears it.
     */
    public boolean hasNoMore;
    /**
     * Row count recorded after the last finished load-more; updateFootView compares the current
     * count with it, and a refresh resets it to 0.
     */
    public int lastItemCount;
    /**
     * Key 0 holds the refresh header when pull refresh is on; new keys are taken from size(), so
     * they follow on from the existing ones.
     */
    private SparseArray<View> headerViews = new SparseArray<>();//HeaderView存放集合  key-position  value-itemView
    private boolean pullRefreshEnabled = true;//是否支持下拉刷新
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked, so the next event
     * seeds it.
     */
    private float lastY = -1;
    private boolean loadingMoreEnabled = true;//是否支持滑动到底部加载
    private LoadingListener loadingListener;
    private HeaderWrapperAdapter wrapperAdapter;
    private RefreshHeaderView refreshHeader;//刷新头部
    /**
     * Last value returned by refreshHeader.onMove; a positive value means the header took the
     * drag.
     */
    private int pullDelta;
    /**
     * Footer views; key 0 is the loading footer that every load-more state change acts on.
     */
    private SparseArray<View> footViews = new SparseArray<>();
    /**
     * Style passed to each LoadingFooter created here.
     */
    private int footStyle = 0;
    /**
     * True from the moment load-more fires until loadComplete or showNoMore; loadComplete also
     * uses it to tell a load-more from a refresh.
     */
    public boolean isLoadingData;

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderAndFoot(context);
    }

    //初始化Header和Foot
    private void initHeaderAndFoot(Context context) {
        // The field still holds its initial true here, because no setter can run before the
        // constructor, so the refresh header is put at key 0 on every construction.
        if (pullRefreshEnabled) {
            RefreshHeaderView refreshHeaderView = new RefreshHeaderView(context);
            headerViews.put(0, refreshHeaderView);
            refreshHeader = refreshHeaderView;
        }
        // The footer starts hidden; onScrollStateChanged shows it or sets its state when a
        // load-more begins.
        addFootView(new LoadingFooter(context, footStyle));
        footViews.get(0).setVisibility(GONE);
    }

    /**
     * 判断刷新头部是否可见(刚刚能看到刷新区域，或者正在刷新或释放正在刷新)
     *
     * @return 是否可见
     */
    public boolean isRefreshHeaderShown() {
        if (headerViews == null || headerViews.size() == 0) {
            return false;
        }
        // A non-null parent means the header row is attached to this list, which is how a pull at
        // the top is detected.
        return headerViews.get(0).getParent() != null;
    }

    //添加底部加载foot view
    public void addFootView(final View view) {
        // The key equals the current size, so the first footer lands at key 0, the one the other
        // methods read.
        int position = footViews.size();
        footViews.put(position, view);
    }

    /**
     * Returns the footer at key 0, or null when there is none, for example after load-more was
     * disabled.
     */
    public View getFootView() {
        if (footViews.size() > 0)
            return footViews.get(0);
        return null;
    }

    //设置是否可下拉刷新
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Only touch handling reads this; the refresh header created in the constructor stays in
        // headerViews.
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    //设置是否支持加载数据
    public void setLoadingMoreEnabled(boolean pullLoadMoreEnabled) {
        loadingMoreEnabled = pullLoadMoreEnabled;
        // Disabling removes the footer at key 0 and notifies the wrapper. Enabling adds a new
        // LoadingFooter only when no footer is left, so repeated calls do not stack footers.
        if (!pullLoadMoreEnabled) {
            if (null != footViews && footViews.get(0) != null) {
                footViews.remove(0);
                if (null != wrapperAdapter) {
                    wrapperAdapter.notifyItemRemoved(wrapperAdapter.getItemCount() - footViews.size());
                }
            }
        } else {
            if (footViews.size() == 0) {
                addFootView(new LoadingFooter(getContext(), footStyle));
                if (null != wrapperAdapter) {
                    // After addFootView the new footer is the wrapper's last row, so its position
                    // is the item count minus one.
                    wrapperAdapter.notifyItemInserted(wrapperAdapter.getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        //是否开启了加载更多
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadingListener != null && !isLoadingData && loadingMoreEnabled) {
            // Reached only when scrolling has stopped, a listener is set, no load is running and
            // load-more is on.
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last visible position per span; the largest is
                // used, e.g. spans ending at 18 and 20 give 20.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMaxValue(into);
            } else {
                // Any other layout manager must be a LinearLayoutManager, or this cast throws.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            //到了最后一个item
            if (layoutManager.getChildCount() > 0
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                    && layoutManager.getItemCount() > layoutManager.getChildCount() && !hasNoMore &&
                    refreshHeader.getState() < 2) {
                // Reached when the last visible position is the final row and the list has more
                // rows than are attached. No-more must not be set, and the refresh state must be
                // below 2, so no load starts during a refresh. For example, with 20 rows, 8
                // attached children and last visible position 19, a load starts.
                final View footView = footViews.get(0);
                // Set before the listener is called, so another idle event cannot start a second
                // load.
                isLoadingData = true;
                if (footView instanceof LoadingFooter) {
                    ((LoadingFooter) footView).setState(0);//加载中
                } else {
                    footView.setVisibility(View.VISIBLE);
                }
                // Without a network the listener is still called, but only after a 1000 ms delay
                // posted on this view.
                if (NetworkUtils.isNetworkAvailable(getContext())) { //是否有网络
                    loadingListener.onLoadMore();//加载更多数据
                } else {
                    //无网络时延迟回调
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingListener.onLoadMore();
                        }
                    }, 1000);
                }
            }
        }
    }

    private int findMaxValue(int[] into) {
        // A staggered grid has at least one span, so into[0] exists.
        int max = into[0];
        for (int each : into) {
            if (each > max) {
                max = each;
            }
        }
        return max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the ACTION_DOWN was missed and lastY is -1, it is seeded from this event so the first
        // delta is zero.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;//滑动距离
                lastY = ev.getRawY();
                //下拉刷新支持以及刷新头部可见或者是正常情况
                if (isRefreshHeaderShown() && pullRefreshEnabled) {
                    //刷新头部移动，除以1.75是为了体验方便
                    pullDelta = refreshHeader.onMove(deltaY / 1.75f);
                    //下拉刷新头部移动不完好或者头部的状态小于2 不进行RecyclerView的滑动事件
                    if (pullDelta > 0 && refreshHeader.getState() < 2) {
                        // While the header is being pulled and is not yet refreshing, super is
                        // skipped so the list does not scroll along with the drag.
                        return false;
                    }
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                lastY = -1; // reset
                //对刷新状态的改变
                if (isRefreshHeaderShown() && pullRefreshEnabled && refreshHeader.releaseAction()) {
                    // releaseAction decides whether the release starts a refresh; onRefresh and
                    // the footer reset happen only when a listener is set.
                    if (null != loadingListener) {
                        loadingListener.onRefresh();
                        // A refresh reloads from the start, so the no-more flag and the count
                        // baseline are cleared and a LoadingFooter is hidden.
                        hasNoMore = false;
                        lastItemCount = 0;
                        View footView = footViews.get(0);
                        if (footView instanceof LoadingFooter) {
                            if (footView.getVisibility() != GONE) {
                                footView.setVisibility(GONE);
                            }
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Each call builds a new wrapper over the same header and footer arrays, held by reference, so
     * later addHeaderView3 or addFootView calls reach the wrapper.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        //封装初始化的刷新头部和adapter
        wrapperAdapter = new HeaderWrapperAdapter(headerViews, footViews, adapter);
        super.setAdapter(wrapperAdapter);
        // The adapter must not be null. Its changes are forwarded through dataObserver with the
        // header count added to the positions it reports.
        adapter.registerAdapterDataObserver(dataObserver);//注册监听

    }

    /**
     * Call this once the data asked for by onLoadMore or onRefresh has been applied to the
     * adapter.
     */
    public void loadComplete() {
        // isLoadingData tells which operation finished: a load-more, or otherwise a pull-to-refresh.
        if (isLoadingData) {
            updateFootView();//加载完成更新底部View
        } else {
            refreshHeader.refreshComplete();//下拉刷新加载完成
        }
    }

    private void updateFootView() {
        isLoadingData = false;
        View footView = footViews.get(0);
        // The footer returns to normal when the count is at least the baseline, e.g. baseline 20
        // and 30 rows now. The no-more branch runs only when the count fell below it, e.g.
        // baseline 30 and 25 rows now.
        if (lastItemCount <= getLayoutManager().getItemCount()) {
            if (footView instanceof LoadingFooter) {
                ((LoadingFooter) footView).setState(1);//正常
            } else {
                footView.setVisibility(GONE);
            }
        } else {
            if (footView instanceof LoadingFooter) {
                ((LoadingFooter) footView).setState(2);//没有更多
            } else {
                footView.setVisibility(GONE);
            }
            hasNoMore = true;
        }
        // The baseline is the layout manager's count, which includes header and footer rows.
        lastItemCount = getLayoutManager().getItemCount();
    }

    /**
     * When pull refresh is on, key 0 is made to hold a RefreshHeaderView first, so the refresh row
     * stays first. The new view then goes at key size(), after the existing headers.
     */
    public void addHeaderView3(View view) {
        if (pullRefreshEnabled) {
            if (!(headerViews.get(0) instanceof RefreshHeaderView)) {
                RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getContext());
                headerViews.put(0, refreshHeaderView);
                refreshHeader = refreshHeaderView;
                Logger.logHook("DynPageRecyclerView", "addHeaderView() create refreshHeader.");
            }
        }

        int position = headerViews.size();
        headerViews.put(position, view);

        Logger.logHook("DynPageRecyclerView", "addHeaderView()   view = ", view);
    }

    //RecyclerView监听的数据
    final private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        // Each change is forwarded with the header count added, e.g. an insert at inner position 0
        // with two headers becomes an insert at 2; a full change is passed on unshifted.
        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A range move is forwarded as a single item move; itemCount is not passed on.
            wrapperAdapter.notifyItemMoved(fromPosition + wrapperAdapter.getHeaderCount(), toPosition + wrapperAdapter.getHeaderCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }
    };

    //没有更多的时候显示底部不可见
    public void showNoMore() {
        // Ends any running load-more and blocks further ones until a refresh clears hasNoMore.
        isLoadingData = false;
        View footView = footViews.get(0);
        hasNoMore = true;
        if (footView instanceof LoadingFooter) {
            ((LoadingFooter) footView).setState(2);//没有更多
        } else if (footView != null) {
            footView.setVisibility(GONE);
        }
    }

    //下拉刷新和加载更多的回调
    public interface LoadingListener {
        /**
         * Called from onTouchEvent when a released pull makes releaseAction return true.
         */
        void onRefresh();

        /**
         * Called when scrolling stops at the last row; the caller ends it with loadComplete or
         * showNoMore.
         */
        void onLoadMore();
    }

    //下拉刷新或者加载更多
    public class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private SparseArray<View> headerViews;
        private SparseArray<View> footViews;
        private Adapter innerAdapter;

        public HeaderWrapperAdapter(SparseArray<View> headerViews, SparseArray<View> footViews, Adapter adapter) {
            this.innerAdapter = adapter;
            this.headerViews = headerViews;
            this.footViews = footViews;
        }

        public boolean isHeaderPosition(int pos) {
            // Rows 0 to header count minus one are headers; row 0 is also the refresh row.
            return pos >= 0 && pos < headerViews.size();
        }

        public boolean isFootPosition(int pos) {
            // Footers are the last footer-count rows, e.g. with 25 rows and 1 footer, only row 24.
            return pos < getItemCount() && pos >= (getItemCount() - footViews.size());
        }

        @Override
        public int getItemCount() {
            if (null != innerAdapter) {
                return getHeaderCount() + getFootCount() + innerAdapter.getItemCount();
            } else {
                return getHeaderCount() + getFootCount();
            }
        }

        @Override
        public long getItemId(int i) {
            // Inner rows map to inner position i minus the header count.
            if (innerAdapter != null && i >= getHeaderCount()) {
                int adjPosition = i - getHeaderCount();
                if (adjPosition < innerAdapter.getItemCount()) {
                    return innerAdapter.getItemId(adjPosition);
                }
            }
            // Headers and footers have no stable id.
            return RecyclerView.NO_ID;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 always gets type -5, whatever view is at key 0, so the refresh row has a type
            // of its own.
            if (isRefreshPosition(position)) {
                return -5;
            }
            if (isHeaderPosition(position)) {
                // Each header row gets its own type, -16384 minus its position, e.g. row 2 gives
                // -16386, so onCreateViewHolder can recover the key.
                return -16384 - position;
            }
            if (isFootPosition(position)) {
                // realFootPos is the footer's key, e.g. 25 rows with 2 footers: row 24 gives 2 - 1
                // = 1 and type -1025.
                int realFootPos = footViews.size() - (getItemCount() - position);
                return -1024 - realFootPos;
            }
            int type = position - getHeaderCount();
            // Inner view types are passed through unchanged; they must be above -1024 and not -5,
            // or onCreateViewHolder treats them as header or footer rows.
            return (innerAdapter != null && type < innerAdapter.getItemCount()) ? innerAdapter.getItemViewType(type) : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows are never bound, and footer rows fall past the inner count and are
            // skipped by the check below.
            if (isHeaderPosition(position))
                return;
            int adjPosition = position - getHeaderCount();
            if (null != innerAdapter && adjPosition < innerAdapter.getItemCount())
                innerAdapter.onBindViewHolder(holder, adjPosition);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types are checked in order: -5 first, then -16384 and below for headers, then -1024
            // and below for footers; anything else goes to the inner adapter.
            if (viewType == -5) return new ExtraViewHolder(headerViews.get(0));
            if (viewType <= -16384)
                return new ExtraViewHolder(headerViews.get(-16384 - viewType)); // header
            if (viewType <= -1024)
                return new ExtraViewHolder(footViews.get(-1024 - viewType));     // foot
            else
                return innerAdapter.onCreateViewHolder(parent, viewType); // adapter
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // RecyclerView's own observer is attached to this adapter. Inner adapter changes reach
            // it through dataObserver with the header offset added.
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
        }

        public int getHeaderCount() {
            return headerViews.size();
        }

        public int getFootCount() {
            return footViews.size();
        }

        public boolean isRefreshPosition(int pos) {
            // Position 0 counts as the refresh row even when pull refresh is off.
            return pos == 0;
        }

        /**
         * Plain holder around a header or footer view; nothing is bound to it.
         */
        private class ExtraViewHolder extends ViewHolder {
            public ExtraViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
