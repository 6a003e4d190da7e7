/*
 * Lets pages opt in to a swipe that closes them. A subclass overrides attachSwipe to return
 * createSwipeLayout; that swipe pops the fragment back stack when it has entries and otherwise
 * finishes the host activity.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * A page that can be closed by dragging it to the right. Pages choose in {@link #attachSwipe}
 * whether to wrap their view with {@link #createSwipeLayout}; by default they are not wrapped.
 */
public abstract class SwipeFragment extends Fragment {

    protected View attachSwipe(View contentView) {
        return contentView;
    }

    /**
     * Wraps the view so that a drag from the left edge pops this page from its fragment stack, or
     * finishes the activity when the page is not on a stack.
     */
    protected View createSwipeLayout(View contentView) {
        return SwipeBackLayout.wrap(contentView, new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                // The manager and the activity are both null once the page is detached, so a late
                // swipe then does nothing.
                FragmentManager fm = getFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
