/*
 * Immutable holder of one path; it is created only inside this package.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd;

/**
 * An entry of a box folder listing (a sub-folder or a song), by its full path.
 */
public class MpdDirectoryItem {

	private final String fullpath;

	MpdDirectoryItem(String fullpath) {
		this.fullpath = fullpath;
	}

	public String getFullpath() {
		return fullpath;
	}
}
