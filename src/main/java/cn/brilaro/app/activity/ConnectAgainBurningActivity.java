/*
 * Shows the reflash help screen: the back arrow closes it, and the start button opens
 * SystemRecoveryActivity.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * 紫灯常亮（系统异常）时的帮助页：需要重新烧录盒子系统，进入系统恢复向导。
 */
public class ConnectAgainBurningActivity extends BasicActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_again_burning);
        ((TextView) findViewById(R.id.tv_home_title)).setText(R.string.connect_again_burning_title);
        findViewById(R.id.iv_back_channel).setOnClickListener(this);
        findViewById(R.id.btn_start_recovery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_channel:
                finish();
                break;
            case R.id.btn_start_recovery:
                enterActivity(this, SystemRecoveryActivity.class);
                // Closing this screen after starting the wizard means that leaving the wizard does
                // not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
