/*
 * Asks the user, after a failed connection, whether the light is steady purple. Yes opens
 * ConnectAgainBurningActivity, no opens ConnectPurpleBrightlFailureSecondActivity, and both
 * answers finish this screen.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;

public class ConnectPurpleBrightlFailureActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_purple_bright_failure);
        Button staticBtn = (Button) findViewById(R.id.btn_purple_bright);
        Button breathBtn = (Button) findViewById(R.id.btn_not_purple_bright);

        // 紫色亮
        staticBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing right after startActivity takes this question off the back stack, so
                // Back does not return to it.
                Intent intent = new Intent(ConnectPurpleBrightlFailureActivity.this, ConnectAgainBurningActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 不是紫色亮
        breathBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next question screen asks whether the light flashes blue or red.
                Intent intent = new Intent(ConnectPurpleBrightlFailureActivity.this, ConnectPurpleBrightlFailureSecondActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
