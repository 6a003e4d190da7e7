/*
 * Listens for Wi-Fi network-state broadcasts. When the network reports connected, it tells the
 * registered ConnectionListener to update its connection settings. One lazily created instance is
 * both the registered receiver and the holder of the listener, so startReceiver and stopReceiver
 * should be paired on the same activity.
 */
package cn.brilaro.app.mpd.mpdcontrol.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class MPDConnectionHandler extends BroadcastReceiver {
	private static MPDConnectionHandler instance; // single instance of this
													// class
	private ConnectionListener listener = null;

	public static MPDConnectionHandler getInstance() {
		if (instance == null) {
			instance = new MPDConnectionHandler();
		}
		return instance;
	}

	public static void startReceiver(Activity listener,
			ConnectionListener slistener) {
		// The listener is set before registration so the first broadcast can reach it.
		MPDConnectionHandler.getInstance().listener = slistener;
		listener.registerReceiver(MPDConnectionHandler.getInstance(),
				new IntentFilter(
						WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	public static void stopReceiver(Activity listener) {
		// Unregisters before clearing the listener. Calling this without a prior startReceiver
		// makes Android's unregisterReceiver throw IllegalArgumentException.
		listener.unregisterReceiver(MPDConnectionHandler.getInstance());
		MPDConnectionHandler.getInstance().listener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Disconnect events are ignored, and a listener cleared by stopReceiver is skipped.
			if (netInfo.isConnected()) {
				if (listener != null) {
					listener.updateConnectionSettings();
				}
			}
		} 
	}
}
