/*
 * Wraps another RecyclerView adapter so that header views come before its items and footer views
 * come after them, all in one list. Positions are split into ranges: the first getHeaderCount()
 * positions are headers and the last getFooterCount() are footers. Every position in between is
 * shifted down by the header count and passed to the wrapped adapter for ids, view types and
 * binding. Headers and footers get negative view types, which onCreateViewHolder turns back into
 * SparseArray keys and serves as the given views in plain holders. Grid and staggered layouts are
 * told to give headers and footers a full row, and the wrapped adapter's change events are shifted
 * by the header count and re-sent.
 */
package com.jaltalor.platform.ui.list;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types carry positions that onCreateViewHolder uses as keys, so headers and footers are
     * found only when both arrays are keyed 0 to size-1 in display order.
     */
    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;
    /**
     * May be null; then the list holds only headers and footers, and counting, ids, binding and
     * observer wiring all skip it.
     */
    private RecyclerView.Adapter wrappedAdapter;

    /**
     * The arrays are kept as given, so later changes to them show in the next getItemCount and
     * type lookups.
     */
    public HeaderFooterWrapperAdapter(SparseArray<View> headerViews, SparseArray<View> footerViews, RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        this.headerViews = headerViews;
        this.footerViews = footerViews;
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < headerViews.size() ? true : false;
    }

    public boolean isFooterPosition(int position) {
        // With 10 items and 2 footers, positions 8 and 9 count as footers; with no footers the
        // range is empty.
        return position < getItemCount() && position >= getItemCount() - footerViews.size() ? true : false;
    }

    @Override
    public int getItemCount() {
        int size = (wrappedAdapter != null) ? (getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount()) :(getHeaderCount() + getFooterCount());
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Header positions and a missing wrapped adapter give -1, RecyclerView's no-id value;
        // footers reach the same -1 after the shift.
        if (wrappedAdapter == null || position < getHeaderCount()) {
            return -1;
        }
        int adjPosition = position - getHeaderCount();
        if (adjPosition < wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemId(adjPosition);
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so position 0 gets -5 when there is a header. Every other header has its
        // own type, -16384 - position, and every footer -1024 - its key. The wrapped adapter's own
        // view types must not be -5 or -1024 and below.
        if (isFirstItemPosition(position) && isHeaderPosition(position)) {
            return -5;
        }
        if (isHeaderPosition(position)) {
            return -16384 - position;
        }
        if (isFooterPosition(position)) {
            // With 2 footers in 10 items, position 8 gives index 0 and position 9 gives index 1.
            return -1024 - (footerViews.size() - (getItemCount() - position));
        }
        // After the shift, the first position after the headers maps to wrapped item 0.
        position -= getHeaderCount();
        if (wrappedAdapter != null && position < wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(position);
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Replaces any span lookup already set on the grid: each header or footer takes every
            // span, and each other item takes one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderPosition(position) || isFooterPosition(position)
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views arrive ready-made and need no binding; footers pass this test, but their
        // shifted position is at or past the wrapped count, so the check below skips them too.
        if (isHeaderPosition(position)) {
            return;
        }
        int adjPosition = position - getHeaderCount();
        if (wrappedAdapter != null) {
            if (adjPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are tested before the footer range because every type at or below -16384 is
        // also at or below -1024.
        if (viewType == -5) {
            return new HeaderFooterViewHolder(headerViews.get(0));
        } else if (viewType <= -16384) {
            // Decodes the type back into the header's key: -16385 gives header key 1.
            return new HeaderFooterViewHolder(headerViews.get(-16384 - viewType));
        } else if (viewType <= -1024) {
            // Decodes the type back into the footer's key: -1025 gives footer key 1.
            return new HeaderFooterViewHolder(footerViews.get(-1024 - viewType));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full width is set on the layout params of each
        // header or footer holder as it attaches.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && (isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition()))) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The wrapped adapter's notifications come back through wrappedObserver, moved past the
        // headers, while this adapter has an observer.
        if(wrappedAdapter!=null && !hasObservers()){
            // Hooked up only when the first observer arrives, so each wrapped change is forwarded
            // once, not once per observer.
            wrappedAdapter.registerAdapterDataObserver(wrappedObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Unhooked after the last observer leaves, so the wrapped adapter keeps no link back while
        // nothing listens.
        if(wrappedAdapter!=null && !hasObservers()){
            wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
        }
    }

    private final RecyclerView.AdapterDataObserver wrappedObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Each range callback adds the header count to the start position, because wrapped
            // item 0 sits at position getHeaderCount() in this list.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }
    };

    public int getHeaderCount(){
        return headerViews.size();
    }

    public int getFooterCount(){
        return footerViews.size();
    }

    public boolean isFirstItemPosition(int position) {
        return position == 0;
    }

    private class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View v) {
            super(v);
        }
    }
}
