/*
 * Counts seconds down on a TextView and starts a frame animation on an ImageView once. The
 * countdown runs on a Handler that reschedules itself every second. The constructor creates the
 * handler before tick, because tick schedules the first message on it.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.util.CommonUtils;

/**
 * 倒计时View<br>
 * 显示剩余秒数并播放帧动画
 */
public class CommonCountDownView {

	private static final String TAG = "CommonCountDownView";

	private Context context;
	private TextView textView;
	private ImageView imageView;

	//剩余时间（单位：秒）
	private int remaining = 0;

	private Handler handler;

	//执行倒计时消息
	private static final int MSG_TICK = 101;

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param textView 倒计时view
	 * @param imageView 图片view（动画）
	 * @param retryTime 重试时间（单位：秒）
	 */
	public CommonCountDownView(Context context, TextView textView, ImageView imageView, int retryTime) {
		this.context = context;
		this.textView = textView;
		this.imageView = imageView;
		this.remaining = retryTime;

		initHandler();
		//显示动画并开始倒计时
		tick(context);
	}

	private void tick(Context context){
		// 显示动画的帧图片
		new ImageAnimator(context, imageView).startAnimation(true);

		// The count is decremented before the first display. With retryTime 3 the text shows "2",
		// then "1", and the handler stops with remaining at 0. With retryTime 1 it shows "0" once.
		remaining--;
		// 发送倒计时消息(1秒后执行)
		CommonUtils.customSendEmptyMessageDelayed(handler, MSG_TICK, 1000);
	}

	private void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==MSG_TICK) {
					CommonUtils.showTextViewContent(textView, remaining+"");
					remaining--;
					if (remaining<=0) {
						CommonUtils.clearHandler(handler);
					}
					else {
						// 重新启动倒计时
						CommonUtils.customSendEmptyMessageDelayed(handler, MSG_TICK, 1000);
					}
				}
			}
		};
	}
}
