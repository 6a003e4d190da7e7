/*
 * Every adapter set on it is wrapped in a HeaderFooterWrapperAdapter built on this view's header
 * and footer maps. Refresh is driven by touch: while the header is attached, finger moves feed the
 * refresh header, and on release a header that accepts the pull starts onRefresh. Load-more fires
 * when scrolling comes to rest at the bottom and all guard flags allow it. Each request must be
 * answered with refreshComplete, loadMoreComplete, loadComplete or setNoMore; these also set
 * dataLoaded, and no load-more is asked before one of them has run.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.jaltalor.platform.ui.list.HeaderFooterWrapperAdapter;
import com.jaltalor.platform.ui.list.RefreshHeaderView;

/**
 * A RecyclerView that asks for more items when scrolled to the end (load more) and for fresh
 * items when pulled down at the top (refresh). The page reports back with refreshComplete,
 * loadMoreComplete and setNoMore. Position 0 is always the refresh header; views given to
 * addHeaderView follow it, then the adapter's items (see HeaderFooterWrapperAdapter).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Set once a load has delivered the list's data; load-more waits for it. */
    public boolean dataLoaded;
    /**
     * Keyed by position: key 0 is always the refresh header, and added headers take keys 1, 2 and
     * so on in the order they were added. This map object is handed to each wrapper adapter.
     */
    private final SparseArray<View> headerViews = new SparseArray<>();
    private final SparseArray<View> footerViews = new SparseArray<>();
    private final RefreshHeaderView refreshHeader;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from a load-more request until the page reports back, so repeated idle events at the
     * bottom do not ask again.
     */
    private boolean loadingMore;
    private boolean noMore;
    /**
     * -1 means no touch position is known yet; onTouchEvent fills it in from the next event it
     * sees.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeaderView(context);
        headerViews.put(0, refreshHeader);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false when the list cannot move further down. Checking
                // only on idle means a fling asks once, after it stops.
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
                    requestMore();
                }
            }
        });
    }

    private void requestMore() {
        // Every guard must hold. No request is made while the header state is 2 or above
        // (refreshComplete ends state 2), or after setNoMore(true).
        if (loadingListener != null && loadingMoreEnabled && dataLoaded && !loadingMore
                && refreshHeader.getState() < 2 && !noMore) {
            // Set before the listener runs, so a listener that calls loadMoreComplete straight
            // away leaves it false, and a slow one blocks repeats until it reports back.
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            // Seeds lastY so the first move measured has a delta of 0 instead of a jump from -1.
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. For example, from lastY 500 to 535 gives
                // 35, and the header receives 20.
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The refresh header only has a parent while it is laid out, i.e. at the top.
                if (pullRefreshEnabled && refreshHeader.getParent() != null) {
                    // Divided by 1.75 for pull resistance, as in HeaderRecyclerView.
                    if (refreshHeader.onMove(deltaY / 1.75f) > 0 && refreshHeader.getState() < 2) {
                        // Returning without calling super keeps the list from scrolling while the
                        // header takes the pull. This happens only when onMove reports a positive
                        // value and the state is below 2.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action, including a second finger going down or up, end
                // the gesture here and reset lastY.
                lastY = -1;
                if (pullRefreshEnabled && refreshHeader.getParent() != null && refreshHeader.releaseAction()
                        && loadingListener != null) {
                    // Cleared before refreshing so that load-more can run again on the fresh list.
                    noMore = false;
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // What super holds is the wrapper, so RecyclerView's getAdapter returns the wrapper and
        // not the page's adapter.
        super.setAdapter(new HeaderFooterWrapperAdapter(headerViews, footerViews, adapter));
    }

    /** Adds a view below the refresh header and any header added before it. */
    public void addHeaderView(View view) {
        // The key is the current size. With only the refresh header the first added view gets key
        // 1 and the next gets 2; because clearing always keeps key 0, keys stay gapless.
        headerViews.put(headerViews.size(), view);
    }

    public boolean hasHeaderView(View view) {
        // indexOfValue compares by reference, and it is also true for the refresh header.
        return view != null && headerViews.indexOfValue(view) >= 0;
    }

    /** Removes the added headers; the refresh header stays at position 0. */
    public void clearHeaderViews() {
        headerViews.clear();
        // Re-adding the refresh header keeps it at key 0, so later headers again start at 1.
        headerViews.put(0, refreshHeader);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        // Set even when no refresh was running, as after a first load, which is what lets
        // load-more start.
        dataLoaded = true;
        // The header is told to finish only in state 2; in any other state it is left as it is.
        if (refreshHeader.getState() == 2) {
            refreshHeader.refreshComplete();
        }
    }

    public void loadMoreComplete() {
        dataLoaded = true;
        loadingMore = false;
    }

    /** Ends a refresh or a load of more items. */
    public void loadComplete() {
        refreshComplete();
        loadMoreComplete();
    }

    public void setNoMore(boolean noMore) {
        dataLoaded = true;
        loadingMore = false;
        // setNoMore(false) also clears loadingMore, so load-more can be asked again at the next
        // stop at the bottom.
        this.noMore = noMore;
    }

    public void setNoMoreData() {
        setNoMore(true);
    }
}
