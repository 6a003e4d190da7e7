/*
 * A RecyclerView that shows header views before, and footer views after, the items of any adapter
 * set on it, and turns downward drags into a pull-to-refresh gesture. setAdapter wraps the given
 * adapter in HeaderFooterAdapter. The wrapper reads the same headerViews and footerViews arrays
 * this view edits, so header and footer changes reach it without copying. Touch moves are damped
 * and passed to the RefreshHeaderView kept at header key 0. On release, if the header accepts it,
 * the LoadingListener and then onRefresh() run, and refreshComplete() later returns the header to
 * rest.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.dynamicpage.model.Sortable;
import com.jaltalor.platform.ui.list.RefreshHeaderView;
import com.jaltalor.platform.util.Logger;

public class DynPageRecyclerView extends RecyclerView {
    private HeaderFooterAdapter adapter;
    /**
     * Keyed by each header's getSourceSort() value, with key 0 reserved for the refresh header.
     * SparseArray keeps keys in ascending order, so headers appear in order of that value, and the
     * refresh header comes first while all other keys are above 0.
     */
    private SparseArray<View> headerViews = new SparseArray<>();// 支持多个头部
    /**
     * Keyed 0, 1, 2 and so on, in the order footers are added.
     */
    private SparseArray<View> footerViews = new SparseArray<>();// 支持多个尾部
    private View.OnClickListener imgClickListener;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    protected RefreshHeaderView refreshHeader;
    /**
     * -1 means there is no reference point; the next touch event stores its raw Y before any delta
     * is computed.
     */
    private float lastTouchY = -1F;
    private int pullDistance;
    /**
     * Forwards changes of the wrapped adapter, with positions shifted by the header count.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // For example, with 2 headers an inner change at position 3 is reported at position 5
            // of the wrapper.
            adapter.notifyItemRangeChanged(positionStart + adapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(positionStart + adapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both positions are shifted by the header count.
            adapter.notifyItemMoved(fromPosition + adapter.getHeaderCount(), toPosition + adapter.getHeaderCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapter.notifyItemRangeRemoved(positionStart + adapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            adapter.notifyItemRangeChanged(positionStart + adapter.getHeaderCount(), itemCount, payload);
        }
    };

    private int refreshHeaderBgColor = Color.TRANSPARENT;

    public DynPageRecyclerView(Context context) {
        this(context, null);
    }

    public DynPageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the three-argument constructor, where pullRefreshEnabled still holds its initial
     * true. The background color and click listener applied here are therefore the defaults, and
     * later setters update the header directly.
     */
    protected void initRefreshHeader(Context context) {
        if (pullRefreshEnabled) {
            RefreshHeaderView refreshHeader = new RefreshHeaderView(context);
            refreshHeader.setRefreshHeaderBgColor(refreshHeaderBgColor);
            refreshHeader.setImgClickListener(imgClickListener);
            headerViews.put(0, refreshHeader);
            this.refreshHeader = refreshHeader;
        }
    }

    public DynPageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRefreshHeader(context);
    }

    /**
     * Uses the current footer count as the key, so footers keep insertion order; after
     * clearFooterViews the keys start again at 0.
     */
    public void addFooterView(View v) {
        int position = footerViews.size();
        footerViews.put(position, v);
    }

    protected void onRefresh() {
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /**
     * True when there are no headers, or when the only header is the RefreshHeaderView at key 0.
     */
    public boolean isOnlyRefreshHeader() {
        if (headerViews.size() == 0)
            return true;
        if (headerViews.size() == 1 && headerViews.get(0) instanceof RefreshHeaderView)
            return true;
        return false;
    }

    public boolean hasHeaderView() {
        // Reports headers as present only when the view at key 0 is attached to a parent.
        return headerViews == null || headerViews.size() == 0 || headerViews.get(0).getParent() == null ? false : true;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent e) {
        if (lastTouchY == -1) {
            lastTouchY = e.getRawY();
        }
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = e.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = e.getRawY() - lastTouchY;
            lastTouchY = e.getRawY();
            if (hasHeaderView() && pullRefreshEnabled) {
                // Drag distance is damped by 1.75, so a 35-pixel finger move moves the header by
                // 20.
                pullDistance = refreshHeader.onMove(deltaY / 1.75F);
                // While the header is pulled out and its state is below 2, the event is consumed
                // here without calling super, so the list itself does not scroll.
                if (pullDistance > 0 && refreshHeader.getState() < 2) {
                    return false;
                }
            }
            break;
        // Up, cancel and any other action end the gesture. onRefresh() runs only when a
        // LoadingListener is set and the header accepted the release.
        default:
            lastTouchY = -1; // reset
            if (hasHeaderView() && pullRefreshEnabled && refreshHeader.releaseAction()) {
                if (loadingListener != null) {
                    loadingListener.onLoading();
                    onRefresh();
                }
            }
            break;
        }

        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every call builds a new wrapper over the same header and footer arrays; passing null
        // gives a list of only headers and footers.
        this.adapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
        super.setAdapter(this.adapter);
        if (adapter != null) {
            // The inner adapter's change notifications are forwarded through adapterObserver, with
            // positions shifted past the headers.
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    public void setImgClickListener(View.OnClickListener onClickListener) {
        this.imgClickListener = onClickListener;
        // The listener is also stored so that a refresh header created later by addHeaderView2
        // receives it.
        if (refreshHeader != null)
            refreshHeader.setImgClickListener(onClickListener);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Affects touch handling and later addHeaderView2 calls; an existing refresh header is not
     * removed.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setRefreshHeaderBgColor(int color) {
        refreshHeaderBgColor = color;
        if (refreshHeader != null)
            refreshHeader.setRefreshHeaderBgColor(color);
    }

    public interface LoadingListener {
        void onLoading();
    }

    /**
     * Lays out rows as headers, then the wrapped adapter's items, then footers. Headers and
     * footers get view types that onCreateViewHolder maps back to the stored views.
     */
    public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        private Adapter wrappedAdapter;
        private SparseArray<View> headerViews;
        private SparseArray<View> footerViews;

        public HeaderFooterAdapter(SparseArray<View> headerViews, SparseArray<View> footerViews, Adapter adapter) {
            wrappedAdapter = adapter;
            this.headerViews = headerViews;
            this.footerViews = footerViews;
        }

        public boolean isHeaderPosition(int position) {
            return position >= 0 && position < headerViews.size();
        }

        public boolean isFooterPosition(int position) {
            // Footers take the last footerViews.size() positions of the total count.
            return position < getItemCount() && position >= (getItemCount() - footerViews.size());
        }

        public boolean isRefreshHeaderPosition(int position) {
            // Position 0 always gets the refresh-header type, whatever view is stored at key 0.
            return position == 0;
        }

        @Override
        public int getItemCount() {
            if (wrappedAdapter != null) {
                return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
            } else {
                return getHeaderCount() + getFooterCount();
            }
        }

        @Override
        public long getItemId(int position) {
            if (wrappedAdapter != null && position >= getHeaderCount()) {
                int adjPosition = position - getHeaderCount();
                if (adjPosition < wrappedAdapter.getItemCount()) {
                    return wrappedAdapter.getItemId(adjPosition);
                }
            }

            // Header and footer rows have no stable id.
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeaderPosition(position)) {
                return -5;
            }
            if (isHeaderPosition(position)) {
                // A header's type is its getSourceSort(), the same value used as its key, so
                // onCreateViewHolder can find the view by type; every header must implement
                // Sortable.
                return ((Sortable) headerViews.valueAt(position)).getSourceSort();
            }

            if (isFooterPosition(position)) {
                // For example, with 10 rows and 2 footers, position 8 gives footPosition 0 and
                // type -1024, and position 9 gives type -1025.
                int footPosition = footerViews.size() - (getItemCount() - position);
                return -1024 - footPosition;
            }

            int adjPosition = position - getHeaderCount();
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemViewType(adjPosition);
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeaderPosition(position)) {
                return;
            }

            // Footer positions fall past the wrapped adapter's count, so they bind nothing either.
            int adjPosition = position - getHeaderCount();
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == -5) {
                return new HeaderViewHolder(headerViews.get(0));
            }
            // header view types carry 1 in their top four bits
            if ((viewType >> 28) == 1) {
                return new HeaderViewHolder(headerViews.get(viewType));
            }

            if (viewType <= -1024) {
                // Reverses the footer type, so -1025 maps back to footer key 1.
                return new HeaderViewHolder(footerViews.get(-1024 - viewType));
            }

            // Any other type goes to the wrapped adapter. Its own view types must therefore avoid
            // -5, values whose top four bits are 1, and values of -1024 or less.
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
        }

        public int getHeaderCount() {
            return headerViews.size();
        }

        public int getFooterCount() {
            return footerViews.size();
        }
    }

    public void addHeaderView2(View view) {
        // Recreates the refresh header only when key 0 holds no RefreshHeaderView, using the
        // current background color and click listener.
        if (pullRefreshEnabled && !(headerViews.get(0) instanceof RefreshHeaderView)) {
            RefreshHeaderView refreshHeader = new RefreshHeaderView(getContext());
            refreshHeader.setRefreshHeaderBgColor(refreshHeaderBgColor);
            refreshHeader.setImgClickListener(imgClickListener);
            headerViews.put(0, refreshHeader);
            this.refreshHeader = refreshHeader;
            Logger.logHook("DynPageRecyclerView", "addHeaderView() create refreshHeader.");
        }
        // A view whose source sort is 0 would take key 0 and replace the refresh header; the
        // adapter is not notified here.
        headerViews.put(((Sortable) view).getSourceSort(), view);
        Logger.logHook("DynPageRecyclerView", "addHeaderView()   view = ", view);
    }

    public void clearHeaderViews() {
        // Saved before clearing so that a RefreshHeaderView at key 0 survives; all other headers
        // are dropped.
        View refreshRowView = headerViews.get(0);
        headerViews.clear();
        if (refreshRowView instanceof RefreshHeaderView) {
            headerViews.put(0, refreshRowView);
        }
    }

    public void clearFooterViews() {
        footerViews.clear();
    }
}
