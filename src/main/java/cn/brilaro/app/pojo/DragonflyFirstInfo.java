/*
 * Holds a list of DragonflyFirstDataInfo entries in one field; each entry carries a long id and
 * two strings, and the setter keeps the caller's list reference as given.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A Dragonfly (Qingting) FM category answer: {"data":[{"id","name","itemtype"}]}.
 */
public class DragonflyFirstInfo implements Serializable {
	/**
	 * Stays null until set, so a caller must check for null before iterating, and must also allow
	 * for an empty list.
	 */
	private List<DragonflyFirstDataInfo> data;

	public List<DragonflyFirstDataInfo> getData() {
		return data;
	}

	public void setData(List<DragonflyFirstDataInfo> data) {
		this.data = data;
	}

	/**
	 * Being a non-static inner class, every entry keeps a reference to an enclosing
	 * DragonflyFirstInfo. It can only be built through an outer instance, and serializing an entry
	 * also writes that outer object.
	 */
	public class DragonflyFirstDataInfo implements Serializable {
		/**
		 * A primitive long, so an unset id reads 0 rather than null.
		 */
		private long id;
		private String itemtype;
		private String name;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getItemtype() {
			return itemtype;
		}

		public void setItemtype(String itemtype) {
			this.itemtype = itemtype;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
