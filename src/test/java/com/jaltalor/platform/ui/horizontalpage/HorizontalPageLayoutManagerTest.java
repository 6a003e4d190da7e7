/*
 * Builds a RecyclerView of 15 cells, each 80 × 100, in a 400 × 100 frame, so five cells fit across
 * one page. The list has a HorizontalPageLayoutManager built with 1 and 5, and PageHelper is
 * attached before the layout manager is set and reset after. The test scrolls to page 1, removes
 * the list from its parent and adds it back. After a relayout the first child must be item 5, the
 * first cell of that page.
 */
package com.jaltalor.platform.ui.horizontalpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pages of cells laid side by side, snapped by PageHelper as the navigation pages do. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalPageLayoutManagerTest {

    /** A list taken out of its window and put back shows the page it was on. */
    @Test
    public void aReattachedListStaysOnItsPage() {
        // setup() makes the activity visible, so views added to its content get attached to a
        // window.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView cell = new TextView(activity);
                cell.setLayoutParams(new RecyclerView.LayoutParams(80, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 15;
            }
        });
        PageHelper pageHelper = new PageHelper();
        pageHelper.attach(list);
        list.setLayoutManager(new HorizontalPageLayoutManager(1, 5));
        pageHelper.reset();
        container.addView(list, 400, 100);
        layout(list);
        pageHelper.scrollToPage(1);
        // Gives the page scroll a second of looper time to run its posted work to the end.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // Removing and re-adding the list detaches it from the window and attaches it again; the
        // page reached above must survive this.
        container.removeView(list);
        container.addView(list, 400, 100);
        layout(list);

        // With five cells a page, page 1 starts at index 5; falling back to page 0 would show item
        // 0 here.
        assertEquals("item 5", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /**
     * Measures and lays out at exactly 400 × 100 by hand, so the children are placed at once
     * without waiting for a frame.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 100);
    }
}
