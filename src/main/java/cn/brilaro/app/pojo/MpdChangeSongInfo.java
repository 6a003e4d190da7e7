/*
 * A Serializable record of four strings, a channel name plus a song's title, artist and album,
 * with plain accessors.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MpdChangeSongInfo implements Serializable {
	/**
	 * channelName is stored independently of the song fields, so setting one never clears or
	 * updates the others, and stale values stay until overwritten.
	 */
	private String channelName;
	private String songAlbum;
	private String songArtist;
	private String songTitle;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getSongAlbum() {
		return songAlbum;
	}

	public void setSongAlbum(String songAlbum) {
		this.songAlbum = songAlbum;
	}

	public String getSongArtist() {
		return songArtist;
	}

	public void setSongArtist(String songArtist) {
		this.songArtist = songArtist;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}

}
