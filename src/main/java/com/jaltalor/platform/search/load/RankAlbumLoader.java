/*
 * Loads a ranking list of albums page by page into a PagedView. The rank id is chosen on each call
 * from SettingsManager's special-industry flag. page starts at 1, loadNextPage increments it
 * before loading, and reset returns it to 1 for chaining, as in reset().loadRanks(). The current
 * page in the response decides whether the albums replace the view's data or are appended.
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

import java.util.List;

public class RankAlbumLoader {

    private final SubscriptionEnable subscriptionEnable;
    private PagedView<List<Album>> view;
    private int page = 1;

    public RankAlbumLoader(SubscriptionEnable subscriptionEnable, PagedView<List<Album>> view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    public void loadRanks() {
        Context context = AppContextProvider.getApplication();

        int rankId;
        if(SettingsManager.getInstance(context).isSpecialIndustry()){
            rankId = 72;
        }else{
            rankId = 163;
        }
        Subscription subscription = ServiceFactory.getAlbumService().getRanksAlbums(rankId, page, 10)
                .subscribeOnMainUI(new CommonObserver<AlbumSearchResponse.AlbumSearchPage>() {
                    @Override
                    public void onNext(AlbumSearchResponse.AlbumSearchPage albumSearchPage) {
                        view.showLoading();
                        if(albumSearchPage == null) {
                            view.appendData(null);
                            view.hideLoading();
                            return;
                        }
                        if (albumSearchPage.getCurrentPage() <= 1) {
                            view.showData(albumSearchPage.getAlbums());
                        } else {
                            view.appendData(albumSearchPage.getAlbums());
                        }
                        // hideLoading runs only when the current page equals the total page count,
                        // for example page 3 of 3.
                        if (albumSearchPage.getCurrentPage() == albumSearchPage.getTotalPage()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        // Only the error state is shown, with a null message; page keeps its
                        // value.
                        view.showError(null);
                    }

                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadNextPage() {
        page++;
        loadRanks();
    }

    public RankAlbumLoader reset() {
        page = 1;
        return this;
    }
}
