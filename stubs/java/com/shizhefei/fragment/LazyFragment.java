/*
 * Stand-in for LazyFragment of shizhefei's ViewPagerIndicator, which no registry serves: a support
 * Fragment whose view is built in onCreateViewLazy(Bundle) through setContentView()/findViewById(),
 * and torn down through onDestroyViewLazy().
 */
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class LazyFragment extends Fragment {

    private FrameLayout root;
    private LayoutInflater inflater;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        root = new FrameLayout(inflater.getContext());
        onCreateViewLazy(savedInstanceState);
        return root;
    }

    /** Builds the view; subclasses call super first. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResID) {
        root.removeAllViews();
        contentView = inflater.inflate(layoutResID, root, false);
        root.addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewLazy();
    }
}
