/*
 * Runs a two-stage upload and reports each stage to the caller's Handler as Message codes.
 * createUploadTask posts the file metadata as one JSON string under the form field "data". When
 * the server answers with code 10000, it hands the parsed response object to the Handler.
 * startUpload takes a JSONObject holding temporary credentials, endpoint, bucket, object and
 * callbackParam, and runs a resumable Alibaba Cloud OSS upload of a local file, updating an
 * optional progress dialog. Failures carry either an Integer in msg.obj (the custom negative codes
 * listed below, a server code or an HTTP status) or a String error message.
 */
package cn.brilaro.app.uploadfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdClient;
import cn.brilaro.app.request.VolleyErrorHandler;
import app.util.Logger;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilaro.volley.ResponseCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTaskManager {

    private StringRequest stringRequest = null;
    private RequestQueue requestQueue;
    private static final String TAG = "UploadFileApi";
    //创建生成录音记录任务是否成功
    public static final int MSG_CREATE_UPLOAD_TASK_FAILURE = 1;
    /**
     * On success msg.obj is the whole response JSONObject; on failure it is an Integer code.
     */
    public static final int MSG_CREATE_UPLOAD_TASK_SUCCESS = 2;
    //启动上传任务是否成功
    public static final int MSG_START_UPLOAD_TASK_FAILURE = 3;
    /**
     * Sent with uploadInfo as obj after a 200 OSS result, or with no obj from callBackAppServer.
     */
    public static final int MSG_START_UPLOAD_TASK_SUCCESS = 4;
    //上传录音数据成功但是服务器回调失败
    public static final int MSG_UPLOAD_SUCCESS_AND_CALLBACK_FAILED = 7;

    /**
     * Volley tag of the current create request, used by clearTask to cancel it; it stays null
     * until createUploadTask runs.
     */
    private String taskType;

    private int taskState = 0;

    /**************************根据设定传入自定义错误码**************************
     * 	-1 : can't excute createUploadTask, curtainContext or handler is null
     *  -2 : response is empty
     *	-5 : 返回数据JSON解析错误
     * 	-6 : onErrorResponse, VolleyError.networkResponse error
     *
     *	-7 : aliyunCredentialsProvider getFederationToken error
     *	-8 : 上传参数解析失败。JSONException
     *	-9 : 回调服务器错误
     * *************************************************************************/


    /**
     * 回调应用服务器
     */
    public void callBackAppServer(final Context context, final Handler handler, String action, final String access_token)
    {
        // Posts no parameters, only the member headers, to `action`, tagged "callBackAppServer".
        // Success sends MSG_START_UPLOAD_TASK_SUCCESS; failure sends code -9. The handler is used
        // without a null check.
        com.brilaro.volley.VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), action, "callBackAppServer", new HashMap<String, String>(), MemberHeadersBuilder.volley_member_heards(access_token), new ResponseCallback() {
            @Override
            public void onMySuccess(String response) {
                //回调服务器成功，直接发送 MSG_START_UPLOAD_TASK_SUCCESS
                Message msg = handler.obtainMessage();
                msg.what = MSG_START_UPLOAD_TASK_SUCCESS;
                msg.sendToTarget();
            }

            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                sendFailureCode(handler, MSG_START_UPLOAD_TASK_FAILURE, -9);
            }
        });
    }


    /**
     * 取消所有请求
     */
    public void cancleRequestQueue() {
        if (null != requestQueue) {
            // Cancels only requests whose tag is this manager instance, then stops the queue and
            // drops the reference.
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    public void clearTask()
    {
        // Cancels by tag on the shared application queue, which reaches the pending
        // createUploadTask request.
        com.brilaro.volley.VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), taskType);
    }

    /**
     * Use this api, then could started a upload task
     */
    public void createUploadTask(final Context context, final Handler handler,
            final String access_token, final String action, long size, String extension, String name, int is_open, int is_book,
            String book_isbn, String book_name, String book_publish, String album_id, String aduio_time, int count)
    {

        // Without a context or handler the request is not sent. A non-null handler still gets code
        // -1.
        if (context == null || handler == null) {
            Logger.e(TAG, "can't excute createUploadTask");
            if (handler != null)
                sendFailureCode(handler, MSG_CREATE_UPLOAD_TASK_FAILURE, -1);

            return;
        }

        taskType = "createUploadTask";

        String url;
        url = ApiUrls.createUploadTask(action);

        Logger.i(TAG, "### url: " + url);

        //建立apiparms
        Map<String, String> api_params = new HashMap<>();

        // Numbers are sent as decimal text; all values become string fields of one JSON object.
        api_params.put("size", size + "");
        api_params.put("extension", extension);
        api_params.put("name", name);
        api_params.put("is_open", is_open + "");
        api_params.put("is_book", is_book + "");
        api_params.put("book_isbn", book_isbn);
        api_params.put("book_name", book_name);
        api_params.put("book_publish", book_publish);
        api_params.put("album_id", album_id);
        api_params.put("duration", aduio_time);

        // The server receives the metadata as a single serialized JSON string under "data", not as
        // separate form fields.
        JSONObject data = new JSONObject(api_params);
        /**创建请求体*/
        Map<String, String> stringParam = new HashMap<String, String>();
        stringParam.put("data", data.toString());

        Logger.d(TAG, "### stringParam: " + stringParam);


        Logger.d(TAG, "### access_token: " + access_token);

        //产生上传任务
        com.brilaro.volley.VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), url, taskType, stringParam, MemberHeadersBuilder.volley_member_heards(access_token), new ResponseCallback() {
            @Override
            public void onMySuccess(String response) {
                // Code -2 covers a success callback that delivers no body.
                if (response == null) {
                    sendFailureCode(handler, MSG_CREATE_UPLOAD_TASK_FAILURE, -2);
                    return;
                }
                Logger.i(TAG, "response : " + response.toString());
                //解析返回的json字符串
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 10000 counts as success; for example {"code":40001} yields a
                    // failure with Integer 40001 in obj.
                    if (code == 10000)
                    {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_CREATE_UPLOAD_TASK_SUCCESS;
                        msg.obj = jsonObject;
                        msg.sendToTarget();
                    } else
                    {
                        sendFailureCode(handler, MSG_CREATE_UPLOAD_TASK_FAILURE, code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFailureCode(handler, MSG_CREATE_UPLOAD_TASK_FAILURE, -5);
                    Logger.e(TAG, "### JSONException error");
                }
            }

            @Override
            public void onMyError(VolleyError VolleyError) {
                VolleyErrorHandler.error(context, VolleyError);
                //出错之后的操作流程
                Logger.e(TAG, "onErrorResponse");
                // With an HTTP response the status itself becomes the code (a 404 gives obj 404);
                // statuses of 500 and above are only logged differently. Without one, for example
                // on a timeout, -6 is sent.
                if (VolleyError != null && VolleyError.networkResponse != null)
                {
                    int errorCode = VolleyError.networkResponse.statusCode;
                    if (errorCode >= 500) {
                        Log.e(TAG, "服务器出错，错误状态码：" + errorCode + " , " + VolleyError.getMessage(), VolleyError);
                    } else {
                        Log.e(TAG, "请求错误，错误状态码：" + errorCode + " , " + VolleyError.getMessage(), VolleyError);
                    }
                    sendFailureCode(handler, MSG_CREATE_UPLOAD_TASK_FAILURE, errorCode);
                } else
                {
                    sendFailureCode(handler, MSG_CREATE_UPLOAD_TASK_FAILURE, -6);
                    Logger.e(TAG, "### error.networkResponse error");
                }
            }
        });
    }

    /**
     * start upload the info which set up before
     */
    public void startUpload(final Context context, final Handler handler, final JSONObject uploadInfo, String objectKey, final ProgressDialog dialog)
    {
        try {
            // Flattens callbackParam into a string map, since the OSS request takes callback
            // parameters as Map<String, String>; each value is read with getString.
            final JSONObject jsonObject = uploadInfo.getJSONObject("callbackParam");
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            Iterator callkey = jsonObject.keys();
            while (callkey.hasNext()) {
                String key = (String) callkey.next();
                hashMap.put(key, jsonObject.getString(key));
            }

            // The SDK calls this when it needs credentials; it builds the token from uploadInfo
            // each time. A missing key sends -7 and returns null.
            OSSFederationCredentialProvider aliyunCredentialsProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    try {
                        OSSFederationToken ossFederationToken = new OSSFederationToken(uploadInfo.getString("AccessKeyId"), uploadInfo.getString("AccessKeySecret"), uploadInfo.getString("SecurityToken"), uploadInfo.getLong("expires_in"));

                        return ossFederationToken;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "获取阿里云上传信息失败:" + e.toString());
                        sendFailureCode(handler, MSG_START_UPLOAD_TASK_FAILURE, -7);
                        return null;
                    }
                }
            };


            // 15-second connect and socket timeouts, up to 5 parallel requests, and 2 retries per
            // failed request.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

            // A missing endpoint, bucket or object key jumps to the outer catch and sends -8.
            OSSClient oss = new OSSClient(MpdClient.getApplicationContext(), uploadInfo.getString("endpoint"), aliyunCredentialsProvider, conf);

            // 创建断点上传请求
            final ResumableUploadRequest request = new ResumableUploadRequest(uploadInfo.getString("bucket"), uploadInfo.getString("object"), objectKey);
            //callback设置
            request.setCallbackParam(hashMap);

            // Percent is computed in float, so 512 of 2048 bytes sets 25. A zero totalSize would
            // give NaN or infinity before the int cast.
            request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                @Override
                public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                    Logger.i("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);

                    /*
                     * currentSize   aliyun上传进度 当前size
                     * totalSize     总共的size
                     */
                    if (dialog != null)
                        dialog.setProgress((int)(currentSize * 100.0f / totalSize));
                }
            });
            // 异步断点上传
            oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {

                    Logger.i("resumableUpload", "success! callBack:" + result.getServerCallbackReturnBody());

                    Message msg = handler.obtainMessage();
                    msg.obj = uploadInfo;

                    //信息上传成功标志
                    if (result.getStatusCode() == 200)
                    {
                        msg.what = MSG_START_UPLOAD_TASK_SUCCESS;
                    } else
                    {
                        msg.what = MSG_UPLOAD_SUCCESS_AND_CALLBACK_FAILED;
                    }

                    msg.sendToTarget();
                }
                // When both exceptions are non-null, the handler receives two failure messages
                // carrying String descriptions.
                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        Logger.e("resumableUpload", clientException.getMessage());
                        sendFailureMessage(handler, MSG_START_UPLOAD_TASK_FAILURE, clientException.getMessage());
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Logger.e("resumableUpload", serviceException.getRawMessage());
                        sendFailureMessage(handler, MSG_START_UPLOAD_TASK_FAILURE, serviceException.getMessage());
                    }
                }
            });

        } catch (JSONException e)
        {
            e.printStackTrace();
            Logger.e(TAG, "获取阿里云上传信息失败:" + e.toString());
            sendFailureCode(handler, MSG_START_UPLOAD_TASK_FAILURE, -8);
        }
    }

    /**
     * Boxes the code into an Integer obj, so handlers must check the obj type against
     * sendFailureMessage's String.
     */
    private void sendFailureCode(Handler handler, int what, int code)
    {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = code;
            msg.sendToTarget();
        } else
            Logger.e(TAG, "### can't excute sendFailureStatusMsg, handler is null");
    }

    /**
     * Puts a String description in obj, used only for OSS client and service exceptions.
     */
    private void sendFailureMessage(Handler handler, int what, String msgDesc)
    {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = msgDesc;
            msg.sendToTarget();
        } else
            Logger.e(TAG, "### can't excute sendFailureStatusMsg, handler is null");
    }
}
