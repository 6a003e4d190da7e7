/*
 * Base activity for device-connection screens: it keeps DLNA devices found with manufacturer
 * "Beeba.cn" and chooses one. It turns that device's location URL into an IP and connects to it
 * through MpdServiceHelper. Subclasses share state through newDeviceList, filled by
 * listenDeviceChange or setNewDeviceList, and through ipAddress, set by the chooser methods and
 * read by connectToDlna. It also writes the global ServerConfig.ip and isGuideSetting.
 * checkFirstDeviceSystemRecovery marks a device as needing recovery when its UDN carries the
 * recovery prefix.
 */
package cn.brilaro.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.dlna.DeviceContainer;
import cn.brilaro.app.helper.MpdServiceHelper;
import app.util.Logger;
import cn.brilaro.app.view.ImageAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.cybergarage.upnp.Device;

/**
 * 连接基 activity
 */
public class ConnectBasicActivity extends BasicActivity {
	/**
	 * log tag
	 */
	private static final String TAG = "ConnectBasicActivity";
	/**
	 * 消息 what 值
	 */
	protected static final int MESSAGE_102 = 102;
	/**
	 * Message what values for subclasses; nothing in this class reads them.
	 */
	protected static final int MESSAGE_103 = 103;
	protected static final int MESSAGE_105 = 105;
	protected static final int MESSAGE_106 = 106;
	protected static final int MESSAGE_107 = 107;
	protected static final int MESSAGE_108 = 108;
	protected static final int MESSAGE_109 = 109;

	/**
	 * Public error codes and extra keys; this class does not read them itself.
	 */
	public final static int MPD_HINT_ERROR_1 = 0x001;
	public final static int MPD_HINT_ERROR_2 = 0x002;
	public final static int MPD_HINT_ERROR_3 = 0x003;
	/**
	 * KEY Values
	 */
	public static final String KEY_OPEN_CHOOSE_LIGHT = "open_choose_light";
	public static final String KEY_MPD_HINT_ERROR_NETWORK_STATE = "hint_error_network_state";
	public static final int VALUE_OPEN_CHOOSE_LIGHT = 101;
	/**
	 * 最后连接设备信息的 Key
	 */
	public static final String LAST_BOX_INFO = "beeba_last_box_info";
	/**
	 * Key names for the details of the last connected device; this class neither reads nor writes
	 * them.
	 */
	public static final String LAST_BOX_INFO_NAME = "beeba_last_box_info_name";
	public static final String LAST_BOX_INFO_IP = "beeba_last_box_info_ip";
	public static final String LAST_BOX_INFO_DEVICE_ID = "beeba_last_box_info_device_id";
	public static final String LAST_BOX_INFO_PRODUCT_ID = "beeba_last_box_info_product_id";
	public static final String LAST_BOX_INFO_WIFI = "beeba_last_box_info_wifi";
	public static final String LAST_BOX_INFO_MAC = "beeba_last_box_info_mac";

	/**
	 * 向导设置连接 ip
	 */
	protected String guideIp = null;
	/**
	 * 准备连接的设备 IP 地址
	 */
	protected String ipAddress = null;
	/**
	 * 得到的设备列表
	 */
	private List<Device> newDeviceList;


	/**
	 * 搜索次数
	 */
	protected int searchCount = 0;
	/**
	 * 连接次数
	 */
	protected int connectCount = 0;

	protected final int timeout = 60000;


	protected SharedPreferences preferences;
	/**
	 * Created with the activity. Once cancelTimer has run, a java.util.Timer cannot schedule
	 * again, so createTimer must make a new one before further use.
	 */
	protected Timer timer = new Timer();
	protected Handler handler;

	/**
	 * <pre>
	 * 获得DLNA搜索到设备 ip.
	 *
	 * @param locationURL locationURL
	 * @return 地址 </pre>
	 */
	public static String analysisDLNAFindDevicesIp(String locationURL) {
		if (TextUtils.isEmpty(locationURL)) {
			Logger.e(TAG, "can't excute analysisDLNAFindDevicesIp");
			return "";
		}
		int start = locationURL.indexOf("http://");
		String ipString1 = locationURL.substring(start + 7);
		int quotLocation = ipString1.indexOf(":");
		if (quotLocation < 0) {
			quotLocation = ipString1.indexOf("/");
		}
		if (quotLocation < 0) {
			quotLocation = ipString1.length();
		}
		return ipString1.substring(0, quotLocation);
	}

