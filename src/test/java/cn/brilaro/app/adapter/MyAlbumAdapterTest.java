/*
 * Binds an adapter row and its footer by calling onCreateViewHolder and onBindViewHolder directly,
 * with no RecyclerView, and checks the views each call produces. The plain Application in @Config
 * keeps the app's own application class out of this test. A new holder is made for each bind, so
 * every check reads what one bind alone produced.
 */
package cn.brilaro.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.AlbumInfo;

/** The album list binds name and recording count per row and ends with a footer that follows the load state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyAlbumAdapterTest {

    /**
     * The view type comes from the position, so position 0 gives an album row and the position
     * after the last album gives the footer.
     */
    private static RecyclerView.ViewHolder bind(MyAlbumAdapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void rowsBindAlbumsAndTheFooterFollowsTheLoadState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        AlbumInfo.infos album = new AlbumInfo().new infos();
        album.setName("Bedtime");
        album.setCount("3");
        List<AlbumInfo.infos> albums = new ArrayList<>();
        albums.add(album);
        MyAlbumAdapter adapter = new MyAlbumAdapter(activity);
        adapter.setItems(albums);
        // One album plus the footer row gives a count of 2.
        assertEquals(2, adapter.getItemCount());

        View row = bind(adapter, parent, 0).itemView;
        assertEquals("Bedtime", ((TextView) row.findViewById(R.id.tv_album_name)).getText().toString());
        // The count and the hint string are joined with nothing between them, for example "3"
        // followed directly by the hint.
        assertEquals("3" + activity.getString(R.string.hint_recording_album_count),
                ((TextView) row.findViewById(R.id.tv_sub_name)).getText().toString());

        adapter.changeMoreStatus(AlbumAdapter.NO_MORE_DATA);
        View footer = bind(adapter, parent, 1).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.layout_footer_view_parent).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.pull_to_refresh_progress).getVisibility());
        // A status change only shows once the footer is bound again, which is why the footer is
        // rebound after each change.
        adapter.changeMoreStatus(AlbumAdapter.LOAD_DONE);
        footer = bind(adapter, parent, 1).itemView;
        assertEquals(View.GONE, footer.findViewById(R.id.layout_footer_view_parent).getVisibility());
    }
}
