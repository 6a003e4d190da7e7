/*
 * Finds a playback box on the network by running three discovery paths at once: DLNA/UPnP search,
 * a cloud lookup and a Bonjour (DNS-SD) browse. Each path then asks MpdServiceHelper to connect to
 * one device it found. DLNA results arrive by listener callback, cloud and box-info results as
 * handler messages, and Bonjour results through an RxDnssd subscription. Each feeds a handle
 * method that starts a connect only if no other path has claimed the attempt and the canConnectMpd
 * gate is open; it then polls every 600 ms until ServerConfig.isMpdConnectSuccessed is set. A
 * separate timeout message ends the search, notifies the listener, reports failure statistics and
 * tears down every path.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.callback.MpdCallback;
import cn.brilaro.app.constants.BoxConstants;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.dlnasearch.DLNADevice;
import cn.brilaro.app.dlnasearch.DLNAManager;
import cn.brilaro.app.dlnasearch.DLNASearchListener;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Mpd连接帮助类
 */
public class MpdConnectHelper implements DLNASearchListener, MpdCallback {
	private final String TAG = "SearchDeviceHelper";

	/* 管理友盟错误事件 */
	private final String mpdErrorEvent = "mpd_error";
	/**
	 * Values sent as the "error" attribute of the analytics event; reportMpdError picks one from
	 * which discovery lists contained the connected IP.
	 */
	private final String errorCode1 = "error_1";

	private final String errorCode2 = "error_2";
	private final String errorCode3 = "error_3";
	private final String errorCode4 = "error_4";

	private Context context;

	/* DLNA搜索相关 */
	private DLNAManager dlnaManager;
	private DLNADevice dlnaDevice;
	private String deviceIp;

	/* 消息处理 */
	private Handler handler;

	/**
	 * These codes share one switch with CommonUtils.MSG_CLOUD_FIND_RESULT, the box-info code and
	 * 2003, so they must stay distinct; a duplicate case label does not compile.
	 */
	private final int msgDlnaRetry = 1;
	private final int msgMpdCheck = 2;
	private final int msgReconnect = 3;
	private final int msgCloudRetry = 4;
	private static final int STATE_DLNA = 1;
	private static final int STATE_CLOUD = 2;
	private static final int STATE_BONJOUR = 3;
	/**
	 * Default of 180000 ms (3 minutes) before the final success/failure check; a nonzero timeoutMs
	 * in the constructor replaces it.
	 */
	private int searchTimeout = 3 * 60 * 1000;
	/**
	 * Claim flags: once one path sets its flag, the handle methods of the other two return early.
	 * None is cleared in this class, so the first path to start a connect owns all later retries.
	 */
	private boolean connectingDlna = false;
	private boolean connectingCloud = false;
	private boolean connectingBonjour = false;
	/**
	 * Gate shared by all paths: set false as soon as a connect is started, and set again only
	 * through getExcuteConncetMpdFailureState.
	 */
	private boolean canConnectMpd = true;

	/**
	 * Collects every DLNA device reported, with no duplicate check; retries pick from the whole
	 * list again.
	 */
	private List<DLNADevice> dlnaDevices = new ArrayList<DLNADevice>();

	/**
	 * Replaced by each non-empty cloud result; read by the cloud reconnect branch and by
	 * reportMpdError.
	 */
	private List<DevicesInfo> cloudDevices = new ArrayList<DevicesInfo>();
	
	/**
	 * 获取设备信息API接口
	 */
	private ProtocolApi protocolApi;

	/* Mpd连接监听器 */
	private MpdConnectListener mpdConnectListener;
	private SystemRecoveryListener systemRecoveryListener;
	private MpdErrorListener mpdErrorListener;

	public interface SystemRecoveryListener {
		public void needSystemRecovery();
	}

	public interface MpdConnectListener {
		public void mpdConnectSuccess();

		public void mpdConnectFail();
	}

