/*
 * Posts an album's name and visibility flag as a multipart form to the URL passed in `header`,
 * optionally with a compressed cover image, and sends the access token as a Bearer authorization
 * header. The caller registers an IUploadImageFile listener first. upload_portrait checks its
 * inputs, prepares the file, builds the form and enqueues the request. The result reaches the
 * listener later, on OkHttp's background callback thread, so listener code must not touch UI views
 * directly.
 */
package cn.brilaro.app.uploadfile;

import android.content.Context;
import android.text.TextUtils;

import app.util.Logger;
import cn.brilaro.app.util.UploadImageUtils;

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

public class AlbumCoverUploader {
    private static final String TAG = "UploadAlbumCoverOkHttpHandle";

    /**
     * Listener for the outcome; it may be null, and every report checks for null before calling
     * it.
     */
    private IUploadImageFile callback;

    public void setIUploadImageFile(IUploadImageFile callback) {
        this.callback = callback;
    }

    /**
     * `header` is used as the request URL, and `path` plus `icon` give the cover's directory and
     * file name. When isAddPic is false, none of these three is checked and no file is read.
     */
    public void upload_portrait(Context act, String header, String path, String icon,
                                String name, int isOpen, String access_token, boolean isAddPic)
    {

        File file = null;
        if (isAddPic)
        {
            // Runs only when a picture is added, so a missing URL, directory or file name fails at
            // once, before any compression or network work.
            if (TextUtils.isEmpty(header) || TextUtils.isEmpty(path) || TextUtils.isEmpty(icon))
            {
                if (callback != null)
                    callback.upload_image_file_error("部分参数为空");

                return;
            }

            // Uploads the compressed copy returned by the helper, not the original file. A null
            // return is reported as a missing cover.
            file = UploadImageUtils.getCompressImageFile(new File(path, icon), path, icon);
            if (file == null)
            {
                if (callback != null)
                    callback.upload_image_file_error("找不到封面图");
                return;
            }
        }

        RequestBody body = null;
        // The body stays null without a picture; only the picture branch of the form uses it.
        if (isAddPic)
            body = RequestBody.create(MediaType.parse("image/png"), file);

        // Each call builds a fresh client with default settings and timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        MultipartBody requestBody = null;
        if (isAddPic)
        {
            // The file part is added with a hand-written Content-Disposition header, so it gets a
            // fixed filename whatever the local file is called. A separate text field "coverimg"
            // with the literal value "coverimg" is sent alongside the file.
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"coverimg\"; filename=" + "\"a1b2c3.jpg\""), body)
                    .addFormDataPart("name", name)
                    .addFormDataPart("is_open", isOpen+"")
                    .addFormDataPart("coverimg", "coverimg")
                    .build();
        } else
        {
            // Same text fields as the picture branch, with no file part.
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("name", name)
                    .addFormDataPart("is_open", isOpen+"")
                    .addFormDataPart("coverimg", "coverimg")
                    .build();
        }


        Request request = new Request.Builder()
                .url(header)
                .addHeader("AUTHORIZATION", "Bearer " + access_token)
                .post(requestBody).build();

        // Returns at once; exactly one of the two callbacks below runs later.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //做一个调用的取消
                if (call != null) {
                    call.cancel();
                }

                // A null exception gives no listener callback, so the caller would wait without
                // any result.
                if (e != null) {
                    Logger.e(TAG, "IOException : " + e.getMessage());
                    if (callback != null)
                        callback.upload_image_file_error(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //做一个调用的取消
                if (call != null) {
                    call.cancel();
                }

                // Reading string() consumes the body, so it can be read only once. A null body
                // produces no callback, and HTTP error statuses go to the error callback.
                if (response != null && response.body() != null)
                {
                    String res = response.body().string();
                    Logger.i(TAG, "response : " + res);
                    if (callback != null && response.isSuccessful())
                        callback.upload_image_file_success(res);
                    else if (callback != null)
                        callback.upload_image_file_error(response.code() + " " + res);
                }
            }
        });
    }

    /**
     * 回调接口
     */
    public interface IUploadImageFile
    {
        /**
         * Receives the raw response body text for a 2xx response.
         */
        void upload_image_file_success(String result);
        /**
         * Receives a plain message: an empty-input notice, a missing-cover notice, an IOException
         * message, or "status body" such as "500 {...}" for a non-2xx response.
         */
        void upload_image_file_error(String error);
    }
}
