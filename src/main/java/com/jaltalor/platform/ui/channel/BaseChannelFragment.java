/*
 * Drives a channel page in two loads. loadChannel asks the CardLoader for the channel; its
 * onChannel callback installs the header views and then requests the cards, and onCards replaces
 * the list content. Both results are kept in dataProvider for subclasses. Every tap is resolved to
 * an ItemEntry tag and handed to the subclass's onItemClick. A failure shows the error screen,
 * whose retry runs loadChannel again.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.DynPageRecyclerHolder;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.dynamicpage.adapter.DynamicPageAdapter;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.Sortable;
import com.jaltalor.platform.home.CardLoader;
import com.jaltalor.platform.home.HeaderViewModel;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.util.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel page of the platform's home: loads the channel (argument "extraData", an
 * {@link AlbumCategory}) through {@link CardLoader}, shows its header views (banner, navigation,
 * entries) above the list and its cards in the list. A tap on a card or header view arrives as an
 * {@link ItemEntry} at {@link #onItemClick}.
 */
public abstract class BaseChannelFragment extends BaseBindingFragment<DynPageRecyclerHolder>
        implements ClickableItem.OnItemChildClickListener {

    /**
     * Apart from dataProvider, which is created with the fragment, these fields stay null until
     * onActivityCreated fills them.
     */
    protected DynamicPageAdapter adapter;
    protected HeaderViewModel headerViewModel;
    protected ChannelDataProvider dataProvider = new ChannelDataProvider();
    protected PageData pageData;
    private AlbumCategory category;
    private HomeResponse headerData;
    private CardLoader cardLoader;

    public abstract void onItemClick(ItemEntry item);

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_base_channel;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments or an extraData entry the category is null, and the page id and the
        // header module filter are then null too.
        category = getArguments() == null ? null : (AlbumCategory) getArguments().getSerializable("extraData");
        pageData = new PageData(category == null ? null : category.getId());
        headerViewModel = new HeaderViewModel(getActivity(), this);
        adapter = new DynamicPageAdapter(getContext());
        // The page itself receives the adapter's child clicks, through onItemChildClick.
        adapter.setOnItemChildClickListener(this);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannel();
            }
        });
        // onChannel and loadChannel both use this field, so it must be assigned before the first
        // load below.
        cardLoader = new CardLoader(this, new CardLoader.CardCallback() {
            @Override
            public void onChannel(HomeResponse homeResponse) {
                setHeaderData(homeResponse);
                refreshHeaderItems();
                adapter.notifyDataSetChanged();
                showContentView();
                // The cards are requested only after the channel has arrived, so the header is in
                // place before the list fills.
                cardLoader.loadCards(pageData.getPageId(), Sortable.SORT_LOW_HIGH);
            }

            @Override
            public void onCards(List<BaseItem> items) {
                // Each result replaces the previous cards rather than being appended to them.
                dataProvider.items.clear();
                dataProvider.items.addAll(items);
                refreshItems();
                adapter.notifyDataSetChanged();
                showContentView();
            }

            @Override
            public void onError(String msg) {
                showError(msg);
            }

            @Override
            public void onEmpty() {
                // An empty result still leaves the loading screen, showing whatever header and
                // list are already there.
                showContentView();
            }
        });
        loadChannel();
    }

    /**
     * Also used as the retry action, which is why it shows the loading screen again before
     * loading.
     */
    private void loadChannel() {
        showLoading();
        cardLoader.loadCardsDefault(pageData.getPageId(), Sortable.SORT_LOW_HIGH);
    }

    /** The channel data that the header views show. */
    protected void setHeaderData(HomeResponse response) {
        headerData = response;
        dataProvider.headerModules = response;
    }

    /** Puts the header views for the current header data above the list. */
    protected void refreshHeaderItems() {
        // Cleared first so a repeated channel load does not add a second copy of the headers. With
        // no result or no activity, the list is left without headers.
        bindingView.recyclerView.clearHeaderViews();
        if (headerData == null || headerData.getResult() == null || getActivity() == null) {
            return;
        }
        // The category's module list chooses which header modules are built; a missing category
        // gives the set a null list.
        SettingsManager.IdSet config = new SettingsManager.IdSet(category == null ? null : category.getShowModelList());
        for (View view : headerViewModel.buildHeaderList(headerData, config)) {
            bindingView.recyclerView.addHeaderView2(view);
        }
    }

    /** Shows the loaded cards in their source order. */
    protected void refreshItems() {
        // Refills the adapter in full from dataProvider; callers notify the adapter afterwards.
        adapter.clear();
        adapter.addAll(dataProvider.items);
        adapter.sortItems();
    }

    /** Opens what the entry points to, as a tap on it would (e.g. the search from the title bar). */
    public void openItemEntry(ItemEntry item) {
        onItemClick(item);
    }

    /** A tap on a card or header view; the view carries the item's entry as a tag. */
    @Override
    public void onItemChildClick(View view, int position) {
        // Views with no ItemEntry under this tag key are ignored, so a tap that carries nothing to
        // open does nothing.
        Object entry = view.getTag(R.id.jaltalor_dynpage_click_item);
        if (entry instanceof ItemEntry) {
            onItemClick((ItemEntry) entry);
        }
    }

    /** What the page has loaded: the channel header data and the card items. */
    public static class ChannelDataProvider {
        /**
         * Set only through setHeaderData, and null before the first channel result.
         */
        private HomeResponse headerModules;
        /**
         * getItems hands out this same list, and refreshItems reads it, so changes made through
         * getItems show at the next refresh.
         */
        private final List<BaseItem> items = new ArrayList<>();

        public HomeResponse getHeaderModules() {
            return headerModules;
        }

        public List<BaseItem> getItems() {
            return items;
        }
    }

    /** The page's identity for click records: the channel id. */
    public static class PageData {
        private final String pageId;

        public PageData(String pageId) {
            this.pageId = pageId;
        }

        public String getPageId() {
            return pageId;
        }
    }
}
