/*
 * Shows a diagnostic web page for the connected device. It reads the device IP and firmware
 * version from ProtocolApi, adds the product id, and builds the page URL from those three values.
 * Failures show a clickable error view, and two flags record which step failed so a click retries
 * only that step. A loading dialog covers each fetch and is dismissed when a step fails or the
 * page finishes, and Back walks the WebView history before finishing.
 */
package cn.brilaro.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.WaitNewDialog;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

/**
 * 系统诊断
 */
public class SystemDiagnosticActivity extends BasicActivity implements View.OnClickListener {
    private final static String TAG = "SystemDiagnosticActivity";

    private WebView webView;
    private ImageView backButton;
    private TextView networkErrorView;
    private WaitNewDialog loadingDialog;
    /**
     * ipFetchFailed is set by refreshDeviceIp and pageLoadFailed by the WebView error callback.
     * With both false, a click on the error view refetches the firmware version.
     */
    private boolean ipFetchFailed = false;
    private boolean pageLoadFailed = false;
    private String deviceIp = "";
    private String firmwareVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);

        initViews();
        bindClickListeners();

        // The dialog is shown before the lookups because every path of refreshDeviceIp dismisses
        // it. If the IP is found, the page load that follows keeps it dismissed.
        showLoading();
        refreshDeviceIp();

        loadDiagnosticPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissWaitDialog();
    }

    private void dismissWaitDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void refreshDeviceIp() {
        // The local variable hides the field. The field is set from a second call only on success,
        // so a failed lookup leaves the previous IP in place.
        String deviceIp = getDeviceIp();
        if (TextUtils.isEmpty(deviceIp)) {
            ipFetchFailed = true;

            dismissWaitDialog();
            networkErrorView.setVisibility(View.VISIBLE);
        } else {
            ipFetchFailed = false;

            this.deviceIp = getDeviceIp();

            refreshFirmwareVersion();
        }
    }

    private void refreshFirmwareVersion() {
        // With no IP the version is not requested, so firmwareVersion keeps its previous value,
        // which is empty on first launch.
        if (TextUtils.isEmpty(deviceIp)) {
            dismissWaitDialog();
            return;
        }
        firmwareVersion = ProtocolApi.getFirmwareVersion();

        dismissWaitDialog();
    }

    private String getDeviceIp() {
        return ProtocolApi.getDeviceIP();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        networkErrorView.setOnClickListener(this);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        networkErrorView = (TextView) findViewById(R.id.tv_diagnostic_network_error);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadDiagnosticPage(){
        Logger.i(TAG, "查看 ip: "+deviceIp + " , version : "+firmwareVersion);
        // The version is checked before the IP. When the IP lookup failed on launch, the
        // "version为空" tip is the one shown. A missing version does not set either flag, so the
        // next click takes the refetch-version branch.
        if (TextUtils.isEmpty(firmwareVersion)) {
            CommonUtils.showTip(this, "version为空");
            networkErrorView.setVisibility(View.VISIBLE);
            return;
        }

        // An empty IP only shows a tip and does not show the error view. refreshDeviceIp has
        // already shown it when the lookup failed.
        if (TextUtils.isEmpty(deviceIp)) {
            CommonUtils.showTip(this, "ip为空");
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(false);

        String pid = ProtocolApi.getProductID();
        if (TextUtils.isEmpty(pid)) {
            CommonUtils.showTip(this, "获取ProductID失败");
            networkErrorView.setVisibility(View.VISIBLE);
            return;
        }
        String url = "http://www.vendor.example/app/diagnose/index.html?ver=" + firmwareVersion
                + "&ip=" + deviceIp + "&pid=" + pid;
        Logger.i(TAG, "加载的url ： "+ url);

        // The flag and the error view are reset before loading, so a retry that succeeds leaves no
        // stale error state.
        pageLoadFailed = false;
        networkErrorView.setVisibility(View.GONE);
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);

        // 在当前webView中打开链接，不启动浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in the same view keeps navigation inside the WebView, which
                // lets the Back key step through it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissWaitDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.e(TAG, "=====加载网络失败=====");
                CommonUtils.showTip(SystemDiagnosticActivity.this, description + ":" + errorCode, Toast.LENGTH_SHORT);
                webView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.VISIBLE);
                dismissWaitDialog();
                // After this, a click on the error view only reloads the page and does not refetch
                // the IP or version.
                pageLoadFailed = true;
            }
        });
    }

    private void showLoading() {
        createLoadingDialog(R.string.loading_please_wait);
    }

    private void createLoadingDialog(int messageStringId){
        // The dialog is created once and reused, so the message id takes effect only on the first
        // call.
        if (loadingDialog == null) {
            loadingDialog = new WaitNewDialog(this, messageStringId, R.style.loading_dialog_pro,
                    true);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_diagnostic_network_error:
                if (ipFetchFailed) {
                    showLoading();

                    Logger.i(TAG, "重新获取Ip");
                    refreshDeviceIp();
                    // ipFetchFailed is checked again after the refetch, so the page loads only if
                    // the new IP lookup succeeded.
                    if (!ipFetchFailed) {
                        loadDiagnosticPage();
                    }
                } else if (pageLoadFailed) {
                    Logger.i(TAG, "重新获取网页");
                    // This branch does not reshow the loading dialog, so the reload runs without
                    // it.
                    loadDiagnosticPage();
                } else {
                    showLoading();

                    Logger.i(TAG, "重新获取版本");
                    refreshFirmwareVersion();
                    loadDiagnosticPage();
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first steps through the WebView history and finishes only when no earlier
                // page remains. Returning true consumes the key either way.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
