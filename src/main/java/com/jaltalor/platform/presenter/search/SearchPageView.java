/*
 * Default methods turn HotWordView's showHotWords and showEmpty into onHotWordsLoaded and
 * onHotWordsFailed, so implementers write only those two, and every showEmpty call arrives as
 * onHotWordsFailed.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.api.content.search.SearchWordResponse;
import com.jaltalor.platform.search.load.HotWordView;

import java.util.List;

/** The search page: a group of hot words, or none when they fail to load. */
public interface SearchPageView extends HotWordView {

    void onHotWordsLoaded(List<SearchWordResponse> hotWords);

    void onHotWordsFailed();

    @Override
    default void showHotWords(List<SearchWordResponse> hotWords) {
        onHotWordsLoaded(hotWords);
    }

    @Override
    default void showEmpty() {
        onHotWordsFailed();
    }
}
