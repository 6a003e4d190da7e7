/*
 * Gives subclasses visibility callbacks that follow what the user actually sees, combining the
 * hidden flag, the user-visible hint, pause and resume, and the visibility of a LazyFragment
 * parent. Every change goes through dispatchVisible, which ignores repeats and runs lazyLoad once
 * per created view on the first visible. It then calls onVisibilityChanged and onVisible, or
 * onInvisible, and passes the state on to LazyFragment children that are added, not hidden and
 * marked visible to the user.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.albumdetail.LayoutHolder;
import com.jaltalor.platform.ui.base.BaseBindingFragment;

import java.util.List;

public abstract class LazyFragment<H extends LayoutHolder> extends BaseBindingFragment<H> {
    //是否第一次加载
    private boolean needLoad = true;
    /**
     * Set in onActivityCreated and cleared in onDestroyView; setUserVisibleHint dispatches only
     * while it is true, because the hint can change before the view exists.
     */
    private boolean viewCreated = false;
    private boolean visible = false;//是否可见/是否已经调用过onVisible()，主要给子Fragment使用
    private Handler handler;

    private Handler getHandler() {
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void dispatchChildVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (null == childFragments || childFragments.isEmpty()) {
            return;
        }
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof LazyFragment) {
                if (childFragment.isAdded() && !childFragment.isHidden() && childFragment.getUserVisibleHint()) {
                    ((LazyFragment) childFragment).dispatchVisible(visible);
                }
            }
        }
    }

    private void dispatchVisibleLater() {
        // Posted to the main looper, so children are told only after the current dispatch returns,
        // by which time this fragment's visible flag is set and their isParentInvisible check
        // passes.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchChildVisible(true);
            }
        });
    }

    private void dispatchVisible(boolean visible) {
        // A child never turns visible while its LazyFragment parent is invisible; it is reached
        // later through the parent's dispatch.
        if (visible && isParentInvisible()) {
            return;
        }
        // Repeated calls with the same state do nothing, so the hint, hidden and resume paths can
        // overlap without duplicate callbacks.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            if (!isAdded()) {
                return;
            }
            // On the first visible since the view was created, lazyLoad runs and then
            // onVisibilityChanged(true); later visibles pass false.
            if (!needLoad) {
                onVisibilityChanged(false);
            } else {
                lazyLoad();
                onVisibilityChanged(true);
                needLoad = false;
            }
            onVisible();
            dispatchVisibleLater();
        } else {
            // Children are told they are hidden before this fragment's own onInvisible runs.
            dispatchChildVisible(false);
            onInvisible();
        }
    }

    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LazyFragment) {
            return !((LazyFragment) parentFragment).isCurrentlyVisible();
        }
        return false;
    }

    private boolean isCurrentlyVisible() {
        return visible;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // needLoad becomes true again, so the next view gets a fresh lazyLoad.
        needLoad = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchVisible(false);
        } else {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible && getUserVisibleHint()) {
            dispatchVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needLoad being false means the first visible already came from onActivityCreated; this
        // only restores visibility after a pause.
        if (!needLoad && !isHidden() && !visible && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser && !visible) {
                dispatchVisible(true);
            } else if (!isVisibleToUser && visible) {
                dispatchVisible(false);
            }
        }
    }

    public void lazyLoad() {
    }

    public void onVisibilityChanged(boolean firstVisible) {

    }

    public void onVisible() {

    }

    public void onInvisible() {

    }
}
