/*
 * Removes a third-party uid binding from the current account. It fetches an access token from
 * AccountService, then flatMaps it into the open-API thirdUidUnbind call, and reports the outcome
 * through the same BindThirdUserCallback used for binding. The Subscription goes into a
 * SimpleSubscriptionEnable so cancel() can remove it.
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

public class UnbindThirdUserRequest implements XmlyRequest, BindThirdUser {
    private final SimpleSubscriptionEnable subscriptions;

    public UnbindThirdUserRequest() {
        subscriptions = new SimpleSubscriptionEnable();
    }

    /**
     * Returns this as the cancel handle; the server message reaches callback through onSuccess,
     * and failures reach it through onFailure.
     */
    public XmlyRequest unbindThirdUser(final String uid, final BindThirdUserCallback callback) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<SessionResponse>>() {
                    @Override
                    public Observable<SessionResponse> call(String accessToken) {
                        // Called only after a token arrives; uid is captured from the enclosing
                        // method.
                        return ApiServices.ServiceFactory.getOpenApiSubjectService().thirdUidUnbind(accessToken, uid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<SessionResponse>() {
                    @Override
                    public void onNext(SessionResponse sessionResponse) {
                        // A server-side refusal becomes a ServerException; transport errors go to
                        // onError as JaltalorException.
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
        // Without this registration, cancel() could not reach the pending unbind; repeated calls
        // add more subscriptions to the same holder.
        subscriptions.addSubscription(subscription);
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
