/*
 * Turns listing lines into song items and can order them by uri. Parsing walks the lines in order,
 * and each "file: " line opens a new item that later "Id: " lines fill in.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd;

import java.util.ArrayList;
import java.util.List;

/**
 * A song on the box: its uri (fullpath) and, once it is in the queue, its queue id.
 */
public class MpdMusicItem {

	private String fullpath;
	/**
	 * -1 when no "Id: " line followed the song, as in folder listings.
	 */
	private int songId = -1;

	/**
	 * Reads the songs out of a listing reply ("file: uri" starts a song, "Id: n" gives its queue
	 * id). With sort the songs come back ordered by uri.
	 */
	public static List<MpdMusicItem> getMusicFromList(List<String> lines, boolean sort) {
		List<MpdMusicItem> result = new ArrayList<MpdMusicItem>();
		MpdMusicItem current = null;
		for (String line : lines) {
			if (line.startsWith("file: ")) {
				current = new MpdMusicItem();
				current.fullpath = line.substring("file: ".length());
				result.add(current);
			} else if (line.startsWith("directory: ") || line.startsWith("playlist: ")) {
				// Clearing current keeps an "Id: " line under a folder or playlist entry from
				// landing on the song before it.
				current = null;
			} else if (current != null && line.startsWith("Id: ")) {
				// A value that is not an integer throws NumberFormatException and aborts the whole
				// parse.
				current.songId = Integer.parseInt(line.substring("Id: ".length()));
			}
		}
		if (sort) {
			java.util.Collections.sort(result, new java.util.Comparator<MpdMusicItem>() {
				@Override
				public int compare(MpdMusicItem a, MpdMusicItem b) {
					// String.compareTo orders by character code, so uppercase sorts first: "B.mp3"
					// comes before "a.mp3".
					return a.fullpath.compareTo(b.fullpath);
				}
			});
		}
		return result;
	}

	public String getFullpath() {
		return fullpath;
	}

	public void setFullpath(String fullpath) {
		this.fullpath = fullpath;
	}

	public int getSongId() {
		return songId;
	}
}
