/*
 * Loads categories through a CategoryPresenter and turns them into a fixed three-item page:
 * spacing, a title card and one ListSection holding all categories. The section is built with
 * whatever RecyclerView was last set, so setRecyclerView should be called before the categories
 * arrive. An empty result goes straight to onEmpty and no items are built.
 */
package com.jaltalor.platform.home;

import android.support.v7.widget.RecyclerView;

import com.jaltalor.platform.api.content.CategoryResponse;
import com.jaltalor.platform.dynamicpage.adapter.DynamicPageAdapter;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.card.TitleCard;
import com.jaltalor.platform.dynamicpage.section.ListSection;
import com.jaltalor.platform.presenter.album.CategoryPresenter;
import com.jaltalor.platform.presenter.album.CategoryView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class DynamicListPresenter {
    private RecyclerView recyclerView;
    private PresenterCallback callback;
    private final SubscriptionEnable subscriptions;

    public DynamicListPresenter(SubscriptionEnable subscriptions, PresenterCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void load() {
        CategoryPresenter presenter = new CategoryPresenter(subscriptions, new CategoryView() {
            @Override
            public void showCategories(List<CategoryResponse.Category2> categories) {
                bindCards(categories);
            }

            @Override
            public void showEmpty() {
                callback.onEmpty();
            }
        });
        presenter.loadCategories();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * A caller that already holds categories can bind them without a request. Indexes are set with
     * a fixed secondary value rather than one taken from a Weights object.
     */
    public void bindCards(List<CategoryResponse.Category2> categories) {
        List<BaseItem> items = new ArrayList<>();

        items.add(new SpacingItem(20));
        items.add(new TitleCard("分类"));

        // The current recyclerView field is passed in at this moment; if setRecyclerView was never
        // called, the section gets null.
        items.add(new ListSection(categories, recyclerView));
        DynamicPageAdapter.setIndexes(items, 0x50000001);
        callback.onLoaded(items);
    }

    public interface PresenterCallback {
        void onLoaded(List<BaseItem> items);

        void onEmpty();
    }

}
