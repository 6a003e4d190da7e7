/*
 * Binds one content source, identified by a tag built from id and type, to the local audio player
 * so an attached adapter can reflect what is playing. While registered, a PlayerStateListener
 * recomputes localMode on track changes and asks the attached AdapterCallback to redraw on every
 * playback event; the info provider handed to that adapter reads the player live. Registration
 * comes from the constructor or enableLocalMode and is undone by unregisterObserver, which
 * detaches the listener from the shared player.
 */
package com.jaltalor.platform.playerbinding;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.b.PlayerStateListener;
import com.jaltalor.platform.util.AppContextProvider;

public class LocalPlayerHolder {
    //播放状态监听器.
    private PlayerStateListener observer;

    /**
     * True while this source is the one playing locally, or after enableLocalMode; recomputed on
     * each track change.
     */
    protected boolean localMode = false;
    //内容源Tag.
    private final String tag;

    private AdapterCallback listener;

    /**
     * 创建本地音频播放状态的联动绑定.
     */
    public LocalPlayerHolder(String id, byte type) {
        tag = PlayerExtra.getTag(id, type);
        // Must follow the tag assignment, since isLocalPlaying calls equals on tag.
        localMode = isLocalPlaying();
        if (localMode) {
            registerObserver();
        }
    }

    private PlayerInfoProvider createInfoProvider() {
        return new PlayerInfoProvider() {
            @Override
            public String getTag() {
                // Outside local mode the provider answers null and false whatever the player is
                // doing.
                return localMode ? LocalAudioPlayer.getCurrentPlayableId() : null;
            }

            @Override
            public boolean isLocal() {
                return localMode ? LocalAudioPlayer.isPlaying2() : false;
            }
        };
    }

    /**
     * 注册监听器.
     */
    protected void registerObserver() {
        // The listener object is built once and reused by later calls.
        if (null == observer) {
            observer = new PlayerStateListener(new PlayerStateListener.PlaybackCallback() {
                @Override
                public void onPlaybackChanged() {
                    // A track change may move playback to or away from this source, so localMode
                    // is recomputed before the redraw.
                    localMode = isLocalPlaying();
                    if (null != listener) {
                        listener.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPlayingChanged(boolean isPlaying) {
                    // Play or pause does not change which source is current, so localMode is left
                    // as is.
                    if (null != listener) {
                        listener.notifyDataSetChanged();
                    }
                }
            });
        }
        LocalAudioPlayer.getInstance(AppContextProvider.getContext()).addPlayerListener(observer);
    }

    /**
     * 取消注册监听器.
     */
    public void unregisterObserver() {
        // Repeated calls do nothing; clearing the field lets a later registerObserver build a
        // fresh listener.
        if (null != observer) {
            LocalAudioPlayer.getInstance(AppContextProvider.getContext()).removePlayerListener(observer);
            observer = null;
        }
    }

    /**
     * 开启本地模式并注册监听器.
     */
    public void enableLocalMode() {
        // Forces local mode without asking the player; the next track change resets it from
        // isLocalPlaying.
        localMode = true;
        registerObserver();
    }

    /**
     * 是否处于本地模式.
     *
     * @return True 处于本地模式.
     */
    public boolean isLocalMode() {
        return localMode;
    }

    /**
     * 这个节目是否正在播放中，使用 Tag 来判定.
     *
     * @return true 该节目正在播放中.
     */
    public boolean isLocalPlaying() {
        // Example: true when the player's current playable name equals the tag PlayerExtra built
        // from this id and type.
        return tag.equals(LocalAudioPlayer.getCurrentPlayableName());
    }

    public void setListener(AdapterCallback listener) {
        // listener must be non-null, since it is used right away; each call hands it a new
        // provider.
        this.listener = listener;
        listener.setInfoProvider(createInfoProvider());
    }
}
