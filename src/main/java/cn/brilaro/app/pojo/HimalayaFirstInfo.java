/*
 * Adds a cover image URL string to the fields inherited from BaseInfo.
 */
package cn.brilaro.app.pojo;

public class HimalayaFirstInfo extends BaseInfo {
	private String cover_url;

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
}
