/*
 * Helpers for the crop flow: they split a path into folder and file name, and look up a gallery
 * image's file path from the Intent it came back in.
 */
package cn.brilaro.app.crop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.Logger;

/**
 * 功能说明：处理裁剪过程中的相关工具方法
 */
public class CropUtils {
	private static final String TAG = "CropPicTools";

	/**
	 * 获取图片文件名（最后一个"/"之后的部分）
	 */
	public static String getFileName(String filename) {
		// Returns the text after the last "/", e.g. "/sdcard/a.jpg" gives
		// "a.jpg". With no "/" the whole string comes back, and null or empty input is returned
		// unchanged.
		if ((filename != null) && (filename.length() > 0)) {
			int slash = filename.lastIndexOf("/");
			return (filename.substring(slash + 1));
		}
		return filename;
	}

	/**
	 * Queries the MediaStore DATA column for the Intent's URI and returns the first row's path;
	 * null arguments or a query with no row give an empty string.
	 */
	public static String getGalleryPicPath(Activity activity, Intent imgData) {
		if (activity != null && imgData != null) {
			String imagePath = "";
			Uri selectedImage = imgData.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = activity.managedQuery(selectedImage, filePathColumns, null, null, null);
			if (c == null || !c.moveToFirst()) {
				return imagePath;
			}
			int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			imagePath = c.getString(columnIndex);

			Logger.i(TAG, "图库中图片地址：" + imagePath);
			Logger.i(TAG, "相册图片路径 ：" + getPicPath(imagePath));
			Logger.i(TAG, "相册图片名称 ：" + getFileName(imagePath));
			return imagePath;
		}
		return "";
	}

	/**
	 * Returns the text before the last "/", so "/sdcard/a.jpg" gives "/sdcard"; null or empty
	 * input comes back unchanged.
	 */
	public static String getPicPath(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int slash = filename.lastIndexOf("/");
			return (filename.substring(0, slash));
		}
		return filename;
	}

}
