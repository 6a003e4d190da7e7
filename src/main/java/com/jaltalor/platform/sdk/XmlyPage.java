/*
 * Compare getCurrentPage with getTotalPage to tell whether loadNextPage has anything left to
 * fetch.
 */
package com.jaltalor.platform.sdk;

/**
 * Paging state of a list result; loadNextPage delivers the next page to the same callback.
 */
public interface XmlyPage {
    int getCurrentPage();

    int getTotalCount();

    int getTotalPage();

    void loadNextPage();
}
