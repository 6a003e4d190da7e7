/*
 * Pages through a list of prebuilt views. Each page key is the view itself, added to the container
 * when its page is created and removed when it is destroyed.
 */
package cn.brilaro.app.mycache;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/*ViewPager适配器*/
public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    /**
     * clear all views
     */
    public void clear() {

        if (views != null) {
            views.clear();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, looked up by position, so the list
        // must keep its order while pages are live.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        }

        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Returning the view as the key is what lets isViewFromObject match pages by identity.
        return views.get(position);
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
