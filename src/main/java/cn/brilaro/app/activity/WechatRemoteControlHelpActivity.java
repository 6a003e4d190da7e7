/*
 * Shows a fixed help layout under its title; nothing is loaded, and the back button just finishes
 * the activity so the previous screen returns.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * 微信遥控帮助页：手机没有WiFi时，如何通过微信遥控盒子。
 */
public class WechatRemoteControlHelpActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_remote_control_help);
        ((TextView) findViewById(R.id.tv_home_title)).setText(R.string.wechat_remote_control_help_title);
        findViewById(R.id.iv_back_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
