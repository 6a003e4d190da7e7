/*
 * Describes a chapter's content metadata, namely the type, NFC code and weight, together with the
 * list of song lists it holds. The fields are set and read directly, and nothing is checked or
 * computed.
 */
package cn.brilaro.app.pojo;

import java.util.List;

/**
 * 描述：某个分类对应的语音讯息章节
 */
public class XsjyVoiceInfo {
	/**
	 * 内容类型 type: 2-音频文件
	 */
	private String content_type;
	/**
	 * 内容NFC编码，用于NFC扫码调取内容，仅以 数字 和 逗号 的字符组成
	 */
	private String content_nfc_make;
	/**
	 * 内容权重，用于排序和按需调取
	 */
	private String content_weight;
	/**
	 * 内容数据信息
	 */
	private List<SongListInfo> data;
	
	/**
	 * Returns the stored list itself, or null if setData was never called.
	 */
	public List<SongListInfo> getData() {
		return data;
	}
	public String getContent_nfc_make() {
		return content_nfc_make;
	}
	public String getContent_type() {
		return content_type;
	}
	/**
	 * The weight is kept as text, so numeric ordering needs parsing by the caller.
	 */
	public String getContent_weight() {
		return content_weight;
	}
	public void setData(List<SongListInfo> data) {
		this.data = data;
	}
	public void setContent_nfc_make(String content_nfc_make) {
		this.content_nfc_make = content_nfc_make;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public void setContent_weight(String content_weight) {
		this.content_weight = content_weight;
	}
}
