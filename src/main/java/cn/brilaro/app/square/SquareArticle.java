/*
 * Serializable record of one square article: id, title, cover image URL, publication time as text,
 * and link URL. SquareParser fills it and SquareAdapter displays it.
 */
package cn.brilaro.app.square;

import java.io.Serializable;

/**
 * An article of the square (广场) page.
 */
public class SquareArticle implements Serializable {
	private String id;
	private String title;
	private String img;
	/** publication time, millis as text */
	private String time;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
