/*
 * Turns Volley errors into short user-facing text. error() shows that text as a toast, but only
 * while the app's own process is in the foreground, and errorHint() just returns it. The two
 * static fields are shared by every call: toast holds the last toast shown, and networkErrorFlag
 * records that a timeout or no-connection error has happened.
 */
package cn.brilaro.app.request;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.Logger;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.List;

public class VolleyErrorHandler {
	/**
	 * Set by timeouts and lost connections and never cleared here, so once it is set, every later
	 * toast cancels the previous one instead of queueing behind it.
	 */
	private static boolean networkErrorFlag = false;
	private static Toast toast;

	public static void error(Context context, VolleyError error) {
		if (context == null) {
			return;
		}

		String errorHint = null;
		if (error != null) {
			if (error instanceof TimeoutError) {
				networkErrorFlag = true;
				errorHint = "网络请求超时，请稍后再试";
			} else if (error instanceof NoConnectionError) {
				networkErrorFlag = true;
				errorHint = "网络连接异常，请检查您的网络";
			} else {
				// For other errors an HTTP status wins over the message, so a 404 response shows
				// "statusCode:404". With no response, an empty message falls back to
				// error.toString().
				errorHint = error.getMessage();
				if (error.networkResponse != null) {
					NetworkResponse networkResponse = error.networkResponse;
					errorHint = "statusCode:" + networkResponse.statusCode;
				} else if (TextUtils.isEmpty(errorHint)) {
					errorHint = error.toString();
				}
			}
		} else {
			errorHint = "error is null";
		}

		//去掉多余的提示内容
		if (errorHint.length() > 50) {
			// Text longer than 50 characters is cut to its first 50, so a long server message
			// cannot fill the toast.
			errorHint = errorHint.substring(0, 50);
		}
        
		/*
		 * 先判断程序是否运行在前台，如果不是则不提示
		 */
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null && appProcesses.size() > 0) {
			for (int i = 0; i < appProcesses.size(); i++) {
				RunningAppProcessInfo appProcess = appProcesses.get(i);
				// The toast appears only while the process named "cn.brilaro.app" is in the
				// foreground; other processes are skipped.
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals("cn.brilaro.app")) {
					/**
					 * 如果是网络原因导致的异常，则在重新提示前先取消之前的提示
					 * **/
					if (toast != null && networkErrorFlag == true) {
						toast.cancel();
					}

					toast = Toast
							.makeText(context.getApplicationContext(), errorHint,
									Toast.LENGTH_SHORT);
					toast.show();
					Logger.e("VolleyErrorHandle", errorHint);
				}
			}
		}
	}

	public static String errorHint(VolleyError error) {
		String errorHint = null;
		// Same mapping as error() but with no toast and no 50-character cut. A non-null error is
		// required, since its networkResponse is read.
		if (error instanceof TimeoutError) {
			errorHint = "请求超时，请稍后再试";
		} else if (error instanceof NoConnectionError) {
			errorHint = "网络连接异常，请检查您的网络";
		} else {
			if (error.networkResponse != null) {
				NetworkResponse networkResponse = error.networkResponse;
				errorHint = "code：" + networkResponse.statusCode;
			} else {
				errorHint = "请求失败";
			}
		}

		return errorHint;
	}

}
