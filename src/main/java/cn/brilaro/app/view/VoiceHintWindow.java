/*
 * Shows a floating hint window over other apps while a button is held for voice input, and tracks
 * the press gesture inside it. Static fields hold one view, one cached WindowManager and one
 * reused set of layout params, so only one window exists at a time. Creating again while a view is
 * held does nothing, and removing clears the view so the next create builds a fresh one. The inner
 * view moves through a small state machine: a down at or past the button starts recording, and the
 * next up either cancels in the delete area, rejects a press shorter than one second, or ends
 * recording.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brilaro.app.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * 声音提示窗时由按钮触发。
 * 采用静态方法调用，所以同一时间只提供给一个地方来调用。（要提供多处调用，后面的类似做法添加处理即可）
 */
public class VoiceHintWindow {
	
	/**
	 * 声音提示窗对象
	 */
	private static VoiceHintView voiceHintView;
	/**
	 * 用于添加和移除悬浮窗
	 */
	private static WindowManager windowManager;
	/**
	 * 悬浮窗显示参数
	 */
	private static WindowManager.LayoutParams layoutParams;

	/**
	 * 创建声音提示窗
	 * @param context
	 * @param b
	 * @param slidingUpPanelLayout
	 */
	public static void createVoiceHintWindow(Context context,Button b,SlidingUpPanelLayout slidingUpPanelLayout) {
		// The null check makes repeated calls harmless while a window is shown; the sliding panel
		// is disabled only when a window is actually created.
		if (voiceHintView == null) {
			slidingUpPanelLayout.setEnabled(false);
			WindowManager windowManager = getWindowManager(context);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			// VoiceHintView is a non-static inner class, so a throwaway outer instance is needed
			// to construct it.
			voiceHintView = new VoiceHintWindow().new VoiceHintView(context,b,slidingUpPanelLayout);
			// Params are built once and reused by every later window, so the first screen size
			// fixes the position.
			if (layoutParams == null) {
				layoutParams = new WindowManager.LayoutParams();
				// With LEFT|TOP gravity, x and y are offsets from the top-left corner; a 1080x1920
				// screen gives x=1080 and y=960, the right edge at mid-height.
				layoutParams.x = screenWidth;
				layoutParams.y = screenHeight / 2;
				// A system alert window is drawn above other applications and needs the overlay
				// permission.
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				// Not focusable and not touch-modal, so key input and touches outside the window
				// still reach the windows behind it.
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			}
			voiceHintView.setParams(layoutParams);
			windowManager.addView(voiceHintView, layoutParams);
		}
	}

	/**
	 * 移除声音提示窗
	 * @param context
	 */
	public static void removeVoiceHintWindow(Context context) {
		if (voiceHintView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(voiceHintView);
			voiceHintView = null;
		}
	}

