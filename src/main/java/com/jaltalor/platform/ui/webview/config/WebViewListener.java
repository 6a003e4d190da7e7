/*
 * Callbacks with no return values: a progress number while loading, and four steps around showing
 * and hiding full-screen video.
 */
package com.jaltalor.platform.ui.webview.config;

/**
 * What the page's chrome client reports to the screen that shows it: load progress and the steps
 * of a full-screen video.
 */
public interface WebViewListener {
    void onProgressChanged(int progress);

    void onVideoPrepare();

    void onVideoShown();

    void onVideoHidden();

    void onVideoDismissed();
}
