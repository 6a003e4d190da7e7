/*
 * Gives the search page shorter names over the loading SearchPresenter it extends. The parent is
 * named by its full package because both classes share a simple name. Hot-word calls go straight
 * to the inherited setCategoryId, load and loadNextPage, and history calls go to the nested
 * History over SearchHistory. The constructor makes one History from the same context, and
 * getHistory returns that one object on every call.
 */
package com.jaltalor.platform.presenter.search;

import android.content.Context;

import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * The search page's hot words (in groups of six; "refresh" shows the next group) and its search
 * history.
 */
public class SearchPresenter extends com.jaltalor.platform.search.load.SearchPresenter {

    private final History history;

    public SearchPresenter(SubscriptionEnable subscriptionEnable, Context context, SearchPageView view) {
        super(subscriptionEnable, context, view);
        history = new History(context);
    }

    @Override
    public History getHistory() {
        return history;
    }

    public void setHotWordCategoryId(int categoryId) {
        setCategoryId(categoryId);
    }

    public void loadHotWords() {
        load();
    }

    /**
     * The paging position lives in the parent class; this method keeps no state of its own.
     */
    public void refreshHotWords() {
        loadNextPage();
    }

    /** The recent search keys, newest first, at most 10, kept in the preferences. */
    public static class History extends SearchHistory {

        public History(Context context) {
            super(context);
        }

        public void add(String key) {
            addKey(key);
        }

        public void remove(String key) {
            removeKey(key);
        }

        public void clear() {
            clearKeys();
        }

        public List<String> getAll() {
            return getKeys();
        }
    }
}
