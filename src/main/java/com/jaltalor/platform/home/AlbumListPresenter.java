/*
 * Loads one album category page by page and turns each page into display items for an
 * AlbumListView. Callers set the category id, and optionally the filter and sort, before calling
 * loadAlbums. loadMore then moves to the next page using the counters that the last answer stored.
 * The first page is built fresh with a spacing item and an optional title card, and later pages
 * are appended. Indexes run on across pages through itemOffset, and each request's subscription is
 * handed to the shared SubscriptionEnable.
 */
package com.jaltalor.platform.home;

import android.text.TextUtils;

import com.jaltalor.platform.api.ApiClient.ApiServices;
import com.jaltalor.platform.api.content.AlbumListResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.dynamicpage.adapter.DynamicPageAdapter;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.card.TitleCard;
import com.jaltalor.platform.dynamicpage.model.item.AlbumItem;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumListPresenter {
    private final AlbumCategory model;
    private final SubscriptionEnable subscriptions;
    private AlbumListView view;
    /**
     * Page that loadAlbums requests. loadMore moves it to nextPage, and onError reads it to tell a
     * first-page failure from a load-more one.
     */
    private int currentPage = 1;
    /**
     * nextPage and totalPages both start at 1, so a first loadMore passes the end check and
     * requests page 1.
     */
    private int nextPage = 1;
    private int totalPages = 1;
    private String categoryId;
    private String filter;
    private int sort = 1;
    private int pageSize = 15;
    /**
     * Count of items already handed to the view, which is the index where the next page's items
     * start.
     */
    private int itemOffset = 0;

    public AlbumListPresenter(SubscriptionEnable subscriptions, AlbumCategory model, AlbumListView view) {
        this.subscriptions = subscriptions;
        this.model = model;
        this.view = view;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void loadMore() {
        // Example: after page 3 of 3 arrives, nextPage is 4, which exceeds totalPages 3, so only
        // showEnd is called and no request is made.
        if (nextPage > totalPages) {
            view.showEnd();
        } else {
            currentPage = nextPage;
            loadAlbums();
        }
    }

    public void setSort(int sort) {
        // Any value other than 1, 2 or 3 is ignored, and the previous sort is kept.
        if (sort == 1 || sort == 2 || sort == 3) {
            this.sort = sort;
        }
    }

    public void loadAlbums() {
        // Without a category id no request is made, and the error goes to the view as a first-page
        // error.
        if (TextUtils.isEmpty(categoryId)) {
            view.showError("categoryId is NULL.", false);
            return;
        }
        // Requests currentPage as it stands, so a direct call repeats the current page rather than
        // advancing.
        Subscription subscription = ApiServices.getAlbumService().v2AlbumsList(categoryId, filter, sort, currentPage, pageSize)
                .subscribeOnMainUI(new CommonObserver<AlbumListResponse.AlbumPage>() {
                    @Override
                    public void onNext(AlbumListResponse.AlbumPage result) {
                        nextPage = result.getCurrentPage() + 1;
                        totalPages = result.getTotalPage();
                        // Page 1 resets the offset and builds a list that replaces what is shown,
                        // so showAlbums gets loadMore false.
                        if (result.getCurrentPage() == 1) {
                            itemOffset = 0;
                            List<BaseItem> items = new ArrayList<>();
                            items.add(new SpacingItem(20));
                            if (!TextUtils.isEmpty(model.getLinkAlbumCategoryTitle())) {
                                items.add(new TitleCard(model.getLinkAlbumCategoryTitle()));
                            }
                            items.addAll(toCardItems(result.getAlbums()));
                            // indexes continue from the items already shown
                            DynamicPageAdapter.setIndexesFrom(items, 1342177296, itemOffset);
                            // Example: spacing, a title and 15 albums make 17 items indexed from
                            // 0, so page 2's albums start at index 17.
                            itemOffset += items.size();
                            view.showAlbums(items, false);
                        } else {
                            List<BaseItem> items = new ArrayList<>();
                            items.addAll(toCardItems(result.getAlbums()));
                            DynamicPageAdapter.setIndexesFrom(items, 1342177296, itemOffset);
                            itemOffset += items.size();
                            // Later pages carry only album items and are appended, with loadMore
                            // true.
                            view.showAlbums(items, true);
                        }
                        // Reaching the last page tells the view at once, without waiting for
                        // another loadMore.
                        if (result.getCurrentPage() == result.getTotalPage()) {
                            view.showEnd();
                        }
                    }

                    @Override
                    public void onError(String errors) {
                        view.showError(errors, currentPage != 1);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    private List<BaseItem> toCardItems(List<Album> albums) {
        // A null or empty album list yields an empty list, so a page with no albums adds nothing.
        if (DensityUtils.isEmpty(albums)) {
            return Collections.emptyList();
        }
        List<BaseItem> items = new ArrayList<>();
        for (Album album : albums) {
            items.add(AlbumItem.fromCollection(album));
        }
        return items;
    }

    public interface AlbumListView {
        void showEnd();

        void showError(String message, boolean loadMore);

        void showAlbums(List<BaseItem> albums, boolean loadMore);
    }
}
