/*
 * Tests BaseRecyclerAdapter inside a RecyclerView laid out by hand without a window. Rows are Row
 * views built by a ViewFactory, and a row's text shows the position and item it was bound with.
 * One test checks binding and the row and child tap listeners. The other checks that under an
 * XRecyclerView with a header a tap reports the tapped row's own position and item.
 */
package com.jaltalor.platform.ui.base.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jaltalor.platform.common.widget.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list adapter of the platform's pages: each row's view gets its item whatever name its
 * binding method has, row taps arrive with position and item, child taps with the position.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * The Robolectric application context, used to build every view in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A row that binds under the name bindItem and reports a tap on its child. */
    static class Row extends TextView implements ItemBinder<String>, ClickableItem {
        /**
         * Stored by setOnItemChildClickListener so the test can fire a child tap itself, with the
         * same listener and position the adapter gave the row.
         */
        OnItemChildClickListener listener;
        int position;

        Row(Context context) {
            super(context);
        }

        @Override
        public void bindItem(int position, String item) {
            // The text "position:item", for example "2:c", shows which item was bound at which
            // position.
            setText(position + ":" + item);
        }

        @Override
        public void setOnItemChildClickListener(OnItemChildClickListener listener, int position) {
            // Both the listener and the position are kept, because onItemChildClick needs the
            // row's position at the time of the tap.
            this.listener = listener;
            this.position = position;
        }
    }

    @Test
    public void rowsAreBoundAndTapsReportPositionAndItem() {
        // The adapter builds every row from the ViewFactory that obtainViewHolder returns.
        // createView ignores viewType, so every row is a Row.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context) {
            @Override
            protected ViewHolder obtainViewHolder() {
                return new ViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        return new Row(context);
                    }
                };
            }
        };
        final List<String> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, View view, String item) {
                taps.add("row " + position + " " + item);
            }
        });
        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                taps.add("child " + position);
            }
        });
        // setData sets a and b, and addItems appends c, giving positions 0 to 2.
        adapter.setData(Arrays.asList("a", "b"));
        adapter.addItems(Arrays.asList("c"));

        // The list is measured and laid out by hand at 400 by 800 so that RecyclerView creates and
        // binds its rows. All three rows fit, so all three are children.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(context);
        root.addView(list, 400, 800);
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 800);

        assertEquals(3, list.getChildCount());
        Row third = (Row) list.getChildAt(2);
        assertEquals("2:c", third.getText().toString());
        // A tap on the row view must reach the adapter's item listener with the adapter position
        // and the item.
        third.performClick();
        // Fires the child tap through the listener the adapter handed to the row. This shows the
        // adapter passed its own child listener and the row's position.
        third.listener.onItemChildClick(third, third.position);

        // The row tap is recorded first and the child tap second, both at position 2.
        assertEquals("[row 2 c, child 2]", taps.toString());
    }

    /** Under a list with headers (XRecyclerView) a tap picks the row that was tapped, not one shifted by the headers. */
    @Test
    public void tapUnderHeadersPicksTheTappedRow() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(context) {
            @Override
            protected ViewHolder obtainViewHolder() {
                return new ViewFactory() {
                    @Override
                    public View createView(int viewType) {
                        return new Row(context);
                    }
                };
            }
        };
        final List<String> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, View view, String item) {
                taps.add(position + " " + item);
            }
        });
        adapter.setData(Arrays.asList("a", "b", "c"));
        XRecyclerView list = new XRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The header sits ahead of the rows, so the child indexes in the list are one higher than
        // the adapter positions.
        list.addHeaderView(new TextView(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        // The row is found by its bound text instead of by child index, because the header takes a
        // child slot. "1:b" is adapter position 1.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof Row && ((Row) list.getChildAt(i)).getText().toString().equals("1:b")) {
                list.getChildAt(i).performClick();
            }
        }
        // The tap must report position 1 and item b, not the row one further down.
        assertEquals("[1 b]", taps.toString());
    }
}
