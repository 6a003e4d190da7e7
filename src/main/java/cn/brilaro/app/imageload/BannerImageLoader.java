/*
 * Banner image loader that loads each image path into its ImageView through Glide, center-cropped
 * to fill the view.
 */
package cn.brilaro.app.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		//Glide 加载图片简单用法
		Glide.with(context).load(path).centerCrop().into(imageView);
	}
}
