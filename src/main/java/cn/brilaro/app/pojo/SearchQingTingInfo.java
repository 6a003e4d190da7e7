/*
 * One search hit of the SearchQingTingInfo kind, held as five serializable strings. The
 * underscored names, such as category_name with getCategory_name, are kept exactly as spelled, so
 * renaming a field or accessor changes the name any name-based mapping of this bean sees.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SearchQingTingInfo implements Serializable {
	private String category_name;
	private String cover;
	private String parent_name;
	private String title;
	private String type;

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
