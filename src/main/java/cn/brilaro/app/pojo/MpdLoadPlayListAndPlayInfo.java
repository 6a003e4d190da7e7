/*
 * Pairs a playlist URL string with an int position; the position defaults to 0 and is not checked
 * against anything here.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MpdLoadPlayListAndPlayInfo implements Serializable {
	private int playPosition;
	private String playlistURL;

	public int getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public String getPlaylistURL() {
		return playlistURL;
	}

	public void setPlaylistURL(String playlistURL) {
		this.playlistURL = playlistURL;
	}

}
