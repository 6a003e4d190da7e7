/*
 * Exercises the list adapter directly through addItems, isCheckedAll, getView and
 * getIsSelectedMap. One row view is reused to check two things: a click on its check box changes
 * the selection map, and binding the same position again shows the new state.
 */
package cn.brilaro.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SongListInfo;

/** The plan search's track list binds numbered titles and keeps each row's check state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchSongAdapterTest {

    private static SongListInfo song(String title) {
        SongListInfo info = new SongListInfo();
        info.setTitle(title);
        return info;
    }

    @Test
    public void rowsBindTitlesAndToggleTheirSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchSongAdapter adapter = new SearchSongAdapter(activity);
        adapter.addItems(Arrays.asList(song("one"), song("two")));
        adapter.isCheckedAll(true);
        adapter.addItems(Arrays.asList(song("three")));
        assertEquals(3, adapter.getCount());
        // After isCheckedAll(true), the row added later at position 2 reads as checked while
        // position 1 from the earlier batch does not, so the map depends on the order of these
        // calls.
        assertFalse(adapter.getIsSelectedMap().get(1));
        assertTrue(adapter.getIsSelectedMap().get(2));

        View row = adapter.getView(1, null, null);
        // Serial numbers count from one, so position 1 shows "2.".
        assertEquals("2.", ((TextView) row.findViewById(R.id.tv_serial_number)).getText().toString());
        assertEquals("two", ((TextView) row.findViewById(R.id.tv_song_title)).getText().toString());
        row.findViewById(R.id.check_item).performClick();
        assertTrue(adapter.getIsSelectedMap().get(1));
        // Passing the row back as convertView makes getView bind the reused view again for
        // position 1.
        row = adapter.getView(1, row, null);
        assertTrue(((CheckBox) row.findViewById(R.id.check_item)).isChecked());
    }
}
