/*
 * Fetches the albums the signed-in user has bought and pushes them to a BoughtAlbumView.
 * Credentials come first from AccountService. Their access and refresh tokens are then sent to the
 * bought-albums endpoint, and on the main thread the result is shown either as the success view
 * plus the list or as the failure view.
 */
package com.jaltalor.platform.pay;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 加载已购专辑
 */

public class BoughtAlbumPresenter {
    private BoughtAlbumView view;
    private final SubscriptionEnable subscriptions;

    public BoughtAlbumPresenter(SubscriptionEnable subscriptions, BoughtAlbumView view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    public void loadBoughtAlbums() {
        // The bought-albums request is made only after requireCredentials emits credentials.
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<List<Album>>>() {
                    @Override
                    public Observable<List<Album>> call(AuthCredentials credentials) {
                        return ApiServices.ServiceFactory.getOpenApiService()
                                .openPayGetBoughtAlbums(credentials.accessToken, credentials.refreshToken);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {
                    @Override
                    public void onNext(List<Album> albumList) {
                        // The success view is shown before the list is bound, and the list is
                        // passed on as received, empty or not.
                        view.showLoadSuccessView();
                        view.showAdapterView(albumList);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The message is wrapped in a JaltalorException because the view expects
                        // an Exception.
                        view.showLoadFailedView(new JaltalorException(errorMsg));
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
