/*
 * Opens the floating volume window, moves its seek bar, and checks that the new level is sent to
 * the service as a setVolume extra.
 */
package cn.brilaro.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import cn.brilaro.app.R;
import cn.brilaro.app.constants.ServerConfig;

/** The floating volume window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VolumeWindowHelperTest {

    @Test
    public void movingTheBarSendsTheChosenLevelToTheBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The window is tested as if the MPD connection were up. This static flag is shared, so it
        // is reset in finally along with removing the window.
        ServerConfig.isMpdConnectSuccessed = true;
        try {
            VolumeWindowHelper.createVolumeWindow(activity, 100, 30);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The window is added through WindowManager, so the test finds it as the last view the
            // shadow window manager holds and then finds the bar inside it by id.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
            SeekBar bar = (SeekBar) windows.get(windows.size() - 1).findViewById(R.id.sb_sound);

            // Setting the progress from code still notifies the bar's change listener, which must
            // start the service with setVolume set to 70. The default of -1 would show that the
            // extra is missing.
            bar.setProgress(70);

            assertEquals(70, bar.getProgress());
            Intent order = shadowOf(activity).getNextStartedService();
            assertEquals(70, order.getIntExtra("setVolume", -1));
        } finally {
            ServerConfig.isMpdConnectSuccessed = false;
            VolumeWindowHelper.removeVolumeWindow(activity);
        }
    }
}
