/*
 * Fetches the full subject category list for one category id and reports it through a
 * SubjectCallback on the main thread. The id is set separately and must be in place before load,
 * because load reads the field when it builds the request; it is 0 if never set. The subscription
 * joins the shared SubscriptionEnable.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.recommend.RecommendCategoryResponse;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectCategoryLoader {
    private int categoryId;
    private SubjectCallback callback;
    private final SubscriptionEnable subscriptions;

    public SubjectCategoryLoader(SubscriptionEnable subscriptions, SubjectCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void load() {
        Subscription subscription = ApiServices.ServiceFactory.getListenService()
                .getAllSubjectCategory(categoryId)
                .subscribeOnMainUI(new Observer<RecommendCategoryResponse>() {
                    @Override
                    public void onNext(RecommendCategoryResponse response) {
                        // A successful response hands over getCategorys as it is, with no null or
                        // empty check; a failed one passes the server message.
                        if (response.isSuccess()) {
                            callback.onLoaded(response.getResult().getCategorys());
                        } else {
                            callback.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are logged with the throwable and reported with a null
                        // message.
                        Logger.logVerbose("AllSubjectTAG", "ViewModel onError", e);
                        callback.onError(null);
                    }

                    // Nothing happens on completion, since every outcome is already reported from
                    // onNext or onError.
                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
