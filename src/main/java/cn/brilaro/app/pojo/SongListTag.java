/*
 * A tag of a song list: a numeric id and a name, built empty for bean-style setters or in one step
 * through the two-argument constructor, where id stays 0 and name null in the empty case.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class SongListTag implements Serializable {
	private int id;
	private String name;

	public SongListTag() {
	}

	public SongListTag(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
