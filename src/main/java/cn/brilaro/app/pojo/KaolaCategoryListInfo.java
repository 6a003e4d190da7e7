/*
 * A Serializable pair of a name and a logo string with plain accessors and no checks.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class KaolaCategoryListInfo implements Serializable {
	private String logo;
	private String name;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
