/*
 * Superclass-style holder; both fields are null until set, and ids are kept as text.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

/**
 * Fields shared by the entries of the Himalaya category levels: id and title.
 */
public class BaseInfo implements Serializable {
	private String id;
	private String title;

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
}
