/*
 * Builds a Player. A null config falls back to the default X_MEDIA_PLAYER, which gives a
 * CustomPlayer. A_MEDIA_PLAYER gives a NativePlayer.
 */
package com.selvanix.player.impl;

import com.selvanix.player.Player;

public class PlayerFactory {

    public enum PlayerType {
        A_MEDIA_PLAYER,
        X_MEDIA_PLAYER
    }

    public static class Config {
        public PlayerType playerType = PlayerType.X_MEDIA_PLAYER;
    }

    public static Player createMediaPlayer() {
        return createMediaPlayer(null);
    }

    public static Player createMediaPlayer(final Config config) {
        Config config2 = config;
        if (config2 == null) {
            config2 = new Config();
        }
        switch (config2.playerType) {
            case A_MEDIA_PLAYER:
                return new NativePlayer();
            case X_MEDIA_PLAYER:
                return new CustomPlayer();
        }
        return null;
    }

}
