/*
 * Second question after a purple failure: the user reports blue or red flashing. Either answer
 * opens NetworkSettingActivity_Ap_Connect and finishes this screen.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;

/**
 * 提示配网
 */
public class ConnectPurpleBrightlFailureSecondActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_purple_bright_failure_second);
        Button blueButton = (Button) findViewById(R.id.btn_blue_flashing);
        Button redButton = (Button) findViewById(R.id.btn_red_flashing);

        // 蓝灯闪烁，进入配网
        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blue answer opens setup without any extra.
                Intent intent = new Intent(ConnectPurpleBrightlFailureSecondActivity.this, NetworkSettingActivity_Ap_Connect.class);
                startActivity(intent);
                finish();
            }
        });

        // 红灯闪烁，进入配网并跳到指定步骤
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConnectPurpleBrightlFailureSecondActivity.this, NetworkSettingActivity_Ap_Connect.class);
                // Only the red answer adds KEY_SKIP_INDEX with VALUE_CHOOSE_INDEX, the same pair
                // ConnectRedFlashingActivity and ConnectBlueFlashingActivity send, so each
                // red-flashing path gives the setup screen identical input.
                intent.putExtra(ConnectRedFlashingActivity.KEY_SKIP_INDEX, ConnectRedFlashingActivity.VALUE_CHOOSE_INDEX);
                startActivity(intent);
                finish();
            }
        });

    }
}
