/*
 * A Serializable pair of a name and a parentcover string, with getters returning exactly what the
 * setters last stored, or null.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DragonflyProgramsInfo implements Serializable {
	private String name;
	private String parentcover;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentcover() {
		return parentcover;
	}

	public void setParentcover(String parentcover) {
		this.parentcover = parentcover;
	}

}
