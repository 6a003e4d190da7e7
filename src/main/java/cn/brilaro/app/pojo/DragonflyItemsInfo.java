/*
 * A Serializable record of cover, latest_name and name strings with plain accessors and no checks.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DragonflyItemsInfo implements Serializable {
	private String cover;
	/**
	 * latest_name is stored independently of name; nothing here keeps the two in step.
	 */
	private String latest_name;
	private String name;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getLatest_name() {
		return latest_name;
	}

	public void setLatest_name(String latest_name) {
		this.latest_name = latest_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
