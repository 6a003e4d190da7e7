/*
 * A data holder whose setters cover path, name, title and count only. artist and type have getters
 * but no setters here, so Java code cannot change them through this class. All fields start as
 * null or 0 until filled, and nothing here checks that path and name agree.
 */
package cn.brilaro.app.mpd;

/**
 * One entry of a box listing (queue, USB folder, all USB songs, cache list). The native library
 * fills it from the MPD reply: path is the song uri or folder path, name the last path segment,
 * title and artist the song's tags. type 1 is a folder, 2 a song.
 */
public class MpdclientEntity {

	private String path;
	private String name;
	private String title;
	private String artist;
	private int type;
	/**
	 * count starts at 0 and changes only through setCount.
	 */
	private int count;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
