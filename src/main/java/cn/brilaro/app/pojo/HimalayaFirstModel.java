/*
 * Holds one list of HimalayaFirstInfo entries behind a getter and setter; the setter keeps the
 * caller's list reference, which is null until set.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Himalaya answer of the first level: {"categories":[...]}.
 */
public class HimalayaFirstModel implements Serializable {
	private List<HimalayaFirstInfo> categories;

	public List<HimalayaFirstInfo> getCategories() {
		return categories;
	}

	public void setCategories(List<HimalayaFirstInfo> categories) {
		this.categories = categories;
	}
}
