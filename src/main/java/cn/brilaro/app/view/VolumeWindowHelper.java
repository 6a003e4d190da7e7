/*
 * Shows a floating volume slider over other apps and hides it after a period without changes.
 * Static fields keep one view, one cached WindowManager, one reused set of layout params and one
 * hide timer; create adds the window and starts the timer only when no window is shown. Each
 * slider change sends the new volume to the device and replaces the timer, so the window stays
 * until four seconds pass with no change. The timer task then posts removal to a Handler and drops
 * the timer so the next create starts a fresh one.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音量设置悬浮窗帮助类
 * 采用静态方法调用，所以同一时间只提供给一个地方来调用。（要提供多处调用，后面的类似做法添加处理即可）
 * 类似于做一个音量设置的工具
 */
public class VolumeWindowHelper {
	
	/**
	 * 音量设置窗口对象，也即视图对象
	 */
	private static VolumeView volumeView;
	/**
	 * 用于添加和移除悬浮窗
	 */
	private static WindowManager windowManager;
	/**
	 * 悬浮窗显示参数
	 */
	private static WindowManager.LayoutParams layoutParams;
	
	/**
	 * 定时器，用于控制音量控制窗口消失。
	 */
	private static Timer hideTimer;
	
	/**
	 * 创建悬浮窗
	 * @param context
	 * @param maxVolume 音量的最大值
	 * @param currentVolume 当前音量
	 */
	public static void createVolumeWindow(Context context,int maxVolume,int currentVolume) {
		if (volumeView == null) {
			WindowManager windowManager = getWindowManager(context);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			volumeView = new VolumeWindowHelper().new VolumeView(context,maxVolume,currentVolume);
			if (layoutParams == null) {
				layoutParams = new WindowManager.LayoutParams();
				// Params are built once; from the top-left corner, x sits 20 px past the screen
				// width and y at half the screen height.
				layoutParams.x = screenWidth+20;
				layoutParams.y = screenHeight / 2;
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			}
			volumeView.setParams(layoutParams);
			windowManager.addView(volumeView, layoutParams);
			if(hideTimer == null){
				hideTimer = new Timer();
				// First tick after 4000 ms, then every 4000 ms, on the Timer's own thread.
				hideTimer.scheduleAtFixedRate(new VolumeWindowHelper().new VolumeHideTask(context), 4000, 4000);
			}
		}
	}

	/**
	 * 移除窗口
	 * @param context
	 */
	public static void removeVolumeWindow(Context context) {
		if (volumeView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(volumeView);
			volumeView = null;
		}
	}

	/**
	 * 得到WindowManager
	 * 
	 * @param context
	 * @return windowManager
	 */
	private static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * 实现类。音量设置悬浮窗该悬浮窗控件
	 */
	class VolumeView extends LinearLayout {

		private float downX;
		private float downY;
		/**
		 * 记录显示布局参数的实例
		 */
		private WindowManager.LayoutParams params;
		/**
		 * 窗口管理器
		 */
		private WindowManager windowManager;
		/**
		 * 被触摸的视图
		 */
		private View touchView;
		public VolumeView(final Context context,int maxVolume,final int currentVolume) {
			super(context);
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater.from(context).inflate(R.layout.view_volume, this);
			final SeekBar seekBar = (SeekBar) findViewById(R.id.sb_sound);
			seekBar.setMax(maxVolume);//最大音量
			// The progress is set before the listener is attached, so the starting volume is not
			// sent back to the device.
			seekBar.setProgress(currentVolume);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					//把选中的音量发给设备
					DeviceConnectManager.setVolume(context, progress);
	            	
	            	//重启定时器
	            	hideTimer.cancel();
	    			// A cancelled Timer cannot be rescheduled, so a new one is made, pushing the
	    			// hide back a full 4000 ms from this change.
	    			hideTimer = null;
	            	if(hideTimer ==null){
	            		hideTimer = new Timer();
		        		hideTimer.scheduleAtFixedRate(new VolumeWindowHelper().new VolumeHideTask(context),4000,4000);
	            	}
				}
				
			});
		}

		/**
		 * 对布局参数进行赋值。
		 *
		 * @param params
		 */
		public void setParams(WindowManager.LayoutParams params) {
			this.params = params;
		}
	}
	
	class VolumeHideTask extends TimerTask{
		
		/**
		 * Bound to the looper of the thread that builds the task, so the removal posted in run
		 * executes there rather than on the Timer thread.
		 */
		private Handler handler = new Handler();
		
		private Context context;
		
		public VolumeHideTask(Context context){
			this.context = context;
		}

		@Override
		public void run() {
			// When no window is shown the tick does nothing and the timer keeps running.
			if(volumeView != null){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						removeVolumeWindow(context);
						hideTimer.cancel();
						hideTimer = null;
						volumeView = null;
					}
				});
				
			}
		}
		
	}

}
