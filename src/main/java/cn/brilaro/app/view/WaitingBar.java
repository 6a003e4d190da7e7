/*
 * Shows three dots in a centered horizontal row and highlights them one after another every 200
 * ms. initIndicators builds the dots and sends message 0 to an IndicatorHandler; each message's
 * what is the index of the dot to highlight. Each message clears the previous dot, highlights the
 * new one and schedules the next index. The cycle ends only when the hosting Activity is
 * finishing, so the context passed in must be an Activity.
 */
package cn.brilaro.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brilaro.app.R;

/**
 * 等待进度条<br>
 * 与IOS中的UIActivityIndicatorView类似
 */
@SuppressLint("NewApi")
public class WaitingBar extends LinearLayout {

	private Context context;

	private ImageView currentIndicator;
	private final static int INDICATOR_COUNT = 3;

	public WaitingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initIndicators();
	}

	public WaitingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initIndicators();
	}

	public WaitingBar(Context context) {
		super(context);
		this.context = context;
		initIndicators();
	}

	private void initIndicators() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

		// 根据指示点的大小值，计算等待进度条的宽高
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.office_waitingbar_indicator);
		// Each dot takes the indicator bitmap's pixel size plus 10 px margins on both sides. All
		// three views share this one params object.
		LayoutParams params = new LayoutParams(b.getWidth(), b.getHeight());
		params.leftMargin = 10;
		params.rightMargin = 10;

		// 初始化指示点
		for (int i = 0; i < INDICATOR_COUNT; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(params);

			// 第一个指示点先选中，后面轮转
			if (i==0) {
				imageView.setBackgroundResource(R.drawable.office_waitingbar_indicator_sel);
			}else {
				imageView.setBackgroundResource(R.drawable.office_waitingbar_indicator);
			}
			this.addView(imageView);
		}

		// 初始化当前指示点为第一个指示点
		currentIndicator = (ImageView) getChildAt(0);

		// 开始显示指示点轮转效果
		IndicatorHandler handler = new IndicatorHandler();
		handler.sendEmptyMessage(0);
	}

	class IndicatorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = msg.what;

			// 先取消当前指示点的选择状态
			if (currentIndicator!=null) {
				currentIndicator.setBackgroundResource(R.drawable.office_waitingbar_indicator);
			}

			// 查找新的指示点，并将其改为选择状态
			ImageView nextIndicator = (ImageView) getChildAt(index);
			nextIndicator.setBackgroundResource(R.drawable.office_waitingbar_indicator_sel);
			currentIndicator = nextIndicator;

			// 计算下一个要选中的指示点的下标值
			index++;
			// Wraps after the last dot, giving 0, 1, 2, then 0 again.
			if (index==INDICATOR_COUNT) {
				index = 0;
			}

			// 发送消息，通知下一个指示点更新
			if (!((Activity)context).isFinishing()) {
				sendEmptyMessageDelayed(index, 200);
			}else {
				// Clearing the context and the pending messages ends the cycle, because no further
				// message is scheduled.
				context=null;
				this.removeCallbacksAndMessages(null);
			}
		}
	};
}
