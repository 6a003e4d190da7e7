/*
 * Wraps three album-subscription calls of the navigation service, each run the same way. The
 * account service supplies credentials, flatMap issues the request with the access and refresh
 * tokens, and the result is observed on the main thread. Every request is registered with the
 * caller's SubscriptionEnable, so it ends with its owner. Subscribe and unsubscribe share change,
 * which differs only in the operation code, and on success also broadcast the new state.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.file.StatusResult;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.Map;

/**
 * Subscribing to albums for the logged-in user. A change is announced on the EventBus with code 5:
 * an EventMessage whose code is 1 (subscribed) or 0 (unsubscribed) and whose object is the album
 * id.
 */
public final class AlbumSubscriber {
    /** Bus code of subscription changes. */
    public static final int EVENT_SUBSCRIPTION = 5;

    public interface AlbumCallback {
        void onSuccess();

        /** e may be null. */
        void onFailure(Exception e);
    }

    private AlbumSubscriber() {
    }

    /** onSuccess when the album is subscribed, onFailure when it is not or the check failed. */
    public static void checkSubscribed(final String albumId, SubscriptionEnable subscriptions, final AlbumCallback callback) {
        // If requireCredentials errors, flatMap never issues the request and the failure goes to
        // onError.
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<Map<String, Boolean>>>() {
                    @Override
                    public Observable<Map<String, Boolean>> call(AuthCredentials credentials) {
                        return ApiServices.ServiceFactory.getOpenApiNavigationService()
                                .hasSubscribeAlbum(albumId, credentials.accessToken, credentials.refreshToken);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<Map<String, Boolean>>() {
                    @Override
                    public void onNext(Map<String, Boolean> result) {
                        // A null map, a missing key for this album id or a false value all count
                        // as not subscribed; onFailure then gets null instead of an exception.
                        if (result != null && Boolean.TRUE.equals(result.get(albumId))) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Errors arrive as a message only; wrapping it in a ServerException gives
                        // callers a non-null exception.
                        callback.onFailure(new ServerException(message));
                    }
                });
        // Registering the subscription lets the owner cancel this request together with its other
        // work.
        subscriptions.addSubscription(subscription);
    }

    public static void subscribe(String albumId, SubscriptionEnable subscriptions, AlbumCallback callback) {
        change(1, albumId, subscriptions, callback);
    }

    public static void unsubscribe(String albumId, SubscriptionEnable subscriptions, AlbumCallback callback) {
        change(0, albumId, subscriptions, callback);
    }

    /** operation 1 adds the subscription, 0 deletes it. */
    private static void change(final int operation, final String albumId, SubscriptionEnable subscriptions, final AlbumCallback callback) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<StatusResult>>() {
                    @Override
                    public Observable<StatusResult> call(AuthCredentials credentials) {
                        return ApiServices.ServiceFactory.getOpenApiNavigationService()
                                .subscribeAddOrDelete(operation, albumId, credentials.accessToken, credentials.refreshToken);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<StatusResult>() {
                    @Override
                    public void onNext(StatusResult result) {
                        // A response that arrives but reports failure becomes a ServerException
                        // carrying the server's message, and no event is posted.
                        if (!result.isSuccess()) {
                            callback.onFailure(new ServerException(result.getMessage()));
                            return;
                        }
                        // The callback runs before the bus post, so the caller has already handled
                        // success when listeners hear of the change.
                        callback.onSuccess();
                        // The operation value doubles as the message code, so the code sent to the
                        // server and the code sent to listeners can never differ.
                        EventBus.getInstance().post(EVENT_SUBSCRIPTION, new EventMessage(operation, albumId));
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(new ServerException(message));
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
