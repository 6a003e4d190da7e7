/*
 * A Serializable record of title, type and count strings with plain accessors.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MyCollectionCollectList implements Serializable {
	/**
	 * count is text, so numeric use needs parsing and a null check first.
	 */
	private String count;
	private String title;
	private String type;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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
