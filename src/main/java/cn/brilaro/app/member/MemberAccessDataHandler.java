/*
 * Interprets JSON replies from member requests and shows toasts on failure. Every reply carries an
 * integer "code", where 10000 means success. success() returns a boolean, user_login_success()
 * extracts the token fields, and check_user_exist_success() maps the exist flag to 1 or 2, with -1
 * on failure. success() and error() write the static errorCode that getErrorCode(),
 * isAccessTokenError() and isRefreshTokenError() read, so those checks only describe the most
 * recent of those two calls.
 */
package cn.brilaro.app.member;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.NetworkErrorHelper;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述： 用户操作网络请求数据处理
 * 用户相关数据合法性提示框：
 * -1:数据错误
 * -2:解析出错
 * -3:其他错误
 */

public class MemberAccessDataHandler {
    private static final String LOG_TAG = "MemberAccessNetworkDataHandle";

    // refresh_token错误返回码
    private static final int REFRESH_TOKEN_ERROR_CODE = 42108;

    // access_token错误返回码
    private static final int ACCESS_TOKEN_ERROR_CODE = 42004;

    // errorCode判断access_token和refresh_token是否过期
    private static int errorCode;

    /**
     * 请求成功之后的数据处理
     */
    public static boolean success(Context context, String jsonString){
        // Reset first so an earlier reply's code is not reported; it stays 0 on success, on a null
        // reply or on a parse failure.
        errorCode = 0;
        Activity activity = null;
        if(jsonString == null){
            // Toasts go through runOnUiThread, so with a non-Activity context a null reply just
            // returns false without a toast.
            if(context instanceof  Activity) {
                activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showCenterToast_String(context, CommonUtils
                                .getResourceString(context, R.string.parse_server_data_error) + ":-1", Toast.LENGTH_SHORT);
                    }
                });
            }

            return false;
        }

        Logger.i(LOG_TAG, "result : " + jsonString.toString());

        try {

            JSONObject result = new JSONObject(jsonString);
            // A missing or non-numeric "code" throws, and the catch below toasts it with suffix
            // -2.
            int code = result.getInt("code");

            // code为10000表示访问成功
            if (code == 10000) {
                return true;
            }
            else if(code == REFRESH_TOKEN_ERROR_CODE){
                errorCode = code;
                CommonUtils.showTip(context, "登录已过期，请重新登录");
                CommonUtils.customSendBroadcast(context, "LOG_OFF");
            }
            else {

                // Every other code, 42004 included, toasts the "error" text plus the code, e.g.
                // "x" and 42004 give "x:42004"; without an "error" key the toast is just ":42004".
                String errorMsg = "";
                if (result.has("error")) {
                    errorMsg = result.getString("error");
                }
                // The stored code is how isAccessTokenError() can see 42004 later.
                errorCode = code;

                if(context instanceof  Activity) {
                    activity = (Activity) context;
                }

                if (activity != null){
                    // errorMsg is reassigned above, so the Runnable needs final copies to capture.
                    final String finalErrorMsg  = errorMsg;
                    final int finalCode = code;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.showCenterToast_String(context, finalErrorMsg + ":" + finalCode, Toast.LENGTH_SHORT);
                        }
                    });
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(context instanceof  Activity) {
                activity = (Activity) context;
            }

            if (activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showCenterToast_String(context, CommonUtils
                                .getResourceString(context, R.string.parse_server_data_error) + ":-2", Toast.LENGTH_SHORT);
                    }
                });
            }
        }

        return false;
    }

    /**
     * 用户登录表示返回解析
     */
    public static String[] user_login_success(Context context, String jsonString){

        // Unlike success(), toasts here are shown directly on the calling thread and for any
        // context.
        if(jsonString == null){
            ViewUtils.showCenterToast_String(context, CommonUtils.getResourceString(context, R.string.parse_server_data_error) + ":-1", Toast.LENGTH_SHORT);
            return null;
        }

        Logger.i(LOG_TAG, "result length : " + jsonString.length());

        String[] infor = null;
        try {

            JSONObject result = new JSONObject(jsonString);
            int code = result.getInt("code");
            // code为10000表示访问成功
            if (code == 10000){

                // The slots are access_token, expires_in and refresh_token, each null when its key
                // is absent, e.g. {"code":10000,"access_token":"a"} gives ["a", null, null].
                infor = new String[3];
                if (result.has("access_token")) {
                    infor[0]= result.getString("access_token");
                }
                if (result.has("expires_in")) {
                    infor[1]= result.getString("expires_in");
                }
                if (result.has("refresh_token")) {
                    infor[2] = result.getString("refresh_token");
                }

            }
            else {

                // infor stays null for any failure code; the toast appears only if the reply has
                // an "error" key.
                String errorMsg = "";
                if (result.has("error")){
                    errorMsg = result.getString("error");
                    ViewUtils.showCenterToast_String(context, errorMsg + ":" + code, Toast.LENGTH_SHORT);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            ViewUtils.showCenterToast_String(context, CommonUtils.getResourceString(context, R.string.parse_server_data_error) + ":-2", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showCenterToast_String(context, CommonUtils.getResourceString(context, R.string.parse_server_data_error) + ":-3", Toast.LENGTH_SHORT);
        }

        return infor;
    }


    /**
     * <p>检查用户是否存在返回结果解析</>
     * @return : -1错误、1存在、2不存在
     */
    public static int check_user_exist_success(Context context, String jsonString){

        // A null reply returns -1 without a toast.
        if(jsonString == null){
            return -1;
        }

        Logger.i(LOG_TAG, "result : " + jsonString.toString());

        int isExist = -1;
        try {

            JSONObject result = new JSONObject(jsonString);
            int code = result.getInt("code");
            // code为10000表示访问成功
            if (code == 10000){

                // A success reply lacking a boolean "exist" throws, which leaves -1 and shows a -2
                // toast.
                if (result.getBoolean("exist")){
                    isExist = 1;
                }
                else {
                    isExist = 2;
                }
            }
            else {

                String errorMsg = "";
                if (result.has("error")){
                    errorMsg = result.getString("error");
                    ViewUtils.showCenterToast_String(context, errorMsg + ":" + code, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ViewUtils.showCenterToast_String(context, CommonUtils.getResourceString(context, R.string.parse_server_data_error) + ":-2", Toast.LENGTH_SHORT);
        }

        return isExist;
    }

    /**
     * 请求失败处理
     */
    public static boolean error(Context context, VolleyError error) {

        // Reset so both token checks report false after a transport failure, even when the
        // arguments are null.
        errorCode = 0;

        if (context == null || error == null) {
            return false;
        }

        Logger.e(LOG_TAG, "VolleyError : " + error.getMessage());

        return NetworkErrorHelper.error(context, error);
    }

    /**
     * 获取错误码
     */
    public static int getErrorCode() {
        return errorCode;
    }

    /**
     * access_token是否过期
     */
    public static boolean isAccessTokenError() {
        // Only a success() reply with code 42004 makes this true; error() and success replies both
        // leave 0.
        boolean isAccessTokenError = false;

        if (getErrorCode() == ACCESS_TOKEN_ERROR_CODE) {

            isAccessTokenError = true;
        }
        return isAccessTokenError;
    }

    /**
     * refresh_token是否过期
     */
    public static boolean isRefreshTokenError() {
        // True only when the last success() call parsed code 42108.
        boolean isAccessTokenError = false;

        if (getErrorCode() == REFRESH_TOKEN_ERROR_CODE) {

            isAccessTokenError = true;
        }

        return isAccessTokenError;
    }
}
