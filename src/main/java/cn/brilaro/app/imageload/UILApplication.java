package cn.brilaro.app.imageload;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {

	/**
	 * Must run once before any ImageLoader.getInstance() display call, such as the one in the book list
	 * adapter.
	 */
	public static void initImageLoader(Context context) {
		// Priority NORM_PRIORITY - 2 gives 5 - 2 = 3, which keeps image loading below UI work.
		// LIFO loads the most recently requested images first.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for releaseApp
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		Context context = getApplicationContext();
		initImageLoader(context);
	}
}
