/*
 * Single-method listener delivering a song name, an album key and an integer status together.
 */
package cn.brilaro.app.callback;

/**
 * 播放器状态
 *
 */
public interface PlayerStatusCallback 
{
	void playerStatusInfo(String songName, String albumKey,int status);
}
