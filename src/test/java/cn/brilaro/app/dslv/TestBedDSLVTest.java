/*
 * Starts TestBedDSLV with two songs in the CustomSongListData extra, in the same way the
 * favourites page does. It then checks that the DragSortListView shows both songs in the order
 * they were given, and that the back item finishes the activity.
 */
package cn.brilaro.app.dslv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.brilaro.app.R;
import cn.brilaro.app.fragment.CollectionFragment;
import cn.brilaro.app.pojo.MyCollectionSongList;

/** The song sorter that the favourites' edit button opens: it lists the songs it was given, in their order. */
@RunWith(RobolectricTestRunner.class)
public class TestBedDSLVTest {

    @Test
    public void theSorterListsTheSongsToSort() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<MyCollectionSongList> songs = new ArrayList<>();
        // Each song uses its title as its id as well, so the two entries have different ids.
        for (String title : new String[]{"小星星", "两只老虎"}) {
            MyCollectionSongList song = new MyCollectionSongList();
            song.setId(title);
            song.setTitle(title);
            songs.add(song);
        }
        // As the favourites page starts it.
        Intent intent = new Intent(app, TestBedDSLV.class).putExtra(CollectionFragment.CUSTOM_SONG_LIST_DATA, songs);
        // setup() runs the activity through create, start and resume, so the list is bound and
        // shown before the asserts.
        TestBedDSLV sorter = Robolectric.buildActivity(TestBedDSLV.class, intent).setup().get();

        DragSortListView list = sorter.findViewById(android.R.id.list);
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 holds the second song that was passed in, which shows that the order is kept.
        assertEquals("两只老虎", ((MyCollectionSongList) list.getAdapter().getItem(1)).getTitle());

        // The back item finishes the sorter, which isFinishing confirms.
        sorter.findViewById(R.id.tv_edit_song_list_back).performClick();
        assertTrue(sorter.isFinishing());
    }
}
