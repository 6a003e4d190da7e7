/*
 * Extends the WebView chrome client to handle full-screen video, titles, progress, image picking
 * and web permission requests for a WebViewActivity. Full-screen video works as a pair:
 * onShowCustomView puts the page's view into the activity's full-screen container in landscape and
 * stores it with its callback, and onHideCustomView undoes this and notifies both the callback and
 * the listener. Image picking is also split: onShowFileChooser stores the WebView's callback and
 * starts a chooser, and onFileChooserResult later answers and clears it. Permission requests are
 * granted only for two fixed domains and their subdomains.
 */
package com.jaltalor.platform.ui.webview.config;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 显示自定义View和处理文件选择
 */
public class WebViewChromeClient extends WebChromeClient {
    /**
     * Request code that openFileChooser passes to startActivityForResult for the image chooser.
     */
    public static int REQUEST_CODE_FILE_CHOOSER = 2;
    public static int REQUEST_CODE_ALT = 1;

    private WebViewActivity activity;
    private View videoLoadingView;
    private String pageTitle = "";
    private View customView;
    private ValueCallback<Uri[]> fileCallback;
    private ValueCallback<Uri> singleFileCallback;
    private CustomViewCallback customViewCallback;
    private WebViewListener listener;

    /**
     * The listener is also cast to WebViewActivity, so it must be that activity; any other
     * implementation throws ClassCastException here.
     */
    public WebViewChromeClient(WebViewListener listener) {
        this.listener = listener;
        this.activity= (WebViewActivity) listener;
    }

    /**
     * Returns true only when a runtime permission dialog was started: on API 23 and above it
     * requests, under requestCode, just the permissions not yet granted. Below API 23, when all
     * are granted, or when none are passed, it returns false.
     */
    public boolean requestPermissionsIfNeeded(final Activity activity, final int requestCode,
                                              final String... perms) {
        if (Build.VERSION.SDK_INT >= 23) {
            final List<String> permissionsToRequest = new ArrayList<>();
            for (final String perm : perms) {
                if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(perm);
                }
            }
            if (!permissionsToRequest.isEmpty()) {
                String[] permissions = new String[permissionsToRequest.size()];
                permissionsToRequest.toArray(permissions);
                activity.requestPermissions(permissions, requestCode);
                return true;
            }
        }
        return false;
    }

    /**
     * Answers the pending chooser with a one-element array holding the picked Uri, or with an
     * empty array when the pick was cancelled, failed or returned no data.
     */
    public void onFileChooserResult(Intent data, int resultCode) {
        if (fileCallback == null) {
            return;
        }
        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        if (result != null) {
            fileCallback.onReceiveValue(new Uri[]{result});
        } else {
            fileCallback.onReceiveValue(new Uri[]{});
        }
        // Clearing the callback makes a repeated or late result stop at the null check instead of
        // answering the WebView twice.
        fileCallback = null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (videoLoadingView == null) {
            videoLoadingView = LayoutInflater.from(activity).inflate(R.layout.jaltalor_web_view_video_loading_progress, null);
        }
        return videoLoadingView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * 退出全屏View
     */
    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        // Runs in a fixed order: back to portrait, the view hidden and detached, the stored
        // reference cleared so isCustomViewShowing turns false, then the listener and the
        // WebView's callback are told.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        customView.setVisibility(View.GONE);
        if (activity.getFullViewContainer() != null) {
            //从全屏容器中移除自定义View
            activity.getFullViewContainer().removeView(customView);
        }
        customView = null;
        listener.onVideoHidden();
        customViewCallback.onCustomViewHidden();
        listener.onVideoDismissed();
    }

    /**
     * 处理网页的权限请求
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        //支持< 5.0
        if (Build.VERSION.SDK_INT < 21) {
            super.onPermissionRequest(request);
            return;
        }
        // The host is lower-cased with Locale.ROOT so the domain check ignores case and does not
        // depend on the device language.
        Uri origin = request.getOrigin();
        String host = origin != null ? origin.getHost() : null;
        if (host != null) {
            host = host.toLowerCase(Locale.ROOT);
        }
        if (host != null && (isHostOrSubdomain(host, "ximalaya.com") || isHostOrSubdomain(host, "ximalayaos.com"))) {
            // All requested resources are granted to the page first; the matching runtime
            // permissions are asked for afterwards, and the toast appears only when a dialog was
            // actually started.
            request.grant(request.getResources());
            String[] permissions = mapResourcesToPermissions(request.getResources());
            if (requestPermissionsIfNeeded(activity, 66, permissions)) {
                Toast.makeText(activity, "请打开权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other origin, including one with no host, is denied.
            request.deny();
        }
    }

    private static boolean isHostOrSubdomain(String host, String domain) {
        // The leading dot keeps look-alike hosts out: with domain example.com, a.example.com
        // matches but badexample.com does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @NonNull
    public String[] mapResourcesToPermissions(final String[] resources) {
        // Only audio and video capture map to an Android permission; other resources are dropped,
        // so audio capture plus protected media yields just RECORD_AUDIO, and an empty input
        // yields an empty array.
        final Map<String, String> PAIRS = new ArrayMap<>();
        PAIRS.put(PermissionRequest.RESOURCE_AUDIO_CAPTURE, Manifest.permission.RECORD_AUDIO);
        PAIRS.put(PermissionRequest.RESOURCE_VIDEO_CAPTURE, Manifest.permission.CAMERA);
        List<String> permissionsList = new ArrayList<>();
        for (String resource : resources) {
            String permission = PAIRS.get(resource);
            if (permission != null) {
                permissionsList.add(permission);
            }
        }
        String[] permissions = new String[permissionsList.size()];
        permissionsList.toArray(permissions);
        return permissions;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        listener.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        //显示标题
        activity.showTitle(title);
        pageTitle = title;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        //强制横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Landscape and onVideoPrepare happen before the check below, so they also run when a
        // second view is turned away.
        listener.onVideoPrepare();
        //当前view不为空，表示已经全屏了，这个view先无效化
        if (customView != null) {
            // A view is already full screen, so the new one is dismissed at once through its own
            // callback and the current one stays.
            callback.onCustomViewHidden();
            return;
        }
        //添加这个view
        activity.fullViewAddView(view);
        customView = view;
        customViewCallback = callback;
        listener.onVideoShown();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client owns the request and will answer
        // filePathCallback; the chooser parameters are not read, so the picker always offers
        // images.
        openFileChooser(filePathCallback);
        return true;
    }

    /**
     * 打开图片选择
     */
    private void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // The callback waits here until onFileChooserResult is called with the chooser's result.
        fileCallback = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * 单文件选择结果回调
     */
    public void onSingleFileResult(Intent data, int resultCode) {
        if (singleFileCallback == null) {
            return;
        }
        // Answers with the picked Uri, or null when cancelled or without data, then clears the
        // callback so it is answered only once.
        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        singleFileCallback.onReceiveValue(result);
        singleFileCallback = null;
    }

    /**
     * 当前是否是全屏
     *
     * @return true，是全屏
     */
    public boolean isCustomViewShowing() {
        return customView != null;
    }
}
