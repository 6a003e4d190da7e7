/*
 * Builds Universal Image Loader display options that share one placeholder resource and a fixed
 * decoding setup and differ only in caching and loading placeholder. All variants scale with
 * EXACTLY and decode as RGB_565. Callers pass the result to ImageLoader.displayImage, as the book
 * list adapter does.
 */
package cn.brilaro.app.imageload;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayOptionsFactory
{
	/**
	 * 将图片缓存在内存和硬盘上，<b>普通尺寸的图片</b>（像专辑封面尺寸）推荐使用这个方法
	 * 
	 * @param coverResId  封面
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(int coverResId)
	{
		// The same resource serves as loading, empty-URI and failure image; EXACTLY subsamples to
		// the target view size and RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4,
		// dropping alpha.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(coverResId) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(coverResId)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(coverResId) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 内存缓存
				.cacheOnDisk(true) // 磁盘缓存
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	/**
	 * 只将图片缓存在硬盘上，<b>较大尺寸的图片</b>（如分辨率超过1024*768尺寸，或更大分多少）推荐使用这个方法
	 * 
	 * @param coverResId
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions2(int coverResId)
	{
		// A null loading drawable sets no loading placeholder, and memory caching is off, so large
		// bitmaps go only to the disk cache and are decoded from it on each display.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(null) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(coverResId)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(coverResId) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 内存缓存
				.cacheOnDisk(true) // 磁盘缓存
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	/**
	 * 将图片缓存在内存和硬盘上(可配置)，<b>普通尺寸的图片</b>（像专辑封面尺寸）推荐使用这个方法
	 * 
	 * @param coverResId
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions(int coverResId, boolean isCacheInMemory)
	{
		// Same as the one-argument variant except that memory caching follows isCacheInMemory;
		// passing true gives identical options.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(coverResId) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(coverResId)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(coverResId) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(isCacheInMemory) // 内存缓存
				.cacheOnDisk(true) // 磁盘缓存
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	/**
	 * 根据参数，选择是否将图片缓存在内存和硬盘上(可配置)，<b>较大尺寸的图片</b>（如分辨率超过1024*768尺寸，或更大分多少）推荐使用这个方法
	 * 
	 * @param coverResId
	 * @param isCacheInMemory
	 * @param isCachceOnDisk
	 * @return
	 */
	public static DisplayImageOptions getDisplayImageOptions2(int coverResId, boolean isCacheInMemory, boolean isCachceOnDisk)
	{
		// Unlike the other getDisplayImageOptions2 overload, this one shows a loading placeholder
		// and lets both caches follow the flags; with both false every display loads and decodes
		// the image again.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(coverResId) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(coverResId)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(coverResId) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(isCacheInMemory) // 内存缓存
				.cacheOnDisk(isCachceOnDisk) // 磁盘缓存
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

}
