/*
 * Uploads a compressed cover picture for an album or recording as a multipart form with an is_open
 * field and a bearer token. Arguments are checked first, then the file is compressed through
 * UploadImageUtils, then the request is queued. Every outcome reaches the single IUploadImageFile
 * callback. Early errors arrive on the caller's thread, and network results arrive on an OkHttp
 * worker thread, so callback code must not assume the main thread.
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

/**
 * Posts a new cover image (compressed) of an album or a recording, with its visibility, as a
 * multipart form. Results arrive on the callback from an OkHttp background thread.
 */
public class CoverUploader {
    private static final String TAG = "CoverUploader";

    /**
     * Set this before upload_portrait. When it is null, the request still runs but its results are
     * dropped.
     */
    private IUploadImageFile callback;

    public void setIUploadImageFile(IUploadImageFile callback) {
        this.callback = callback;
    }

    /**
     * @param url    the cover's URL (…/infos/coverimg)
     * @param path   directory of the picture
     * @param icon   file name of the picture
     * @param isOpen visibility sent as is_open
     */
    public void upload_portrait(Context context, String url, String path, String icon, int isOpen, String access_token) {
        // An empty url, path or icon ends here with an error callback and no request.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || TextUtils.isEmpty(icon)) {
            if (callback != null) {
                callback.upload_image_file_error("部分参数为空");
            }
            return;
        }
        // The compressed file, not the original, is uploaded. A null result ends with an error
        // callback and no request.
        File file = UploadImageUtils.getCompressImageFile(new File(path, icon), path, icon);
        if (file == null) {
            if (callback != null) {
                callback.upload_image_file_error("找不到封面图");
            }
            return;
        }
        // The part is named coverimg, carries icon as its file name and is labelled image/png.
        // isOpen is sent as decimal text, so 1 becomes "1".
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"coverimg\"; filename=\"" + icon + "\""),
                        RequestBody.create(MediaType.parse("image/png"), file))
                .addFormDataPart("is_open", String.valueOf(isOpen))
                .build();
        // The token is appended after "Bearer " as given; a null token becomes the text "null".
        Request request = new Request.Builder()
                .url(url)
                .addHeader("AUTHORIZATION", "Bearer " + access_token)
                .post(body)
                .build();
        // A new client is built for each upload, and enqueue returns at once.
        new OkHttpClient.Builder().build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "IOException : " + e.getMessage());
                if (callback != null) {
                    callback.upload_image_file_error(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here. A non-2xx answer reaches upload_image_file_error as
                // the status code, a space and the body text, for example "401 " followed by the
                // body.
                String result = response.body() == null ? "" : response.body().string();
                Logger.i(TAG, "response : " + result);
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.upload_image_file_success(result);
                    } else {
                        callback.upload_image_file_error(response.code() + " " + result);
                    }
                }
            }
        });
    }

    /**
     * 回调接口
     */
    public interface IUploadImageFile {
        void upload_image_file_success(String result);

        void upload_image_file_error(String error);
    }
}
