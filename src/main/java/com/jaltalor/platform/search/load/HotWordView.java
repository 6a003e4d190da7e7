/*
 * View fed by SearchPresenter: one page of hot-word entries, or an empty state on error.
 */
package com.jaltalor.platform.search.load;

import com.jaltalor.platform.api.content.search.SearchWordResponse;

import java.util.List;

public interface HotWordView {
    void showEmpty();
    void showHotWords(List<SearchWordResponse> searchHotWordWrapper);
}
