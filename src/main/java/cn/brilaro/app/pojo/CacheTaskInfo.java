/*
 * A serializable holder of one cache task: a numeric id, a local path, a source url, a status
 * string and a title. The status is free text with no fixed set of values here. id defaults to 0
 * and the rest to null.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class CacheTaskInfo implements Serializable {
	private int id;
	private String path;
	private String url;
	private String task_status;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
