/*
 * Drives a photo flow: take a picture with the camera or pick one from the gallery, then crop it
 * to a square JPEG. takePhoto2 and pickPhoto request permissions and start activities with request
 * codes 10 and 11. The host must forward its onActivityResult to onActivityResult2. That method
 * turns a 10 or 11 result into a crop request with code 12, and turns a 12 result into a call to
 * onGetPhotoSuccess2. takePhotoUri and cropOutputUri are kept between these calls, so a single
 * instance has to handle the whole flow.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionException;
import com.jaltalor.platform.permission.PermissionUtils;

import java.io.File;
import java.io.IOException;

/**
 * 照片选择工具类<br>
 */
public class PhotoSelectHelper {

    private final Activity activity;
    private Uri takePhotoUri;
    private Uri cropOutputUri;

    public PhotoSelectHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取拍摄的照片文件
     */
    public static File createTakePhotoFile() {
        File parent = AppContextProvider.getExternalCacheDir();
        // The name is fixed, so each capture reuses and overwrites the same cache file; an
        // existing file is returned as it is.
        File file = new File(parent, "takePhotoTemp");
        if (!file.exists()) {
            try {
                // Only an IOException leads to a null return; the boolean result of createNewFile
                // is not checked.
                file.createNewFile();
            } catch (IOException e) {
                Logger.logWarnAll("FileTAG", "getTakeCameraFile()", e);
                return null;
            }
        }
        return file;
    }

    /**
     * 获取裁剪的照片文件
     */
    public static File createCropFile() {
        File parent = AppContextProvider.getExternalCacheDir();
        // The name is the current time in milliseconds, so each crop normally gets a new file; two
        // calls in the same millisecond would share one.
        File file = new File(parent, String.valueOf(System.currentTimeMillis()));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.logWarnAll("FileTAG", "getCropFile()", e);
                return null;
            }
        }
        return file;
    }

    private Uri prepareCropUri() {
        File cropFile = createCropFile();
        if (cropFile != null) {
            // The crop request asks for no returned data, so the result for code 12 carries no URI
            // and this field is read back there.
            cropOutputUri = Uri.fromFile(cropFile);
            return cropOutputUri;
        }
        return null;
    }

    /**
     * 打开照相机，拍照
     */
    public void takePhoto2() throws PermissionException {
        // If this throws PermissionException, the exception propagates and no camera activity is
        // started.
        PermissionUtils.requestPermissions2(activity,
                new Permission[]{Permission.CAMERA, Permission.WRITE_STORAGE});
        // Stored in a field so that the result handler for code 10 can crop the same captured
        // file.
        takePhotoUri = getUriFromFile(createTakePhotoFile());
        Logger.logHook("PhotoSelectHelper", "takePhoto() takePhotoUri = " + takePhotoUri);
        if (takePhotoUri != null) {
            Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
            activity.startActivityForResult(imageCapture, 10);
        }
    }

    /**
     * 打开相册，
     */
    public void pickPhoto() throws PermissionException {
        PermissionUtils.requestPermissions2(activity, new Permission[]{Permission.WRITE_STORAGE});
        // Picks from external images; the result, with code 11, carries the chosen URI in its data
        // Intent.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 11);
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        Logger.logInfoAll("PhotoSelectHelper", "onActivityResult() requestCode = " + requestCode
                + "   resultCode = " + resultCode + "   data = " + data);
        // Results other than RESULT_OK, such as a cancel, are ignored and leave both URI fields
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                if (takePhotoUri == null) {
                    return;
                }
                // A new crop file is created for each crop; if it cannot be created, the flow
                // stops silently.
                Uri outputUri = prepareCropUri();
                if (takePhotoUri != null && outputUri != null) {
                    cropPhoto2(takePhotoUri, outputUri);
                }
            } else if (requestCode == 11) {
                // For a gallery pick, the result Intent is expected to be present; a null URI ends
                // the flow.
                Uri originUri = data.getData();
                if (originUri != null) {
                    Uri outputUri = prepareCropUri();
                    if (outputUri != null) {
                        cropPhoto2(originUri, outputUri);
                    }
                }
            } else if (requestCode == 12) {
                // The cropped image is delivered through the URI stored when the crop was started,
                // not through the result Intent.
                if (cropOutputUri != null) {
                    onGetPhotoSuccess2(cropOutputUri);
                }
            }
        }
    }

    /**
     * 从file获取uri<br>
     * File手机拍摄照片文件
     */
    public Uri getUriFromFile(File file) {
        Uri uri;
        // On API 24 and above, a FileProvider content URI is built with the authority formed from
        // the package name plus ".jaltalor.fileProvider"; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName()
                    + ".jaltalor.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Logger.logHook("PhotoSelectHelper", "parseUriFromFile() uri = " + uri + "   file = " + file);
        return uri;
    }

    /**
     * Subclasses override this to receive the cropped image; the default only logs it.
     */
    protected void onGetPhotoSuccess2(Uri uri) {
        Logger.logHook("PhotoSelectHelper", "onGetPhotoSuccess() uri = " + uri);
    }

    public void cropPhoto2(Uri originUri, Uri outputUri) {
        Logger.logInfoAll("PhotoSelectHelper", "cropPhoto() outputUri = " + outputUri
                + "   originUri = " + originUri);
        // Asks the system crop activity for a 1:1 crop scaled to 300x300. The result is written as
        // a JPEG into outputUri instead of being returned as a bitmap. The read and write grants
        // let the crop app reach content URIs.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//X方向上的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 300);//X方向上的输出大小
        intent.putExtra("outputY", 300);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Request code 12 is matched in onActivityResult2 to deliver the result.
        activity.startActivityForResult(intent, 12);
    }
}
