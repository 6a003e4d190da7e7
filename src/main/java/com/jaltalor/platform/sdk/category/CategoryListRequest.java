/*
 * Loads the category list through a CategoryPresenter, converts each entry to a Category with its
 * id, name and large cover URL, and passes the list to the caller's callback. An empty result is
 * reported as a ServerException. Every getCategories call starts a new load, and cancel removes
 * subscriptions from the holder shared with the presenter.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.api.content.CategoryResponse;
import com.jaltalor.platform.presenter.album.CategoryPresenter;
import com.jaltalor.platform.presenter.album.CategoryView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class CategoryListRequest implements XmlyRequest {

    private CategoryPresenter request;

    private XmlyCategory.CategoryListCallback currentCallback;

    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest getCategories(final XmlyCategory.CategoryListCallback callback) {
        // The presenter and its view are built once; the view reports to the callback from the
        // latest call.
        currentCallback = callback;
        if (request == null) {
            request = new CategoryPresenter(subscriptions, new CategoryView() {

                @Override
                public void showCategories(List<CategoryResponse.Category2> categoryList) {
                    ArrayList<Category> categories = CollectionUtils.mapNotNull(new Converter<CategoryResponse.Category2, Category>() {
                        @Override
                        public Category convert(CategoryResponse.Category2 c) {
                            Category carno = new Category();
                            carno.setId(c.getId());
                            carno.setCategoryName(c.getCategoryName());
                            // The large cover variant is the one copied into coverUrl.
                            carno.setCoverUrl(c.getCoverUrlLarge());
                            return carno;
                        }
                    }, categoryList);
                    // The field is read when results arrive, so a load started before a later
                    // getCategories call reports to the newer callback.
                    currentCallback.onSuccess(categories);
                }

                @Override
                public void showEmpty() {
                    // An empty result is reported as a failure, not as a successful empty list.
                    currentCallback.onFailure(new ServerException("空资源"));
                }
            });
        }

        // Runs on every call, including the first one right after the presenter is created.
        request.loadCategories();
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

}
