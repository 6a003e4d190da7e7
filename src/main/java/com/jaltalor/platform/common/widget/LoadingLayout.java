/*
 * Wraps one content view in a FrameLayout next to three full-size state views, a spinner, a
 * failure text and an empty text, and keeps exactly one of the four visible. Built in code, it
 * receives the content at once. Inflated from XML, it builds its own three views first and then
 * takes the first XML child in onFinishInflate. The static wrap swaps it into the content's old
 * slot in the parent. Pages then call showLoading, showContent, showFailure or showEmpty as data
 * arrives, and all of these go through one private show method.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * Wraps a content view and shows, in its place, one of: the content, a loading view, a failure
 * text (tapping it is the page's retry) or an empty text.
 */
public class LoadingLayout extends FrameLayout {
    /**
     * Null until the constructor or onFinishInflate sets it; show and isContentShown both check
     * for null.
     */
    private View content;
    /**
     * Not final because setLoadingView replaces it.
     */
    private View loadingView;
    private final TextView failureView;
    private final TextView emptyView;

    public LoadingLayout(Context context, View content) {
        this(context, null, content);
    }

    /** From a layout: the first child the layout gives it is the content. */
    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    /**
     * Child order is fixed here: the content when given (index 0), then loading, failure and
     * empty. Built from XML with no content, these three sit at indices 0 to 2.
     */
    private LoadingLayout(Context context, AttributeSet attrs, View content) {
        super(context, attrs);
        this.content = content;
        if (content != null) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        ProgressBar progress = new ProgressBar(context);
        FrameLayout loading = new FrameLayout(context);
        // The spinner is centred inside a full-size frame, so the loading state covers the content
        // area.
        loading.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = loading;
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        failureView = newText(context, context.getString(R.string.jaltalor_tip_network_load_failure));
        emptyView = newText(context, "");
        // Ends with the content shown and the three state views gone. From XML the content is
        // still null here, so all four children end up hidden.
        showContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The loading, failure and empty views come first; a layout's child follows them.
        if (content == null && getChildCount() > 3) {
            // With one XML child the count is 4 and index 3 is that child. Only this child is
            // taken, and any later children are not switched by show.
            content = getChildAt(3);
        }
    }

    /**
     * Each text is added as a full-size child at creation, so the order of these calls in the
     * constructor fixes the indices that onFinishInflate relies on.
     */
    private TextView newText(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setText(text);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Puts a LoadingLayout in the view's place in its parent (same layout params), with the view
     * inside it.
     */
    public static LoadingLayout wrap(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is wrapped but not
        // placed anywhere; the caller then adds the returned layout itself.
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        // Read before removal and reused, so the wrapper takes exactly the size and placement
        // rules the view had in its parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Taken before removal so the wrapper returns to the same slot; for example, a view at
        // index 2 of 4 puts the wrapper at index 2.
        int index = parent == null ? -1 : parent.indexOfChild(view);
        if (parent != null) {
            // Must come before the constructor adds the view to the new layout, because a view
            // that still has a parent cannot be added again (addView throws
            // IllegalStateException).
            parent.removeView(view);
        }
        LoadingLayout layout = new LoadingLayout(view.getContext(), view);
        if (parent != null) {
            parent.addView(layout, index, params);
        } else if (params != null) {
            // With no parent the params are only kept on the wrapper, for whoever adds it later.
            layout.setLayoutParams(params);
        }
        return layout;
    }

    /** Same as wrap. */
    public static LoadingLayout attach(View view) {
        return wrap(view);
    }

    /** Same as wrap. */
    public static LoadingLayout attachTo(View view) {
        return wrap(view);
    }

    /** Replaces the loading view with the given layout. */
    public void setLoadingView(int layoutId) {
        // Remembers whether the spinner was showing, so swapping the view during a load keeps the
        // loading state on screen.
        boolean shown = loadingView.getVisibility() == VISIBLE;
        removeView(loadingView);
        // Inflated against this layout but not attached, so the root's layout params are read as
        // FrameLayout params; addView then puts it last among the children.
        loadingView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(loadingView);
        loadingView.setVisibility(shown ? VISIBLE : GONE);
    }

    public void setLoadingLayout(int layoutId) {
        setLoadingView(layoutId);
    }

    public void setFailureText(CharSequence text) {
        failureView.setText(text);
    }

    public void setEmptyText(CharSequence text) {
        emptyView.setText(text);
    }

    /**
     * Matches by reference: only the view passed in becomes VISIBLE. Passing null, when no content
     * is set, hides all four.
     */
    private void show(View shown) {
        if (content != null) {
            content.setVisibility(shown == content ? VISIBLE : GONE);
        }
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        failureView.setVisibility(shown == failureView ? VISIBLE : GONE);
        emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void startLoading() {
        showLoading();
    }

    public void showContent() {
        show(content);
    }

    public boolean isContentShown() {
        // False whenever no content view is set, even when no state view is showing either.
        return content != null && content.getVisibility() == VISIBLE;
    }

    public void showFailure() {
        show(failureView);
    }

    public void showError() {
        showFailure();
    }

    public void showEmpty() {
        show(emptyView);
    }
}
