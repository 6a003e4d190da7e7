/*
 * Gives item views a fixed construction sequence: the layout is inflated into the view itself,
 * then the setup hooks run one after another, so every later hook can rely on the views found in
 * findViews. Window attach and detach are forwarded to onAttach and onDetach, and the adapter's
 * recycle call is forwarded to onRecycle. Every hook is empty here.
 */
package com.jaltalor.platform.ui.base.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the list item views and small composite views: inflates {@link #getLayoutId()} into
 * itself, then runs the setup hooks in order (views, data, listeners). Subclasses name the hooks
 * in several ways, so each of those names is called once here; a subclass overrides those it uses.
 */
public abstract class BaseItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept so subclasses can still read their XML attributes after construction; it is null when
     * the view is built from code.
     */
    private AttributeSet attributeSet;

    public BaseItemView(Context context) {
        this(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributeSet = attrs;
        // A layout id of 0 skips inflation, for subclasses that build their children in code.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
        }
        // The hooks run inside a subclass's super constructor call, before its field initializers.
        // A field that a hook assigns must therefore have no initializer, or it is reset
        // afterwards.
        findViews();
        bindViews();
        initViews();
        initData();
        refreshTitle();
        setListeners();
        initListeners();
        bindListeners();
        bindClickListeners();
    }

    protected AttributeSet getAttributeSet() {
        return attributeSet;
    }

    protected abstract int getLayoutId();

    protected void findViews() {
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void refreshTitle() {
    }

    protected void setListeners() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void bindClickListeners() {
    }

    /** Clicks on child views that the subclass registered with this view as their listener. */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The order mirrors attach: the hook runs after the framework attach and before the
        // framework detach.
        onDetach();
        super.onDetachedFromWindow();
    }

    /** The view was put on the screen (e.g. to start following the player). */
    protected void onAttach() {
    }

    /** The view left the screen. */
    protected void onDetach() {
    }

    /** Called by the adapter when the view goes back to the recycled pool. */
    public final void recycle() {
        onRecycle();
    }

    protected void onRecycle() {
    }
}
