/*
 * Uploads a user portrait image. upload_portrait checks its inputs, compresses the chosen file
 * through UploadImageUtils, and posts it asynchronously as a multipart form part named portrait
 * with a bearer token, using a client built for that call. The outcome reaches the listener set by
 * setIUploadImageFile on OkHttp's callback thread, so listeners that touch views must switch
 * threads themselves. The listener field is read only when the callback runs, so it must be set
 * before the response arrives; with no listener set, results are dropped.
 */
package cn.brilaro.app.member;

import android.content.Context;
import android.text.TextUtils;

import cn.brilaro.app.R;
import app.util.Logger;
import cn.brilaro.app.util.UploadImageUtils;
import cn.brilaro.app.util.CommonUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitUploader {
    private static String TAG = "UploadImageFileOkHttpHandle";
    private PortraitUploadListener uploadListener = null;

    public void setIUploadImageFile(PortraitUploadListener listener) {
        this.uploadListener = listener;
    }

    public void upload_portrait(final Context context, String uploadUrl, String file_path, String file_name, String token) {
        // A missing URL, path or name only shows a tip on the given context; the listener is not
        // notified.
        if (TextUtils.isEmpty(uploadUrl) || TextUtils.isEmpty(file_path) || TextUtils.isEmpty(file_name)) {
            CommonUtils.showTip(context, "头像信息不全,试试重新选取图片吧");
            return;
        }

        Logger.d(TAG, "### absolutePath:" + file_path + " , fileName:" + file_name);
        // file_path is the directory and file_name the entry inside it; the same directory is also
        // passed to the compressor.
        File file = new File(file_path, file_name);
        File compressImageFile = UploadImageUtils.getCompressImageFile(file, file_path);
        // A null compressed file ends the upload with the reason "File is null" before any request
        // is built.
        if (compressImageFile == null) {
            if (uploadListener != null)
                uploadListener.upload_image_file_error("File is null");
            return;
        }

        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressImageFile);

        // 创建OkHttpClient
        final OkHttpClient client = new OkHttpClient.Builder().build();

        //设置RequestBody
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"portrait\"; filename=\"app_user.jpg\""), fileBody).build();

        // 构造Request对象
        final Request request = new Request.Builder().url(uploadUrl).addHeader("AUTHORIZATION", "Bearer " + token).post(requestBody).build();

        // 创建Call对象
        Call call = client.newCall(request);
        // 异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call != null) {
                    call.cancel();
                }

                if (e != null)
                    Logger.e(TAG, "IOException : " + e.getMessage());

                if (uploadListener != null) {
                    uploadListener.upload_image_file_error(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call != null) {
                    call.cancel();
                }

                // A missing response or body returns without calling the listener, so the caller
                // then hears nothing.
                if (response == null || response.body() == null)
                    return;

                // string() reads and closes the body, so it can be consumed only once; json is
                // reused for every branch below.
                String json = response.body().string();
                Logger.i(TAG, "response : " + json);

                if (uploadListener != null) {
                    // Success is judged from the body by MemberAccessDataHandler, not from the
                    // HTTP status. A success body must hold a portrait string, or the resulting
                    // JSONException produces the "-1" reason.
                    if (MemberAccessDataHandler.success(context, json)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            String portrait = jsonObject.getString("portrait");
                            uploadListener.upload_image_file_success(portrait);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadListener.upload_image_file_error(CommonUtils.getResourceString(context, R.string.upload_picture_failed) + "-1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // "-2" marks any other exception while handling the success body,
                            // including one thrown by upload_image_file_success itself.
                            uploadListener.upload_image_file_error(CommonUtils.getResourceString(context, R.string.upload_picture_failed) + "-2");
                        }

                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // If the failure body has no error key, the listener receives an empty
                            // reason.
                            String error = "";
                            if (jsonObject.has("error"))
                                error = jsonObject.getString("error");

                            uploadListener.upload_image_file_error(error);
                        } catch (JSONException e) {
                            // "-3" marks a failure body that is not valid JSON.
                            uploadListener.upload_image_file_error(CommonUtils.getResourceString(context, R.string.upload_picture_failed) + "-3");
                        }

                    }
                }
            }
        });
    }

    // ==============================================================================================
    // 外部调用接口
    // ==============================================================================================
    public interface PortraitUploadListener {
        /**
         * Receives the portrait value taken from the server's JSON response.
         */
        void upload_image_file_success(String filename);

        void upload_image_file_error(String reason);
    }
}
