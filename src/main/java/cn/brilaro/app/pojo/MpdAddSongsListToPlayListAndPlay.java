/*
 * Bundles a list of URLs, an int position and a needClear flag in one Serializable object.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

public class MpdAddSongsListToPlayListAndPlay implements Serializable {
	/**
	 * playPosition is not checked against the size of url_list, so callers must keep it in range
	 * themselves.
	 */
	private int playPosition;
	private List<String> url_list;
	/**
	 * Defaults to false when never set; its getter is named getNeedClear, not isNeedClear.
	 */
	private boolean needClear;

	public int getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public List<String> getUrl_list() {
		return url_list;
	}

	public void setUrl_list(List<String> url_list) {
		this.url_list = url_list;
	}

	public boolean getNeedClear() {
		return needClear;
	}

	public void setNeedClear(boolean needClear) {
		this.needClear = needClear;
	}

}
