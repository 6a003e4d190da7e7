/*
 * Serializable beans for a banner placement and its list of ads. Every field is a String except
 * the list, including numeric-looking ones such as id, size, speed and order, so any comparison on
 * them is textual: "10" sorts before "9". All fields start as null and no setter checks its input.
 * Neither class declares a serialVersionUID, so Java derives one from the class shape, and adding
 * or renaming a field stops previously serialized instances from being read back. AdsBean is a
 * static nested class and Serializable too, which the outer class's serialization needs for the
 * ads list.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

public class BannerInfo implements Serializable {
	/**
	 * null until set; an empty list and a missing one are distinct.
	 */
	private List<AdsBean> ads;
	private String place;
	private String add_time;
	private String description;
	private String id;
	private String size;
	private String speed;
	private String status;
	private String title;

	public List<AdsBean> getAds() {
		return ads;
	}

	public void setAds(List<AdsBean> ads) {
		this.ads = ads;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public static class AdsBean implements Serializable {
		private String action;
		private String img_url;
		private String params;
		private String subtitle;
		private String id;
		private String order;

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getParams() {
			return params;
		}

		public void setParams(String params) {
			this.params = params;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

	}

}
