/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page object is the view itself, added
 * to the container when instantiated and removed when destroyed, so the list's order defines the
 * page order.
 */
package cn.brilaro.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter2 extends PagerAdapter {

    // 界面列表
    private List<View> views;

    public ViewPagerAdapter2(List<View> views) {

        this.views = views;
    }

    /**
     * 从ViewPager中删除集合中对应索引的view对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {

        return views.size();
    }

    // 完成滑动后,返回一个对象,使用该对象来标记当前页面（初始化）
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(views.get(position), 0);

        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the page key.
        return view == object;

    }

}
