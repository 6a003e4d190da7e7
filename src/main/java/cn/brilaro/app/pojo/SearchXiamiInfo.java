/*
 * A search hit of the SearchXiamiInfo kind: artist, picture and title as serializable strings,
 * each null until its setter runs and never checked here.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SearchXiamiInfo implements Serializable {
	private String artist;
	private String picture;
	private String title;

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
