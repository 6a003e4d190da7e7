/*
 * Wraps a plain adapter of text rows in HeaderFooterWrapperAdapter, with headers and footers given
 * as SparseArrays of views. Each test lays out a RecyclerView and checks which text each child
 * shows. Every list is measured at 400 × 800, so with 100 px rows at most eight rows are on
 * screen. One test instead sets the plain adapter on XRecyclerView, where one extra view comes
 * first and shifts every item down by one.
 */
package com.jaltalor.platform.ui.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.common.widget.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Headers, the wrapped adapter's items and footers in one list. */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterWrapperAdapterTest {

    /** With no header views the wrapped adapter's first item takes position 0. */
    @Test
    public void withoutHeadersTheFirstItemComesFirst() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Empty header and footer arrays, so list positions map one to one onto the two items.
        list.setAdapter(new HeaderFooterWrapperAdapter(new SparseArray<View>(), new SparseArray<View>(), rows(context, items(2))));
        layOut(list);

        // Two items give two children, so nothing extra is laid out.
        assertEquals(2, list.getChildCount());
        assertEquals("item 0", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /** After the headers scrolled away, a jump back to the top shows each header in its place. */
    @Test
    public void headersKeepTheirPlaceAfterAJumpBackToTheTop() {
        Context context = RuntimeEnvironment.getApplication();
        SparseArray<View> headers = new SparseArray<>();
        // Three 100 px headers keyed 0 to 2.
        for (int i = 0; i < 3; i++) {
            TextView header = new TextView(context);
            header.setText("header " + i);
            header.setLayoutParams(new RecyclerView.LayoutParams(400, 100));
            headers.put(i, header);
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Three headers plus 30 items make 3300 px of content against an 800 px window.
        list.setAdapter(new HeaderFooterWrapperAdapter(headers, new SparseArray<View>(), rows(context, items(30))));
        layOut(list);

        // Scrolling 2000 px moves all headers out of view, so their views are detached from the
        // list.
        list.scrollBy(0, 2000);
        // scrollToPosition only requests the jump; the layOut below carries it out.
        list.scrollToPosition(0);
        layOut(list);

        // Child 0 is header 0, so header 1 at child 1 and header 2 at child 2 mean each header
        // came back in key order with its own view.
        assertEquals("header 1", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("header 2", ((TextView) list.getChildAt(2)).getText().toString());
    }

    /** An item the wrapped adapter adds at its end shows after the items, below the refresh header. */
    @Test
    public void anAddedItemShowsAtTheEnd() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> texts = items(2);
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = rows(context, texts);
        // The plain adapter is set directly; the extra view counted below comes from
        // XRecyclerView.
        XRecyclerView list = new XRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(items);
        layOut(list);

        // The text goes into the same list the adapter reads, and only position 2 is announced as
        // inserted, not a full change.
        texts.add("new item");
        items.notifyItemInserted(2);
        layOut(list);

        // Three items plus the one view XRecyclerView puts first make four children, so item 1
        // sits at child 2 and the new item at child 3.
        assertEquals(4, list.getChildCount());
        assertEquals("item 1", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("new item", ((TextView) list.getChildAt(3)).getText().toString());
    }

    /** Each footer view shows once, in its own place after the items. */
    @Test
    public void eachFooterShowsItsOwnView() {
        Context context = RuntimeEnvironment.getApplication();
        SparseArray<View> footers = new SparseArray<>();
        // Two footers keyed 0 and 1, with no layout params of their own.
        for (int i = 0; i < 2; i++) {
            TextView footer = new TextView(context);
            footer.setText("footer " + i);
            footers.put(i, footer);
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new HeaderFooterWrapperAdapter(new SparseArray<View>(), footers, rows(context, items(1))));
        layOut(list);

        // One item and two footers: the item is child 0 and the footers follow in key order.
        assertEquals(3, list.getChildCount());
        assertEquals("footer 0", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("footer 1", ((TextView) list.getChildAt(2)).getText().toString());
    }

    /**
     * Texts "item 0" up to "item count-1" in a mutable list, so a test can add to it later.
     */
    private static List<String> items(int count) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add("item " + i);
        }
        return texts;
    }

    /** Rows of 400 x 100 that show the texts. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final Context context, final List<String> texts) {
        // Every row is a new 400 × 100 TextView bound from texts by position; the count reads the
        // list live, so an addition shows once it is announced.
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(400, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(texts.get(position));
            }

            @Override
            public int getItemCount() {
                return texts.size();
            }
        };
    }

    /**
     * Fixed 400 × 800 measure and layout, so each call places the current state at once, eight 100
     * px rows high.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }
}
