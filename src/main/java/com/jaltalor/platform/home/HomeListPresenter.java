/*
 * Loads recommended albums with a page size of 10 and turns them into a three-item page: a spacer,
 * a title card and an album list section. The adapter indexes these items before they are passed
 * to the HomeListView. When the recommend view reports empty, showError is called instead.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.dynamicpage.adapter.DynamicPageAdapter;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.card.TitleCard;
import com.jaltalor.platform.dynamicpage.section.ItemListSection;
import com.jaltalor.platform.presenter.album.RecommendPresenter;
import com.jaltalor.platform.presenter.album.RecommendView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据处理，封装数据请求逻辑和视图回调接口。
 *
 */

public class HomeListPresenter {
    // Base value handed to the adapter when indexing the item list
    private static final int STICKY_MASK = 536870912;

    private final SubscriptionEnable subscriptions;
    private HomeListView listView;

    public HomeListPresenter(SubscriptionEnable subscriptions, HomeListView listView) {
        this.subscriptions = subscriptions;
        this.listView = listView;
    }

    public void loadData() {
        // Each call creates its own RecommendPresenter and gives it the same subscription holder
        // this presenter received.
        RecommendPresenter presenter = new RecommendPresenter(subscriptions, new RecommendView() {
            @Override
            public void showRecommendations(List<Album> albums) {
                onChannelsLoaded(albums);
            }

            @Override
            public void showEmpty() {
                listView.showError();
            }
        });
        presenter.setPageSize(10);
        presenter.loadRecommend();
    }

    /**
     * Can also be called directly with an album list; the items are indexed from STICKY_MASK only
     * after all three are in place, and then shown.
     */
    public void onChannelsLoaded(List<Album> albums) {
        List<BaseItem> items = new ArrayList<>();
        items.add(new SpacingItem(20));
        items.add(new HomeTitleItem("猜你喜欢"));
        items.add(new ItemListSection(albums));
        DynamicPageAdapter.setIndexes(items, STICKY_MASK);

        listView.showItems(items);
    }

    /***
     * 试图回调接口
     */
    public interface HomeListView {
        void showItems(List<BaseItem> items);

        void showError();
    }

    /**
     * A TitleCard subtype with no additions of its own.
     */
    public class HomeTitleItem extends TitleCard {
        public HomeTitleItem(String title) {
            super(title);
        }
    }
}
