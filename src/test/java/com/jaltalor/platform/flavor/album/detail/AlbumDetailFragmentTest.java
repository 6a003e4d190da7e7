package com.jaltalor.platform.flavor.album.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInRule;

/** The album page (route of the flavor) with album 9001 of the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumDetailFragmentTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private AlbumDetailFragment page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setApplication(app);
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        // Answers bindService with the service's binder, because Robolectric does not bind
        // services itself.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), player.onBind(new Intent()));
        Intent intent = new Intent(app, JumpProxyActivity.class)
                .putExtra("fragmentClass", AlbumDetailFragment.class.getName())
                .putExtra("albumId", "9001");
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        page = (AlbumDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aTrackPlaysUnderTheAlbumsOwnTag() throws Exception {
        // False, with nothing played, until the album is in.
        boolean played = false;
        // togglePlay is retried each round; the assignment inside the condition ends the loop at
        // the first true and keeps that result for the assertion.
        for (int i = 0; i < 200 && !(played = page.togglePlay(0)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(played);
        // One more idle runs any work the play step posted before the tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected tag is built from the album id and TYPE_ALBUM, so it names this album.
        assertEquals(PlayerExtra.getTag("9001", PlayerExtra.TYPE_ALBUM), LocalAudioPlayer.getCurrentPlayableName());
    }

    @Test
    public void theAlbumReplacesTheLoader() throws Exception {
        View content = page.getView().findViewById(R.id.layout_loading_space);
        for (int i = 0; i < 200 && content.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
