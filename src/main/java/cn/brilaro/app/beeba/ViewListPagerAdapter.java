/*
 * Pages a ViewPager through a list of ready-made views. instantiateItem adds the view at a
 * position and returns that same view as the page key, which isViewFromObject matches by identity;
 * destroyItem removes it again.
 */
package cn.brilaro.app.beeba;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 以View列表为页面的PagerAdapter
 */
public class ViewListPagerAdapter extends PagerAdapter{
	private ArrayList<View> views;// 每个页面
	
	public ViewListPagerAdapter(ArrayList<View> fragments) {
		this.views = fragments;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if (views != null) {
			return views.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));// 删除页卡
	}
	
	/**
	 * Empties the list passed to the constructor in place, so the caller's list is emptied as
	 * well.
	 */
	public void clear() {
		if(views != null) {
			views.clear();
		}
	}
}
