/*
 * Loads the metadata node list for a key from the album service and hands it, or a failure, to a
 * MetadataView on the main thread; the subscription is registered with the supplied
 * SubscriptionEnable.
 */
package com.jaltalor.platform.presenter;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.MetadataResponse;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class MetadataPresenter {

    private MetadataView view;
    private final SubscriptionEnable subscriptions;

    public MetadataPresenter(SubscriptionEnable subscriptions, MetadataView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void loadMetadata(String key) {
        Subscription subscription = ServiceFactory.getAlbumService()
                .metadataList(key)
                .subscribeOnMainUI(new CommonObserver<List<MetadataResponse.MetadataNode>>() {
                    @Override
                    public void onNext(List<MetadataResponse.MetadataNode> results) {
                        view.showMetadata(results);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error text is dropped; the view receives null, which the interface's
                        // default forwards on to showError.
                        view.showMetadataError(null);
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
