/*
 * A Serializable pair of title and cover_url_large strings, the element type of the track list in
 * HimalayaFourthlyModel.Album, with no checks.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class HimalayaFourthlyTracksInfo implements Serializable {
	private String cover_url_large;
	private String title;

	public String getCover_url_large() {
		return cover_url_large;
	}

	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
