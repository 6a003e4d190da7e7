/*
 * Holds one category's name and its radios; getRadios returns the stored list itself, not a copy.
 */
package com.selvanix.music.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the music library's radios (answer keys type_name, radios).
 */
public class RadioCategory implements Serializable {
	private String typeName;
	private List<RadioInfo> radios;

	public String getTypeName() {
		return typeName;
	}

	public List<RadioInfo> getRadios() {
		return radios;
	}
}
