/*
 * Turns a channel's card modules into a flat list of adapter items, or forwards the channel
 * header, by wrapping a ChannelLoader and relaying its callbacks to a CardCallback. loadCards
 * fetches a card page. The modules come back through onCards into parseCards, which adds, for each
 * module, a spacing item, an optional title card and rows that groupItems builds according to the
 * module's style sign. loadCardsPaged and loadCardsDefault send the channel request instead, and
 * its HomeResponse is handed on unchanged. The Weights passed to a load call is kept in a field
 * and read by parseCards when the result arrives, so a later call replaces it for any result still
 * pending.
 */
package com.jaltalor.platform.home;

import android.text.TextUtils;

import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.api.response.recommend.SubjectModule;
import com.jaltalor.platform.dynamicpage.adapter.DynamicPageAdapter;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.Sortable;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.card.TitleCard;
import com.jaltalor.platform.dynamicpage.model.item.AlbumItem;
import com.jaltalor.platform.dynamicpage.model.item.PairItem;
import com.jaltalor.platform.dynamicpage.model.item.PairItemAlt;
import com.jaltalor.platform.dynamicpage.model.item.PairItemAlt2;
import com.jaltalor.platform.dynamicpage.model.item.SingleItem;
import com.jaltalor.platform.dynamicpage.model.item.TrackItem;
import com.jaltalor.platform.dynamicpage.model.item.TripleItem;
import com.jaltalor.platform.dynamicpage.model.item.TripleItemNarrow;
import com.jaltalor.platform.dynamicpage.model.item.TripleItemWide;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class CardLoader {

    private ChannelLoader loader;
    private CardCallback callback;
    /**
     * Weights from the most recent load call. parseCards reads its secondary value to index the
     * built items, so it must be set before a card result arrives; every load method sets it
     * before it sends a request.
     */
    private Sortable.Weights cardCallback;

    public CardLoader(SubscriptionEnable subscriptions, CardCallback callback) {
        this.callback = callback;
        // Error, empty and channel results pass straight to the CardCallback; only the card list
        // is converted before delivery.
        loader = new ChannelLoader(subscriptions, new ChannelLoader.ChannelCallback() {

            @Override
            public void onError(String msg) {
                CardLoader.this.callback.onError(msg);
            }

            @Override
            public void onEmpty() {
                CardLoader.this.callback.onEmpty();
            }

            @Override
            public void onChannel(HomeResponse homeResponse) {
                CardLoader.this.callback.onChannel(homeResponse);
            }

            @Override
            public void onCards(List<SubjectModule> result) {
                parseCards(result);
            }
        });
    }

    /**
     * Requests the card page. The SubjectModule list is parsed into items and delivered through
     * CardCallback.onCards, while a failed or unsuccessful request ends in onEmpty.
     */
    public void loadCards(String channelId, Sortable.Weights cardCallback) {
        this.cardCallback = cardCallback;
        loader.loadCardData(channelId);
    }

    /**
     * Validates first and then requests the channel header, optionally after a delay. The result
     * reaches CardCallback.onChannel as a HomeResponse, not as parsed items.
     */
    public void loadCardsPaged(String channelId, Sortable.Weights cardCallback, int delay) {
        this.cardCallback = cardCallback;
        loader.loadChannel(channelId, delay);
    }

    public void loadCardsDefault(String channelId, Sortable.Weights cardCallback) {
        // A delay of zero sends the request with no delay step.
        loadCardsPaged(channelId, cardCallback, 0);
    }

    /**
     * Builds the item list in module order. A null list yields an empty list without indexing. A
     * module with an unknown style still contributes its spacing and title but no rows.
     */
    private void parseCards(List<SubjectModule> subjects) {
        final List<BaseItem> items = new ArrayList<>();
        if (subjects == null) {
            callback.onCards(items);
            return;
        }

        for (SubjectModule module : subjects) {
            // Every module starts with 20 units of spacing, so consecutive modules are separated
            // even when the first one produced no rows.
            items.add(new SpacingItem(20));
            if (!TextUtils.isEmpty(module.getTitle())) {
                items.add(new TitleCard(module));
            }
            switch (module.getStyleSign()) {
                case "l_big_1":
                    dispatchRows(module.getCardDatas(), 1, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            items.add(new AlbumItem(array[0]));
                        }
                    });
                    break;
                case "l_small_1":
                    dispatchRows(module.getCardDatas(), 1, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            items.add(new TrackItem(array[0]));
                        }
                    });
                    break;
                case "w_2_n*square_white":
                    // Pair and triple styles take two or three cells per row. When the card count
                    // is not a multiple of the slice, the last row's trailing cells are null; for
                    // example, five cards in a two-cell style give rows (0,1), (2,3) and (4,null).
                    dispatchRows(module.getCardDatas(), 2, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            items.add(new PairItemAlt2(array[0], array[1]));
                        }
                    });
                    break;
                case "w_2_n*square":
                    dispatchRows(module.getCardDatas(), 2, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            items.add(new PairItemAlt(array[0], array[1]));
                        }
                    });
                    break;
                case "w_1_n":
                    dispatchRows(module.getCardDatas(), 1, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            // Rows after the first get 10 units of spacing between them; the first
                            // row follows the module's spacing and title directly.
                            if (index > 0) items.add(new SpacingItem(10));
                            items.add(new SingleItem(array[0]));
                        }
                    });
                    break;
                case "w_2_n":
                    dispatchRows(module.getCardDatas(), 2, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            if (index > 0) items.add(new SpacingItem(10));
                            items.add(new PairItem(array[0], array[1]));
                        }
                    });
                    break;
                case "w_2_1":
                    dispatchRows(module.getCardDatas(), 3, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            if (index > 0) items.add(new SpacingItem(10));
                            items.add(new TripleItemNarrow(array[0], array[1], array[2]));
                        }
                    });
                    break;
                case "w_1_2":
                    dispatchRows(module.getCardDatas(), 3, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            if (index > 0) items.add(new SpacingItem(10));
                            items.add(new TripleItemWide(array[0], array[1], array[2]));
                        }
                    });
                    break;
                case "w_3_n":
                    dispatchRows(module.getCardDatas(), 3, new RowCallback<CardData>() {
                        @Override
                        public void onRow(CardData[] array, int index) {
                            if (index > 0) items.add(new SpacingItem(10));
                            items.add(new TripleItem(array[0], array[1], array[2]));
                        }
                    });
                    break;
                default:
                    // Unknown styles are only logged, and the loop carries on with the next
                    // module.
                    Logger.logWarnAll("CardTAG", "parseCardList() style unknown~~~", module.getStyleSign());
            }
        }
        // Indexes are set once over the whole list, after all modules, using the secondary weight
        // of the stored Weights.
        DynamicPageAdapter.setIndexes(items, cardCallback.getSecondary());
        callback.onCards(items);
    }

    /**
     * Fixes the element type to CardData so that groupItems can create typed arrays.
     */
    private void dispatchRows(List<CardData> cardDataList, int slice, RowCallback<CardData> callback) {
        CardLoader.groupItems(cardDataList, CardData.class, slice, callback);
    }

    public interface CardCallback {
        void onChannel(HomeResponse homeResponse);

        void onCards(List<BaseItem> items);

        void onError(String msg);

        void onEmpty();
    }

    /**
     * Receives one row: an array of exactly slice cells plus the zero-based row number.
     */
    public interface RowCallback<T> {
        void onRow(T[] array, int index);
    }

    /**
     * Splits the list into rows of {@code slice} items; cells past the end of the list stay null.
     */
    public static <T> void groupItems(List<T> data, Class<T> componentType, int slice, RowCallback<T> callback) {
        // Null or empty data produces no rows and no callbacks at all.
        if (data == null || data.isEmpty()) {
            return;
        }
        int size = data.size();
        // Ceiling division: 7 items with slice 3 give 7/3 = 2, plus 1 for the remainder of 1, so 3
        // rows, the last holding one item and two nulls. A slice of zero throws
        // ArithmeticException here.
        int rows = size / slice + ((size % slice > 0) ? 1 : 0);
        for (int row = 0; row < rows; row++) {
            // A fresh array is made for each row, created reflectively because a generic T[]
            // cannot be allocated directly; arrays are not reused between rows.
            T[] array = (T[]) Array.newInstance(componentType, slice);
            for (int column = 0; column < slice; column++) {
                int index = row * slice + column;
                if (index < data.size()) {
                    array[column] = data.get(index);
                }
            }
            callback.onRow(array, row);
        }
    }
}
