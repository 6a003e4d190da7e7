package cn.brilaro.app.imageload;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import e.d.a.b.d_2;
import e.d.a.b.e_2;
import e.d.a.b.j.g_2;

public class UILApplication extends Application {

	/**
	 * Must run once before any d_2.getInstance() display call, such as the one in the book list
	 * adapter.
	 */
	public static void initImageLoader(Context context) {
		// Priority NORM_PRIORITY - 2 gives 5 - 2 = 3, which keeps image loading below UI work.
		// LIFO loads the most recently requested images first.
		@SuppressWarnings("deprecation")
		e_2 config = new e_2.b_2(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new e.d.a.a.a.d.c_2())
		.tasksProcessingOrder(g_2.LIFO)
				.writeDebugLogs() // Remove for releaseApp
		.build();
		// Initialize ImageLoader with configuration.
		d_2.getInstance().init(config);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		Context context = getApplicationContext();
		initImageLoader(context);
	}
}
