/*
 * destroyItem and instantiateItem share the recycledViews queue: each page the pager drops is
 * queued, and the next page created reuses the oldest queued view.
 */
package cn.brilaro.app.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * PagerAdapter that builds its pages through getView(position, convertView, container), handing
 * back a page that left the pager as the convertView of a later one.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

	private final LinkedList<View> recycledViews = new LinkedList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll gives null when the queue is empty, so getView must then create the page itself.
		View convertView = recycledViews.poll();
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}
}
