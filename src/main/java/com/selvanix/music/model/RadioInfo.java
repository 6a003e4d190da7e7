/*
 * Read-only holder of a radio's id, type, name and logo, with no setters. getImageUrl returns the
 * logo field.
 */
package com.selvanix.music.model;

import java.io.Serializable;

/**
 * A radio of a category (answer keys radio_id, type, name, logo); its songs come from
 * XiamiSDK.fetchRadioDetail(type, radio id).
 */
public class RadioInfo implements Serializable {
	private long radioId;
	private int type;
	private String name;
	private String logo;

	public long getRadioId() {
		return radioId;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return logo;
	}
}
