/*
 * Carries one search hit of the SearchKaolaInfo kind as a serializable bean of six strings that
 * callers fill and read through setters and getters. Nothing here checks or converts a value, so
 * any field may be null until set.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SearchKaolaInfo implements Serializable {
	private String albumName;
	private String categoryName;
	/**
	 * cover and img are two separate picture fields; nothing here picks one over the other or
	 * copies one into the other.
	 */
	private String cover;
	private String img;
	private String name;
	private String title;

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
