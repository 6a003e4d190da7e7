/*
 * Checks, under Robolectric, that a boolean passed to startMPDService reaches the service it
 * starts as an intent extra keyed by the command name.
 */
package cn.brilaro.app.mpd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The commands the helper sends to the MPD service. */
@RunWith(RobolectricTestRunner.class)
public class MpdServiceHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFlagSentWithTheCommandReachesTheService() {
        MpdServiceHelper.startMPDService(app, "random", true);
        // Robolectric records started services instead of running them, so the next recorded
        // intent is the one the helper just sent; the default of false means the check passes only
        // if the extra is present and true.
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getBooleanExtra("random", false));
    }
}
