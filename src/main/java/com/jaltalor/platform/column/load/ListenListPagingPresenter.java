/*
 * Pages through the items of one column. refresh fetches page 1, and loadNextPage fetches the
 * following page while the server reports more. Each response string is parsed with Gson into a
 * page whose entries become tracks or albums according to their kind field. The paging counters
 * are overwritten from every response, so the page the server reports, not the page requested,
 * decides what loadNextPage asks for next. Parsed items reach the callback as plain objects along
 * with the page numbers and total count; failures pass the error text through.
 */
package com.jaltalor.platform.column.load;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.model.search.SearchResponse;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListenListPagingPresenter {
    private final SubscriptionEnable subscriptionEnable;
    private String columnId;
    /**
     * These start at 1 of 1, so loadNextPage returns false until a response has reported more
     * pages; call refresh first.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private int totalCount;
    private PagingCallback callback;

    public ListenListPagingPresenter(SubscriptionEnable subscriptionEnable, PagingCallback callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    /**
     * Returns true only when a request was started. With currentPage 2 and totalPages 3 it loads
     * page 3; with 3 of 3 it does nothing and returns false.
     */
    public boolean loadNextPage() {
        if (currentPage < totalPages) {
            loadPage(currentPage + 1);
            return true;
        }
        return false;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCallback(PagingCallback callback) {
        this.callback = callback;
    }

    /**
     * A new Gson with the column deserializer registered is built for every response, so each
     * SearchItem in the page goes through ColumnDeserializer.
     */
    private SearchResponse.SearchPage parseResponse(String string) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(SearchResponse.SearchItem.class, new ColumnDeserializer())
                .create();
        return gson.fromJson(string, SearchResponse.SearchPage.class);
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    private void loadPage(final int pageId) {
        Subscription subscription = ServiceFactory.getColumnService().v2ColumnsBrowse(columnId, pageId, 20)
                .subscribeOnMainUI(new CommonObserver<String>() {
                    @Override
                    public void onNext(String searchPage) {
                        final SearchResponse.SearchPage page = parseResponse(searchPage);
                        // The counters come from the response. If a refresh and a next-page load
                        // overlap, whichever response arrives last sets them.
                        currentPage = page.getCurrentPage();
                        totalPages = page.getTotalPage();
                        totalCount = page.getTotalCount();
                        List<SearchResponse.SearchItem> items = page.getValues();
                        List<Object> pageContents = new ArrayList<>(items.size());
                        // Entries whose item is null are dropped, so the list handed on can be
                        // shorter than page.getValues().
                        for (SearchResponse.SearchItem item : items) {
                            Object obj = item.getItem();
                            if (obj != null) pageContents.add(obj);
                        }
                        callback.onSuccess(pageContents, currentPage, totalPages, totalCount);
                    }

                    @Override
                    public void onError(String e) {
                        callback.onFailure(e);
                    }

                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void refresh() {
        loadPage(1);
    }

    /**
     * Declared generic, but this presenter holds the callback raw and passes a List<Object> that
     * can mix tracks and albums.
     */
    public interface PagingCallback<T> {
        void onSuccess(List<T> list, int currentPage, int totalPages, int totalCount);

        void onFailure(String message);
    }

    /**
     * 按 kind 字段把条目解析为声音或专辑
     */
    public class ColumnDeserializer implements JsonDeserializer {
        @Override
        public SearchResponse.SearchItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Reads the kind field, then parses the whole object again with a plain Gson as a
            // Track or an Album. Any other kind leaves the returned item with neither set.
            JsonObject obj = json.getAsJsonObject();
            String kind = obj.get("kind").getAsString();
            SearchResponse.SearchItem item = new SearchResponse.SearchItem();
            switch (kind) {
                case "track":
                case "paid_track":
                    // For example, an object with kind paid_track sets only the track, and the
                    // album stays unset.
                    item.setTrack(new Gson().fromJson(json, Track.class));
                    break;
                case "album":
                case "paid_album":
                    item.setAlbum(new Gson().fromJson(json, Album.class));
                    break;
            }
            return item;
        }
    }
}
