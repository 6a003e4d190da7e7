/*
 * A Serializable record for one content entry: several strings, an int content_type and a list of
 * audio URLs, with plain accessors.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

public class MakeCardVoiceInfo implements Serializable {
	/**
	 * The setter keeps the caller's list reference as given; it is null until set, may hold
	 * several URLs, and the object serializes only if that list implementation does.
	 */
	private List<String> audio_url;
	/**
	 * A primitive int, so an unset content_type reads 0 rather than null.
	 */
	private int content_type;
	private String id;
	private String img;
	private String isFrom;
	private String sub_title;
	private String title;
	/**
	 * url_base64_nfc is stored exactly as the given string; no Base64 decoding or checking happens
	 * here.
	 */
	private String url_base64_nfc;

	public List<String> getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(List<String> audio_url) {
		this.audio_url = audio_url;
	}

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIsFrom() {
		return isFrom;
	}

	public void setIsFrom(String isFrom) {
		this.isFrom = isFrom;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl_base64_nfc() {
		return url_base64_nfc;
	}

	public void setUrl_base64_nfc(String url_base64_nfc) {
		this.url_base64_nfc = url_base64_nfc;
	}

}
