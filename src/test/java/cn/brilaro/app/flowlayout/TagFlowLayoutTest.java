/*
 * Binds a TagFlowLayout to a TagAdapter whose tags are fixed at 40 by 20 pixels. Measuring at a
 * width of 100 shows how tags wrap onto new lines. The test then swaps the data, which rebuilds
 * the children, and taps a tag to check the position reported to the click listener.
 */
package cn.brilaro.app.flowlayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search history's tag flow: wrapping, rebinding and tag taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagFlowLayoutTest {

    @Test
    public void tagsWrapIntoLinesAndReportTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TagFlowLayout flow = new TagFlowLayout(activity);
        TagAdapter<String> adapter = new TagAdapter<String>(new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tag = new TextView(parent.getContext());
                tag.setText(s);
                // Fixed margin layout params give every tag exactly 40 by 20 pixels, so the line
                // breaks can be worked out.
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 20));
                return tag;
            }
        };
        flow.setAdapter(adapter);
        final List<Integer> clicked = new ArrayList<>();
        flow.setOnTagClickListener((view, position, parent) -> clicked.add(position));

        // At an exact width of 100, tags a and b take 80 pixels; adding c would need 120, so c
        // wraps, giving two lines of 20 pixels each, 40 in total.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(20, flow.getChildAt(2).getTop());
        // The wrapped tag c starts the second line at left 0 and top 20.
        assertEquals(0, flow.getChildAt(2).getLeft());

        adapter.setTagDatas(Arrays.asList("x", "y"));
        // notifyDataChanged rebuilds the children from the new data, so only two tags are left.
        adapter.notifyDataChanged();
        assertEquals(2, flow.getChildCount());
        assertEquals("y", ((TextView) flow.getChildAt(1)).getText().toString());
        // The tap on the second new tag reports position 1 through the tag click listener.
        flow.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
    }
}
