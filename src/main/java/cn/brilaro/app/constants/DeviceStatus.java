/*
 * Holds the current device's state as mutable static fields that any code in the process reads and
 * writes: whether the app acts as a local remote, whether a device is matched, its identity,
 * network readings, connection state and the last connected device.
 */
package cn.brilaro.app.constants;

import cn.brilaro.app.pojo.DevicesInfo;

/**
 * 存放当前设备信息
 */
public class DeviceStatus {

	/**
	 * 是否是把APP当做本地遥控器
	 */
	public static boolean is_local_device = false;
	
	/**
	 * 是否已进行设备匹配或激活
	 */
	public static boolean isRemoteConnected=false;
	 
	// ------------------------------------------------------------
	// 设备的型号, 序列号，设备名
	// ------------------------------------------------------------
	public static String product_id = "";
	/**
	 * Starts as an empty string, not null, like the other identity and network fields.
	 */
	public static String sn = "";
	public static String name = "";

	// ------------------------------------------------------------
	// 设备固件版本，当前IP地址，WIFI信号强度
	// ------------------------------------------------------------
	public static String firmware_ver = "";
	public static String ip = "";
	public static String rssi = "";
	
	/**
	 * 当前设备的ID
	 */
	public static String device_id = "";
	
	/**设备连接的状态*/
	public static int REMOTE_PLAYER_STATE=0;
	
	/**上一次连接的设备*/
	public static DevicesInfo lastConnectDevice;

}
