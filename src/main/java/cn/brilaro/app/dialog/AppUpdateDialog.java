/*
 * Passes the url and checksum straight to DownloadApkDialog and adds no behaviour of its own.
 */
package cn.brilaro.app.dialog;

import android.content.Context;

/**
 * The upgrade screen's download dialog: downloads the APK at the url and checks it against the
 * server's md5, as {@link DownloadApkDialog} does.
 */
public class AppUpdateDialog extends DownloadApkDialog {

	public AppUpdateDialog(Context context, String url, String checksum) {
		super(context, url, checksum);
	}
}
