/*
 * A Serializable record of title, cover_url_small and tracks_count strings, the element type of
 * HimalayaThirdlyModel's albums list.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class HimalayaThirdlyInfo implements Serializable {
	private String cover_url_small;
	private String title;
	/**
	 * tracks_count is text, so a caller that needs a number must parse it and cope with null.
	 */
	private String tracks_count;

	public String getCover_url_small() {
		return cover_url_small;
	}

	public void setCover_url_small(String cover_url_small) {
		this.cover_url_small = cover_url_small;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTracks_count() {
		return tracks_count;
	}

	public void setTracks_count(String tracks_count) {
		this.tracks_count = tracks_count;
	}

}
