/*
 * Turns the superclass's onRecommendListLoaded notice into a search by passing the received
 * keyword straight to the subclass's setKeywordAndSearch.
 */
package com.jaltalor.platform.ui.search;

import com.jaltalor.platform.albumdetail.LayoutHolder;

/**
 * A search result page that searches for the keyword the search page hands it.
 */
public abstract class BaseSearchFragment<SV extends LayoutHolder> extends SearchResultBaseFragment<SV> {

    public abstract void setKeywordAndSearch(String searchKey);

    @Override
    public void onRecommendListLoaded(String searchKey) {
        setKeywordAndSearch(searchKey);
    }
}
