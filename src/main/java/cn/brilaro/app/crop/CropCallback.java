package cn.brilaro.app.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 功能说明：裁剪图片回调接口
 */
public interface CropCallback {
	/**
	 * 获取Activity上下文
	 */
	public Activity getContext();

	/**
	 * 获取裁剪参数
	 */
	public CropParams getCropParams();

	/**
	 * 回调响应处理
	 * 
	 * @param cropImageUri
	 *            裁剪后的图片Url
	 * @param obj
	 *            intent data
	 */
	public void onPhotoCropped(Uri cropImageUri, Intent obj);

	/**
	 * 裁剪失败回调响应处理
	 * 
	 * @param failedMessage
	 *            失败信息
	 */
	public void onCropFailed(String failedMessage);

	/**
	 * 裁剪取消回调响应处理
	 */
	public void onCropCancel();
}
