/*
 * Holds one exact search match, an artist or an album, as raw JSON and builds the matching typed
 * object when parseExactData runs; getExactObject returns that object afterwards.
 */
package com.selvanix.sdk.entities;

import com.google.gson.JsonElement;

import app.api.parse.JsonElementParser;

import java.io.Serializable;

public class ExactSearch implements Serializable{
	public enum Type {
		artist, album
	}
	private Type type;
	private long id;
	private JsonElement data;
	
	private Object mExact;
	public Object getExactObject() {
		return mExact;
	}
	
	public Type getType() {
		return type;
	}
	
	@SuppressWarnings("rawtypes")
	public void parseExactData() {
		// With no type or no data nothing is parsed, and the previous result, which is null at
		// first, stays.
		if (type == null || data == null) return;
		
		JsonElementParser parser;
		switch (type) {
		case artist:
			parser = new JsonElementParser<OnlineArtist>(OnlineArtist.class);
			break;
		case album:
			parser = new JsonElementParser<OnlineAlbum>(OnlineAlbum.class);
			break;
		default:
			return;
		}
		mExact = parser.parse(data);
	}
}
