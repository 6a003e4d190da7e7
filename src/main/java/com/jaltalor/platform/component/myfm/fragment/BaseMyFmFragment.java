/*
 * Base for child pages of the FM pager. In onActivityCreated it builds a PageVisibilityController
 * with a callback to onPageReady and the ids from getPageIds followed by 20000 and 20001.
 * setVisibleToUser then marks those two ids as the page is shown or hidden. PageSwitchListener
 * calls setVisibleToUser on the old and the new page whenever the pager selection changes. A page
 * that is created later finds its own initial state by comparing its "pageIndex" argument with the
 * parent's current index.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaltalor.platform.albumdetail.LayoutHolder;
import com.jaltalor.platform.component.myfm.controller.PageVisibilityController;
import com.jaltalor.platform.ui.base.BaseBindingFragment;

public abstract class BaseMyFmFragment<SV extends LayoutHolder> extends BaseBindingFragment<SV>{
    public abstract void onPageReady();

    /**
     * Null until onActivityCreated, so setVisibleToUser must not run before that.
     */
    protected PageVisibilityController visibilityController;

    protected abstract void initContent();

    // 20000: 页面可见; 20001: 可见后延时已过
    public void setVisibleToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // 20001 goes back to pending before 20000 is marked ready, so the delayed id only
            // becomes ready after the delay of this showing.
            visibilityController.markPending(20001);
            visibilityController.markReady(20000);
            // Posted with getDelayMillis, 500 ms by default.
            bindingView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    visibilityController.markReady(20001);
                }
            }, getDelayMillis());
        } else {
            // Only 20000 is reset here; 20001 is reset on the next show.
            visibilityController.markPending(20000);
        }
    }

    protected boolean isSelectedPage() {
        // Needs arguments to be set. With no "pageIndex", -1 never equals a pager index, so the
        // page starts hidden.
        int pageIndex = getArguments().getInt("pageIndex", -1);
        // A parent that is not a PageIndexProvider also means the page starts hidden.
        return getParentFragment() instanceof PageIndexProvider
                && ((PageIndexProvider) getParentFragment()).getCurrentIndex() == pageIndex;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int[] pageIds = getPageIds();
        // Example: if getPageIds returns {5}, paramIds becomes {5, 20000, 20001}; with the default
        // empty array it is {20000, 20001}.
        int[] paramIds = new int[pageIds.length + 2];
        System.arraycopy(pageIds, 0, paramIds, 0, pageIds.length);
        int index = pageIds.length;
        paramIds[index] = 20000;
        paramIds[index + 1] = 20001;
        visibilityController = new PageVisibilityController(new Runnable() {
            @Override
            public void run() {
                onPageReady();
            }
        }, paramIds);
        // Runs after the controller exists and before the first visibility call, so content set up
        // here can rely on it.
        initContent();
        if (isSelectedPage()) {
            setVisibleToUser(true);
        } else {
            setVisibleToUser(false);
        }
    }

    /**
     * Subclasses override this to change the delay before 20001 is marked ready.
     */
    protected int getDelayMillis() {
        return 500;
    }

    /**
     * Subclasses add their own ids here, to be tracked alongside the two visibility ids.
     */
    protected int[] getPageIds() {
        return new int[0];
    }

    public interface PageIndexProvider{
        int getCurrentIndex();
    }

    public static abstract class PageSwitchListener implements ViewPager.OnPageChangeListener, PageIndexProvider{
        /**
         * Starts at 0, matching a pager's first item.
         */
        private int currentPage = 0;

        @Override
        public int getCurrentIndex() {
            return currentPage;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The old page is hidden before the new one is shown, and currentPage is updated last
            // so that getFragment still reads the old index. Example: moving from 0 to 2 hides
            // page 0, shows page 2, then stores 2. A page that is not instantiated yet returns
            // null and is skipped; it later sets itself up through isSelectedPage.
            Fragment fragmentAt = getFragment(currentPage);
            if (fragmentAt instanceof BaseMyFmFragment) {
                ((BaseMyFmFragment) fragmentAt).setVisibleToUser(false);
            }
            Fragment nextFragment = getFragment(position);
            if (nextFragment instanceof BaseMyFmFragment) {
                ((BaseMyFmFragment) nextFragment).setVisibleToUser(true);
            }
            currentPage = position;
        }

        protected abstract Fragment getFragment(int position);

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
