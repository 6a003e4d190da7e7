/*
 * A page driver's callbacks: onPageInit passes the WebViewActivity and WebView, and the other
 * methods forward that page's loads, life-cycle, reload and retry events and each URL it navigates
 * to.
 */
package com.jaltalor.platform.ui.webview.config;

import android.webkit.WebView;

import com.jaltalor.platform.ui.activity.WebViewActivity;

/**
 * Drives one web page shown in a WebViewActivity: set-up, page loads, the activity's life cycle,
 * reload/retry and the addresses the page navigates to.
 */
public interface WebPageClient {
    void onPageInit(WebViewActivity webViewActivity, WebView webView);

    void onPageFinished(WebView view, String url);

    void onResume();

    void onPause();

    void onDestroy();

    void onReload();

    void onRetry();

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
