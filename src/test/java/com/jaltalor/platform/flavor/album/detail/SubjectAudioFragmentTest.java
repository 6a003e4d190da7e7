/*
 * Opens SubjectAudioFragment for a subject through JumpProxyActivity, hands it the subject's data
 * directly, and checks that the list appears and that tapping a row toggles playback. setUp binds
 * a player service created by Robolectric and registers media info for the one audio URL, so the
 * shadow media player can prepare it. The data is handed in through interceptResult after the
 * activity is set up, so each test starts with the one-audio list already bound.
 */
package com.jaltalor.platform.flavor.album.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The subject's audio page: the subject's data shows its list, and a row plays its audio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubjectAudioFragmentTest {
    /**
     * A local URL that the shadow media player is told about.
     */
    private static final String URL = "http://127.0.0.1/audio/a1.mp3";

    private SubjectAudioFragment page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setApplication(app);
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), player.onBind(new Intent()));
        // Registers a 60000 ms duration with no preparation delay, so the shadow media player
        // accepts the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(app, JumpProxyActivity.class)
                .putExtra("fragmentClass", SubjectAudioFragment.class.getName())
                .putExtra("categoryId", "subject-1")
                .putExtra("title", "专题")
                .putExtra("isCategoryItem", false);
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        page = (SubjectAudioFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The subject as the presenter or the loading parent hands it over.
        page.interceptResult(new Gson().fromJson("{\"id\": \"subject-1\", \"name\": \"专题\", \"type\": 0, "
                + "\"audios\": [{\"originId\": \"a1\", \"name\": \"第一集\", \"audioUrl\": \"" + URL + "\"}]}",
                AlbumEntityResponse.AlbumEntity.class));
    }

    @Test
    public void theSubjectsDataShowsTheListInsteadOfTheLoader() {
        // A visible content area means the list is shown instead of the loader.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_loading_space).getVisibility());
    }

    @Test
    public void tappingThePlayingRowPausesIt() {
        // togglePlay returns true when it starts the row, and after 200 ms of looper time the
        // player must be playing.
        assertTrue(page.togglePlay(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(LocalAudioPlayer.getDefaultInstance().isPlaying());

        // A second toggle on the same row returns false and pauses the player.
        assertFalse(page.togglePlay(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(LocalAudioPlayer.getDefaultInstance().isPlaying());
    }
}