	public interface MpdErrorListener {
		public void mpdError(int errorCode);
	}

	private final RxDnssd rxDnssd;

	private Subscription subscription;

	/**
	 * Latest Bonjour device that was not reported lost; reused by the Bonjour reconnect branch.
	 */
	private DevicesInfo bonjourDevice;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param timeoutMs
	 */
	public MpdConnectHelper(Context context, int timeoutMs) {
		this.context = context.getApplicationContext();
		initDlnaManager();
		registerSearchListener(this);
		// The handler must exist before startCloudFind, because the cloud result and later retries
		// are posted to it.
		initHandler();
		MpdServiceHelper.setMpdStatusChangeListener(this);
		createProtocolApi();
		startCloudFind();
		rxDnssd = DMCApplication.getRxDnssd(context);
		startBonjourBrowse();
		// A timeoutMs of 0 keeps the 3-minute default. The timeout message is scheduled only after
		// this, so it uses the final value.
		if (timeoutMs != 0) {
			searchTimeout = timeoutMs;
		}
		// 启动连接超时检测
		scheduleSearchTimeout();
	}

	/**
	 * 释放Handler
	 */
	private void releaseHandler() {
		if (null != handler) {
			// A null token removes every pending message and callback, so no queued retry or
			// timeout runs after release.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * 创建ProtocolApi对象
	 */
	private void createProtocolApi() {
		protocolApi = new ProtocolApi();
	}

	/**
	 * 初始化Handler对象，用来处理连接以及超时处理
	 */
	private void initHandler() {
		if (null != handler) {
			// 已初始化过，直接返回
			return;
		}

		// The no-argument Handler binds to the looper of the thread that builds the helper; all
		// retries, polls and result messages run there in order.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case msgDlnaRetry:

					// Re-runs selection over the whole accumulated DLNA list, so a retry may pick
					// a different device at random.
					handleDlnaDevices(dlnaDevices);
					break;

				case msgCloudRetry:
					Logger.i(TAG, "启动云发现");
					startCloudFind();
					break;
				// Message code MSG_CLOUD_FIND_RESULT carries the cloud discovery result list in
				// msg.obj. It is posted to this handler by the cloud find request.
				case CommonUtils.MSG_CLOUD_FIND_RESULT:
					// 处理云发现返回列表
					handleCloudDevices(msg);
					break;

				case msgMpdCheck:

					checkMpdConnection();
					break;

				case msgReconnect:
					checkPendingConnections();
					break;

				// Box info arrived for the device saved in handleDlnaDevices, so the recovery
				// state can now be checked and the connect started.
				case BoxConstants.MSG_REQUES_GET_BOX_INFO_SUCCESS:

					Logger.i(TAG, "获取设备信息成功");
					connectMpdAfterBoxInfo();
					/* 获取设备信息成功 */
					break;

				// Code 2003 falls back to a fresh random DLNA selection.
				case 2003:
					Logger.w(TAG, "获取设备信息失败");
					handleDlnaDevices(dlnaDevices);

					/* 获取设备信息失败 */
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 退出dlna服务
	 */
	private void exitDlnaService() {
		if (null != dlnaManager) {
			dlnaManager.exitService(this);
		}
	}

	private void connectMpdAfterBoxInfo() {
		boolean judegSystemState = DlnaHandlerManager.dlnaCheckSystemRecovery();
		if (judegSystemState) {
			// 当设备处于系统恢复状态
			if (null != systemRecoveryListener) {
				systemRecoveryListener.needSystemRecovery();
			}
		} else {
			connectingDlna = true;
			// Connects the single device saved before the box-info request, not the whole list.
			boolean dlnaConnectMpd = DlnaHandlerManager.dlnaConnectMpd(context, dlnaDevice);
			if (dlnaConnectMpd) {
				canConnectMpd = false;
				// 启动600毫秒后的mpd检测
				CommonUtils.customSendEmptyMessageDelayed(handler, msgReconnect, 3 * 200);
			} else {
				// 当mpd连接失败时
				Logger.w(TAG, "### dlnaConnectMpd执行失败，600毫秒后继续尝试连接其他设备");
				// 当mpd连接失败时，则继续进行发现设备并进行连接
				CommonUtils.customSendEmptyMessageDelayed(handler, msgDlnaRetry, 3 * 200);
			}
		}
	}

	/**
	 * 初始化UPnP搜索对象
	 */
	private void initDlnaManager() {
		if (null != context) {
			dlnaManager = new DLNAManager(context);
		}
	}

	/**
	 * 启动云发现
	 */
	private void startCloudFind() {
		CommonUtils.cloudFind(context, handler);
	}

	/**
	 * mpd连接成功后的检测以及日志记录
	 */
	private void checkMpdConnection() {
		// Runs once, when the search timeout expires; either way the helper is torn down
		// afterwards.
		if (ServerConfig.isMpdConnectSuccessed) {
			if (null != mpdConnectListener) {
				Logger.i(TAG, "### Mpd连接成功!");
				mpdConnectListener.mpdConnectSuccess();
			}
		} else {
			if (null != mpdConnectListener) {
				Logger.w(TAG, "### Mpd连接失败!");
				mpdConnectListener.mpdConnectFail();
			}
			// 进行mpd异常统计
			reportMpdError();
		}
		exitSearchDeviceHelper();
	}

	/**
	 * 退出搜索Mpd连接帮助类
	 */
	public void exitSearchDeviceHelper() {
		// 释放handler
		releaseHandler();
		// Removing the listener stops further gate updates from MpdServiceHelper.
		MpdServiceHelper.removeMpdStatusChangeListener(this);
		// 退出DLNA发现进程
		exitDlnaService();
		/* 取消云发现进程 */
		CommonUtils.cancleCloudFindRequestQueue(context);
		/* 释放Bonjour的回调通知 */
		unsubscribeBrowse();
		/* 释放获取设备信息API请求进程 */
		ProtocolApi.cancleRequestQueue(context);
	}

	/**
	 * 获取当前执行连接mpd操作的状态
	 * 
	 * @param canConnectMpd
	 */
	@Override
	public void getExcuteConncetMpdFailureState(boolean canConnectMpd) {
		// When MpdServiceHelper passes true, the next discovery result or 600 ms poll may start
		// another connect.
		this.canConnectMpd = canConnectMpd;
	}

	/**
	 * DLNA发现回调通知
	 */
	@Override
	public void onNewDeviceArrived(DLNADevice device) {
		if (device != null) {
			Logger.i(TAG, "### DLNA 搜索到新设备：" + device.getName() + " , ip : " + device.getIp());
			if (dlnaDevices != null) {
				// Added before handling, so the list passed on is never empty here.
				dlnaDevices.add(device);
			}
			// 处理发现的DLNA设备
			handleDlnaDevices(dlnaDevices);
		}
	}

	/**
	 * 设置系统恢复监听器
	 * 
	 * @param recoveryListener
	 */
	public void setICheckSystemRecoveryListener(SystemRecoveryListener recoveryListener) {
		this.systemRecoveryListener = recoveryListener;
	}

	/**
	 * 设置Mpd服务连接是否成功的监听器
	 * 
	 * @param connectListener
	 */
	public void setIMpdConnectStateListener(MpdConnectListener connectListener) {
		this.mpdConnectListener = connectListener;
	}

	/**
	 * 设置MPD异常错误监听器
	 * 
	 * @param mpdErrorListener
	 */
	public void setIMpdErrorListener(MpdErrorListener mpdErrorListener) {
		this.mpdErrorListener = mpdErrorListener;
	}

	/**
	 * 开始检测是否mpd服务是否连接成功
	 */
	private void checkPendingConnections() {

		// Polling step scheduled every 600 ms after a connect starts; on success it tears down
		// first and then tells the listener.
		if (ServerConfig.isMpdConnectSuccessed) {
			// 当mpd连接成功时，退出发现帮助类
			exitSearchDeviceHelper();
			if (null != mpdConnectListener) {
				Logger.i(TAG, "### Mpd连接成功!");
				mpdConnectListener.mpdConnectSuccess();

			}
		} else {

			if (connectingDlna) {
				// 当DLNA开始初始化的时候进行重连mpd
				Logger.i(TAG, "DLNA发现的设备正在进行重连Mpd");

				if (canConnectMpd) {
					// 当执行重连mpd失败，则进行重连
					boolean dlnaConnectMpd = DlnaHandlerManager.dlnaConnectMpd(context, dlnaDevices);
					if (dlnaConnectMpd) {
						canConnectMpd = false;
					} else {
						CommonUtils.customSendEmptyMessageDelayed(handler, msgDlnaRetry, 3 * 200);
					}
				}
				// 启动600毫秒后的mpd检测
				CommonUtils.customSendEmptyMessageDelayed(handler, msgReconnect, 3 * 200);

			}
			if (connectingCloud) {
				// 当云发现开始初始化的时候进行重连mpd
				if (canConnectMpd) {
					// connectingCloud is set only after a non-empty cloud list was stored, so the
					// random pick has at least one entry.
					DevicesInfo cloudDeviceInfo = pickRandomDevice(cloudDevices);
					String name = cloudDeviceInfo.getName();
					String mpdIp = cloudDeviceInfo.getIp();
					Logger.i(TAG, "云发现的设备正在进行重连Mpd ip: " + mpdIp + " , name : " + name);

					MpdServiceHelper.connect(context, mpdIp, 10);

					canConnectMpd = false;
				}
				// 启动600毫秒后的mpd检测
				CommonUtils.customSendEmptyMessageDelayed(handler, msgReconnect, 3 * 200);

			}
			if (connectingBonjour) {
				// Only the last seen Bonjour device is retried, and only if one has been recorded.
				if (canConnectMpd && bonjourDevice != null) {
					String name = bonjourDevice.getName();
					String mpdIp = bonjourDevice.getIp();
					Logger.i(TAG, "Bonjour发现的设备正在进行重连Mpd ip: " + mpdIp + " , name : " + name);
					MpdServiceHelper.connect(context, mpdIp, 10);
					canConnectMpd = false;
				}
				// Keeps polling whether or not a new connect was started, so success is detected
				// even while the gate is closed.
				CommonUtils.customSendEmptyMessageDelayed(handler, msgReconnect, 3 * 200);
			}
		}

	}

	private void scheduleSearchTimeout() {
		CommonUtils.customSendEmptyMessageDelayed(handler, msgMpdCheck, searchTimeout);
	}

	/**
	 * 异常统计mpd连接失败原因
	 */
	private void reportMpdError() {
		// Each flag becomes true when some discovered IP equals ServerConfig.ip. For example, a
		// DLNA match and no cloud match gives mpdError(1) with error_2, and no match anywhere
		// gives mpdError(3) with error_4.
		boolean dlnaFail = false;
		boolean cloudFail = false;
		int dlnaSize = 0;
		int cloudSize = 0;
		if (dlnaDevices != null && dlnaDevices.size() > 0) {
			dlnaSize = dlnaDevices.size();
			for (int i = 0; i < dlnaSize; i++) {
				DLNADevice dlnaDeviceInfo = dlnaDevices.get(i);
				String ip = dlnaDeviceInfo.getIp();
				// DLNA addresses go through DlnaHandlerManager before comparison, while cloud IPs
				// are compared as they are.
				String intenalIp = DlnaHandlerManager.analysisDLNAFindDevicesIp(ip);
				if (intenalIp.equals(ServerConfig.ip)) {
					// 当DLNA搜索的ip与当前的ip匹配一致时，则记录该ip是正常匹配上的
					Logger.w(TAG, "DLNA-ip-已正常匹配");
					dlnaFail = true;
				}
			}
		}
		if (cloudDevices != null && cloudDevices.size() > 0) {
			cloudSize = cloudDevices.size();
			for (int i = 0; i < cloudSize; i++) {
				DevicesInfo cloudDeviceInfo = cloudDevices.get(i);
				String ip = cloudDeviceInfo.getIp();
				if (ip.equals(ServerConfig.ip)) {
					// 当云发现的ip与当前ip相匹配时，则表示匹配正常
					Logger.w(TAG, "云发现-ip-已正常匹配");
					cloudFail = true;
				}
			}
		}
		if (mpdErrorListener != null) {
			if (dlnaFail == true && cloudFail == true) {
				// 当DLNA已经有可匹配上的ip且云发现也有可匹配上ip时
				mpdErrorListener.mpdError(1);
				sendMpdErrorEvent(errorCode1);
			}
			if (dlnaFail == true && cloudFail == false) {
				mpdErrorListener.mpdError(1);
				sendMpdErrorEvent(errorCode2);
			}
			if (dlnaFail == false && cloudFail == true) {
				mpdErrorListener.mpdError(2);
				sendMpdErrorEvent(errorCode3);
			}
			if (dlnaFail == false && cloudFail == false) {
				mpdErrorListener.mpdError(3);
				sendMpdErrorEvent(errorCode4);
			}
		}
	}

	/**
	 * 处理UPnP新发现的设备
	 * 
	 * @param newDLNADeviceList
	 */
	private void handleDlnaDevices(List<DLNADevice> newDLNADeviceList) {
		// A cloud or Bonjour claim blocks DLNA connects, including DLNA retries already queued.
		if (connectingCloud || connectingBonjour) {
			Logger.e(TAG, "正在进行连接，不再执行DLNA发现设备连接");
			return;
		}
		if (newDLNADeviceList == null) {
			Logger.e(TAG, "newDLNADeviceList is null");
			return;
		}
		if (canConnectMpd) {
			int size = newDLNADeviceList.size();
			// Each caller reaches here only after at least one device was added, so size is at
			// least 1.
			DLNADevice dlnaDevice = newDLNADeviceList.get(new Random().nextInt(size));
			int judegSystemState = DlnaHandlerManager.upnpCheckSystemRecovery(dlnaDevice);

			// A result of 1 sends the device through a getBoxInfo request first; the answer comes
			// back as a handler message.
			if (judegSystemState == 1) {
				// 使用getBoxInfo检测当前是否处于系统恢复状态
				Logger.w(TAG, "### DLNA 检测为系统恢复状态，现在进行getBoxInfo检测系统恢复状态");
				// 处于系统恢复状态时，使用getBoxInfo协议进行获取版本号，用来比较是否处于系统恢复模式
				deviceIp = DlnaHandlerManager.dlnaIpAddress(dlnaDevice);
				this.dlnaDevice = dlnaDevice;
				if (!TextUtils.isEmpty(deviceIp)) {
					if (protocolApi != null) {
						Logger.i(TAG, "开始获取设备信息");
						protocolApi.getBoxInfo(context, deviceIp, handler, false);
					}
				} else {
					// 当ip为空时，1秒后重试
					Logger.w(TAG, "### ip 地址为空，再次执行搜索");
					// With no usable IP, selection is retried after 1 s, possibly with another
					// device.
					CommonUtils.customSendEmptyMessageDelayed(handler, msgDlnaRetry, 1 * 1000);
				}
			} else {
				// 正常模式下让box进行连接
				connectingDlna = true;
				// Sets the DLNA claim before connecting, so a failed attempt still blocks the
				// cloud and Bonjour paths.
				boolean dlnaConnectMpd = DlnaHandlerManager.dlnaConnectMpd(context, dlnaDevice);
				if (dlnaConnectMpd) {
					canConnectMpd = false;
					// 启动600毫秒后的mpd检测
					CommonUtils.customSendEmptyMessageDelayed(handler, msgReconnect, 3 * 200);
				} else {
					// 当mpd连接失败时
					Logger.w(TAG, "### dlnaConnectMpd执行失败，5秒后继续");
					// 当mpd连接失败时，则继续进行发现设备并进行连接
					CommonUtils.customSendEmptyMessageDelayed(handler, msgDlnaRetry, 1 * 5000);
				}
			}

		} else {
			// 当不能执行连接mpd操作时，则不启动进行dlna发现设备
			Logger.w(TAG, "目前不能执行连接mpd操作，1秒后重新开始DLNA搜索设备");
			// 1秒后继续进行搜索
			CommonUtils.customSendEmptyMessageDelayed(handler, msgDlnaRetry, 1 * 1000);
		}

	}

	private void sendMpdErrorEvent(String mpdErrorCode) {
		// Sends one analytics event with a single "error" attribute.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("error", mpdErrorCode);
		MobclickAgent.onEvent(context, mpdErrorEvent, map);
	}

	/**
	 * 处理云发现的设备
	 * 
	 * @param msg
	 */
	private void handleCloudDevices(Message msg) {
		if (msg == null) {
			Logger.e(TAG, "searchCloudDevices msg is null");
			return;
		}
		// A cloud result arriving after another path claimed the connect is ignored, and no cloud
		// retry is scheduled.
		if (connectingDlna || connectingBonjour) {
			Logger.i(TAG, "正在进行连接，不再执行云发现设备连接");
			return;
		}
		// The cloud find request puts a List of DevicesInfo in msg.obj. A null list, like an empty
		// one, schedules a new cloud lookup in 5 s.
		List<DevicesInfo> devicesInfo = (List<DevicesInfo>) msg.obj;
		if (null == devicesInfo) {
			Logger.e(TAG, "云发现搜索不到设备，在5秒后重新进行云发现");
			// 5秒后再进行云发现
			CommonUtils.customSendEmptyMessageDelayed(handler, msgCloudRetry, 5000);
			return;
		}

		int size = devicesInfo.size();
		if (size > 0) {
			// 记录云发现返回的列表，用于异常统计
			cloudDevices = devicesInfo;
			DevicesInfo info = pickRandomDevice(devicesInfo);
			if (info == null) {

				Logger.e(TAG, "云发现搜索不到设备，在2秒后重新进行云发现");
				// 当info=null时，3秒后再进行进行云发现
				CommonUtils.customSendEmptyMessageDelayed(handler, msgCloudRetry, 3000);
				return;
			}
			Logger.i(TAG, "云发现正在进行Mpd连接, 开始连接设备 ：" + info.getName());
			String mpdIp = info.getIp();
			// While another connect is in progress, the lookup repeats every 5 s until the gate
			// reopens.
			if (canConnectMpd) {
				// 当可以连接mpd服务时，则执行连接mpd服务器操作
				connectingCloud = true;
				MpdServiceHelper.connect(context, mpdIp, 10);
				canConnectMpd = false;
				// 启动600毫秒后的mpd检测
				CommonUtils.customSendEmptyMessageDelayed(handler, msgReconnect, 3 * 200);
			} else {
				Logger.w(TAG, "云发现目前不能执行连接，在5秒后重新进行云发现");
				// 当不能连接Mpd时，则5秒后重新开始进行云发现
				CommonUtils.customSendEmptyMessageDelayed(handler, msgCloudRetry, 5000);
			}
		} else {
			Logger.e(TAG, "云发现搜索不到设备，在5秒后重新进行云发现");
			// 列表为空时，5秒后再进行云发现
			CommonUtils.customSendEmptyMessageDelayed(handler, msgCloudRetry, 5000);
		}
	}

	/**
	 * 释放注册进来的bonjour
	 */
	protected void unsubscribeBrowse() {
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	private void handleBonjourDevice(DevicesInfo info) {
		// Bonjour keeps browsing; while blocked, each result is only recorded as bonjourDevice.
		if (connectingDlna || connectingCloud) {
			Logger.i(TAG, "正在进行连接，不再执行Bonjour设备连接");
			return;
		}
		if (info == null) {
			Logger.e(TAG, "Bonjour搜索不到设备，继续进行Bonjour发现");
			return;
		}

		String mpdIp = info.getIp();
		if (canConnectMpd) {
			// 当可以连接mpd服务时，则执行连接mpd服务器操作
			Logger.i(TAG, "Bonjour发现正在进行Mpd连接, 开始连接设备 ：" + info.getName());
			connectingBonjour = true;
			MpdServiceHelper.connect(context, mpdIp, 10);
			canConnectMpd = false;
			// 启动600毫秒后的mpd检测
			CommonUtils.customSendEmptyMessageDelayed(handler, msgReconnect, 3 * 200);
		} else {
			Logger.w(TAG, "Bonjour发现目前不能执行连接，继续进行Bonjour发现");
		}
	}

	/**
	 * Returns null only for a null list; callers pass non-empty lists.
	 */
	private DevicesInfo pickRandomDevice(List<DevicesInfo> newList) {
		// 随机选择一台设备返回
		if (newList == null) {
			return null;
		}
		int size = newList.size();
		return newList.get(new Random().nextInt(size));
	}

	/**
	 * 注册dlna搜索设备监听器
	 * 
	 * @param dlnaSearchListener
	 */
	private void registerSearchListener(DLNASearchListener dlnaSearchListener) {
		// Relies on initDlnaManager having created the manager, which the constructor does first.
		dlnaManager.registerSearchListener(dlnaSearchListener);
	}

	/**
	 * Playback callbacks from MpdCallback are not used by this helper; only the gate callback has
	 * an effect.
	 */
	@Override
	public void changeSongInfo(MpdclientInfo mpdclientSongInfo) {

	}

	@Override
	public void updateUsb(int next) {

	}

	@Override
	public void mpdClientInfo(MpdclientInfo mpdclientInfo) {

	}

	@Override
	public void isUsbReady(boolean isUsbMounted) {

	}

	@Override
	public void playStateChanged(int state) {

	}

	@Override
	public void lsPlaylist(List<MpdclientEntity> lsAllList) {

	}

	@Override
	public void getUsbContents(List<MpdclientEntity> usbContents) {

	}

	@Override
	public void getCurrentSongTags(List<String> currentSongTags) {

	}

	@Override
	public void getUsbAllSongs(List<MpdclientEntity> usbAllSongs) {

	}

	protected void startBonjourBrowse() {
		// Browses the service type in the local domain, resolves each service and queries its
		// records on an IO thread, then delivers results on the main thread.
		subscription = rxDnssd.browse("_BeebaDeviceInfo._tcp.", "local.").compose(rxDnssd.resolve()).compose(rxDnssd.queryRecords()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BonjourService>() {

					@Override
					public void call(BonjourService bs) {
						// Services without an IPv4 address are skipped, because the connect takes
						// a plain IPv4 string.
						if (bs.getInet4Address() == null) {
							return;
						}
						DevicesInfo info = new DevicesInfo();
						info.setIp(bs.getInet4Address().getHostAddress());
						info.setName(bs.getServiceName());
						info.setType(3);
						info.setOnline(true);
						// The UUID is the first label of the host name: "box1.local." gives
						// "box1".
						info.setUuid(bs.getHostname().split("\\.", 2)[0]);
						// A lost service changes nothing; the previous bonjourDevice stays in
						// place.
						if (!bs.isLost()) {
							Logger.i(TAG, "Bonjour find device!");
							bonjourDevice = info;
							handleBonjourDevice(info);
						}
					}

				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// After an error the subscription ends, so Bonjour discovery stops while
						// the other paths continue.
						Log.e(TAG, "Error: ", throwable);
					}
				});
	}

}