	/**
	 * <pre>
	 * 获得DLNA搜索到设备 uuid
	 *
	 * @param usnString usnString
	 * @return uuid </pre>
	 */
	public static String analysisDLNAFindDevicesUuid(String usnString) {
		if (TextUtils.isEmpty(usnString)) {
			Logger.e(TAG, "can't excute analysisDLNAFindDevicesUuid");
			return "";
		}
		if (TextUtils.isEmpty(usnString)) {
			Logger.e(TAG, "can't excute analysisDLNAFindDevicesUuid");
			return "";
		}
		// For "uuid:abc-1" this gives "abc-1". With no colon, start is -1 and the whole string is
		// returned.
		int start = usnString.indexOf(":");
		return usnString.substring(start + 1, usnString.length());
	}

	/**
	 * <pre>
	 * 判断是否需要进行系统恢复步骤.
	 *
	 * @param usnString usnString
	 * @return true or false </pre>
	 */
	public static boolean needSystemRecovery(String usnString) {
		if (TextUtils.isEmpty(usnString)) {
			Logger.e(TAG, "can't excute needSystemRecovery,return false");
			return false;
		}
		String uuid = analysisDLNAFindDevicesUuid(usnString);
		if (TextUtils.isEmpty(uuid)) {
			Logger.e(TAG, "can't excute needSystemRecovery,return false");
			return false;
		}
		// The recovery prefix may appear anywhere in the uuid, not only at its start.
		if (uuid.contains(NEED_SYSTEM_RECOVERY)) {
			Logger.e(TAG, "需要进行系统恢复！");
			return true;
		} else {
			Logger.i(TAG, "不需要进行系统恢复");
			return false;
		}
	}

	/**
	 * DLNA 连接
	 *
	 * @param context context
	 */
	protected void connectToDlna(Context context) {
		if (context == null || TextUtils.isEmpty(ipAddress)) {
			return;
		}
		Logger.i(TAG, "DLNA ipAddress : " + ipAddress);
		MpdServiceHelper.connect(context, ipAddress, 10);
	}

