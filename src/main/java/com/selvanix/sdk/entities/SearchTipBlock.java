/*
 * Groups search suggestion items of one kind (song, album or artist), which are read through
 * getTips and getType.
 */
package com.selvanix.sdk.entities;

import java.io.Serializable;
import java.util.List;

public class SearchTipBlock implements Serializable {

	public enum Type {
		song, album, artist
	}

	private Type type;
	private List<SearchTip> items;

	public List<SearchTip> getTips() {
		return items;
	}

	public Type getType() {
		return type;
	}
}
