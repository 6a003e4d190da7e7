/*
 * A Serializable record of title, artist and album strings with plain accessors; each starts null,
 * and the setters store any value, null included.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MenuThirdlyInfo implements Serializable {
	private String album;
	private String artist;
	private String title;

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
