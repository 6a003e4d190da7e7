/*
 * Asks the user to begin network setup. It uses the same layout as ConnectRedFlashingActivity,
 * binds that layout's start button, and the button opens NetworkSettingActivity_Ap_Connect.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;

/**
 * 提示开始配网设置
 */
public class ConnectNeedSettingActivity extends ConnectBasicActivity implements View.OnClickListener {

    //Buttons
    private Button startSettingButton;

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
                // Unlike ConnectRedFlashingActivity, this sends no skip-index extra and does not
                // finish, so this screen stays on the back stack.
                Intent intent = new Intent(ConnectNeedSettingActivity.this, NetworkSettingActivity_Ap_Connect.class);
                startActivity(intent);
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
