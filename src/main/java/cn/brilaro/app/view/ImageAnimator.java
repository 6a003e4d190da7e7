/*
 * Adds nothing of its own; it only passes the context and view on to BackgroundAnimator.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.view.View;

/**
 * Starts or stops the frame animation in a view's background, as {@link BackgroundAnimator} does.
 */
public class ImageAnimator extends BackgroundAnimator {

	public ImageAnimator(Context context, View view) {
		super(context, view);
	}
}
