/*
 * A FrameLayout that wraps one ViewPager and advances it automatically. setData copies the pages
 * into its own list and installs a new adapter whose items are built by holders from the given
 * creator. start and stop switch the running flag and schedule or cancel the turnPage runnable on
 * a main-thread handler. The runnable posts itself again each time it fires. Window detach and
 * attach pause and resume that chain without changing the running flag.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.platform.dynamicpage.holder.HolderCreator;
import com.jaltalor.platform.dynamicpage.holder.ItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages that turns to the next page every {@link #INTERVAL_MS} while it is shown
 * and started; each page is made by a holder from the creator. A tap on a page reports its
 * position.
 */
public class BannerView<T> extends FrameLayout {

    static final long INTERVAL_MS = 3000;

    public interface PageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager pager;
    /**
     * Bound to the main looper, so page turns run on the UI thread as ViewPager requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private HolderCreator<? extends ItemHolder> creator;
    private PageClickListener clickListener;
    /**
     * Kept through a detach, so that onAttachedToWindow knows whether to restart the turning.
     */
    private boolean running;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With one page or none, the chain simply ends here, and start has to be called again
            // to resume after more data arrives.
            if (running && data.size() > 1) {
                // Wraps around to the first page: with 3 pages and current item 2, (2 + 1) % 3
                // gives 0, and the turn is animated.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerPageClickListener(PageClickListener listener) {
        this.clickListener = listener;
    }

    public void setBannerBgColor(int color) {
        setBackgroundColor(color);
    }

    /** Shows these pages (none for null) from the first one. */
    public void setData(List<T> pages, HolderCreator<? extends ItemHolder> creator) {
        this.creator = creator;
        // The pages are copied into this list, so later changes to the caller's list do not reach
        // the pager until setData is called again.
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        // A fresh adapter is installed rather than notifying the old one, so pages built from the
        // old data are replaced.
        pager.setAdapter(new BannerAdapter());
    }

    /** Starts turning the pages (again from now). */
    public void start() {
        running = true;
        // Removing the pending post first keeps a repeated start from leaving two chains, which
        // would turn pages twice as often.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, INTERVAL_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(turnPage);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is dropped; running stays as it was, so reattaching can restart
        // the chain.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            start();
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The creator is stored by setData together with the data, so pages are built only
            // after that call.
            ItemHolder<T> holder = creator.create();
            View view = holder.createView(getContext());
            holder.bindView(getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The reported position is the one captured when this page was built.
                        clickListener.onPageClick(v, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
