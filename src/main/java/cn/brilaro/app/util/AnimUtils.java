/*
 * Runs two property animations on a view: one steps its layout height from a start to an end pixel
 * value, the other turns it between two rotation angles in degrees.
 */
package cn.brilaro.app.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图高度变化动画与旋转动画工具
 */
public class AnimUtils {

	public static void animateViewHeight(final View view, final int start, final int end){
		if(view == null){
			return;
		}

		// The animator uses its default duration, and each frame's integer is written into the
		// view's existing layout params, so the view must already have them.
		final ValueAnimator valueAnimator = ValueAnimator.ofInt(start,end);
		valueAnimator.start();
		//动画的更新
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int h = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height =h;
				view.setLayoutParams(lp);
			}
		});

	}

	public static void rotateView(final View view, final int from,final int to)
	{
		ObjectAnimator.ofFloat(view,"rotation",from,to).start();
	}
}
