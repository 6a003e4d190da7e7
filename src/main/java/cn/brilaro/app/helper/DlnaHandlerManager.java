/*
 * Static helpers that turn DLNA discovery data into values the app uses: a bare host from a device
 * URL, a uuid from a UDN, and whether that uuid marks a box needing system recovery. The
 * dlnaConnectMpd overloads pick one device, at random when given a list, and pass its host to
 * MpdServiceHelper.connect with a timeout argument of 10. upnpCheckSystemRecovery also writes the
 * device host into ServerConfig.ip when recovery is needed.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.dlnasearch.DLNADevice;
import cn.brilaro.app.request.ProtocolApi;
import app.util.Logger;

import java.util.List;
import java.util.Random;

public class DlnaHandlerManager {
	private static final String TAG = "DLNAHandlerManager";

	/**
	 * A uuid containing this text anywhere, not only at its start, marks a box that needs system
	 * recovery.
	 */
	public static final String NEED_SYSTEM_RECOVERY = "beeba-recovery-";

	// 不用系统恢复
	private static final int RESULT_NORMAL = 0x0000;
	// 需要进行系统恢复
	private static final int RESULT_RECOVERY = 0x0001;
	// 没有搜索到任何设备
	private static final int RESULT_NULL_DEVICE = -0x0002;

	/**
	 * Returns false without connecting when context or list is null or the list is empty;
	 * otherwise it returns true even if the parsed ip is empty.
	 */
	private static boolean connectDlnaDeviceList(Context context,
    											 List<DLNADevice> newDeviceList) {
    	if (context == null || newDeviceList == null||newDeviceList.size()<1) {
            Logger.e(TAG, "newDeviceList is null");
			return false;
        }

        // 进行mpd通信
        int deviceNum = newDeviceList.size();
        // One device is picked at random; the others in the list are ignored.
        DLNADevice newDevice = newDeviceList.get(new Random().nextInt(deviceNum));

		String deviceIp = analysisDLNAFindDevicesIp(newDevice.getIp());
		// The uuid is parsed only for the log line.
		String uuid = analysisDLNAFindDevicesUuid(newDevice.getUdn());

		Logger.i(TAG, "### 准备开始mpd连接的设备名：" + newDevice.getName() + " , ip地址：" + deviceIp
				+ " , udn(uuid) : " + uuid);
        connectIp(context, deviceIp);

		return true;
	}

    private static boolean connectDlnaDevice (Context context, DLNADevice newDevice) {
		if (context == null || newDevice == null) {
			Logger.e(TAG, "newDevice is null");
			return false;
        }

        // 进行mpd通信
        String deviceIp = analysisDLNAFindDevicesIp(newDevice.getIp());
        String uuid = analysisDLNAFindDevicesUuid(newDevice.getUdn());

        Logger.i(TAG, "### 准备开始mpd连接的设备名：" + newDevice.getName() + " , ip地址：" + deviceIp
                + " , udn(uuid) : " + uuid);

        connectIp(context, deviceIp);
        return true;
    }

    /**
     * An empty ip is skipped here, so the callers' true result does not guarantee a connection
     * attempt.
     */
    private static void connectIp(Context context, String ipAdress) {
        if (context != null && !TextUtils.isEmpty(ipAdress)) {
            MpdServiceHelper.connect(context, ipAdress, 10);
        }
    }

	/**
	 * 解析dlna局域网UPnP协议搜索到的设备ip地址
	 */
	public static String analysisDLNAFindDevicesIp(String ip) {
		// Empty input returns "" after logging.
		String deviceIP = "";
		if (!TextUtils.isEmpty(ip)) {
			deviceIP = ip;
			deviceIP = deviceIP
					.substring(deviceIP.indexOf("http://") + "http://".length());
			deviceIP = deviceIP.split("[:/]")[0];
		} else{
			Logger.e(TAG, "can't excute analysisDLNAFindDevicesIp");
		}
		return deviceIP;
	}

	/**
	 * 解析dlna局域网UPnP协议搜索到的设备udn
	 */
	public static String analysisDLNAFindDevicesUuid(String udn_temp) {
		// Returns the text after the first ':'. "uuid:box01" gives "box01", and a UDN without a
		// colon is returned whole, since indexOf gives -1 and the start becomes 0.
		String uuid = "";
        if (TextUtils.isEmpty(udn_temp)) {
            Logger.e(TAG, "uuid_temp is null");
            return uuid;
        }

		if (!TextUtils.isEmpty(udn_temp)) {
			int uuidHeadIndex = udn_temp.indexOf(":") + 1;
			int uuidTailIndex = udn_temp.length();
			uuid = udn_temp.substring(uuidHeadIndex, uuidTailIndex);
		} else {
			Logger.e(TAG, "uuid is null");
		}
		return uuid;
	}

    /**
     * 判断是否需要系统恢复
     * @return true：需要； false：不需要
     */
    public static boolean dlnaCheckSystemRecovery() {
        // The result mirrors ProtocolApi.isRecovery, with a warning logged when it is true.
        boolean isResult;
        if (ProtocolApi.isRecovery()) {
            isResult = true;
            Logger.w(TAG, "### 进入系统恢复流程");
        } else {
            isResult = false;
        }

        return isResult;
    }

    /**
     * DLNA模式尝试进行mpd服务连接
     * @return 是否发起了连接
     */
    public static boolean dlnaConnectMpd(Context context, DLNADevice device) {
        return connectDlnaDevice(context, device);
    }

    /**
     * 通过DLNADevice，分析出设备的内网IP
     */
    public static String dlnaIpAddress(DLNADevice device) {
        // Returns "" for a null device or an unparsable ip, never null.
        if (device == null) {
            return "";
        }

        String deviceIP = analysisDLNAFindDevicesIp(device.getIp());
        if (TextUtils.isEmpty(deviceIP)) {
            return "";
        } else {
            return deviceIP;
        }
    }

    /**
     * UPnp模式得到的信息，判断是否需要系统恢复
     */
    public static int upnpCheckSystemRecovery(DLNADevice device) {
        // The result is RESULT_NORMAL, RESULT_RECOVERY or RESULT_NULL_DEVICE, and only the
        // RESULT_RECOVERY path writes ServerConfig.ip.
        int result = RESULT_NORMAL;

        if (device == null) {
            Logger.e(TAG, "device is null");
            result = RESULT_NULL_DEVICE;
        } else {
            boolean needRecovery = needSystemRecovery(device.getUdn());
            if (needRecovery) {
                // 需要进行系统恢复
                result = RESULT_RECOVERY;

                // 系统恢复时记录设备ip到ServerConfig.ip
                ServerConfig.ip = dlnaIpAddress(device);
            }
        }

        return result;
    }

	/**
	 * DLNA模式尝试进行mpd服务连接
	 * @return 是否发起了连接
	 */
	public static boolean dlnaConnectMpd(Context context, List<DLNADevice> newDeviceList) {
		return connectDlnaDeviceList(context, newDeviceList);
	}

	/**
	 * 判断新搜索设备是否需要系统恢复功能
	 * @param udn_temp 设备udn标识
	 * @return true：需要进行系统恢复；false：不需要系统恢复
	 */
	public static boolean needSystemRecovery(String udn_temp) {
		// The UDN is parsed before the marker check, so "uuid:beeba-recovery-1" yields
		// "beeba-recovery-1" and the method returns true.
		if (TextUtils.isEmpty(udn_temp)) {
			Logger.e(TAG, "uuid_temp is null");
			return false;
		}

		String uuid = analysisDLNAFindDevicesUuid(udn_temp);
		if (TextUtils.isEmpty(uuid)) {
			Logger.e(TAG, "uuid is null");
			return false;
		}

		if (uuid.contains(NEED_SYSTEM_RECOVERY)) {//需要系统恢复
			Logger.w(TAG, "### 需要进行系统恢复!");
			return true;
		} else {
			Logger.i(TAG, "不需要进行系统恢复");
			return false;
		}
	}
}
