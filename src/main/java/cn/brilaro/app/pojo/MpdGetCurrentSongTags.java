/*
 * Wraps an int array of tags in a Serializable holder; the getter and setter pass the same array
 * reference, not a copy.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class MpdGetCurrentSongTags implements Serializable {

	private static final long serialVersionUID = 1L;
	private int[] tag;

	public int[] getTag() {
		return tag;
	}

	public void setTag(int[] tag) {
		this.tag = tag;
	}
}
