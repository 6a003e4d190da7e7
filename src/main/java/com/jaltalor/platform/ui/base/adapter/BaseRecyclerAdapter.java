/*
 * Backs a RecyclerView with a mutable list and a view factory that a subclass supplies through one
 * hook in a chain of names ending at obtainViewHolder. The factory is made on the first
 * onCreateViewHolder and kept. On each bind, the tracker records the position and the factory may
 * adjust the row. The item view is then bound if it is an ItemBinder, gets the child listener if
 * it is a ClickableItem, and gets a row click listener. The mutators change only the list, so
 * callers must notify the adapter themselves.
 */
package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. The item views come from a factory that the
 * subclass gives (under one of the hook names below); a view that is an {@link ItemBinder} is
 * bound with its item, a {@link ClickableItem} gets the child click listener, and a tap on a row
 * goes to the {@link OnItemClickListener} with the position, the view and the item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener<T> itemClickListener;
    protected ClickableItem.OnItemChildClickListener childClickListener;
    /**
     * Shared with subclasses; it sees every bind before anything else runs.
     */
    protected final BindTracker bindTracker = new BindTracker();
    /**
     * Null until the first onCreateViewHolder, then kept for the life of the adapter.
     */
    private ViewHolder viewFactory;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    // The screens name the factory hook in several ways; each hands on to the next, and the
    // subclass overrides the one it uses.
    protected ViewHolder createViewFactory() {
        // Each hook returns the next one down, so overriding any single hook supplies the factory
        // for every name above it.
        return createItemViewFactory();
    }

    protected ViewHolder createItemViewFactory() {
        return createViewProvider();
    }

    protected ViewHolder createViewProvider() {
        return createViewCreator();
    }

    protected ViewHolder createViewCreator() {
        return createHolder();
    }

    protected ViewHolder createHolder() {
        return createViewHolder();
    }

    protected ViewHolder createViewHolder() {
        return createViewHolderFactory();
    }

    protected ViewHolder createViewHolderFactory() {
        return getViewFactory();
    }

    protected ViewHolder getViewFactory() {
        return getViewHolder();
    }

    protected ViewHolder getViewHolder() {
        return obtainViewHolder();
    }

    /**
     * End of the chain. A subclass must override some hook, because onCreateViewHolder calls
     * createView on whatever comes back.
     */
    protected ViewHolder obtainViewHolder() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewFactory == null) {
            viewFactory = createViewFactory();
        }
        View view = viewFactory.createView(viewType);
        // Views without layout params get full width and wrapped height, so rows fill the list.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindTracker.onBind(holder, position);
        if (viewFactory != null) {
            // The factory adjusts the row before the item binder runs, so the binder's changes
            // come last.
            viewFactory.bindView(holder, position);
        }
        final T item = items.get(position);
        if (holder.itemView instanceof ItemBinder) {
            ((ItemBinder<T>) holder.itemView).bind(position, item);
        }
        if (childClickListener != null && holder.itemView instanceof ClickableItem) {
            ((ClickableItem) holder.itemView).setItemListener(childClickListener, position);
        }
        // Set again on every bind, so a later setOnItemClickListener reaches rows once they are
        // rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed at bind time. The check skips taps on a row whose
                    // position lies past the current end of the list.
                    if (position < items.size()) {
                        performItemClick(position, v, items.get(position));
                    }
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Gives BaseItemView rows a chance to release their state when RecyclerView reuses them.
        if (holder.itemView instanceof BaseItemView) {
            ((BaseItemView) holder.itemView).recycle();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not Item get type 0. For example, a String list uses a single view type.
        T item = items.get(position);
        if (item instanceof Item) {
            return ((Item) item).getViewType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The route every row tap takes; it can also be called directly to fake a tap.
     */
    public void performItemClick(int position, View view, T item) {
        if (itemClickListener != null) {
            itemClickListener.onClick(position, view, item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemChildClickListener(ClickableItem.OnItemChildClickListener listener) {
        this.childClickListener = listener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    /** Appends the items (none for null); callers notify the view. */
    public void addAll(Collection<? extends T> list) {
        // A null collection is ignored rather than failing.
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Alias of addAll; both append.
     */
    public void addItems(Collection<? extends T> list) {
        addAll(list);
    }

    public void setData(Collection<? extends T> list) {
        addAll(list);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void add(T item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void clearItems() {
        clear();
    }

    public void clearData() {
        clear();
    }

    /**
     * Receives a tap on a row. Listeners name the method onItemClick; onClick is what the adapter
     * calls and hands on to it.
     */
    public interface OnItemClickListener<T> {
        /**
         * The adapter calls onClick, and the default hands it to onItemClick, the one method a
         * listener must implement.
         */
        default void onClick(int position, View view, T item) {
            onItemClick(position, view, item);
        }

        void onItemClick(int position, View view, T item);
    }

    /**
     * Makes the item view for a view type, and may adjust a row each time it is bound (factories
     * name that bindView or onBindView).
     */
    public interface ViewHolder {
        View createView(int viewType);

        /**
         * The adapter calls bindView on every bind; by default it forwards to onBindView, which
         * does nothing.
         */
        default void bindView(RecyclerView.ViewHolder holder, int position) {
            onBindView(holder, position);
        }

        default void onBindView(RecyclerView.ViewHolder holder, int position) {
        }
    }

    public interface ItemViewFactory extends ViewHolder {
    }

    public interface ViewCreator extends ViewHolder {
    }

    public interface ItemViewProvider extends ViewHolder {
    }

    public static abstract class ViewFactory implements ItemViewFactory, ViewCreator, ItemViewProvider {
    }

    public static abstract class SimpleViewFactory extends ViewFactory {
    }

    public static abstract class SimpleItemViewFactory extends ViewFactory {
    }

    public static abstract class BaseViewCreator extends ViewFactory {
    }

    /** Remembers the furthest position bound so far. */
    public static class BindTracker {
        /**
         * Starts at -1, so the value means no row has been bound yet.
         */
        private int maxBoundPosition = -1;

        public void onBind(RecyclerView.ViewHolder holder, int position) {
            // Positions only raise the value. Rebinding an earlier row, such as position 2 after
            // position 9, leaves it at 9.
            if (position > maxBoundPosition) {
                maxBoundPosition = position;
            }
        }

        public int getMaxBoundPosition() {
            return maxBoundPosition;
        }
    }
}
