/*
 * Serializable holder of one group name, null until set.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DoubanFirstInfo implements Serializable {
	private String group_name;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

}
