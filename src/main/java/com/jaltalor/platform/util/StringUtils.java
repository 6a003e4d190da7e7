/*
 * Screens error messages before they are shown to users, and reads string resources without a
 * Context.
 */
package com.jaltalor.platform.util;

public class StringUtils {
    public StringUtils() {
    }

    public static String checkErrorMsg2(String errMsg, String def) {
        // Messages that are empty or look like internal details, such as this platform's package
        // name, a method signature or an exception name, are logged and replaced: by def when it
        // is given, otherwise by a built-in generic message.
        if (errMsg == null || errMsg.length() == 0 || errMsg.contains("com.jaltalor") || errMsg.contains("()'") || errMsg.contains("Exception") || errMsg.contains("mapper function") || errMsg.contains("a null value.")) {
            Logger.logWarnAll("Tips", "checkErrorMsg()", errMsg);
            if (def != null) {
                return def;
            }

            return "啊哦~ 好像出错了~";
        } else {
            return errMsg;
        }
    }

    public static String checkErrorMsg3(String errMsg) {
        return checkErrorMsg2(errMsg, null);
    }

    public static String getStringResource(int resId) {
        // Returns null until AppContextProvider holds an Application.
        if (AppContextProvider.getApplication() == null) {
            return null;
        } else {
            return AppContextProvider.getApplication().getResources().getString(resId);
        }
    }
}
