/*
 * Help screen that loads a fixed web page into a WebView and can open a live customer-service chat
 * through the Ntalker SDK. Both the back key and the back image go through goBack.
 * startOnlineService builds its three SDK listeners lazily and keeps them in fields, so repeated
 * chat launches reuse the same objects.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.constants.CustomerServiceConfig;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnPlusFunctionClickListener;
import cn.xiaoneng.uiapi.OnUnreadmsgListener;
import cn.xiaoneng.uiapi.XNErrorListener;

import java.util.Locale;

public class HelpCenterActivity extends BasicActivity implements View.OnClickListener {

    public static final String HELP_CENTER_URL = "http://www.app.example/phone-helper/helper.html";

    private ImageView backImage;
    private WebView webView;

    private View onlineServiceLayout;

    private OnUnreadmsgListener unreadListener;
    private XNErrorListener errorListener;
    private OnPlusFunctionClickListener plusFunctionListener;

    private void initView() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.wv_banner_content);
        onlineServiceLayout = findViewById(R.id.layout_online_service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        //初始化控件
        initView();
        loadHelpPage();
        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果返回上一个界面
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages visited inside the WebView are unwound one at a time. The activity finishes only when
     * no history is left.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void loadHelpPage() {
        CommonUtils.setWebViewContent(this, webView, HELP_CENTER_URL, false);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        onlineServiceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.layout_online_service:
                startOnlineService();
                break;
        }
    }

    /**
     * 打开在线客服
     */
    private void startOnlineService() {
        if (unreadListener == null) {
            unreadListener = new OnUnreadmsgListener() {

                @Override
                public void onUnReadMsg(String fromwho, String uid, String body, int unreadnum) {
                    // The SDK may report a count of zero, so a tip appears only for a positive
                    // count; for example, 3 gives "3条新消息".
                    if (unreadnum > 0) {
                        CommonUtils.showTip(HelpCenterActivity.this, unreadnum + "条新消息");
                    }
                }
            };
        }

        if (errorListener == null) {
            errorListener = new XNErrorListener() {
                @Override
                public void onErrorCode(int code) {
                    // Each SDK error code is shown to the user as a tip and nothing else is done
                    // with it.
                    CommonUtils.showTip(HelpCenterActivity.this, "客服系统出错：" + code);
                }
            };
        }

        if (plusFunctionListener == null) {
            plusFunctionListener = new OnPlusFunctionClickListener() {
                @Override
                public void onPlusFunctionClick(String tag) {
                    // Only the custom 设备信息 button is handled. Taps on the built-in buttons fall
                    // through the switch with no action.
                    switch (tag) {
                        case "设备信息":
                            // 发送设备型号、sn码、固件版本和APP版本
                            String[] deviceInfo = new String[4];
                            deviceInfo[0] = String.format(Locale.CHINA, "设备型号：%s", ProtocolApi.getProductID());
                            deviceInfo[1] = String.format(Locale.CHINA, "sn码：%s", ProtocolApi.getMac());
                            deviceInfo[2] = String.format(Locale.CHINA, "固件版本：%s", ProtocolApi.getFirmwareVersion());

                            String appVersion = CommonUtils.getVersionName(DMCApplication.getInstance().getApplicationContext());
                            deviceInfo[3] = String.format(Locale.CHINA, "APP版本：%s", appVersion);
                            Ntalker.getExtendInstance().message().sendCustomMsg(1, deviceInfo);
                            break;
                    }
                }
            };
            // The extension area is set up only on the first launch, inside the null check, so
            // later taps do not add the buttons again. After removeAll, the adds leave four
            // built-in functions plus the custom device-info button.
            Ntalker.getExtendInstance().extensionArea().removeAll();// 移除所有默认功能（拍摄，照片，视频，评价按钮）
            Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_CAMERA); // 设置默认功能：拍摄
            Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_PICTRUE); // 设置默认功能：照片
            Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_VIDEO); // 设置默认功能：视频
            Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_EVALUATE); // 设置默认功能：评价
            Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.SELFDEFINE, "设备信息", R.drawable.ic_send_device_info); // 添加自定义按钮
            Ntalker.getExtendInstance().extensionArea().setOnPlusFunctionClickListener(plusFunctionListener);
        }

        // The listeners are attached again on every launch, just before the chat starts.
        Ntalker.getExtendInstance().message().setOnUnreadmsgListener(unreadListener);
        Ntalker.getBaseInstance().setOnErrorListener(errorListener);
        // 进入客服界面
        Ntalker.getBaseInstance().startChat(this, CustomerServiceConfig.SETTING_ID, "Acme客服", null);
    }
}
