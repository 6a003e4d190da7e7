/*
 * A Serializable record of nine strings with plain accessors, no checks and no derived values.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class PayAlbumInfo implements Serializable {
	private String img;
	/**
	 * list_id and id are separate strings; nothing here relates one to the other.
	 */
	private String list_id;
	private String subtitle;
	private String title;
	private String url;
	/**
	 * add_date is text, not a date type, so any date math needs parsing by the caller.
	 */
	private String add_date;
	private String id;
	/**
	 * is_show is a String rather than a boolean, so any flag it carries must be compared as text.
	 */
	private String is_show;
	/**
	 * sort is text. Compared as strings, "10" comes before "9", so parse it for numeric order.
	 */
	private String sort;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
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

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

}
