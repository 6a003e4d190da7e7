/*
 * Base of pages whose views come from a layout holder. onCreateView builds bindingView, asks for
 * an optional loading layout, finds the top of the view tree and wraps it for swiping. The show*
 * methods switch the loading layout between its states and attach the retry listener only while
 * the failure view is shown. Subscriptions live until onDestroyView.
 */
package com.jaltalor.platform.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.LayoutHolder;
import com.jaltalor.platform.albumdetail.ViewHolderFactory;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.ui.base.swipe.SwipeFragment;
import com.jaltalor.platform.util.NetworkUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * Base of the platform's pages. The page names its layout in {@link #setContent()}; the holder of
 * that layout's views ({@link ViewHolderFactory}) is {@link #bindingView}. The page may wrap part
 * of it in a {@link LoadingLayout} ({@link #createLoadingLayout()}) that shows loading, content or
 * a failure with retry, and may make itself closable by swiping ({@link #attachSwipe}).
 * Subscriptions added with {@link #addSubscription} end with the view.
 */
public abstract class BaseBindingFragment<SV extends LayoutHolder> extends SwipeFragment
        implements SubscriptionEnable, StatusBarCompat.StatusFontIcon {

    /**
     * Holder of the inflated layout, made in onCreateView; it is null before that.
     */
    protected SV bindingView;
    private LoadingLayout loadingLayout;
    /**
     * Stored here and set on the loading layout only while the failure view is shown.
     */
    private View.OnClickListener retryListener;
    private CompositeSubscription subscriptions;

    public abstract int setContent();

    /** The loading layout of the page, usually wrapping one of bindingView's views; none by default. */
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Made before createLoadingLayout is called, so that hook can wrap one of bindingView's
        // views.
        bindingView = ViewHolderFactory.create(inflater, setContent(), null, false);
        loadingLayout = createLoadingLayout();
        // A loading layout that wraps the root view becomes the new root.
        View root = bindingView.getView();
        // Each step moves up one parent. The walk stops at the first view whose parent is not a
        // View, which is the topmost view of the tree.
        while (root.getParent() instanceof View) {
            root = (View) root.getParent();
        }
        // The top view goes to attachSwipe, and its result becomes the fragment's view.
        return attachSwipe(root);
    }

    protected LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    /** The action run when the user taps the failure view. */
    protected void setLoadingLayoutRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    public void showLoading() {
        // Clearing the retry listener keeps taps on the loading or content view from retrying.
        setRetryClick(null);
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    public void showContentView() {
        setRetryClick(null);
        if (loadingLayout != null) {
            loadingLayout.showContent();
        }
    }

    public void showError(int messageResId) {
        // Without a context the message is null, but showError(String) then returns early anyway.
        showError(getContext() == null ? null : getContext().getString(messageResId));
    }

    /** Shows the failure view with the message, or a network hint when there is none. */
    public void showError(String message) {
        // Does nothing without a loading layout, or once the fragment no longer has a context.
        if (loadingLayout == null || getContext() == null) {
            return;
        }
        // An empty message is replaced by a default: the load-failure hint when the network is
        // connected, the disconnected hint otherwise.
        if (TextUtils.isEmpty(message)) {
            message = getString(NetworkUtils.isConnected(getContext())
                    ? R.string.jaltalor_tip_network_load_failure : R.string.jaltalor_tip_network_disconnect);
        }
        loadingLayout.setFailureText(message);
        loadingLayout.showFailure();
        // The retry listener is attached only now, so only the failure view reacts to taps. If
        // none was set, the layout is made unclickable.
        setRetryClick(retryListener);
    }

    private void setRetryClick(View.OnClickListener listener) {
        Object layout = loadingLayout;
        if (layout instanceof View) {
            ((View) layout).setOnClickListener(listener);
            // setOnClickListener marks a view clickable even when given null, so clickability is
            // turned off again to let taps pass through.
            if (listener == null) {
                ((View) layout).setClickable(false);
            }
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        // Subscriptions end with the view, not with the fragment. Resetting the field gives a
        // recreated view a fresh composite.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        subscriptions = null;
        super.onDestroyView();
    }
}
