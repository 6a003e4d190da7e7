/*
 * A Serializable record of eight strings describing an entry together with category data, with
 * plain accessors and no derived values.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class EngineerFatherListInfo implements Serializable {
	/**
	 * cat_group_age_scope is kept as raw text; any range it encodes is not parsed here.
	 */
	private String cat_group_age_scope;
	private String cat_icon_url;
	private String cat_id;
	private String cat_name;
	/**
	 * icon and cat_icon_url are separate fields, and neither falls back to the other when null.
	 */
	private String icon;
	private String id;
	private String name;
	/**
	 * play_url is stored as given; no URL syntax is checked.
	 */
	private String play_url;

	public String getCat_group_age_scope() {
		return cat_group_age_scope;
	}

	public void setCat_group_age_scope(String cat_group_age_scope) {
		this.cat_group_age_scope = cat_group_age_scope;
	}

	public String getCat_icon_url() {
		return cat_icon_url;
	}

	public void setCat_icon_url(String cat_icon_url) {
		this.cat_icon_url = cat_icon_url;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

}
