/*
 * Runs a paged track search through the category service and turns each answer into calls on a
 * SearchTrackView. Callers set a keyword, which resets the page to 1, then call load for the
 * current page or loadMore to step forward. Each request's subscription is handed to the
 * SubscriptionEnable, which holds it from then on. The page counter is shared between loadMore and
 * the error handler, which moves it back when a later page fails so that page is requested again.
 */
package com.jaltalor.platform.presenter.search;

import android.content.Context;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.search.TrackSearchResponse;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Searches tracks by keyword, page by page, within the user's industry, and reports to a
 * {@link SearchTrackView}: the end of loading, then page 1 or a later page, then "no more" once
 * the last page is in; a failure goes to onLoadFailure.
 */
public class SearchTrackPresenter {

    private final SubscriptionEnable subscriptionEnable;
    private final SearchTrackView view;
    private String keyword;
    /** 1-based. */
    private int page = 1;

    public SearchTrackPresenter(SubscriptionEnable subscriptionEnable, SearchTrackView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    /** A new keyword starts again at page 1. */
    public SearchTrackPresenter setKeyword(String keyword) {
        this.keyword = keyword;
        this.page = 1;
        return this;
    }

    /**
     * The new page takes effect on the next load, and the keyword is kept.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void load() {
        // The industry id is read again on every load, so a changed setting applies from the next
        // page request on.
        Context context = AppContextProvider.getApplication();
        int industryId = SettingsManager.getInstance(context).getIndustryId();
        // The callback needs the page this request asked for, while the field may move on through
        // loadMore or setKeyword before the answer arrives.
        final int requestedPage = page;
        Subscription subscription = ServiceFactory.getCategoryService()
                .searchTracksV2(keyword, "0", page, industryId, true, "play_count")
                .subscribeOnMainUI(new CommonObserver<TrackSearchResponse.TrackSearchPage>() {
                    @Override
                    public void onNext(TrackSearchResponse.TrackSearchPage result) {
                        // The view always hears onLoadFinished first, before any tracks, even when
                        // the answer is null.
                        view.onLoadFinished();
                        // A null answer is reported as a first page with a null list followed by
                        // no more, so views must accept null tracks.
                        if (result == null) {
                            view.onLoadSuccess(null);
                            view.onLoadMoreEnd();
                            return;
                        }
                        // A current page of 1 or less, such as 0, replaces the list; anything
                        // larger is appended to it.
                        if (result.getCurrentPage() <= 1) {
                            view.onLoadSuccess(result.getTracks());
                        } else {
                            view.onLoadMoreSuccess(result.getTracks());
                        }
                        // Example: current page 3 of 3 sends onLoadMoreEnd, while 2 of 3 sends
                        // nothing, so loadMore stays open. A total of 0 ends paging at once.
                        if (result.getCurrentPage() >= result.getTotalPage()) {
                            view.onLoadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Step back so that the next load asks for the failed page again.
                        if (requestedPage > 1 && page == requestedPage) {
                            // Example: loadMore raises page from 2 to 3 and that request fails;
                            // page is still 3, so it goes back to 2 and the next loadMore asks for
                            // 3 again. Page 1 is never lowered, and a page already changed by
                            // setKeyword or setPage is left alone.
                            page = requestedPage - 1;
                        }
                        // The page is corrected before the view hears of the failure, so a retry
                        // started from onLoadFailure asks for the right page.
                        view.onLoadFailure(message);
                    }
                });
        // Ownership of the subscription passes to subscriptionEnable here.
        subscriptionEnable.addSubscription(subscription);
    }

    /** Loads the page after the current one. */
    public void loadMore() {
        // The page is raised before the request goes out, and onError lowers it again if this
        // request fails.
        page++;
        load();
    }
}
