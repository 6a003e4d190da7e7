/*
 * Checks the programme management screen's three controls on one activity instance: each of the
 * two entries starts its own activity, and the back button finishes the screen.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.brilaro.app.R;

/** The programme hub opens the drafts and my albums; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ProgramManagementActivityTest {

    @Test
    public void opensDraftsAndAlbums() {
        ProgramManagementActivity activity = Robolectric.buildActivity(ProgramManagementActivity.class).setup().get();

        activity.findViewById(R.id.layout_drafts).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call below sees only
        // the intent started by the album click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DraftsActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.layout_my_album).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyAlbumActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.btn_back_my_information).performClick();
        // finish() only marks the activity as finishing under Robolectric, so the check reads
        // isFinishing rather than waiting for a destroy.
        assertTrue(activity.isFinishing());
    }
}