	/**
	 * 获取设备列表
	 *
	 * @return 返回设备列表
	 */
	public List<Device> getNewDeviceList() {
		return newDeviceList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 结束计时器
	 */
	protected void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * <pre>
	 * 获取第一台设备的地址.
	 *
	 * @return 返回IP设备地址  </pre>
	 */
	protected String getFirstDeviceIp() {
		if (newDeviceList == null) {
			return "";
		}
		Device upnpDevice = newDeviceList.get(0);
		if (upnpDevice == null) {
			return "";
		}
		// Sets the ipAddress field as a side effect, the same field connectToDlna later reads.
		ipAddress = analysisDLNAFindDevicesIp(upnpDevice.getLocation());
		if (TextUtils.isEmpty(ipAddress)) {
			return "";
		}
		return ipAddress;
	}

	/**
	 * 选择第一台设备，设置准备连接的 ip 地址
	 */
	protected void findDeviceChooseFirstDevice() {
		if (newDeviceList != null && newDeviceList.size() > 0) {
			Logger.i(TAG, "===== 找到设备，设置第一台设备的ip地址 =====");
			Device upnpDevice = newDeviceList.get(0);
			if (upnpDevice != null) {
				// This is the address connectToDlna will use next.
				ipAddress = analysisDLNAFindDevicesIp(upnpDevice.getLocation());
				Logger.i(TAG, "准备连接的 IP 地址： " + ipAddress);
			} else {
				Logger.e(TAG, "can't excute findDeviceChooseFirstDevice");
			}
		} else {
			Logger.e(TAG, "can't excute findDeviceChooseFirstDevice");
		}
	}

	/**
	 * 设置发现的设备
	 *
	 * @param newDeviceList 发现的设备集合
	 */
	public void setNewDeviceList(List<Device> newDeviceList) {
		this.newDeviceList = newDeviceList;
	}

	/**
	 * 监听设备变化，保存找到的 Beeba 设备
	 */
	protected void listenDeviceChange() {
		// Only one listener is held by DeviceContainer, so each call replaces the previous one.
		DeviceContainer.getInstance().setDeviceChangeListener(new DeviceContainer.DeviceChangeListener() {
			@Override
			public void onDeviceChange(final Device newDevice) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Logger.i(TAG, "DLNAContainer onDeviceChange run.");
							// Each change rebuilds the whole list from the container rather than
							// adding newDevice. It runs on the UI thread, so readers of
							// newDeviceList on that thread never see it half built.
							List<Device> devices = DeviceContainer.getInstance().getDevices();
							newDeviceList = new ArrayList<Device>();
							for (int i = 0; i < devices.size(); i++) {
								Device upnpDevice = devices.get(i);
								// Only an exact manufacturer string match is kept. A caught
								// exception leaves the list holding only the devices added before
								// it.
								if (upnpDevice.getManufacture().equals("Beeba.cn")) {
									newDeviceList.add(upnpDevice);
								}
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
	}


	/**
	 * 创建计时器
	 */
	protected void createTimer() {
		if (timer == null) {
			timer = new Timer();
		}
	}

	/**
	 * 检查第一台设备是否需要进行系统恢复
	 */
	protected int checkFirstDeviceSystemRecovery() {
		// The return values match the UPNP_SYSTEM_RECOVERY_* constants: 1 need, 0 no need, -1 list
		// null or empty, -2 device null.
		if (newDeviceList == null || newDeviceList.isEmpty()) {
			Logger.e(TAG, "newDeviceList is null");
			return UPNP_SYSTEM_RECOVERY_ERROR_DEVICE_LIST_NULL;
		}
		Device upnpDevice = newDeviceList.get(0);
		if (upnpDevice == null) {
			Logger.e(TAG, "device is null");
			return UPNP_SYSTEM_RECOVERY_ERROR_DEVICE_NULL;
		}
		// The device UDN is parsed the same way as a USN. In the recovery case the first device's
		// IP becomes the global ServerConfig.ip.
		boolean needSystemRecovery = needSystemRecovery(upnpDevice.getUDN());
		if (needSystemRecovery) {
			String firstDeviceIp = getFirstDeviceIp();
			ServerConfig.ip = firstDeviceIp;
			return UPNP_SYSTEM_RECOVERY_STATE_NEED;
		} else {
			return UPNP_SYSTEM_RECOVERY_STATE_NO_NEED;
		}
	}

	/**
	 * <pre>
	 * 绑定设备逻辑：随机选择一台找到的设备.
	 *
	 * @param context     上下文
	 * @param needConnect 是否立即连接
	 * @return 绑定成功或失败 </pre>
	 */
	protected boolean bindLastOrRandomDevice(Context context, boolean needConnect) {
		if (context == null || newDeviceList == null || newDeviceList.size() <= 0) {
			Logger.e(TAG, "newDeviceList is null , can't excute bindLastConnectDeviceOrBindOther");
			return false;
		}
		int size = newDeviceList.size();
		// The index is uniform over 0 to size-1. With three devices any of them may be picked, and
		// the last connected one is not preferred.
		int randomInt = new Random().nextInt(size);
		Device device = newDeviceList.get(randomInt);
		if (device == null) {
			Logger.e(TAG, "device is null, can't excute bindLastConnectDeviceOrBindOther");
			return false;
		}
		String ip = analysisDLNAFindDevicesIp(device.getLocation());
		this.ipAddress = ip;
		if (needConnect) {
			connectToDlna(context);
			Logger.i(TAG, "===== 连接第一个找到的box =====" + device.getFriendlyName());
		}
		return true;
	}


	/**
	 * <pre>
	 * 播放动画.
	 *
	 * @param view View</pre>
	 */
	protected void startViewAnimation(View view) {
		ImageAnimator imageAnimator = new ImageAnimator(this, view);

		imageAnimator.startAnimation(true);
	}

	/**
	 * <pre>
	 * 连接向导设备
	 * @param context
	 * </pre>
	 */
	protected void connectGuideDevice(Context context) {
		if (!TextUtils.isEmpty(guideIp)) {
			MpdServiceHelper.connect(context, guideIp, 10);
			// The static flag is set only when a guide IP exists, and nothing in this class clears
			// it.
			isGuideSetting = true;
		}
	}

	/****自定义常量****/
	public static final int UPNP_SYSTEM_RECOVERY_STATE_NEED = 1;
	/**
	 * Return values of checkFirstDeviceSystemRecovery: non-negative values are results, negative
	 * values are errors.
	 */
	public static final int UPNP_SYSTEM_RECOVERY_STATE_NO_NEED = 0;
	public static final int UPNP_SYSTEM_RECOVERY_ERROR_DEVICE_LIST_NULL = -1;
	public static final int UPNP_SYSTEM_RECOVERY_ERROR_DEVICE_NULL = -2;
	/**
	 * 开启设备恢复模式的 uuid 前缀
	 */
	public static final String NEED_SYSTEM_RECOVERY = "beeba-recovery-";

	/**
	 * 标记是否 需要进行GUIDE_SETTING.
	 */
	public static boolean isGuideSetting = false;

	/**
	 * 最大计数
	 */
	public static final int COUNT_DOWN_NUMBER = (3 * 60);
}
