package cn.brilaro.app.view.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Recycles views by putting them in a "scrap heap" when they are no longer
 * on-screen. This class manages these scrap views.
 *
 * <p>
 * There are two levels of recycling: active and scrap. Views on screen are in
 * the "active" heap; views off screen are in the "scrap" heap.
 * </p>
 *
 * <p>
 * Views that have different types are kept in separate scrap heaps.
 * </p>
 *
 */
public class ViewRecycler {
	
	private int viewTypeCount;
    /**
     * There is one scrap heap per view type, keyed by position. defaultViews is the same object as
     * typedViews[0].
     */
    private SparseArray<View>[] typedViews;
    private SparseArray<View> defaultViews;
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    
    /**
     * setViewTypeCount must be called first, or the heaps are null. With several types, viewType
     * must lie in 0..viewTypeCount-1. A view already scrapped at this position is replaced.
     */
    @SuppressLint("NewApi")
    void addScrapView(View view, int position, int viewType) {

        if (viewTypeCount == 1) {
            defaultViews.put(position, view);
        } else {
            typedViews[viewType].put(position, view);
        }

        // setAccessibilityDelegate exists only from API 14, so the call is skipped on older
        // versions.
        if(Build.VERSION.SDK_INT>=14){
        	view.setAccessibilityDelegate(null);
        }
        
    }
    
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }
    
    /**
     * Prefers the view scrapped at the same position, otherwise falls back to the entry with the
     * highest key. The chosen view leaves the heap, and an empty heap gives null.
     */
    static View retrieveFromScrap(final SparseArray<View> scrapViews, final int position) {
        
        final int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            final int index = size - 1;
            View view = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return view;
        }

        return null;
    }
    
    @SuppressLint("NewApi")
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleTypes = viewTypeCount > 1;

        SparseArray<View> scrapViews = defaultViews;
        
        // Walks the active slots backwards, clearing each one and marking its type -1. Each victim
        // is scrapped under its slot index.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                // A view with a negative type is dropped, and its slot stays cleared.
                if (!isValidViewType(whichScrap)) {
                    // Hmm? Skip it, don't overwrite it!
                	continue;
                }

                if (multipleTypes) {
                    // With a single type, scrapViews stays defaultViews for every slot.
                    scrapViews = typedViews[whichScrap];
                }

                scrapViews.put(i, victim);
                
                if(Build.VERSION.SDK_INT>=14){
                	victim.setAccessibilityDelegate(null);
                }
                
            }
        }
        pruneScrapViews();
    }
    
    private void removeExtraViews() {
        final int maxViews = activeViews.length;
        int viewTypeCount = this.viewTypeCount;
        SparseArray<View>[] scrapViews = typedViews;

        for (int i = 0; i < viewTypeCount; ++i) {
            SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            // A heap bigger than the active array is trimmed from its highest keys. E.g. with 3
            // active slots and 5 scrapped views, the top 2 keys go. When extras is 0 or less
            // nothing is removed.
            final int extras = size - maxViews;
            size--;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(size--));
            }
        }
    }

    /**
     * Makes sure that the size of typedViews does not exceed the size of activeViews,
     * which can happen if an adapter does not recycle its views.
     */
    private void pruneScrapViews() {
        removeExtraViews();
    }
    
    View getScrapView(int position, int type) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(defaultViews, position);
        } else if (type >= 0 && type < typedViews.length) {
            return retrieveFromScrap(typedViews[type], position);
        }
        return null;
    }
    
    /**
     * Sets the type count and scrap heaps that should be used.
     *
     * <p>
     * Call this from 3rd-party subclasses before using this class.
     * </p>
     *
     * @param viewTypeCount number of view types expected.
     * @throws IllegalArgumentException
     */
    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        // A count below 1 is rejected. Otherwise all heaps are replaced, so every previously
        // scrapped view is dropped.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        defaultViews = scrapViews[0];
        typedViews = scrapViews;
    }
    
}
