/*
 * Shows the about page in a WebView, and both the back key and the back icon step back through the
 * page history before closing the screen. onCreate binds the volume keys to the media stream and
 * caches maxVolume before any key press can arrive. Volume key presses go to
 * BasicActivity.stepVolumeAndSendToBox, which moves the phone's level and sends the box a
 * percentage. The class also holds public address constants.
 */
package cn.brilaro.app.activity;

import android.content.Context;
import android.media.AudioManager;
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
 * 关于页面
 * 
 */
public class AboutActivity extends BasicActivity implements View.OnClickListener {
    private static final String aboutPageUrl = "http://www.vendor.example/app/about_index.html";
    public static final String URL_VIDEO = "http://vendor.example/video/m1x.mp4";
    public static final String URL_INSTRUCTIONS = "http://vendor.example/app/help.html";// 使用说明
    public static final String URL_BUY_EQUIPMENT = "http://vendor.example/app/buy.html";// 购买设备

    private WebView webView;

    private ImageView backButton;
    private TextView titleView;

    // 调节音量
    private AudioManager audioManager;
    private int maxVolume = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViews();
        // Must run after findViews, which assigns webView; called earlier, it would be handed a
        // null view.
        CommonUtils.setWebViewContent(this, webView, aboutPageUrl, false);
        setupClickListener();

        // 初始化声音控制
        initAudio();
    }

    /**
     * 初始化声音控制
     *
     */
    private void initAudio() {
        // While this screen has focus, the hardware volume keys act on the media stream rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC); // 控制媒体音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read once here and later used as the divisor when the stepped level is turned into a
        // percentage for the box.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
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
        webView = (WebView)findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The phone's media volume is changed here first, so the box is sent the volume
                // after this key press is applied.
                stepVolumeAndSendToBox(audioManager, keyCode, maxVolume);
                // Returning true stops the system from changing the phone's media volume a second
                // time.
                return true;
        }
        // Other keys go to BasicActivity.onKeyDown. Volume keys never reach it from this screen,
        // so its volume dialog is not shown here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Same rule as the back key: go back in the page history when there is one, otherwise
        // close.
        switch (view.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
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
        // Paired with MobclickAgent.onPause above, as the analytics library expects for each
        // screen.
        MobclickAgent.onResume(this);
    }
}
