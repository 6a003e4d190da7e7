/*
 * Holds one playlist entry as a serializable bean of two strings, an artist and a song title, read
 * and written through plain getters and setters.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class PlayListInfo implements Serializable {
	private String artist;
	private String songTitle;

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}

}
