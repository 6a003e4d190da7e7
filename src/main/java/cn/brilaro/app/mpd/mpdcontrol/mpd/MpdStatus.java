/*
 * Parses "key: value" lines into fields that last between reads. update splits each line at the
 * first ": ", so values may contain colons, and lines without one are skipped. Only the keys
 * handled here are read; any key missing from a reply keeps its previous value, except songPos and
 * updating, which are reset first.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd;

import java.util.List;

/**
 * The box's player status as last read with "status". state is MPD's word: "play", "pause" or
 * "stop" (null before the first read); songPos is -1 when no song is current.
 */
public class MpdStatus {

	private String state;
	private int songPos = -1;
	private int volume = -1;
	private int playlistVersion;
	private boolean repeat;
	private boolean random;
	private boolean updating;

	void update(List<String> lines) {
		// These two reset because the reply leaves out "song" when nothing is current and
		// "updating_db" when no update runs.
		songPos = -1;
		updating = false;
		for (String line : lines) {
			int colon = line.indexOf(": ");
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon);
			String value = line.substring(colon + 2);
			if (key.equals("state")) {
				// The value is kept as given, such as "play".
				state = value;
			} else if (key.equals("song")) {
				// A value that is not an integer throws NumberFormatException, and the fields
				// already parsed keep their new values.
				songPos = Integer.parseInt(value);
			} else if (key.equals("volume")) {
				volume = Integer.parseInt(value);
			} else if (key.equals("playlist")) {
				playlistVersion = Integer.parseInt(value);
			} else if (key.equals("repeat")) {
				repeat = value.equals("1");
			} else if (key.equals("random")) {
				random = value.equals("1");
			} else if (key.equals("updating_db")) {
				// Only the key's presence counts; any job number sets updating to true.
				updating = true;
			}
		}
	}

	public String getState() {
		return state;
	}

	public int getSongPos() {
		return songPos;
	}

	public int getVolume() {
		return volume;
	}

	public int getPlaylistVersion() {
		return playlistVersion;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public boolean isRandom() {
		return random;
	}

	public boolean isUpdating() {
		return updating;
	}
}
