/*
 * Keeps a player panel in step with the box. It first shows cached song data and the manager's
 * play state, then registers as the device status listener, whose callbacks update the title,
 * artist, play button and volume. Taps and volume keys send commands through DeviceConnectManager
 * and update the views at once, without waiting for the box to confirm; later callbacks overwrite
 * those values. playState and playMode are this screen's own copies and decide what the play
 * button and mode text do next.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.MpdChangeSongInfo;

/**
 * 播放控制界面：显示盒子正在播放的歌曲，控制播放/暂停、上一首、下一首、播放模式和音量。
 * Commands go through DeviceConnectManager (MPD on the LAN, or the cloud control).
 */
public class ControlPlayerActivity extends FragmentActivity implements View.OnClickListener,
        DevicePlayInfoListenerManager.DeviceStatusListener {

    /**
     * playMode indexes this array, so it must stay within 0..3; the mode cycle in onClick wraps
     * using this length.
     */
    private static final int[] PLAY_MODE_TEXTS = {R.string.play_mode_normal, R.string.play_mode_repeat,
            R.string.play_mode_single, R.string.play_mode_random};

    private TextView titleText;
    private TextView artistText;
    private ImageView playPauseButton;
    private TextView playModeText;
    private SeekBar volumeSeekBar;
    private VolumeCallback volumeCallback;
    /**
     * Changed only by taps on the mode text; device callbacks never update it.
     */
    private int playMode = DeviceConnectManager.PLAYMODE_REPEAT;
    /**
     * Set only through showPlayState, and decides whether a tap on the play button pauses or
     * plays.
     */
    private int playState = DeviceConnectManager.PLAY_STATE_UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_player);
        titleText = (TextView) findViewById(R.id.tv_player_song_title);
        artistText = (TextView) findViewById(R.id.tv_player_song_artist);
        playPauseButton = (ImageView) findViewById(R.id.iv_player_play_pause);
        playModeText = (TextView) findViewById(R.id.tv_player_play_mode);
        volumeSeekBar = (SeekBar) findViewById(R.id.sb_player_volume);

        findViewById(R.id.iv_player_close).setOnClickListener(this);
        findViewById(R.id.iv_player_prev).setOnClickListener(this);
        findViewById(R.id.iv_player_next).setOnClickListener(this);
        findViewById(R.id.tv_player_playlist).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        playModeText.setOnClickListener(this);

        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(DMCApplication.getInstance().getVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The volume is sent only when the finger lifts, so one drag produces a single command
            // rather than one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int volume = seekBar.getProgress();
                DMCApplication.getInstance().setVolume(volume);
                DeviceConnectManager.setVolume(ControlPlayerActivity.this, volume);
            }
        });

        showSong(AppStateHelper.getCurrentSongTitle(this), AppStateHelper.getCurrentSinger(this));
        showPlayState(DeviceConnectManager.getPlayerState());
        showPlayMode();
        // Registered after the views are bound, because the callbacks write to them.
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops callbacks from reaching the destroyed views.
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_player_close:
                finish();
                break;
            case R.id.iv_player_prev:
                DeviceConnectManager.prev(this);
                break;
            case R.id.iv_player_next:
                DeviceConnectManager.next(this);
                break;
            case R.id.iv_player_play_pause:
                if (playState == DeviceConnectManager.PLAY_STATE_PLAYING) {
                    DeviceConnectManager.pause(this);
                    // The icon switches at once; a later playerInfo or playStateChanged replaces
                    // it with the box's actual state.
                    showPlayState(DeviceConnectManager.PLAY_STATE_PAUSED);
                } else {
                    DeviceConnectManager.play(this);
                    showPlayState(DeviceConnectManager.PLAY_STATE_PLAYING);
                }
                break;
            case R.id.tv_player_play_mode:
                // Cycles through the four modes; for example, 3 becomes (3 + 1) % 4 = 0.
                playMode = (playMode + 1) % PLAY_MODE_TEXTS.length;
                DeviceConnectManager.setPlayMode(this, playMode);
                showPlayMode();
                break;
            case R.id.tv_player_playlist:
                startActivity(new Intent(this, PlayListActivity.class));
                break;
            default:
                break;
        }
    }

    private void showSong(String title, String artist) {
        // An empty or null title shows the no-song text, and a null artist shows nothing.
        titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.player_no_song) : title);
        artistText.setText(artist == null ? "" : artist);
    }

    private void showSong(MpdclientInfo clientInfo) {
        MpdChangeSongInfo songInfo = MpdServiceHelper.mpdMiniPlayerUpdateSongInfo(this, clientInfo);
        // When no song info can be built, the previous title and artist stay on screen.
        if (songInfo != null) {
            showSong(songInfo.getSongTitle(), songInfo.getSongArtist());
        }
    }

    private void showPlayState(int state) {
        playState = state;
        playPauseButton.setImageResource(state == DeviceConnectManager.PLAY_STATE_PLAYING
                ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
    }

    private void showPlayMode() {
        playModeText.setText(PLAY_MODE_TEXTS[playMode]);
    }

    /**
     * 音量键：调节盒子音量，并通知显示音量的对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Without a connected box the key is still consumed, so the phone's own volume does
            // not change either.
            if (!DeviceConnectManager.isConnectDevice(this)) {
                return true;
            }
            // Volume moves in steps of 5, clamped to 0..100. For example, 98 with volume up gives
            // 103, which is stored as 100.
            int volume = volumeSeekBar.getProgress() + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 5 : -5);
            volume = Math.max(0, Math.min(100, volume));
            volumeSeekBar.setProgress(volume);
            DMCApplication.getInstance().setVolume(volume);
            DeviceConnectManager.setVolume(this, volume);
            if (volumeCallback != null) {
                volumeCallback.volume(volume);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only one callback is kept: a new one replaces the old, and null stops notifications.
     */
    public void setIcallBackVolume(VolumeCallback callback) {
        this.volumeCallback = callback;
    }

    public interface VolumeCallback {
        void volume(int volume);
    }

    @Override
    public void playerInfo(MpdclientInfo clientInfo) {
        if (clientInfo == null) {
            return;
        }
        showSong(clientInfo);
        showPlayState(clientInfo.getState());
        // Follows the volume the box reports and passes it on to the volume callback as well.
        volumeSeekBar.setProgress(clientInfo.getVolume());
        if (volumeCallback != null) {
            volumeCallback.volume(clientInfo.getVolume());
        }
    }

    @Override
    public void changeSongInfo(MpdclientInfo clientInfo) {
        if (clientInfo != null) {
            showSong(clientInfo);
        }
    }

    @Override
    public void playStateChanged(int state) {
        showPlayState(state);
    }

    /**
     * The remaining listener callbacks are not used by this screen.
     */
    @Override
    public void getUsbContents(List<MpdclientEntity> mMusicData) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> mSetListData) {
    }

    @Override
    public void getCurrentSongTags(List<String> mServerSongs) {
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean connectMpdFailure) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> songInfo) {
    }

    @Override
    public void updateUsb(int len) {
    }

    @Override
    public void isUsbReady(boolean isUsbReady) {
    }
}
