package cn.brilaro.app.constants;

/**
 * 付费专辑常量定义
 */
public class VipConstants {

	/**
	 * 付费内容信息的存储名称
	 */
	public static final String PAID_CONTENT_INFO = "paid_content_info";
	
	/**
	 * 存储已购付费专辑的key
	 */
	public static final String PAID_ALBUMS = "paid_albums";

	/**
	 * Vip账号登录存储的key
	 */
	public static final String KEY_BEEBA_VIP = "key_beeba_vip";

	/**
	 * beeba存储vip
	 */
	public static final String KEY_VIP = "key_vip";

	/**
	 * xmly存储vip
	 */
	public static final String KEY_XMLY_VIP = "key_xmly_vip";

}
