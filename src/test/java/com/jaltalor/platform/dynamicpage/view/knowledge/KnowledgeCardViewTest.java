/*
 * Binds a KnowledgeCardView to a card with one audio, and checks that its right button starts the
 * local player and then pauses it, changing its label each time. Robolectric creates the player
 * service and returns it for bindService, and the shadow media player is given info for the audio
 * URL so it can prepare it. After each click the looper is idled for 200 ms so that posted
 * playback work runs.
 */
package com.jaltalor.platform.dynamicpage.view.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.recommend.KnowledgeCard;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** A knowledge card plays its audios as one list from its right button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnowledgeCardViewTest {

    @Test
    public void theRightButtonPausesTheCardsListWhileItPlays() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the application and releasing the shared player give this test a fresh player
        // tied to this application.
        AppContextProvider.setApplication(app);
        LocalAudioPlayer.releaseInstance();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        // bindService to PlayerService is answered with the service's own binder, because
        // Robolectric does not bind services on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(new Intent()));
        String url = "http://127.0.0.1/audio/k1.mp3";
        // Registers a 60000 ms duration with no preparation delay for the URL; without this info
        // the shadow media player would reject the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        KnowledgeCard card = new Gson().fromJson("{\"title\": \"知识卡\", \"apiKnowledgeCardAudios\": "
                + "[{\"id\": \"k1\", \"title\": \"第一课\", \"linkAudioUrl\": \"" + url + "\"}]}", KnowledgeCard.class);
        KnowledgeCardView view = new KnowledgeCardView(Robolectric.buildActivity(Activity.class).setup().get());
        view.bind(0, card);
        TextView button = view.findViewById(R.id.tv_card_right);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(LocalAudioPlayer.getDefaultInstance().isPlaying());
        // The label reads "pause all" while the list plays and "play all" after the second click.
        assertEquals("全部暂停", button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(LocalAudioPlayer.getDefaultInstance().isPlaying());
        assertEquals("全部播放", button.getText().toString());
    }
}
