/*
 * Runs AudioPlayer on the player that PlayerFactory builds for A_MEDIA_PLAYER, an android
 * MediaPlayer, so Robolectric's shadow can supply media info, make data sources fail and police
 * call order. Media or failures are registered per path first. Then the factory builds the player,
 * and AudioPlayer takes it through setMediaPlayer before any source is set. Tests idle the main
 * looper to let queued playback work run.
 */
package com.selvanix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.selvanix.player.impl.PlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;

/**
 * AudioPlayer over the MediaPlayer-backed player (PlayerFactory's A_MEDIA_PLAYER), played by
 * Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerTest {

    /**
     * An AudioSource for one path: size 1, position always 0, and setPlayPos ignored, which is
     * enough for AudioPlayer to open the file.
     */
    private static AudioSource song(final String path) {
        return new AudioSource() {
            @Override
            public String getAudioPath() {
                return path;
            }

            @Override
            public int getSize() {
                return 1;
            }

            @Override
            public void setPlayPos(int pos) {
            }

            @Override
            public int getPlayPos() {
                return 0;
            }
        };
    }

    @Test
    public void aSecondSongReplacesThePlayingOne() {
        String first = "http://media.example/1.mp3";
        String second = "http://media.example/2.mp3";
        // Registers 60000 ms of media with a preparation delay of 0 for each path, so the shadow
        // can open and play both.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerFactory.Config config = new PlayerFactory.Config();
        config.playerType = PlayerFactory.PlayerType.A_MEDIA_PLAYER;
        Player player = PlayerFactory.createMediaPlayer(config);
        // As on a device: a call in a state that does not allow it throws IllegalStateException.
        shadowOf((MediaPlayer) player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        AudioPlayer audioPlayer = new AudioPlayer();
        audioPlayer.setMediaPlayer(player);

        audioPlayer.setAudioSource(song(first));
        // Runs the work queued on the main looper, after which the first song must be playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audioPlayer.isPlaying());

        // Under EMULATE, setDataSource in the started state throws, so this switch succeeds only
        // if the player is first brought back to a state that accepts a new source.
        audioPlayer.setAudioSource(song(second));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audioPlayer.isPlaying());
        // The shadow's data source proves the player now holds the second path and not the first.
        assertEquals(DataSource.toDataSource(second), shadowOf((MediaPlayer) player).getDataSource());
    }

    @Test
    public void aSongThatCannotBeOpenedIsReportedAsAnError() {
        String path = "/sdcard/Music/missing.mp3";
        // Opening this path makes setDataSource throw FileNotFoundException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new FileNotFoundException(path));
        PlayerFactory.Config config = new PlayerFactory.Config();
        config.playerType = PlayerFactory.PlayerType.A_MEDIA_PLAYER;
        AudioPlayer audioPlayer = new AudioPlayer();
        audioPlayer.setMediaPlayer(PlayerFactory.createMediaPlayer(config));
        // Holds the listener's what and extra; both stay 0 if no error is reported.
        final int[] error = new int[2];
        audioPlayer.setOnErrorListener(new AudioPlayer.ErrorListener() {
            @Override
            public void onError(AudioPlayer player, int what, int extra) {
                error[0] = what;
                error[1] = extra;
            }
        });

        // No looper idle follows, so the error must be reported before setAudioSource returns.
        audioPlayer.setAudioSource(song(path));

        // A failed open is reported as MANAGER_ERROR_DIED with an unknown media-player extra, not
        // as the exception itself.
        assertArrayEquals(new int[] {AudioPlayer.MANAGER_ERROR_DIED,
                AudioPlayer.EXTRA_ERROR_MEDIA_PLAYER_ERROR_UNKNOWN}, error);
    }
}
