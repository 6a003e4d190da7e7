/*
 * Controls an MPD server over a single MpdConnection: connect resolves the host, closes any
 * earlier connection, opens a new one, then reads the status and the queue. Every request goes
 * through command, which throws MpdServerException while no connection exists. Player commands
 * read "status" again afterwards, so the one shared MpdStatus object follows the server. Queue
 * changes refresh the MpdPlaylist, which sends its own requests back through command.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd;

import android.content.Context;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.mpd.mpdcontrol.mpd.exception.MpdServerException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Java client of the box's MPD (TCP 6600): connection, player commands, queue and folders.
 */
public class MpdClient {

	private MpdConnection connection;
	/**
	 * The same instance is updated in place and returned by every getStatus call, so a reference a
	 * caller keeps sees later updates.
	 */
	private final MpdStatus status = new MpdStatus();
	private final MpdPlaylist playlist = new MpdPlaylist(this);

	public static Context getApplicationContext() {
		return DMCApplication.getInstance();
	}

	public synchronized void connect(String host, int port, String password) throws MpdServerException, UnknownHostException {
		// The host is resolved before disconnect runs, so an unknown host throws
		// UnknownHostException and leaves any current connection open.
		InetAddress address = InetAddress.getByName(host);
		disconnect();
		connection = new MpdConnection(address, port, password);
		// The connection is already assigned here, so if reading status or the queue throws, the
		// new connection stays set.
		getStatus(true);
		playlist.refresh();
	}

	public synchronized void disconnect() throws MpdServerException {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public synchronized boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	public synchronized MpdConnection getMpdConnection() {
		return connection;
	}

	List<String> command(String command, String... args) throws MpdServerException {
		// The field is read through the synchronized getter, but the command itself is sent
		// outside that lock.
		MpdConnection c = getMpdConnection();
		if (c == null) {
			throw new MpdServerException("not connected");
		}
		return c.sendCommand(command, args);
	}

	/** The status read last; read again from the box when it was never read. */
	public MpdStatus getStatus() throws MpdServerException {
		return status.getState() == null ? getStatus(true) : status;
	}

	public MpdStatus getStatus(boolean forceRefresh) throws MpdServerException {
		if (forceRefresh || status.getState() == null) {
			status.update(command("status"));
		}
		return status;
	}

	public MpdPlaylist getPlaylist() {
		return playlist;
	}

	public int getVolume() throws MpdServerException {
		return getStatus().getVolume();
	}

	public void setVolume(int volume) throws MpdServerException {
		command("setvol", String.valueOf(volume));
		getStatus(true);
	}

	public void play() throws MpdServerException {
		command("play");
		getStatus(true);
	}

	public void pause() throws MpdServerException {
		command("pause", "1");
		getStatus(true);
	}

	public void next() throws MpdServerException {
		command("next");
		getStatus(true);
	}

	public void previous() throws MpdServerException {
		command("previous");
		getStatus(true);
	}

	public void skipToPosition(int position) throws MpdServerException {
		command("play", String.valueOf(position));
		getStatus(true);
	}

	public void skipToId(int songId) throws MpdServerException {
		command("playid", String.valueOf(songId));
		getStatus(true);
	}

	/**
	 * Adds a song or, for a playlist url (.m3u, .pls), the playlist's songs. replace empties the
	 * queue first; play starts playing afterwards.
	 */
	public void add(String url, boolean replace, boolean play) throws MpdServerException {
		if (replace) {
			command("clear");
		}
		String path = url.toLowerCase();
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		command(path.endsWith(".m3u") || path.endsWith(".pls") ? "load" : "add", url);
		playlist.refresh();
		if (play) {
			play();
		}
	}

	public void refreshDatabase() throws MpdServerException {
		command("update");
		getStatus(true);
	}

	/** The sub-folders and songs directly in path. */
	public List<MpdDirectoryItem> getDir(String path) throws MpdServerException {
		List<MpdDirectoryItem> result = new ArrayList<MpdDirectoryItem>();
		// A null path is sent as an empty argument. Lines with other prefixes are dropped, and
		// directories and files both become MpdDirectoryItem built from the text after their
		// prefix.
		for (String line : command("lsinfo", path == null ? "" : path)) {
			if (line.startsWith("directory: ")) {
				result.add(new MpdDirectoryItem(line.substring("directory: ".length())));
			} else if (line.startsWith("file: ")) {
				result.add(new MpdDirectoryItem(line.substring("file: ".length())));
			}
		}
		return result;
	}
}
