/*
 * Playlist read by the player: entry count, current position, and its path.
 */
package com.selvanix.player;

public interface AudioSource {
	public String getAudioPath();
	public int getSize();
	//设置播放位置
	public void setPlayPos(int pos);
	//获取播放位置
	public int getPlayPos();
}
