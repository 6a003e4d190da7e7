/*
 * Shows the device-binding help page in a WebView under a title. Both the back key and the back
 * icon close the screen at once, without stepping back through the page history. The analytics
 * session calls bracket the time the screen is in the foreground.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 如何绑定设备 帮助
 */
public class BindDeviceHelpActivity extends BasicActivity implements View.OnClickListener {

    private static final String BIND_HELP_URL = "http://www.vendor.example/phone-helper/bind.html";
    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device_help);
        findViews();
        setupClickListener();
    }

    /**
     * 添加button监听
     *
     */
    private void setupClickListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * 实例化
     *
     */
    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back_channel);
        TextView tvHomeTitle = (TextView) findViewById(R.id.tv_home_title);
        WebView webView = (WebView) findViewById(R.id.webView);
        // The page is loaded directly with loadUrl rather than through
        // CommonUtils.setWebViewContent.
        webView.loadUrl(BIND_HELP_URL);
        CommonUtils.showTextViewContent(this,tvHomeTitle,R.string.how_to_bind_device);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键
                finish();
                // Returning true keeps the default back handling from running as well.
                return true;
        }
        // Volume keys fall through to BasicActivity, which opens the volume dialog when a device
        // is connected.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_channel:
                finish();
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause above for this screen.
        MobclickAgent.onResume(this);
    }
}
