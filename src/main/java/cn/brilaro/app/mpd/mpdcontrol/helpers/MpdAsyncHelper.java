/*
 * Runs the MPD link on its own thread and hands every result to the main thread. startMonitor
 * launches a thread that first makes sure oMPD is connected and posts success or failure to the
 * connection listeners. It then reads the status once a second, keeps the previous values and
 * posts one status event per field that changed. The volatile monitor field is the stop token: the
 * loop runs only while monitor still points at its own thread, so stopMonitor or a later
 * startMonitor ends it. Both listener lists are guarded by this object and copied before each
 * dispatch.
 */
package cn.brilaro.app.mpd.mpdcontrol.helpers;

import android.os.Handler;
import android.os.Looper;

import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdClient;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdStatus;
import cn.brilaro.app.mpd.mpdcontrol.mpd.exception.MpdServerException;
import cn.brilaro.app.mpd.mpdcontrol.mpd.listener.MpdStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the MPD client (oMPD) and a monitor thread. The monitor connects with the connection
 * settings if needed and tells connection listeners the outcome; then it reads the status every
 * second and tells status listeners what changed. A read that fails ends the monitor with
 * connectionStateChanged(false, true). Listeners are called on the main thread.
 */
public class MpdAsyncHelper {

	/**
	 * Pause between status reads; a change shows up on the main thread up to about this long after
	 * it happens.
	 */
	private static final long MONITOR_INTERVAL_MS = 1000;

	public interface MpdConnectionListener {
		void connectionFailed(String message);

		void connectionSucceeded(String message);
	}

	/**
	 * Mutable settings read only when the monitor thread starts, so changes take effect on the
	 * next startMonitor. port defaults to 6600.
	 */
	public static class ConnectionSettings {
		public String host;
		public int port = 6600;
		public String password;
	}

	/**
	 * Public and shared: other code can send commands on the same client while the monitor polls
	 * it.
	 */
	public MpdClient oMPD;

	private final ConnectionSettings connectionSettings = new ConnectionSettings();
	private final List<MpdConnectionListener> connectionListeners = new ArrayList<MpdConnectionListener>();
	private final List<MpdStatusListener> statusListeners = new ArrayList<MpdStatusListener>();
	/**
	 * Bound to the main looper, so every listener call runs on the UI thread in posting order.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Identity of the thread that may keep looping; null means no monitor should run.
	 */
	private volatile Thread monitor;

	public MpdAsyncHelper() {
		oMPD = new MpdClient();
	}

	public ConnectionSettings getConnectionSettings() {
		return connectionSettings;
	}

