/*
 * String names of configuration keys and the values they take, such as the environments online,
 * pre and test.
 */
package network.core.util;

public class NetworkConfig {
   public static final String ENVIRONMENT = "ENVIRONMENT";
   public static final String AUTH_CODE = "AuthCode";
   public static final String APPKEY = "APPKEY";
   public static final String ENABLE_COOKIE = "EnableCookie";
   public static final String ENABLE_HTTP_DNS = "EnableHttpDns";
   public static final String ENABLE_SCHEME_REPLACE = "EnableSchemeReplace";
   public static final String ENV_ONLINE = "online";
   public static final String ENV_PRE = "pre";
   public static final String ENV_TEST = "test";
   /**
    * The constant is named TURE and holds "true"; it is the counterpart of FALSE.
    */
   public static final String TURE = "true";
   public static final String FALSE = "false";
}
