/*
 * Binds two attribute lists in turn to an AlbumTypeView and checks that the second list's buttons
 * replace the first list's instead of being added beside them.
 */
package com.jaltalor.platform.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltalor.platform.R;
import com.jaltalor.platform.api.content.MetadataResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumTypeViewTest {

    private static List<MetadataResponse.MetadataAttribute> attributes(String json) {
        // The TypeToken keeps the generic element type, so Gson builds MetadataAttribute objects
        // rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<MetadataResponse.MetadataAttribute>>() {}.getType());
    }

    @Test
    public void aNewAttributeListReplacesTheOldButtons() {
        AlbumTypeView view = new AlbumTypeView(RuntimeEnvironment.getApplication());
        // The first bind creates two buttons.
        view.bindData(0, attributes("[{\"display_name\":\"全部\"},{\"display_name\":\"儿歌\"}]"));

        // The second bind, with three attributes, must replace those two buttons.
        view.bindData(0, attributes("[{\"display_name\":\"全部\"},{\"display_name\":\"故事\"},{\"display_name\":\"国学\"}]"));

        LinearLayout root = (LinearLayout) view.findViewById(R.id.layout_album_type_view_root);
        // One child under the root shows that the old group was removed rather than stacked under
        // the new one.
        assertEquals(1, root.getChildCount());
        // The view gives its RadioGroup the id 1000, and the test finds the group by that id.
        RadioGroup group = (RadioGroup) root.findViewById(1000);
        assertEquals(3, group.getChildCount());
        // Buttons follow the list order, so index 1 holds the second attribute.
        assertEquals("故事", ((RadioButton) group.getChildAt(1)).getText().toString());
    }
}
