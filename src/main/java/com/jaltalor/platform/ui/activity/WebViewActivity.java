/*
 * Hosts a WebView under a 48dp title bar and lets a handler class take part; the class is named in
 * the intent and built by reflection. Callers open it through loadUrl or start. start parks a
 * params object in a static map under a numbered key; onCreate removes it, and the retained
 * non-configuration instance keeps it across configuration changes. A Controller takes over
 * loading and receives the lifecycle calls. A WebViewCallback is only set up and asked about
 * navigation, and the activity loads the url itself. Full-screen content goes into a layer above
 * the page, and back presses close that layer first.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.ui.webview.config.WebViewChromeClient;
import com.jaltalor.platform.ui.webview.config.WebViewContract;
import com.jaltalor.platform.ui.webview.config.WebViewListener;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a web page of the platform (H5 login, payment, links of the home page) with a title bar.
 * A page can be driven by a handler class given at start: a {@link Controller} owns the page's
 * life cycle and loading, a {@link WebViewCallback} only watches the addresses it navigates to.
 * Extra parameters that can't travel in an intent are kept here for the activity to pick up.
 */
public class WebViewActivity extends AppCompatActivity implements SubscriptionEnable, WebViewListener {

    /** The bridge between the page and the platform, made for each page (set by the platform). */
    public static Class<? extends WebViewContract> delegateClass;

    /**
     * Params waiting for their activity, keyed by the decimal string of nextParamsKey. Both are
     * read and written only while synchronized on this map.
     */
    private static final Map<String, Object> PENDING_PARAMS = new HashMap<>();
    private static int nextParamsKey;

    private WebView webView;
    private TextView titleView;
    private FrameLayout fullViewContainer;
    private Controller controller;
    private WebViewCallback webViewCallback;
    private WebViewContract delegate;
    private WebViewChromeClient chromeClient;
    /**
     * Kept across rotation through onRetainCustomNonConfigurationInstance, because its map entry
     * is removed on first creation.
     */
    private Object extraParams;
    private CompositeSubscription subscriptions;

