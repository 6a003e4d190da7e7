/*
 * A Serializable holder for a single name string, null until set.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DragonflyCategoriesInfo implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
