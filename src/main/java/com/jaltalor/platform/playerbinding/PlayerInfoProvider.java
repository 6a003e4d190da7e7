package com.jaltalor.platform.playerbinding;

/**
 * 本地播放器的信息提供器.
 */
public interface PlayerInfoProvider {

    /**
     * Tag of the item being played, or null when not local.
     */
    String getTag();

    boolean isLocal();
}
