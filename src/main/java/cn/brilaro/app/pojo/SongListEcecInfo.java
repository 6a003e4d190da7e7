/*
 * One entry of a song list as a serializable bean: a numeric id, a title, a description, two
 * pictures in img_url and thumb_url, a link and a type_id, all stored and returned as given.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SongListEcecInfo implements Serializable {
	private String description;
	/**
	 * An int, so an unset id reads 0 rather than null, while type_id and total beside it are
	 * strings that stay null until set.
	 */
	private int id;
	private String img_url;
	private String title;
	private String type_id;
	private String url;
	private String thumb_url;
	/**
	 * A total held as text; parse it before using it as a number.
	 */
	private String total;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