	/**
	 * 得到WindowManager
	 * 
	 * @param context
	 * @return windowManager
	 */
	private static WindowManager getWindowManager(Context context) {
		// The first context passed in supplies the WindowManager, which is cached for every later
		// call.
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * 声音提示窗实现类该悬浮窗控件
	 * 
	 */
	class VoiceHintView extends LinearLayout {

		/**
		 * 初始状态状态值
		 */
		private static final int INITIAL_STATE = 1;
		/**
		 * 录音中状态值
		 */
		private static final int RECORDING_STATE = 2;
		
		/**
		 * 当前的状态
		 */
		private int state = INITIAL_STATE;//初始值为1
		
		/**
		 * 记录是否是手指按得太短
		 */
		private boolean shortPress = false;
		/**
		 * 记录显示布局参数的实例
		 */
		private WindowManager.LayoutParams params;
		
		/**
		 * 按下的时间，以控制是否为短按。
		 */
		private long pressTime;
		/**
		 * 释放的时间
		 */
		private long releaseTime;
		/**
		 * 轮询及切换提示的延时
		 */
		private static final int HIDE_DELAY_MS = 300;
		
		/**
		 * 音量图标
		 */
		private ImageView volumeIcon;
		/**
		 * 删除区域
		 */
		private LinearLayout deleteArea;
		/**
		 * 语音识别中的区域
		 */
		private LinearLayout recordingLayout;
		/**
		 * 按下提示的布局
		 */
		private LinearLayout pressHintLayout;
		/**
		 * 声音太短的布局
		 */
		private LinearLayout tooShortLayout;
		/**
		 * 上下文
		 */
		private Context context;
		
		/**
		 * 针对这个按钮的动作操作弹出和关闭声音提示窗。
		 */
		private Button button;
		private SlidingUpPanelLayout panel;

		/**
		 * The no-argument Handler binds to the looper of the thread that constructs the view, so
		 * posted runnables run there.
		 */
		private Handler handler = new Handler();

		// 每隔一段时间重复执行自身
		private Runnable repeatRunnable = new Runnable() {
			@Override
			public void run() {
				// Reposts itself every HIDE_DELAY_MS until cancelPolling removes it; it does no
				// other work.
				handler.postDelayed(repeatRunnable, HIDE_DELAY_MS);
			}
		};

		// 用于停止轮询
		private Runnable stopRunnable = new Runnable() {
			@Override
			public void run() {
				cancelPolling();
			}
		};

		// 取消所有轮询回调
		private void cancelPolling() {
			handler.removeCallbacks(stopRunnable);
			handler.removeCallbacks(repeatRunnable);
		}

		private void startPolling() {
			handler.postDelayed(repeatRunnable, HIDE_DELAY_MS);
		}

		public VoiceHintView(Context context,final Button button,final SlidingUpPanelLayout panel) {
			super(context);
			this.context = context;
			this.button = button;
			this.panel = panel;
			LayoutInflater.from(context).inflate(R.layout.view_voice_hint_window, this);

			volumeIcon = (ImageView) findViewById(R.id.iv_volume);
			deleteArea = (LinearLayout) findViewById(R.id.del_re);
			recordingLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
			pressHintLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
			tooShortLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
			
			//为语音提示层添加事件拦截器
			this.setOnTouchListener(new OnTouchListener() {
				
				// Returning false lets the event continue on to onTouchEvent below.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//不消费事件
					return false;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			//当前button所在的位置：垂直和水平位置
			final int[] loc = new int[2];
			button.getLocationInWindow(loc);
			final int buttonTop = loc[1];
			final int buttonLeft = loc[0];
			
			//删除话筒的区域
			int[] deleteAreaLoc = new int[2];
			deleteArea.getLocationInWindow(deleteAreaLoc);
			int deleteAreaTop = deleteAreaLoc[1];
			int deleteAreaLeft = deleteAreaLoc[0];
			
			
			//通过state标志的改变，来模拟显示窗口状态的改变
			if(event.getAction() == MotionEvent.ACTION_DOWN && state == INITIAL_STATE){
				// A down only starts recording when it lands below the button's top and right of
				// its left edge.
				if(event.getY() > buttonTop && event.getX() > buttonLeft){//在button的下方，且 x方向超过button的左侧
					createVoiceHintWindow(context, button, panel);
					panel.setEnabled(false);//禁止panel
					pressHintLayout.setVisibility(View.VISIBLE);
					recordingLayout.setVisibility(View.GONE);
					tooShortLayout.setVisibility(View.GONE);
					// After HIDE_DELAY_MS the press hint gives way to the recording layout, unless
					// the release has already been judged too short.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!shortPress){
								pressHintLayout.setVisibility(View.GONE);
								recordingLayout.setVisibility(View.VISIBLE);
							}
							
						}
					}, HIDE_DELAY_MS);
					deleteArea.setVisibility(View.GONE);
					//记录按下时间
					pressTime = SystemClock.uptimeMillis();
					startPolling();
					state = RECORDING_STATE;
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP && state == RECORDING_STATE ){
				// Bounds are inclusive on all four sides; releasing inside the delete area
				// discards the recording and restores the panel at once.
				if(event.getY() >= deleteAreaTop && event.getY() <= deleteAreaTop + deleteArea.getHeight()
						&& event.getX() >= deleteAreaLeft && event.getX() <= deleteAreaLeft + deleteArea.getWidth()){
					removeVoiceHintWindow(context);
					panel.setEnabled(true);
					deleteArea.setVisibility(View.GONE);
					cancelPolling();
					state = INITIAL_STATE;
				}else{
					recordingLayout.setVisibility(View.GONE);
					cancelPolling();
					releaseTime = SystemClock.uptimeMillis();
					state = INITIAL_STATE;
					// Integer division truncates to whole seconds: 999 ms gives 0 and is rejected
					// as too short, while 1500 ms gives 1 and passes.
					int time = (int) ((releaseTime - pressTime) / 1000);
					if(time < 1){//时间太短。。。
						shortPress =true;
						pressHintLayout.setVisibility(View.GONE);
						recordingLayout.setVisibility(View.GONE);
						tooShortLayout.setVisibility(View.VISIBLE);
						// The too-short message stays for 500 ms before the window is removed, the
						// panel re-enabled and the flag cleared for the next press.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tooShortLayout.setVisibility(View.GONE);
								removeVoiceHintWindow(context);
								panel.setEnabled(true);
								shortPress = false;
							}
						}, 500);
						// Returning false here skips the delete-area visibility update below.
						return false;
					}
				}
			}
			
			
			// A touch above the button's top reveals the delete area; anywhere else hides it and
			// clears its background.
			if (event.getY() < buttonTop) {// 显示删除话筒区域
				deleteArea.setVisibility(View.VISIBLE);
				if (event.getY() >= deleteAreaTop && event.getY() <= deleteAreaTop+deleteArea.getHeight() && event.getX() >= deleteAreaLeft && event.getX() < deleteAreaLeft+deleteArea.getWidth()) {
					
				}
			} else {//隐藏删除话筒区域
				deleteArea.setVisibility(View.GONE);
				deleteArea.setBackgroundResource(0);
			}
			// Returning true for ACTION_DOWN keeps this view receiving the rest of the gesture,
			// including the up that ends recording.
			return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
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

}
