/*
 * Binds a third-party uid to the current account. It fetches an access token from AccountService,
 * chains it with flatMap into the open-API thirdUidBind call, and reports the server response
 * through BindThirdUserCallback. The resulting Subscription is kept in a SimpleSubscriptionEnable
 * so cancel() can remove it. The request object is returned as the caller's handle for cancelling.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.session.SessionResponse;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class BindThirdUserRequest implements XmlyRequest, BindThirdUser {
    private final SimpleSubscriptionEnable subscriptions;

    public BindThirdUserRequest() {
        subscriptions = new SimpleSubscriptionEnable();
    }

    /**
     * The outcome goes to callback, either onSuccess with the server message or onFailure, and
     * never to the return value.
     */
    public XmlyRequest bindThirdUser(final String uid, final BindThirdUserCallback callback) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<SessionResponse>>() {
                    @Override
                    public Observable<SessionResponse> call(String accessToken) {
                        // Runs only once a token has been emitted; uid is captured from the
                        // enclosing call.
                        return ApiServices.ServiceFactory.getOpenApiSubjectService().thirdUidBind(accessToken, uid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<SessionResponse>() {
                    @Override
                    public void onNext(SessionResponse sessionResponse) {
                        // A response that arrives but reports failure becomes a ServerException;
                        // transport errors go to onError as JaltalorException, so callers can tell
                        // them apart.
                        if (!sessionResponse.isSuccess()) {
                            callback.onFailure(new ServerException(sessionResponse.getMessage()));
                        } else {
                            callback.onSuccess(sessionResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(new JaltalorException(message));
                    }
                });
        // Registering the subscription is what lets cancel() reach a pending bind; each call adds
        // another one to the same holder.
        subscriptions.addSubscription(subscription);
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
