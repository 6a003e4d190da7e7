/*
 * Holds a HimalayaThirdlyInfo list behind plain accessors; the setter keeps the caller's
 * reference, which is null until set.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Himalaya answer of the third level: {"albums":[...]}.
 */
public class HimalayaThirdlyModel implements Serializable {
	private List<HimalayaThirdlyInfo> albums;

	public List<HimalayaThirdlyInfo> getAlbums() {
		return albums;
	}

	public void setAlbums(List<HimalayaThirdlyInfo> albums) {
		this.albums = albums;
	}
}
