/*
 * Shrinks an image file and saves it as a JPEG. getSmallBitmap decodes the source in RGB_565 with
 * a fixed sample size of 3. compressImage writes that bitmap as a JPEG at the given quality to the
 * target path and then frees it. The two getCompressImageFile overloads call compressImage at
 * quality 30 and turn its string result into a File. calculateInSampleSize derives a power-of-two
 * sample size from dimensions already stored in a BitmapFactory.Options.
 */
package cn.brilaro.app.util;

import app.util.Logger;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class UploadImageUtils {
	private static String TAG ="UploadImageFileTools";
	/**
	 * 计算压缩比例值
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// outHeight and outWidth must already be filled in, for example by a bounds-only decode;
		// an image within the request returns 1. Example: a 4000x3000 image with a 800x600 request
		// gives halves of 2000x1500. Sample 1 passes (1500>=600, 2000>=800) and doubles to 2.
		// Sample 2 passes (750, 1000) and doubles to 4. Sample 4 fails (375<600), so the result is
		// 4, a 1000x750 image that still covers the request.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	/**
	 * 将图片压缩为JPEG并保存到targetPath
	 * @return 保存路径；图片解码失败返回空字符串，写入出错返回null
	 */
	public static String compressImage(String filePath, String targetPath, int quality) {
	

		Bitmap bm = getSmallBitmap(filePath);
		// A failed decode returns an empty string, while a write error returns null. The
		// getCompressImageFile overloads use TextUtils.isEmpty, which treats both results alike.
		if(bm == null){
			return "";
		}

		File outputFile = new File(targetPath);
		try {
			// An existing target is deleted first. For a new path the parent folders are created
			// so that FileOutputStream can open the file; if that open fails, the exception is
			// caught and the method returns null.
			if (!outputFile.exists()) {
				outputFile.getParentFile().mkdirs();
				Logger.i(TAG, "创建图片");
			} else {
				outputFile.delete();
				Logger.i(TAG, "删除图片");
			}
			FileOutputStream out = new FileOutputStream(outputFile);
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			Logger.i(TAG, "释放Bitmap");
			// The bitmap is freed only after compress has finished writing, since encoding needs
			// its pixels.
			BitmapRecycler.freeBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return outputFile.getPath();
	}



	/**
	 * Compresses file into targetPath/targetName at quality 30. Returns null when decoding or
	 * writing failed, the new file when it exists, and the original file when the returned path is
	 * missing on disk.
	 */
	public static File getCompressImageFile(File file, String targetPath, String targetName) {
		String fileName = targetPath + File.separator + targetName;
		fileName = UploadImageUtils.compressImage(file.getPath(), fileName, 30);
		File tempFile;
		if (TextUtils.isEmpty(fileName)) {
			tempFile = null;
		}else{
			tempFile = new File(fileName);
			if (tempFile.exists()) {
				Logger.i(TAG, "图片压缩!");
			} else {
				tempFile = file;
				Logger.i(TAG,"图片没压缩!");
			}
		}
		return tempFile;
	}
	/**
	 * Behaves like the three-argument overload but always uses the name beebe_compress_pic.jpg, so
	 * each call replaces the previous output in that folder.
	 */
	public static File getCompressImageFile(File file, String targetPath) {
		String fileName = targetPath + File.separator + "beebe_compress_pic.jpg";
		fileName = UploadImageUtils.compressImage(file.getPath(), fileName, 30);
		File tempFile;
		if (TextUtils.isEmpty(fileName)) {
			tempFile = null;
		}else{
			tempFile = new File(fileName);
			if (tempFile.exists()) {
				Logger.i(TAG, "图片压缩!");
			} else {
				tempFile = file;
				Logger.i(TAG,"图片没压缩!");
			}
		}
		return tempFile;
	}
	/**
	 * 根据给定的filePath对图片进行处理，这里跟据需求可以添加你想要的操作
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		Logger.d(TAG,"### AAA filePath : " + filePath);
		FileInputStream opt = null;
		Bitmap bmp = null;
		try {
			opt = new FileInputStream(filePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[100 * 1024];
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			// A fixed value, unlike the one calculateInSampleSize computes, so the reduction does
			// not depend on the image's dimensions.
			options.inSampleSize = 3;
			options.inInputShareable = true; 
			// decodeStream can return null, and every exception and OutOfMemoryError is caught, so
			// callers must check for null; compressImage does this.
			bmp = BitmapFactory.decodeStream(opt, null, options);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d(TAG,"新招！@@@2");
		
		return bmp;
	}
	
}