	public synchronized void addConnectionListener(MpdConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(MpdConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public synchronized void addStatusChangeListener(MpdStatusListener listener) {
		statusListeners.add(listener);
	}

	public synchronized void removeStatusChangeListener(MpdStatusListener listener) {
		statusListeners.remove(listener);
	}

	/**
	 * Reads the field once so a concurrent stopMonitor cannot null it between the check and
	 * isAlive.
	 */
	public boolean isMonitorAlive() {
		Thread t = monitor;
		return t != null && t.isAlive();
	}

	/**
	 * An older monitor is not interrupted here; replacing the field makes it leave its loop at its
	 * next check.
	 */
	public void startMonitor() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				monitorLoop();
			}
		}, "MpdMonitor");
		monitor = t;
		t.start();
	}

	/**
	 * The field is cleared before the interrupt so the woken thread sees monitor != self and does
	 * not loop again.
	 */
	public void stopMonitor() {
		Thread t = monitor;
		monitor = null;
		if (t != null) {
			t.interrupt();
		}
	}

	/**
	 * Connects only when oMPD is not already connected; connect also reads the status and queue
	 * once.
	 */
	private void monitorLoop() {
		Thread self = Thread.currentThread();
		try {
			if (!oMPD.isConnected()) {
				oMPD.connect(connectionSettings.host, connectionSettings.port, connectionSettings.password);
			}
		} catch (Exception e) {
			// String.valueOf turns a missing exception message into the text "null" instead of
			// passing null on.
			final String message = String.valueOf(e.getMessage());
			postConnection(false, message);
			return;
		}
		// On success, listeners receive the host as the message.
		postConnection(true, connectionSettings.host);

		String state = null;
		int song = -1;
		int volume = -1;
		int playlist = -1;
		boolean repeat = false;
		boolean random = false;
		boolean updating = false;
		// The first read only records a baseline, so no events fire for values that were already
		// there when monitoring began.
		boolean first = true;
		while (monitor == self) {
			final MpdStatus status;
			try {
				status = oMPD.getStatus(true);
			} catch (MpdServerException e) {
				// If the monitor was stopped during the failed read, no event is posted. Otherwise
				// monitor is cleared so isMonitorAlive reports false, and listeners get
				// connectionStateChanged(false, true).
				if (monitor == self) {
					monitor = null;
					post(new Event() {
						public void fire(MpdStatusListener l) {
							l.connectionStateChanged(false, true);
						}
					});
				}
				return;
			}
			if (!first) {
				// Old values are copied into final locals because the anonymous events capture
				// them and run later on the main thread.
				final String oldState = state;
				final int oldSong = song;
				final int oldVolume = volume;
				final int oldPlaylist = playlist;
				// A status without a state line leaves the state event unsent. For example "pause"
				// after "play" posts stateChanged(status, "play").
				if (status.getState() != null && !status.getState().equals(oldState)) {
					post(new Event() {
						public void fire(MpdStatusListener l) {
							// status is the client's single MpdStatus, updated in place by later
							// reads, so a listener may see newer values than the ones that
							// triggered this event. The old value is passed separately.
							l.stateChanged(status, oldState);
						}
					});
				}
				// Example: song position 3 becoming 4 posts trackChanged(status, 3); dropping to
				// no song posts it with the current position -1.
				if (status.getSongPos() != oldSong) {
					post(new Event() {
						public void fire(MpdStatusListener l) {
							l.trackChanged(status, oldSong);
						}
					});
				}
				if (status.getVolume() != oldVolume) {
					post(new Event() {
						public void fire(MpdStatusListener l) {
							l.volumeChanged(status, oldVolume);
						}
					});
				}
				// The playlist version changes whenever the queue changes, so this catches queue
				// edits made by any client.
				if (status.getPlaylistVersion() != oldPlaylist) {
					post(new Event() {
						public void fire(MpdStatusListener l) {
							l.playlistChanged(status, oldPlaylist);
						}
					});
				}
				if (status.isRepeat() != repeat) {
					final boolean value = status.isRepeat();
					post(new Event() {
						public void fire(MpdStatusListener l) {
							l.repeatChanged(value);
						}
					});
				}
				if (status.isRandom() != random) {
					final boolean value = status.isRandom();
					post(new Event() {
						public void fire(MpdStatusListener l) {
							l.randomChanged(value);
						}
					});
				}
				if (status.isUpdating() != updating) {
					final boolean value = status.isUpdating();
					post(new Event() {
						public void fire(MpdStatusListener l) {
							l.libraryStateChanged(value);
						}
					});
				}
			}
			// The baseline is stored after comparing, whether or not anything changed.
			first = false;
			state = status.getState();
			song = status.getSongPos();
			volume = status.getVolume();
			playlist = status.getPlaylistVersion();
			repeat = status.isRepeat();
			random = status.isRandom();
			updating = status.isUpdating();
			try {
				Thread.sleep(MONITOR_INTERVAL_MS);
			} catch (InterruptedException e) {
				// An interrupt during the pause ends the loop silently, with no status or
				// connection event.
				return;
			}
		}
	}

	private interface Event {
		void fire(MpdStatusListener listener);
	}

	/**
	 * Listeners are copied under the lock, so a listener may add or remove listeners while being
	 * called without a ConcurrentModificationException. Ones added after the copy miss this event.
	 */
	private void post(final Event event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<MpdStatusListener> copy;
				synchronized (MpdAsyncHelper.this) {
					copy = new ArrayList<MpdStatusListener>(statusListeners);
				}
				for (MpdStatusListener listener : copy) {
					event.fire(listener);
				}
			}
		});
	}

	/**
	 * Same copy-then-dispatch as post, for connection listeners.
	 */
	private void postConnection(final boolean succeeded, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<MpdConnectionListener> copy;
				synchronized (MpdAsyncHelper.this) {
					copy = new ArrayList<MpdConnectionListener>(connectionListeners);
				}
				for (MpdConnectionListener listener : copy) {
					if (succeeded) {
						listener.connectionSucceeded(message);
					} else {
						listener.connectionFailed(message);
					}
				}
			}
		});
	}
}
