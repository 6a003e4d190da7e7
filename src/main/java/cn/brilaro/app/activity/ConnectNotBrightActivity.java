/*
 * Shows the no-light help screen. Both the back arrow and the light-is-on button only close it,
 * returning to the screen that opened it.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * 盒子指示灯不亮的帮助页：检查电源和开机，灯亮后回到选择灯光状态的页面。
 */
public class ConnectNotBrightActivity extends BasicActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_not_bright);
        ((TextView) findViewById(R.id.tv_home_title)).setText(R.string.connect_not_bright_title);
        findViewById(R.id.iv_back_channel).setOnClickListener(this);
        findViewById(R.id.btn_light_is_on).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_channel:
            case R.id.btn_light_is_on:
                // 灯亮了：回到上一页重新选择灯光状态
                finish();
                break;
            default:
                break;
        }
    }
}
