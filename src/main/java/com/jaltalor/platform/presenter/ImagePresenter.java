/*
 * Uploads a locally stored image and reports the outcome to an UploadView. uploadImage turns a
 * path or URI string into a file through getCoverFile and getFilePath, and wraps it as a single
 * multipart part. It then sends the part with the card service and routes the response to
 * showUploadResult or showUploadError on the main thread. Each request's subscription is handed to
 * the SubscriptionEnable supplied by the caller.
 */
package com.jaltalor.platform.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jaltalor.http.UploadBody;
import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.file.FilePathResponse;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImagePresenter {

    private UploadView view;
    private final SubscriptionEnable subscriptions;

    public ImagePresenter(SubscriptionEnable subscriptions, UploadView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * 构造MultipartBody用于图片更新。
     *
     * @param coverPath 图片路径
     */
    private Map<String, UploadBody> buildUploadParts(String coverPath) {
        // The map stays empty when no local file is found, and uploadImage treats that as the
        // nothing-to-upload case.
        Map<String, UploadBody> uploadParts = new HashMap<>();
        File file = getCoverFile(coverPath);
        if (file != null) {
            UploadBody.FileBody body = new UploadBody.FileBody(file.getAbsolutePath());
            // The key carries the part name plus a filename header fragment: a file named cover
            // gives the key file"; filename="cover.jpg.
            uploadParts.put("file\"; filename=\"" + file.getName() + ".jpg", body);
        }
        return uploadParts;
    }

    /**
     * 根据路径获取用于上传的文件
     */
    private File getCoverFile(String coverPath) {
        Logger.logHook("UploadImageTAG", "getCoverFile() coverPath = " + coverPath);
        // Empty input and strings starting with http are not treated as local files, so both yield
        // null and no upload part.
        if (!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("http")) {
            Uri uri = Uri.parse(coverPath);
            // Parsing as a URI lets both plain paths and file or content URIs through; getFilePath
            // resolves each to a path.
            String path = getFilePath(AppContextProvider.getContext(), uri);
            if (path != null) {
                File file = new File(path);
                // A resolved path that does not exist on disk also yields null.
                return file.exists() ? file : null;
            }
        }
        return null;//No image file found.
    }

    /**
     * 拿到图片uri后，上传图片并拿到新图片url
     *
     * @param coverPath 封面路径
     */
    public void uploadImage(String coverPath) {
        Map<String, UploadBody> uploadParts = buildUploadParts(coverPath);

        //没有可上传的文件
        if (uploadParts.isEmpty()) {
            // Fails fast without any network call when there is nothing to send.
            view.showUploadError();
            return;
        }

        //提交RESTful请求
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiCardService()
                .updateImage(uploadParts)
                .subscribeOnMainUI(new Observer<FilePathResponse>() {

                    @Override
                    public void onNext(FilePathResponse response) {
                        // A delivered response can still report failure; only a successful one
                        // carries a result for the view.
                        if (!response.isSuccess()) {
                            view.showUploadError();
                            return;
                        }
                        view.showUploadResult(response.getResult());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors are logged, then surface to the view exactly
                        // like a failed response.
                        Logger.logWarn("UploadImageTAG", "uploadImage()", e);
                        view.showUploadError();
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Scheme-less and file URIs use their path directly, content URIs are looked up in the
     * provider's DATA column, and any other scheme returns null. A null URI, a null or empty
     * cursor, or a missing column also give null.
     */
    public static String getFilePath(Context cx, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // 媒体库（可跨进程）
            Cursor cursor = cx.getContentResolver().query(uri,
                    new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed whenever the query returned a cursor, whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

}
