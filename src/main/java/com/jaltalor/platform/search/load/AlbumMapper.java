/*
 * Searches albums by keyword, page by page, and drives an AlbumListView. A response for page 1 or
 * lower replaces the list, and later pages are appended. The page field moves forward in
 * loadNextPage and steps back when a request fails. Each request reads the industry id and the
 * paid and vip-free flags from SettingsManager at call time, and albums are filtered by the
 * vip-free flag before they reach the view. Total pages and total count are stored from each
 * response for callers to read.
 */
package com.jaltalor.platform.search.load;

import android.content.Context;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.content.search.AlbumSearchResponse;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AlbumMapper {
    private final SubscriptionEnable subscriptionEnable;
    private AlbumListView view;
    /**
     * page is the next page to request. setKeyword resets it to 1, and loadNextPage increments it
     * before searching.
     */
    private int page = 1, totalPages, totalCount;
    private String keyword;

    public AlbumMapper(SubscriptionEnable subscriptionEnable, AlbumListView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void loadNextPage() {
        page++;
        search();
    }

    public AlbumMapper setKeyword(String keyword) {
        page = 1;
        this.keyword = keyword;
        return this;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void search() {
        Context context = AppContextProvider.getApplication();
        int industryId = SettingsManager.getInstance(context).getIndustryId();
        loadPage(industryId);
    }

    public void setView(AlbumListView view) {
        this.view = view;
    }

    public void loadPage(int industryId) {
        boolean isVipUser = SettingsManager.getInstance(AppContextProvider.getApplication()).isAuthPaid();
        boolean isVipFree = SettingsManager.getInstance(AppContextProvider.getApplication()).isAuthVipFree();
        // Captured so the error handler can tell whether page still points at the request that
        // failed.
        final int requestedPage = page;
        // When isAuthPaid is true the second argument is null; otherwise it is "0".
        Subscription subscription = ServiceFactory.getCategoryService().searchAlbumsV2(keyword, (isVipUser ? null : "0"), page, industryId, true, "play_count")
                .subscribeOnMainUI(new CommonObserver<AlbumSearchResponse.AlbumSearchPage>() {
                    @Override
                    public void onNext(AlbumSearchResponse.AlbumSearchPage albumSearchPage) {
                        view.showLoading();
                        if(albumSearchPage == null) {
                            view.showAlbums(null);
                            view.hideLoading();
                            return;
                        }
                        totalCount = albumSearchPage.getTotalCount();
                        totalPages = albumSearchPage.getTotalPage();
                        // The page number in the response, not the page requested, decides whether
                        // the albums replace or extend the list.
                        if (albumSearchPage.getCurrentPage() <= 1) {
                            view.showAlbums(filterAlbums(albumSearchPage.getAlbums(), isVipFree));
                        } else {
                            view.appendAlbums(filterAlbums(albumSearchPage.getAlbums(), isVipFree));
                        }
                        // hideLoading is called only when the current page equals the total, for
                        // example page 4 of 4; on earlier pages the loading state shown above
                        // stays on.
                        if (albumSearchPage.getCurrentPage() == albumSearchPage.getTotalPage()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        // Step back so that the next load asks for the failed page again.
                        if (requestedPage > 1 && page == requestedPage) {
                            // Example: loadNextPage moves page from 2 to 3. If page 3 fails while
                            // page is still 3, page returns to 2, and the next loadNextPage asks
                            // for 3 again. If setKeyword reset page to 1 in the meantime, the
                            // value is left alone.
                            page = requestedPage - 1;
                        }
                        view.showError(null);
                    }

                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * When isVipFree is true, returns the input list itself. Otherwise it returns a new list
     * without albums that are both paid and vip-free. Null or empty input yields a new empty list.
     * Example: for albums [free, paid and vip-free, paid only], the first and third are kept.
     */
    public static List<Album> filterAlbums(List<Album> albums, boolean isVipFree) {
        ArrayList<Album> pageAlbums = new ArrayList<>();
        if (albums != null && !albums.isEmpty()) {
            if (isVipFree) {
                return albums;
            }
            //简单过滤
            for (Album album : albums) {
                if (!(album.isPaid() && album.isVipFree())) {
                    pageAlbums.add(album);
                }
            }
        }
        return pageAlbums;
    }
}
