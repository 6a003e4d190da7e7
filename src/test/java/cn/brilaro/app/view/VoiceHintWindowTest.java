/*
 * Builds a VoiceHintView around a button and a sliding panel, sends it a touch-down, and checks
 * which hint views are shown.
 */
package cn.brilaro.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.brilaro.app.R;

/** The voice hint window's touch states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceHintWindowTest {

    @Test
    public void aPressBelowTheButtonShowsThePressHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // VoiceHintView is an inner class, so it needs an enclosing VoiceHintWindow instance.
        VoiceHintWindow.VoiceHintView hint = new VoiceHintWindow().new VoiceHintView(activity,
                new Button(activity), new SlidingUpPanelLayout(activity));
        long now = SystemClock.uptimeMillis();
        try {
            // A down event at (10, 10) with no meta state must make the loading hint visible and
            // hide the too-short hint.
            hint.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

            assertEquals(View.VISIBLE, hint.findViewById(R.id.voice_rcd_hint_loading).getVisibility());
            assertEquals(View.GONE, hint.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
        } finally {
            // The window is removed in finally, so it does not outlast a failed assertion.
            VoiceHintWindow.removeVoiceHintWindow(activity);
        }
    }
}
