/*
 * Serializable holder of one song list entry: where the list comes from, its url, picture, type
 * and count. Every field is a String, including count and the ids, so counts must be parsed before
 * arithmetic, and text order differs from numeric order. All fields start as null, with no
 * validation.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class CollectionMainSongListInfo implements Serializable {
	private String add_time;
	/**
	 * A count kept as text, so "12" versus "3" compares as text rather than as numbers.
	 */
	private String count;
	private String id;
	private String img_url;
	private String list_from;
	/**
	 * The list's address, used as given; nothing here checks its form.
	 */
	private String list_url;
	private String ref_card_id;
	private String title;
	private String type;
	private String type_id;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getList_from() {
		return list_from;
	}

	public void setList_from(String list_from) {
		this.list_from = list_from;
	}

	public String getList_url() {
		return list_url;
	}

	public void setList_url(String list_url) {
		this.list_url = list_url;
	}

	public String getRef_card_id() {
		return ref_card_id;
	}

	public void setRef_card_id(String ref_card_id) {
		this.ref_card_id = ref_card_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

}
