/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's key object is the view itself:
 * it is added to the pager on instantiate and removed on destroy, and pages are matched to objects
 * by identity.
 */
package cn.brilaro.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> pages;
	
	public ViewPagerAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager)view).addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view as its key.
		return view == object;
	}
}
