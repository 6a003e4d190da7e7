/*
 * Holds a reply that carries an int ret code, the id of the category it belongs to, and the list
 * of HimalayaSecondInfo entries under that category.
 */
package cn.brilaro.app.pojo;

import java.util.List;

public class HimalayaSecondModel {
	private int category_id;
	private int ret;
	private List<HimalayaSecondInfo> tags;

	public int getCategory_id() {
		return category_id;
	}

	public int getRet() {
		return ret;
	}

	public List<HimalayaSecondInfo> getTags() {
		return tags;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTags(List<HimalayaSecondInfo> tags) {
		this.tags = tags;
	}
}
