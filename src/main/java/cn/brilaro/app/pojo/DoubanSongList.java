/*
 * A Serializable record of one song entry with eight string fields and plain accessors; nothing is
 * checked or derived, so each getter returns exactly the last value set, or null.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DoubanSongList implements Serializable {
	private String album;
	private String artist;
	private String picture;
	/**
	 * sid and ssid are separate identifiers held side by side; neither is derived from the other
	 * here.
	 */
	private String sid;
	private String ssid;
	private String title;
	private String url;
	/**
	 * like is a String rather than a boolean, so any flag it carries must be compared as text by
	 * callers.
	 */
	private String like;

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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

}