    /**
     * Opens a plain page with no handler and no params; the url and title travel as intent extras.
     */
    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an Activity needs NEW_TASK, so the flag
        // is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page with a handler class (a Controller or a WebViewCallback, made here) and
     * parameters that the handler reads with {@link #getExtraParams}.
     */
    public static void start(Activity activity, String url, String title, Object params, Class<?> handlerClass) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Only the class name travels; onCreate makes the instance with its no-argument
        // constructor.
        if (handlerClass != null) {
            intent.putExtra("handler", handlerClass.getName());
        }
        if (params != null) {
            synchronized (PENDING_PARAMS) {
                // Keys count up from 1: the first call stores under "1", the next under "2". The
                // increment runs inside the lock, so two threads never get the same key.
                String key = String.valueOf(++nextParamsKey);
                PENDING_PARAMS.put(key, params);
                intent.putExtra("paramsKey", key);
            }
        }
        // Request code 0; any result returns to the calling activity.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String paramsKey = getIntent().getStringExtra("paramsKey");
        if (paramsKey != null) {
            // After a configuration change the map entry is already gone, so the retained object
            // is checked first. When the process has been recreated, both are empty and
            // extraParams stays null.
            extraParams = getLastCustomNonConfigurationInstance();
            if (extraParams == null) {
                synchronized (PENDING_PARAMS) {
                    extraParams = PENDING_PARAMS.remove(paramsKey);
                }
            }
        }
        // The views are built first because the settings and clients below need the webView made
        // there.
        setContentView(createContentView());
        showTitle(getIntent().getStringExtra("title"));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A Controller is asked first. With neither handler, false lets the WebView load
                // the address itself.
                if (controller != null) {
                    return controller.shouldOverrideUrlLoading(view, url);
                }
                if (webViewCallback != null) {
                    return webViewCallback.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }
        });
        chromeClient = new WebViewChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        // The delegate is built before the handler, so it exists by the time Controller.onCreate
        // or WebViewCallback.init runs.
        createDelegate();
        Object handler = createHandler(getIntent().getStringExtra("handler"));
        String url = getIntent().getStringExtra("url");
        // A handler of any other type, or one that failed to build and came back null, falls to
        // the else branch, which just loads the url.
        if (handler instanceof Controller) {
            controller = (Controller) handler;
            // The url is set before onCreate, and loading is left to the controller's loadUrl,
            // which a subclass may override.
            controller.url = url;
            controller.onCreate(this, webView);
            controller.loadUrl();
        } else {
            if (handler instanceof WebViewCallback) {
                webViewCallback = (WebViewCallback) handler;
                webViewCallback.init(this, webView);
            }
            // An empty or missing url leaves the page blank.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(17);
        // 48dp in pixels: at density 2.0 this is 96 px, with any fraction dropped by the int cast.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        FrameLayout content = new FrameLayout(this);
        webView = new WebView(this);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullViewContainer = new FrameLayout(this);
        // Added after the WebView, so it is drawn above it. It stays empty until full-screen
        // content is placed in it.
        content.addView(fullViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content all the height left below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void createDelegate() {
        if (delegateClass == null) {
            return;
        }
        try {
            // Needs an accessible no-argument constructor. Any failure is logged, and the page
            // then runs with delegate left null.
            delegate = delegateClass.newInstance();
            delegate.bindSubscription(this, this);
        } catch (Exception e) {
            Logger.logWarnAll("WebViewActivity", "delegate", delegateClass, e);
        }
    }

    private Object createHandler(String className) {
        if (className == null) {
            return null;
        }
        try {
            // The class must not be abstract and needs an accessible no-argument constructor. On
            // failure a warning is logged and null is returned, so onCreate loads the url without
            // a handler.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.logWarnAll("WebViewActivity", "handler", className, e);
            return null;
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the params to the next instance on a configuration change; onCreate reads them
        // back.
        return extraParams;
    }

    /** The parameters given at start, or null when they are of another type. */
    public <T> T getExtraParams(Class<T> type) {
        // For example, params given as a String and read with Integer.class give null, as does a
        // page started without params.
        return type.isInstance(extraParams) ? type.cast(extraParams) : null;
    }

    public void showTitle(String title) {
        if (titleView != null) {
            // A null title shows as empty text. Before the views exist the call does nothing.
            titleView.setText(title == null ? "" : title);
        }
    }

    /** The layer over the page where full-screen content (e.g. a video) is shown. */
    public FrameLayout getFullViewContainer() {
        return fullViewContainer;
    }

    public void fullViewAddView(View view) {
        fullViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // The composite is created on first use, and onDestroy unsubscribes everything added to
        // it.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (controller != null) {
            controller.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Runs in the reverse order of onResume: the controller first, then the WebView, then the
        // framework.
        if (controller != null) {
            controller.onPause();
        }
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file chooser's request code is forwarded, together with the returned data, to
        // the chrome client.
        if (requestCode == WebViewChromeClient.REQUEST_CODE_FILE_CHOOSER) {
            chromeClient.onFileChooserResult(data, resultCode);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onVideoPrepare() {
    }

    /** A full-screen video covers the page, and the title bar makes room for it. */
    @Override
    public void onVideoShown() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoHidden() {
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoDismissed() {
    }

    @Override
    public void onBackPressed() {
        // A back press first leaves full-screen content, then steps back in the page history, and
        // only then closes the activity.
        if (chromeClient.isCustomViewShowing()) {
            chromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before webView.destroy(), so the controller still sees a live WebView.
        // Subscriptions end before the WebView is destroyed.
        if (controller != null) {
            controller.onDestroy();
        }
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        webView.destroy();
        super.onDestroy();
    }

    /** Drives a page: sets it up, loads it and follows the activity's life cycle. */
    public abstract static class Controller {
        /**
         * Set in onCreate; these fields are null until the activity calls it.
         */
        protected WebViewActivity activity;
        protected WebView webView;
        protected String url;

        public void onCreate(WebViewActivity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        /**
         * The activity calls this right after onCreate. It loads nothing when url is empty.
         */
        public void loadUrl() {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }

        /**
         * Returning true keeps the WebView from loading the address.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }

        public void onStart() {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }
    }

    /** Watches the addresses a page navigates to; true takes one over. */
    public abstract static class WebViewCallback {

        /**
         * Called once, after the delegate is made and before the activity loads the url.
         */
        public void init(WebViewActivity activity, WebView webView) {
        }

        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }
    }
}
