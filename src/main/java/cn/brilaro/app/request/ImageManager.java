/*
 * Loads images into ImageViews through Volley's ImageLoader, backed by an in-memory LRU cache of
 * up to 10 MiB of bitmap bytes. Each ImageManager builds its own request queue and cache, so
 * separate instances share neither.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageManager {

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	public ImageManager(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new LruImageCache());
	}

	public void setImageView(ImageView imageView, String url) {
		// The view shows the rotate icon while loading and the delete icon if the load fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
				android.R.drawable.ic_menu_rotate,
				android.R.drawable.ic_delete);
		// 调用imageLoader加载图片获得缓存
		imageLoader.get(url, listener);
	}

	/**
	 * 缓存图片
	 */
	class LruImageCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {// 重写sizeOf方法,按图片字节数计算缓存大小
				// Size is counted in bytes rather than entries. For example, a 100×100 ARGB_8888
				// bitmap has 400 row bytes × 100 rows = 40,000 bytes, counted against the
				// 10,485,760-byte limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};

		@Override
		public Bitmap getBitmap(String key) {
			return cache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap value) {
			cache.put(key, value);
		}

	}

}
