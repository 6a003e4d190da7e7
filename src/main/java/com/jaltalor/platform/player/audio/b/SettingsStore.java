/*
 * Stores player settings, namely list position, play progress with the id of the media it belongs
 * to, and playback mode, in a private SharedPreferences file through a lazily created singleton.
 * Static state apart from the instance holds an enabled flag and a PlayerFactory created by
 * reflection from playerFactoryClass on first request. Setters use commit, which writes
 * synchronously, so each value is on disk when the setter returns.
 */
package com.jaltalor.platform.player.audio.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.core.local.AudioPlayer;
import com.jaltalor.platform.player.audio.core.loader.UrlTransformer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.reflect.ReflectUtil;

/**
 * 配置仓库。
 */
public class SettingsStore {

    private static boolean enabled = true;
    private static SettingsStore instance;
    private SharedPreferences preferences;
    private static PlayerFactory playerFactory;
    /**
     * getPlayerFactory instantiates this class by reflection the first time it is called; later
     * calls reuse that instance.
     */
    private static Class<? extends PlayerFactory> playerFactoryClass = HlsPlayerFactory.class;

    private SettingsStore(Context context) {
        preferences = context.getSharedPreferences("JaltalorMusicPlayerSetting.conf", Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        if (null == instance) {
            // The application context keeps the singleton from holding a shorter-lived context
            // such as an Activity.
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static PlayerFactory getPlayerFactory() {
        if (null == playerFactory) {
            playerFactory = (PlayerFactory) ReflectUtil.createClassInstance(playerFactoryClass);
        }
        return playerFactory;
    }

    /**
     * @return 记忆的播放列表位置。
     */
    public int getPlayListPosition() {
        // 0 when nothing has been saved.
        return preferences.getInt("setting_play_list_position", 0);
    }

    /**
     * @return 记忆的当前节目的播放进度。
     */
    public int getPlayProgress() {
        return preferences.getInt("setting_play_progress", 0);
    }

    /**
     * @return 记忆记录下进度对应的媒体ID，用于正确恢复进度。
     */
    public String getPlayProgressId() {
        return preferences.getString("setting_play_progress_id", null);
    }

    /**
     * 设置当前播放进度。
     */
    public void setPlayProgress(int progress) {
        preferences.edit().putInt("setting_play_progress", progress).commit();
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        // Stored as an ordinal, so reordering PlaybackMode constants changes what saved values
        // mean.
        preferences.edit().putInt("setting_playback_mode", playbackMode.ordinal()).commit();
    }

    public PlaybackMode getPlaybackMode() {
        // The default 0 picks the first constant; a stored ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        return PlaybackMode.values()[preferences.getInt("setting_playback_mode", 0)];
    }

    /**
     * 设置当前播放列表位置。
     */
    public void setPlayListPosition(int playListPosition) {
        preferences.edit().putInt("setting_play_list_position", playListPosition).commit();
    }

    public void setPlayProgressId(String progressId) {
        preferences.edit().putString("setting_play_progress_id", progressId).commit();
    }

    public static void setEnabled(boolean enabled) {
        SettingsStore.enabled = enabled;
    }

    public interface PlayerFactory {
        AudioPlayer createPlayer(Context context, Playable playable, UrlTransformer urlTransformer);
    }

    public static class HlsPlayerFactory implements PlayerFactory {
        @Override
        public AudioPlayer createPlayer(Context context, Playable playable, UrlTransformer urlTransformer) {
            String url = playable.getUrl();
            // An empty or null URL gives no player.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            String path = Uri.parse(url).getPath();
            if (null == path) {
                return null;
            }
            if (!path.endsWith(".m3u8")) {
                return null;
            }
            if (ReflectUtil.classExists("com.google.android.exoplayer2.Player")) {
                // ExoPlayer is present, but no player is created here.
            }
            return null;
        }
    }
}
