/*
 * Requests one page of subject categories for a category id and passes the outcome to a
 * SubjectCategoryView. A successful answer first signals that loading is complete. It then goes to
 * showFirstPage or showMore depending on its page number, and signals the end when that page is
 * the last. Failures go to showCategoryError, whether the server reports them or the request
 * itself fails.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.api.ApiClient.ApiServices;
import com.jaltalor.platform.model.albumdetail.StyleListResponse;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectCategoryPresenter {
    private int pageSize = 15;
    /**
     * Sent with each request. This class only reads it, so it stays at 1.
     */
    private int pageNumber = 1;
    private String categoryId;

    private SubjectCategoryView view;
    private SubscriptionEnable subscriptions;

    public SubjectCategoryPresenter(SubscriptionEnable subscriptions, SubjectCategoryView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void loadCategories() {
        Subscription subscription = ApiServices.getListenService().getSubjectCategory(categoryId, pageNumber, pageSize)
                .subscribeOnMainUI(new Observer<StyleListResponse>() {
                    @Override
                    public void onNext(StyleListResponse response) {
                        // A failure reported by the server forwards its message, while a request
                        // error forwards null.
                        if (!response.isSuccess()) {
                            view.showCategoryError(response.getMsg());
                            return;
                        }
                        view.onLoadComplete();
                        StyleListResponse.StylePage page = response.getResult().getPage();
                        // The page number, not the order of calls, decides whether the list
                        // replaces or appends. A null list shows nothing, but the end check still
                        // runs.
                        if (page.getPageNo() != 1) {
                            if (page.getList() != null) {
                                view.showMore(page.getList());
                            }
                        } else if (page.getList() != null) {
                            view.showFirstPage(page.getList());
                        }
                        // Example: page 2 of 2 calls showMore and then showEnd.
                        if (page.getPageNo() == page.getTotalPage()) {
                            view.showEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showCategoryError(null);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
