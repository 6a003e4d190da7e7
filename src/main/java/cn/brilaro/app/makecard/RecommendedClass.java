/*
 * Data holder for one recommended class entry, filled by the network handler from each item of the
 * class array and shown by RecommendedBookAdapter, which reads only the cover and title.
 */
package cn.brilaro.app.makecard;

/**
 * 推荐大类
 */
public class RecommendedClass {

	private String buy_link;
	private String description;
	private int id;
	private String img;
	private String title;

	public String getBuy_link() {
		return buy_link;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public void setBuy_link(String buy_link) {
		this.buy_link = buy_link;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
