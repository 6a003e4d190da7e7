package cn.brilaro.app.constants;

/**
 * 设置通知栏的常量
 */
public class NotificationConstants {

	/**
	 * 通知栏通道id
	 */
	public static final String CHANNEL_ID = "beeba";

	/**
	 * 通知栏通道名称
	 */
	public static final String CHANNEL_NAME = "乐盒";

	/**
	 * 延迟取消通知栏的推送
	 */
	public static final int DELAY_CANCEL_NOTIFACATION = 1000;
}
