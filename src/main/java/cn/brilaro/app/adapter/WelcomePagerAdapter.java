/*
 * Pages the welcome screens from views the caller supplies. Each time a page is instantiated, its
 * iv_background image is set from the drawable at the same index before the view is added to the
 * pager. Pages are keyed by the view itself.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import java.util.ArrayList;

/**
 * 欢迎页ViewPager的Adapter
 */
public class WelcomePagerAdapter extends PagerAdapter {
    private Context context;

    private ArrayList<View> pages;
    /**
     * instantiateItem indexes this array by page position, so the page list may hold at most four
     * views. A fifth would throw ArrayIndexOutOfBoundsException.
     */
    private int[] drawableIds = new int[]{
            R.drawable.welcome_01,
            R.drawable.welcome_02,
            R.drawable.welcome_03,
            R.drawable.welcome_04
    };

    /**
     * @param context 上下文
     * @param pages   View列表
     */
    public WelcomePagerAdapter(Context context, ArrayList<View> pages) {
        super();
        this.context = context;
        this.pages = pages;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Positions past the end of the list are skipped, for example when the list shrank while
        // the pager still held that page.
        if (position < pages.size()) {
            View view = pages.get(position);
            ((ViewPager) container).removeView(view);
            System.gc();
        }

    }

    @Override
    public int getCount() {
        return (pages != null) ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = pages.get(position);
        ImageView background = (ImageView) view.findViewById(R.id.iv_background);

        // The background is set again on every instantiate, so a page that is destroyed and later
        // rebuilt gets its image reloaded.
        CommonUtils.setImage(context, drawableIds[position], background);

        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
