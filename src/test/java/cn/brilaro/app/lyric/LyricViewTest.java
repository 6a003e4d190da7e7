/*
 * Feeds LyricView.readDouban three timed lines, one of them carrying two time tags. It then checks
 * the static lyric flag and SelectIndex, which maps a play position in milliseconds to the index
 * of the line playing at that moment.
 */
package cn.brilaro.app.lyric;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Timed lyrics are sorted by time, a line with two tags shows twice, and the playing line is found by time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LyricViewTest {

    @Test
    public void parsedLinesAreOrderedByTimeAndLookedUpByPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LyricView view = new LyricView(activity);
        // Sorted by time the lines become a at 1.0 s, c at 3.0 s, b at 5.5 s and c at 9.0 s,
        // indices 0 to 3; 3500 ms falls after 3.0 s and so gives 1, and 500 ms, before the first
        // tag, still gives 0.
        LyricView.readDouban("[00:01.00]a\r\n[00:05.50]b\r\n[00:03.00][00:09.00]c", new Handler(Looper.getMainLooper()));

        assertEquals(true, LyricView.isBlLrc());
        assertEquals(0, view.SelectIndex(500));
        assertEquals(0, view.SelectIndex(2000));
        assertEquals(1, view.SelectIndex(3500));
        assertEquals(2, view.SelectIndex(6000));
        assertEquals(3, view.SelectIndex(10000));
    }
}
