/*
 * Fetches the category list from the album service and shows it on a CategoryView, registering the
 * subscription with the supplied SubscriptionEnable.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.CategoryResponse;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 分类接口
 */
public class CategoryPresenter {

    private CategoryView view;
    private final SubscriptionEnable subscriptions;

    public CategoryPresenter(SubscriptionEnable subscriptions, CategoryView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }


    /**
     * 获取分类列表服务
     *
     * @see CategoryResponse
     */
    public void loadCategories() {
        Subscription subscription = ServiceFactory
                .getAlbumService()
                .categoriesList()
                .subscribeOnMainUI(new CommonObserver<List<CategoryResponse.Category2>>() {

                    @Override
                    public void onNext(List<CategoryResponse.Category2> records) {
                        // A null or empty list is shown as the empty state rather than as an empty
                        // category list.
                        if (records == null || records.isEmpty()) {
                            view.showEmpty();
                            return;
                        }
                        view.showCategories(records);
                    }

                    @Override
                    public void onError(String msgOrNull) {
                        // Errors also end in showEmpty, so the view sees no difference between no
                        // categories and a failed request; the message is unused.
                        view.showEmpty();
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
