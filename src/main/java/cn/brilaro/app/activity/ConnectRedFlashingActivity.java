/*
 * Guides setup when the light flashes red. The start button opens
 * NetworkSettingActivity_Ap_Connect with the skip-index extra. On API 23 and above this happens
 * only when CommonUtils reports GPS as open; otherwise a hint dialog is shown and the user stays
 * here. The two constants are the extra key and value that other connection screens reuse for the
 * red-flashing path.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.util.CommonUtils;

/**
 * 红灯闪烁时的配网引导
 */
public class ConnectRedFlashingActivity extends BasicActivity implements View.OnClickListener, StandardSelectDialog2.StandardSelectCallback2 {

    /**
     * ConnectBlueFlashingActivity and ConnectPurpleBrightlFailureSecondActivity send this same key
     * and value, so changing either constant changes all three red-flashing paths.
     */
    public static final String KEY_SKIP_INDEX = "skip_index";
    public static final int VALUE_CHOOSE_INDEX = 2;

    //Buttons
    private Button startSettingButton;

    private void enterNetworkSetting() {
        Intent intent = new Intent(ConnectRedFlashingActivity.this, NetworkSettingActivity_Ap_Connect.class);
        // Carries 2 under skip_index to the setup screen.
        intent.putExtra(KEY_SKIP_INDEX, VALUE_CHOOSE_INDEX);
        startActivity(intent);
        // Finishing here means returning from setup skips this screen.
        finish();
    }

    private void initViews() {
        bindViews();
        bindListeners();
    }

    private void bindListeners() {
        startSettingButton.setOnClickListener(this);
    }

    private void bindViews() {
        startSettingButton = (Button) findViewById(R.id.btn_start_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_setting:
                // Android 6.0 及以上需要开启GPS
                if (Build.VERSION.SDK_INT < 23) {
                    enterNetworkSetting();
                } else {
                    if (CommonUtils.isOpenGPS(this)) {
                        enterNetworkSetting();
                    } else {
                        // With GPS closed nothing is started and this activity stays open.
                        showHintOpenGPSInfoDlg();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_red_flashing);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
