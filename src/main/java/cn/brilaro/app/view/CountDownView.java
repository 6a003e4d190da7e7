/*
 * Shows a seconds countdown in a TextView. A Timer thread lowers the shared count once a second,
 * after a one-second delay, and posts a message. The Handler, bound to the thread that built this
 * object, then writes the current count into the view. The task stops the timer itself when count
 * reaches zero.
 */
package cn.brilaro.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView {

	private static final String TAG = "CountDown";
	private static final int COUNT_MSG = 101;
	
	private int count = 0;
	
	private Context context;
	
	private TextView textView;
	
	private Timer timer = new Timer();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			if (msg.what == COUNT_MSG) {
				if (textView != null) {
					textView.setText(count + "");
				}
			}
		}
	};
	
	public CountDownView(Context context, TextView textView, int second) {
		
		this.context = context;
		this.textView = textView;
		this.count = second;
	}
	
	public void startCountDown() {
		
		// stopCountDown nulls the timer, so a restart builds a new one; count is not reset, so a
		// restart resumes from the remaining value.
		if (timer == null) {
			timer = new Timer();
		}
		
		if (timer != null) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (count > 0) {
						count--;
						handler.sendEmptyMessage(COUNT_MSG);
					}
					
					if (count <= 0) {
						// 倒计时完成，停止执行任务
						stopCountDown();
					}
				}
			}, 1000, 1000);
		}
		
	}
	
	public void stopCountDown() {
		
		if (timer != null) {
			
			timer.cancel();
			timer = null;
		}
		
	}

}
