/*
 * Searches tracks by keyword page by page into a TrackListView, reading the industry id from
 * SettingsManager on each request. setKeyword resets the page to 1 and returns the presenter for
 * chaining. loadNextPage increments page before searching, and setPage lets callers jump straight
 * to a page. The current page in the response decides whether tracks replace or extend the list;
 * hideLoading runs only for the last page or a null response.
 */
package com.jaltalor.platform.search.load;

import android.content.Context;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.search.TrackSearchResponse;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class TrackSearchPresenter {
    private final SubscriptionEnable subscriptionEnable;
    private TrackListView view;
    private int page = 1;
    private String keyword;

    public TrackSearchPresenter(SubscriptionEnable subscriptionEnable, TrackListView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    public void loadNextPage() {
        page++;
        search();
    }

    public TrackSearchPresenter setKeyword(String keyword) {
        page = 1;
        this.keyword = keyword;
        return this;
    }

    public void search() {
        Context context = AppContextProvider.getApplication();
        int industryId = SettingsManager.getInstance(context).getIndustryId();
        // The second argument is always "0" here, whereas AlbumMapper sends null when isAuthPaid
        // is true.
        Subscription subscription = ServiceFactory.getCategoryService().searchTracksV2(keyword, "0", page, industryId, true, "play_count")
                .subscribeOnMainUI(new CommonObserver<TrackSearchResponse.TrackSearchPage>() {
                    @Override
                    public void onNext(TrackSearchResponse.TrackSearchPage albumSearchPage) {
                        view.showLoading();
                        if(albumSearchPage == null) {
                            view.showTracks(null);
                            view.hideLoading();
                            return;
                        }
                        if (albumSearchPage.getCurrentPage() <= 1) {
                            view.showTracks(albumSearchPage.getTracks());
                        } else {
                            view.appendTracks(albumSearchPage.getTracks());
                        }
                        if (albumSearchPage.getCurrentPage() == albumSearchPage.getTotalPage()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        // page keeps its value after an error; only the error state is shown, with
                        // a null message.
                        view.showError(null);
                    }

                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void setPage(int page) {
        this.page = page;
    }
}
