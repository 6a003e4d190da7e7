/*
 * Lets a list adapter receive a player info source and be told to redraw.
 */
package com.jaltalor.platform.playerbinding;

/**
 * 接收播放器信息提供器，并在播放状态变化时刷新数据.
 */
public interface AdapterCallback {
    void setInfoProvider(PlayerInfoProvider infoProvider);

    void notifyDataSetChanged();
}
