package cn.brilaro.app.constants;

/**
 * 功能说明：APP  设备模型常量集合
 */
public class DeviceModel {
	/**
	 * M10
	 */

	public static final String M10 = "1161_00_10061";

	/**
	 * M15
	 */
	public static final String M15 = "1158_00_10058";

	/**
	 * M11+
	 */
	public static final String M11P = "1159_00_10059";

	/**
	 * C10
	 */
	public static final String C10 = "1160_00_10060";

	/**
	 * B1S
	 */
	public static final String B1S = "1162_00_10062";
	
	/**
	 * D10
	 */
	public static final String D10 = "1163_00_10063";
}
