/*
 * Callbacks that a WebView host implements to intercept URLs, follow pause and resume, react to
 * finished pages and full-screen video, and attach to its activity.
 */
package com.jaltalor.platform.ui.webview.config;

import android.webkit.WebView;

import com.jaltalor.platform.ui.activity.WebViewActivity;

public interface WebViewCallback {
    boolean handleUrl(WebView webView, String url);

    void onPause();

    void onResume();

    void onPageFinished(WebView webView, String url);

    void onVideoPrepare();

    void onVideoShown();

    void onVideoDismissed();

    void attachTo(WebViewActivity activity, WebView webView);
}
