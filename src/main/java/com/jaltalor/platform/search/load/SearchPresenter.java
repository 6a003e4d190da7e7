/*
 * Fetches hot words for a category and shows them six at a time, cycling through pages of the
 * cached list and refetching once the pages run out. It also owns a SearchHistory that stores
 * recent keywords in preferences. load resets the page to 1 and caches the whole list, and
 * loadNextPage moves through that cache. The view receives either a sublist or showEmpty on error.
 */
package com.jaltalor.platform.search.load;

import android.content.Context;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.search.SearchWordResponse;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PrefsListUtils;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Collections;
import java.util.List;

public class SearchPresenter {
    private final SubscriptionEnable subscriptionEnable;
    private Context context;
    private HotWordView view;
    private List<SearchWordResponse> hotWords;
    private int categoryId, page = 1;
    private SearchHistory history;
    public SearchPresenter(SubscriptionEnable subscriptionEnable, Context context, HotWordView view) {
        this.subscriptionEnable = subscriptionEnable;
        // Only the application context is stored here; SearchHistory below is built with the
        // context as it was passed in.
        this.context = context.getApplicationContext();
        this.view = view;
        history = new SearchHistory(context);
    }

    public SearchHistory getHistory() {
        return history;
    }

    public void loadNextPage(){
        // With nothing cached yet, this starts a fresh load instead of paging.
        if (hotWords == null || hotWords.isEmpty()) {
            load();
            return;
        }
        page++;
        // Example with 20 words: 20/6 is 3, so pages 1 to 3 show indices 0–5, 6–11 and 12–17. The
        // step to page 4 resets to page 1 and fetches again. With fewer than six words the
        // quotient is 0, so every call refetches.
        if(page > hotWords.size() /6){
            //更换一组
            page = 1;
            load();
            return;
        }
        view.showHotWords(selectPage(hotWords, page, 6));
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void load() {
        page = 1;
        Subscription subscription = ServiceFactory.getCategoryService().categoryHotWords(20 ,categoryId , SettingsManager.getInstance(context).getIndustryId())
                .subscribeOnMainUI(new CommonObserver<List<SearchWordResponse>>() {
                    @Override
                    public void onNext(List<SearchWordResponse> searchHotWordList) {
                        // Cached so that loadNextPage can page locally; the view gets page 1,
                        // because load has just reset page.
                        hotWords = searchHotWordList;
                        view.showHotWords(selectPage(searchHotWordList, page, 6));
                    }

                    @Override
                    public void onError(String e) {
                        view.showEmpty();
                    }

                });
        subscriptionEnable.addSubscription(subscription);
    }

    private List<SearchWordResponse> selectPage(List<SearchWordResponse> hotWords, int page, int size) {
        if (hotWords == null || hotWords.isEmpty()) {
            return Collections.emptyList();
        }
        // page is 1-based: page 2 with size 6 gives start 6 and end min(12, list size). The
        // returned subList is a view backed by the cached list.
        int start = (page - 1) * size;
        int end = Math.min(size * page, hotWords.size());
        Logger.logHook("HotWordTAG", "selectHotWord()", page, start, end);
        return hotWords.subList(start, end);
    }

    /**
     * Keeps up to ten keywords, newest first, in the preferences list stored under
     * "SearchHistoryKeys"; every change is saved immediately.
     */
    public static class SearchHistory {

        private final Context context;
        private List<String> keys;

        public SearchHistory(Context context) {
            this.context = context;
            keys = PrefsListUtils.loadList(context, "SearchHistoryKeys");
        }

        public List<String> getKeys() {
            return keys;
        }

        public void removeKey(String key) {
            keys.remove(key);
            PrefsListUtils.saveList(context, "SearchHistoryKeys", keys);
        }

        public void addKey(String key) {
            // Removing first moves a repeated keyword to the front instead of duplicating it; for
            // example, [a, b, c] plus b gives [b, a, c].
            keys.remove(key);
            keys.add(0, key);
            if (keys.size() > 10) {
                // Trimming keeps the ten newest entries and drops the older ones.
                keys = keys.subList(0, 10);
            }
            PrefsListUtils.saveList(context, "SearchHistoryKeys", keys);
        }

        public void clearKeys() {
            keys.clear();
            PrefsListUtils.saveList(context, "SearchHistoryKeys", keys);
        }
    }
}
