/*
 * A Serializable record of name, description and img strings; the getters return exactly what was
 * last set, and each field starts as null.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class KaolaCategoryContentInfo implements Serializable {
	private String description;
	private String img;
	private String name;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
