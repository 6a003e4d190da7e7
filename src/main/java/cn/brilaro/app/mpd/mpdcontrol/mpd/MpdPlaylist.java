/*
 * Keeps a local copy of the server's play queue. Each change is sent through the client's command
 * and then followed by refresh, which swaps in a newly parsed "playlistinfo" list. size refreshes
 * before counting; getByIndex and getMusicList read whatever the last refresh stored.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd;

import cn.brilaro.app.mpd.mpdcontrol.mpd.exception.MpdServerException;

import java.util.ArrayList;
import java.util.List;

/**
 * The box's play queue. Changes go to the box and then the local copy is read again with
 * "playlistinfo"; getByIndex and getMusicList answer from that copy.
 */
public class MpdPlaylist {

	private final MpdClient client;
	private List<MpdMusicItem> musicList = new ArrayList<MpdMusicItem>();

	MpdPlaylist(MpdClient client) {
		this.client = client;
	}

	void refresh() throws MpdServerException {
		// The field is replaced rather than changed, so a list taken earlier from getMusicList
		// keeps its old contents.
		musicList = MpdMusicItem.getMusicFromList(client.command("playlistinfo"), false);
	}

	public void clear() throws MpdServerException {
		client.command("clear");
		refresh();
	}

	public void addAll(List<MpdMusicItem> songs) throws MpdServerException {
		for (MpdMusicItem song : songs) {
			// One "add" is sent per song. If one throws, the songs before it stay queued and no
			// refresh runs.
			client.command("add", song.getFullpath());
		}
		refresh();
	}

	public void removeByIndex(int index) throws MpdServerException {
		client.command("delete", String.valueOf(index));
		refresh();
	}

	public void moveByPosition(int from, int to) throws MpdServerException {
		client.command("move", String.valueOf(from), String.valueOf(to));
		refresh();
	}

	public int size() throws MpdServerException {
		refresh();
		return musicList.size();
	}

	public MpdMusicItem getByIndex(int index) {
		List<MpdMusicItem> list = musicList;
		// The field is read once, so the bounds check and get use the same list. An index out of
		// range gives null.
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public List<MpdMusicItem> getMusicList() {
		return musicList;
	}
}
