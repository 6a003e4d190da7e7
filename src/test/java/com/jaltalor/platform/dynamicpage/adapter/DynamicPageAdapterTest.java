/*
 * Fills a DynamicPageAdapter with groups and items built from JSON parsed by Gson, lays out a
 * RecyclerView over it without a window, and checks the titles in each row view. Both tests share
 * laidOut, which measures and lays out the list so the adapter creates and binds a view for every
 * row. The first test covers album groups, and the second covers channel cards of seven styles.
 */
package com.jaltalor.platform.dynamicpage.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.group.PairGroup;
import com.jaltalor.platform.dynamicpage.group.SingleGroup;
import com.jaltalor.platform.dynamicpage.model.item.AlbumItem;
import com.jaltalor.platform.dynamicpage.model.item.PairItem;
import com.jaltalor.platform.dynamicpage.model.item.PairItemAlt;
import com.jaltalor.platform.dynamicpage.model.item.PairItemAlt2;
import com.jaltalor.platform.dynamicpage.model.item.SingleItem;
import com.jaltalor.platform.dynamicpage.model.item.TrackItem;
import com.jaltalor.platform.dynamicpage.model.item.TripleItemNarrow;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dynamic page's list shows each item in the view made for it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPageAdapterTest {

    /** A pair of albums shows as the two-card row with both albums' names, a single one as the wide card. */
    @Test
    public void aPairGroupShowsBothItsAlbumsAndASingleGroupItsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // Only id and name are set; the names are what the rows must show.
        AlbumEntityResponse.AlbumItem first = gson.fromJson("{\"id\": \"a1\", \"name\": \"小熊\"}", AlbumEntityResponse.AlbumItem.class);
        AlbumEntityResponse.AlbumItem second = gson.fromJson("{\"id\": \"a2\", \"name\": \"小兔\"}", AlbumEntityResponse.AlbumItem.class);
        DynamicPageAdapter adapter = new DynamicPageAdapter(activity);
        // The pair group is added first, so it becomes child 0, and the single group becomes child
        // 1.
        adapter.add(new PairGroup(first, second));
        adapter.add(new SingleGroup(gson.fromJson("{\"id\": \"e1\", \"name\": \"晚安故事\"}", AlbumEntityResponse.AlbumEntity.class)));
        RecyclerView list = laidOut(activity, adapter);

        // The pair row shows one title per album, in tv_title_1 and tv_title_2, while the single
        // group's title is in tv_title_1 of its own row.
        View row = list.getChildAt(0);
        assertEquals("小熊", ((TextView) row.findViewById(R.id.tv_title_1)).getText().toString());
        assertEquals("小兔", ((TextView) row.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("晚安故事", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title_1)).getText().toString());
    }

    /** A channel's card of each style (l_big_1, l_small_1, w_2_n*square_white, w_2_n*square, w_1_n, w_2_n, w_2_1) shows its name. */
    @Test
    public void aChannelCardOfEachStyleShowsItsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One card is reused for every item and every slot, so every row must show the same title.
        CardData card = new Gson().fromJson("{\"id\": \"d1\", \"title\": \"恐龙故事\", \"jumpType\": 2}", CardData.class);
        DynamicPageAdapter adapter = new DynamicPageAdapter(activity);
        // The items follow the order of the styles listed above. The first two, the album and
        // track items, show the title in tv_title, and the five multi-card items show it in
        // tv_title_1.
        adapter.add(new AlbumItem(card));
        adapter.add(new TrackItem(card));
        adapter.add(new PairItemAlt2(card, card));
        adapter.add(new PairItemAlt(card, card));
        adapter.add(new SingleItem(card));
        adapter.add(new PairItem(card, card));
        adapter.add(new TripleItemNarrow(card, card, card));
        RecyclerView list = laidOut(activity, adapter);

        // All seven rows fit in the 20000-pixel height, so all of them are children and each index
        // i matches the item's position.
        assertEquals(7, list.getChildCount());
        for (int i = 0; i < 7; i++) {
            View title = list.getChildAt(i).findViewById(i < 2 ? R.id.tv_title : R.id.tv_title_1);
            assertEquals("恐龙故事", ((TextView) title).getText().toString());
        }
    }

    /** The adapter's rows, laid out at a phone's width and tall enough for every row. */
    private static RecyclerView laidOut(Activity activity, DynamicPageAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The EXACTLY specs force a size of 720 by 20000 pixels, so measure and layout bind every
        // row even though the list is not attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }
}
