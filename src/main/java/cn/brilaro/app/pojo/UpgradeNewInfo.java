/*
 * Describes an available upgrade as serializable strings: a version, a download url, a checksum, a
 * type, a description and an enforcement flag. oldVersion sits beside the others; nothing here
 * compares versions or checks the checksum, so callers do both.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class UpgradeNewInfo implements Serializable {
	private String checksum;
	private String desc;
	/**
	 * A flag held as text rather than a boolean, so callers compare its string value; null until
	 * set.
	 */
	private String is_enforce;
	private String type;
	private String url;
	private String version;
	private String oldVersion;

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIs_enforce() {
		return is_enforce;
	}

	public void setIs_enforce(String is_enforce) {
		this.is_enforce = is_enforce;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

}
