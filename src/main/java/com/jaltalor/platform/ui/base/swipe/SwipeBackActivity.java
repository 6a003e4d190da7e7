/*
 * Makes the activity's content draggable. Both setContentView forms go through a SwipeBackLayout
 * wrapper whose swipe finishes the activity. The enable flag is remembered, so a choice made
 * before the content exists still reaches the wrapper when it is created.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity whose content can be dragged to the right from the left edge to finish it.
 * {@link #setSwipeBackEnable} turns the gesture off, e.g. while a form has unsaved input.
 */
public abstract class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;
    private boolean swipeBackEnable = true;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent drops the root's layout_ parameters; the wrapper sizes the
        // content to fill its own bounds instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        swipeBackLayout = SwipeBackLayout.wrap(view, new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                finish();
            }
        });
        swipeBackLayout.setSwipeBackEnable(swipeBackEnable);
        super.setContentView(swipeBackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        if (swipeBackLayout != null) {
            swipeBackLayout.setSwipeBackEnable(enable);
        }
    }
}
