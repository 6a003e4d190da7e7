/*
 * Renames PageSnapController calls for the navigation pages: attach, reset, scrollToPage and the
 * listener setter each forward to one base method.
 */
package com.jaltalor.platform.ui.horizontalpage;

import android.support.v7.widget.RecyclerView;

/**
 * Page snapping of a horizontal navigation list under the names the navigation pages use: attach
 * it to the list, reset it after the data or layout manager change, scroll to a page, and hear the
 * page that was reached.
 */
public class PageHelper extends PageSnapController {

    public interface PageChangeListener {
        void onPageChange2(int page);
    }

    public void attach(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

    public void reset() {
        updateOrientation();
    }

    public void scrollToPage(int page) {
        smoothScrollToPage(page);
    }

    public void setPageChangeListener(final PageChangeListener listener) {
        // The given listener is wrapped and must not be null. It is called on every page selection
        // with the selected page unchanged.
        setPageChangeListener(new PageSnapController.PageChangeListener() {
            @Override
            public void onPageSelected(int currentPage) {
                listener.onPageChange2(currentPage);
            }
        });
    }
}
