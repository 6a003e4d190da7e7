/*
 * Starts or stops the frame animation set as a view's background, and hides the view when
 * stopping; with a null view every call does nothing.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * 动画处理
 */
public class BackgroundAnimator{

	private Context context;
	private View view;
	/**
	 * 动画处理
	 */
	public BackgroundAnimator(Context context, View view) {
		this.context = context;
		this.view = view;
	}
	
	/**
	 * 开启或停止动画
	 * @param running 为false时停止动画并隐藏view
	 */
	public void startAnimation(boolean running) {
		if (view == null) {
			return;
		}
		try {
			// The cast fails if the background is not an AnimationDrawable, and a null background
			// fails at start or stop; the catch below logs either case and leaves the view as it
			// was.
			AnimationDrawable drawable = (AnimationDrawable) view.getBackground();
			if (running) {
				drawable.start();
			} else {
				drawable.stop();
				view.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
