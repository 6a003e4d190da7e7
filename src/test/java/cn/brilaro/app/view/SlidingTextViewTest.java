/*
 * Checks that the st_animDuration attribute sets the duration of both the show and the hide
 * animation of SlidingTextView.
 */
package cn.brilaro.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.brilaro.app.R;

/** The sliding text: its slides take the duration its layout gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingTextViewTest {

    @Test
    public void bothSlidesTakeTheDurationOfTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingTextView view = new SlidingTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.st_animDuration, "600").build());

        // Runs the show and hide runnables directly instead of waiting for them to be posted.
        // After each one, getAnimation returns the animation it just started, which must last 600
        // ms.
        view.showRunnable.run();
        assertEquals(600, view.getAnimation().getDuration());
        view.hideRunnable.run();
        assertEquals(600, view.getAnimation().getDuration());
    }
}
