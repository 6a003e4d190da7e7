/*
 * Logs a Volley error and returns the result of NetworkErrorHelper.error. A null context or error
 * returns false without logging or delegating.
 */
package cn.brilaro.app.request;

import android.content.Context;

import cn.brilaro.app.helper.NetworkErrorHelper;
import app.util.Logger;

import com.android.volley.VolleyError;

/**
 * 网络请求错误处理类
 */
public class NetworkErrorHandler {

	private static final String LOG_TAG = "AccessNetwordDataHandle";

	/**
	 * 处理请求结果错误
	 */
	public static boolean error(Context context, VolleyError error) {

		if (context == null || error == null) {
			return false;
		}
		Logger.e(LOG_TAG, "VolleyError : " + error.getMessage());

		return NetworkErrorHelper.error(context, error);
	}
}
