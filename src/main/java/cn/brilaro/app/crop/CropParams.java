/*
 * Public mutable fields; by default a square crop scaled to 300 by 300, with no target uri.
 */
package cn.brilaro.app.crop;

import android.net.Uri;

/**
 * Settings of a picture crop: where the cropped image goes, and its aspect and output size.
 */
public class CropParams {
	public Uri uri;
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = 300;
	public int outputY = 300;
}
