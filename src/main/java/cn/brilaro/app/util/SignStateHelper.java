/*
 * Records opened keys as a pipe-separated list under one entry of a private preferences file, and
 * checks membership ignoring case.
 */
package cn.brilaro.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: 标记Activity是否已经打开过
 */
public class SignStateHelper {
	
	private static final String ACTIVITY_KEY = "beeba_activity";
	public static final String SHARED_PREFERENCES = "beeba_pref";
	/**
	 * Activity是否已经打开
	 */

	public static boolean activityIsHasOpen(Context context, String cls) {
		boolean isHasOpen = false;
		if (context == null || cls == null || "".equalsIgnoreCase(cls)) {
			return isHasOpen;
		}
		SharedPreferences pre = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String result = pre.getString(ACTIVITY_KEY, "");
		// Splitting the stored text "|home3" yields "" and "home3"; the empty element can never
		// match, because empty keys are rejected above.
		String[] array = result.split("\\|");
		for (String key : array) {
			if (cls.equalsIgnoreCase(key)) {
				isHasOpen = true;
				break;
			}
		}
		return isHasOpen;
	}

	/**
	 * 设置Activity已经打开的标记
	 */
	public static void setSignActivityHasOpen(Context context, String cls) {
		if (context == null || cls == null || "".equalsIgnoreCase(cls)) {
			return;
		}
		SharedPreferences pre = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String result = pre.getString(ACTIVITY_KEY, "");
		// Appends on every call, even when the key is already stored, e.g. "" becomes "|home3" and
		// then "|home3|home3".
		StringBuilder sb = new StringBuilder(result).append("|").append(cls);
		context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putString(ACTIVITY_KEY, sb.toString())
				.commit();
	}
}
