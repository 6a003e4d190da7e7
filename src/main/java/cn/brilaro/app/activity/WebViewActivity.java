/*
 * Shows a web page in a WebView under a title bar, taking both from the launching Intent's "url"
 * and "title" extras. onCreate looks up the views before loading content and attaching listeners,
 * since both later steps use those fields. The toolbar back icon and the hardware back key both go
 * through goBackOrFinish, so back steps through page history before closing the screen.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class WebViewActivity extends BasicActivity {

    private String url;
    private String title;
    private TextView titleView;
    private WebView webView;
    private ImageView backView;

    private void initView() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_web_title);
        webView = (WebView) findViewById(R.id.wv_banner_content);
    }

    // Navigates back inside the web view, or closes the screen when there is no history
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void loadContent() {
        titleView.setText(title);
        CommonUtils.setWebViewContent(WebViewActivity.this, webView, url, false);
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent webViewIntent = this.getIntent();
        // A missing extra gives null, which is passed unchanged to the title view and
        // CommonUtils.setWebViewContent.
        url = webViewIntent.getStringExtra("url");
        title = webViewIntent.getStringExtra("title");
        initView();
        loadContent();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            // Returning true consumes the key, so the default back handling, which would finish
            // the activity, does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
