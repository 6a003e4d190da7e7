/*
 * Classifies a Volley request failure by its HTTP status code and logs it; error also shows a
 * centered toast with the status appended. Both methods return true only for server errors (status
 * 500 or above). They return false for client errors and for failures with no network response at
 * all, such as timeouts or lost connections.
 */
package cn.brilaro.app.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * 访问网络请求错误，统一处理
 */
public class NetworkErrorHelper {
    private static final String TAG = "AccessNetWordHelper";

    /**
     * 网络请求失败
     */
    public static boolean error(Context context, VolleyError error) {
        if(error != null && error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            // 服务器错误
            if(statusCode >= 500) {
                Log.e(TAG, "服务器出错，错误状态码：" + statusCode + " , " + error.getMessage(), error);
                ViewUtils.showCenterToast_String(context, CommonUtils.getResourceString(context, R.string.beeba_system_is_busy_please_try_again_later) + ":" + statusCode, Toast.LENGTH_SHORT);
                return true;
            }
            // 请求失败
            else {
                Log.e(TAG, "请求错误，错误状态码：" + statusCode + " , " + error.getMessage(), error);
                ViewUtils.showCenterToast_String(context, CommonUtils.getResourceString(context, R.string.beeba_system_is_busy_please_try_again_later) + ":" + statusCode, Toast.LENGTH_SHORT);
            }
        } else {
            // With no response there is no status to show, so no toast appears and false is
            // returned.
            Logger.e(TAG, "### error.networkResponse error");
        }

        return false;
    }

    /**
     * 网络请求失败, 不弹Toast提示
     */
    public static boolean error_no_hint(VolleyError error) {
        if(error != null && error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            // 服务器错误
            if(statusCode >= 500) {
                Log.e(TAG, "服务器出错，错误状态码：" + statusCode + " , " + error.getMessage(), error);
                return true;
            }
            // 请求失败
            else {
                Log.e(TAG, "请求错误，错误状态码：" + statusCode + " , " + error.getMessage(), error);
            }
        } else {
            Logger.e(TAG, "### error.networkResponse error");
        }

        return false;
    }
}
