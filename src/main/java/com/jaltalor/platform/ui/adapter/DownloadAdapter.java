/*
 * Shows a mixed list of title, track and album items and binds each row itself rather than through
 * the base binding. Row views come from the factory by view type. onBindViewHolder unwraps
 * TrackItem or AlbumItem to their model before binding and tags each view with its position and
 * item. Track rows get this adapter as download checker, which caches per-track results from
 * DownloadManager's database in resultCache.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.download2.DownloadManager;
import com.jaltalor.platform.playerbinding.ListMarker;
import com.jaltalor.platform.ui.item.AlbumItem;
import com.jaltalor.platform.ui.item.TrackItem;
import com.jaltalor.platform.ui.holder.AlbumViewHolder;
import com.jaltalor.platform.ui.search.item.SearchTitleItem;
import com.jaltalor.platform.flavor.wifi.adapter.item.TrackSearchItem;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.ui.base.adapter.ItemAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

import java.util.HashMap;
import java.util.Map;

public class DownloadAdapter extends ItemAdapter implements ListMarker {

    private Map<String, Boolean> resultCache = new HashMap<>();
    public DownloadAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // The inherited bindTracker is told of the bind before any row state changes.
        bindTracker.onBind(holder, position);
        final Item item = items.get(position);
        // Key 1 always holds the position; key 2 holds the item only when the view is an
        // ItemBinder, so code reading the tag must allow for it missing.
        SparseArray<Object> tag = new SparseArray(2);
        tag.put(1, position);
        if (holder.itemView instanceof ItemBinder) {
            final ItemBinder child = (ItemBinder)holder.itemView;
            // View type 2 must be a TrackItem and type 3 an AlbumItem, or the cast throws
            // ClassCastException; any other type binds the Item itself.
            switch(item.getViewType()) {
                case 2:
                    // The download checker is set before bind so the row already holds this
                    // adapter when it binds its track.
                    bindDownloadedItem(holder.itemView);
                    child.bind(position, ((TrackItem)item).track);
                    break;
                case 3:
                    child.bind(position, ((AlbumItem)item).album);
                    break;
                default:
                    child.bind(position, item);
            }

            tag.put(2, item);
        }
        // The listener is attached only when childClickListener is set and the view is a
        // ClickableItem; it receives the position current at bind time.
        if (childClickListener != null && holder.itemView instanceof ClickableItem) {
            ((ClickableItem)holder.itemView).setItemListener(childClickListener, position);
        }

        holder.itemView.setTag(tag);
    }

    @Override
    protected BaseRecyclerAdapter.ViewHolder createViewFactory() {
        return new BaseRecyclerAdapter.ViewFactory() {
            @Override
            public View createView( int viewType ) {
                switch (viewType) {
                    case 1:
                        return new SearchTitleItem(DownloadAdapter.this.context);
                    case 2:

                        // Subclasses can override createDownloadView to supply another track row;
                        // bindDownloadedItem then sets the checker only if that row is a
                        // TrackSearchItem.
                        return DownloadAdapter.this.createDownloadView();
                    case 3:
                        AlbumViewHolder view = new AlbumViewHolder(DownloadAdapter.this.context);
                        return view.setBackgroundRes(R.drawable.jaltalor_list_view_search_item_bg);
                }
                // An unknown type gets a plain View, which is not an ItemBinder, so nothing is
                // bound and its tag holds only the position.
                return new View(DownloadAdapter.this.context);
            }
        };
    }

    @NonNull
    protected View createDownloadView() {
        return new TrackSearchItem(context, null);
    }

    protected void bindDownloadedItem( View itemView ) {
        if (itemView instanceof TrackSearchItem) {
            ((TrackSearchItem) itemView).setDownloadedItem(this);
        }
    }

    public void addItem( int position, Item item ) {
        // Inserts without sending a change notification, so the caller has to notify the list.
        items.add(position, item);
    }

    /**
     * Same lazy per-track cache as in AlbumAdapter: the database is asked once per track ID and
     * the answer is kept until overwritten by markCached.
     */
    public boolean queryCached( String albumId, String trackId ) {
        Boolean cached = resultCache.get(trackId);
        if (cached == null) {
            cached = DownloadManager.getInstance().getDbController().isTrackDownloaded(albumId, trackId);
            resultCache.put(trackId, cached);
        }
        return cached;
    }

    public void markCached( String trackId ) {
        resultCache.put(trackId, true);
    }

    // The same under the names the search pages use.

    public boolean isDownloaded(String albumId, String trackId) {
        return queryCached(albumId, trackId);
    }

    public void addDownloaded(String trackId) {
        markCached(trackId);
    }

    public boolean isDownloading(String albumId, String trackId) {
        return queryCached(albumId, trackId);
    }

    public void markDownloading(String trackId) {
        markCached(trackId);
    }
}
