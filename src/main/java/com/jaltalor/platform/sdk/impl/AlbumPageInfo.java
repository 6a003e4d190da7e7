/*
 * Holds the paging counts for one loaded page, together with an action that fetches the following
 * page. The counts are fixed when the object is built. loadNextPage runs the stored action, and
 * does nothing when that action is null.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyPage;

public final class AlbumPageInfo implements XmlyPage {
    private int totalCount;
    private int totalPage;
    private int currentPage;
    private Runnable nextPageAction;

    public AlbumPageInfo(int totalCount, int totalPage, int currentPage, Runnable nextPageAction) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.nextPageAction = nextPageAction;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public void loadNextPage() {
        if (null != nextPageAction) {
            nextPageAction.run();
        }
    }
}
