/*
 * Pages through a fixed list of pre-built Views. instantiateItem adds the view for a position and
 * returns that same view as the page key, so isViewFromObject is an identity check and destroyItem
 * removes that same view.
 */
package cn.brilaro.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {
    private List<View> views;

    public PagerViewAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));// 删除页卡
    }

    @Override
    public int getCount() {
        return views.size();// 返回页卡的数量
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);// 添加页卡
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;// 判断是否由对象生成界面
    }

}
