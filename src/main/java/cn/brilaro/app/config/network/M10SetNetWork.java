/*
 * Runs Wi-Fi provisioning through SCLibrary. init installs a timeout handler and calls WifiInit.
 * start sets the library's timing values, hands it the SSID, password and connected BSSID, and
 * then starts it. stop halts it, and exit shuts it down and clears the shared SCParams connection
 * fields.
 */
package cn.brilaro.app.config.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.util.Logger;

import com.realtek.simpleconfiglib.SCLibrary;

public class M10SetNetWork {

	private static final int MSG_SUM = 1;
	private static final String TAG = "M10SetNetWork";
	private Context context;
	private SCLibrary SCLib = new SCLibrary();

	/**
	 * Only the SSID is logged; the password is not kept, so start needs both values again.
	 */
	public M10SetNetWork(Context mContext, String ssid, String password) {
		this.context = mContext;
		// 密码不写入日志
		Logger.d(TAG, "ssid : " + ssid);
	}

	/**
	 * 销毁
	 */
	public void exit() {
		SCLib.rtk_sc_exit();

		SCParams.ConnectedSSID = null;
		SCParams.ConnectedBSSID = null;
		SCParams.ConnectedPasswd = null;
		SCParams.PasswdText = null;
	}

	/**
	 * 初始化配置网络
	 */
	public void init() {
		SCLib.rtk_sc_init();
		// The handler is created here, so init must run on a thread with a Looper, because
		// Android's no-argument Handler constructor throws otherwise.
		SCLib.TreadMsgHandler = new MsgHandler();
		SCLib.WifiInit(context);
	}

	/**
	 * 开始配置网络
	 */
	public void start(String ssid, String password) {
		if (SCLib == null) {
			return;
		}

		// These are static fields, so they apply to every SCLibrary instance: 120000 ms in total,
		// one profile round every 1000 ms, and no gap between packets except 10 ms on a Samsung
		// G9008.
		SCLibrary.TotalConfigTimeMs = Integer.parseInt("120000");
		SCLibrary.OldModeConfigTimeMs = Integer.parseInt("0");
		SCLibrary.ProfileSendRounds = (byte) Integer.parseInt("1");
		SCLibrary.ProfileSendTimeIntervalMs = Integer.parseInt("1000");
		SCLibrary.PacketSendTimeIntervalMs = Integer.parseInt("0");
		if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")
				&& Build.MODEL.equalsIgnoreCase("G9008")) {
			SCLibrary.PacketSendTimeIntervalMs = 10;
		}

		SCLibrary.EachPacketSendCounts = (byte) Integer.parseInt("1");
		/* Reset SCLib */
		SCLib.rtk_sc_reset();

		/* Set PIN code */
		SCLib.rtk_sc_set_pin("");

		/* Set SSID */
		SCLib.rtk_sc_set_ssid(ssid);

		/* Set Password */
		SCLib.rtk_sc_set_password(password);

		/* Set BSSID of the connected AP */
		SCLib.rtk_sc_set_bssid(SCParams.ConnectedBSSID);

		SCLib.WifiGetMacStr();

		Log.d("Ace", "### WifiGetMacStr: " + SCLib.WifiGetMacStr());
		
		/* Start SCLib */
		SCLib.rtk_sc_start("", "");

	}

	/**
	 * 配置网络 停止
	 */
	public void stop() {
		if (SCLib != null) {
			SCLib.rtk_sc_stop();
		}
	}

	private class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Logger.w(TAG, "Config Timeout");
				SCLib.rtk_sc_stop();
			}
		}
	}

}
