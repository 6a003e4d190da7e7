package cn.brilaro.app.constants;

/**
 * 七陌配置信息
 */
public class CustomerServiceConfig {

    /**
     * 七陌注册的key
     */
    public static String SDK_KEY = "YOUR_SDK_KEY";

    /**
     * 站点ID
     */
    public static String SITE_ID = "YOUR_SITE_ID";

    /**
     * 唯一标识
     */
    public static String SETTING_ID = "YOUR_SETTING_ID";


    /**
     * 自定义设备发送消息
     */
    public static final String SELF_DEFINE_SEND_DEVICE_INFO = "设备信息";

}
