/*
 * Opens JumpProxyActivity with the fragment class and album id 9001 as extras and takes its first
 * fragment as the AudioListFragments page. It then polls until the view with id
 * layout_loading_space becomes visible, and fails if that has not happened within about five
 * seconds.
 */
package com.jaltalor.platform.ui.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInRule;

/** The album page with album 9001 of the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioListFragmentsTest {

    /**
     * Applied once around all tests of the class.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Test
    public void theAlbumReplacesTheLoader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setApplication(app);
        Intent intent = new Intent(app, JumpProxyActivity.class)
                .putExtra("fragmentClass", AudioListFragments.class.getName())
                .putExtra("albumId", "9001");
        // setup() takes the activity through create, start and resume to visible, so the
        // fragment's view exists when it is read.
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        // The cast holds only if the first fragment is the one named by the fragmentClass extra.
        AudioListFragments page = (AudioListFragments) activity.getSupportFragmentManager().getFragments().get(0);

        View content = page.getView().findViewById(R.id.layout_loading_space);
        // Up to 200 rounds of running the main looper and sleeping 25 ms, about 5 s, so work done
        // on other threads can post its result back; it stops as soon as the view is visible.
        for (int i = 0; i < 200 && content.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
