/*
 * A Serializable record of albumName, cover and title strings with plain accessors; each starts
 * null and keeps whatever was last set.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class KaolaAssignCategoryContentInfo implements Serializable {
	private String albumName;
	private String cover;
	private String title;

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
