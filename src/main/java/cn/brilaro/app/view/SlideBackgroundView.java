/*
 * Supplies the indicator library with a slide bar that is a plain View painted with a drawable
 * resource. Width and height hold fixed sizes, and zero means the bar follows the tab's size.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class SlideBackgroundView implements ScrollBar {

	protected ScrollBar.Gravity gravity;
	protected int width, height;
	protected int backgroundRes;
	protected View slideView;

	public SlideBackgroundView(Context context,
			@DrawableRes int backgroundRes, int height) {
		this(context, backgroundRes, height, ScrollBar.Gravity.BOTTOM);
	}

	public SlideBackgroundView(Context context,
				@DrawableRes int backgroundRes, int height, ScrollBar.Gravity gravity) {
			slideView = new View(context);
			this.backgroundRes = backgroundRes;
			slideView.setBackgroundResource(backgroundRes);
			this.height = height;
			this.gravity = gravity;
		}

	@Override
	public ScrollBar.Gravity getGravity() {

		return gravity;
	}


	@Override
	public int getHeight(int tabHeight) {
			// Example: height 0 with a 48-pixel tab returns 48; height 6 returns 6 whatever the
			// tab height.
			if (height == 0) {
					return tabHeight;
				} else {
					return height;
				}
	}

	@Override
	public View getSlideView() {
		return slideView;
	}

	@Override
	public int getWidth(int tabWidth) {
		if (width == 0) {
				return tabWidth;
			} else {
					return width;
				}
	}

	/**
	 * The bar keeps no scroll state, so page scrolling changes nothing here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
	}

	public void setGravity(ScrollBar.Gravity gravity) {
		this.gravity = gravity;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
