/*
 * Walks the user through three setup panels, one visible at a time, and finishes by posting the
 * Wi-Fi name and password as JSON to the box through VolleyRequests. The SSID field is prefilled
 * from the phone's current connection. Two public static flags record whether a send is in
 * progress and whether the box accepted the settings. On success the flow moves on to
 * ConnectBlueFlashingActivity and this screen closes.
 */
package cn.brilaro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;
import cn.brilaro.app.R;
import cn.brilaro.app.request.VolleyRequests;

/**
 * 盒子联网设置(AP方式)：盒子红灯闪烁时开启热点，手机连上热点后把家里WiFi的名称和密码发给盒子。
 * Steps: 0 = put the box in setup mode, 1 = check the red light, 2 = enter the Wi-Fi and send it.
 * The extra "skip_index" opens a later step.
 */
public class NetworkSettingActivity_Ap_Connect extends ConnectBasicActivity implements View.OnClickListener {

    private static final String TAG = "NetworkSettingActivity_Ap_Connect";

    /**
     * 联网设置成功（盒子已收到WiFi信息）
     */
    public static boolean isNetworkSetSuccess = false;
    /**
     * 正在设置WiFi（此时不重连盒子）
     */
    public static boolean isSetWiFiing = false;

    private View[] steps;
    private int currentStep = 0;
    private EditText ssidEdit;
    private EditText passwordEdit;
    private TextView hintText;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_setting_ap_connect);
        // Reset on each open so a success from an earlier run does not carry over.
        isNetworkSetSuccess = false;

        ImageView backView = (ImageView) findViewById(R.id.iv_back_channel);
        TextView titleText = (TextView) findViewById(R.id.tv_home_title);
        titleText.setText(R.string.network_setting_title);
        steps = new View[]{findViewById(R.id.layout_network_step_1), findViewById(R.id.layout_network_step_2),
                findViewById(R.id.layout_network_step_3)};
        ssidEdit = (EditText) findViewById(R.id.et_wifi_ssid);
        passwordEdit = (EditText) findViewById(R.id.et_wifi_password);
        hintText = (TextView) findViewById(R.id.tv_network_setting_hint);
        sendButton = (Button) findViewById(R.id.btn_send_wifi);

        backView.setOnClickListener(this);
        findViewById(R.id.btn_network_step_1_next).setOnClickListener(this);
        findViewById(R.id.btn_network_step_2_next).setOnClickListener(this);
        sendButton.setOnClickListener(this);

        ssidEdit.setText(getCurrentSsid());
        showStep(getIntent().getIntExtra(ConnectRedFlashingActivity.KEY_SKIP_INDEX, 0));
    }

    private void showStep(int step) {
        // Out-of-range steps fall back to the first panel; for example, skip_index 5 opens step 0.
        if (step < 0 || step >= steps.length) {
            step = 0;
        }
        currentStep = step;
        for (int i = 0; i < steps.length; i++) {
            steps[i].setVisibility(i == step ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 当前手机连接的WiFi名称
     */
    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // Android reports "<unknown ssid>" when the name cannot be read and wraps a readable name
        // in double quotes, which are stripped below.
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_channel:
                onBackPressed();
                break;
            case R.id.btn_network_step_1_next:
                showStep(1);
                break;
            case R.id.btn_network_step_2_next:
                showStep(2);
                break;
            case R.id.btn_send_wifi:
                sendWifiToBox();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a send is running, back leaves the screen instead of stepping to an earlier panel.
        if (currentStep > 0 && !isSetWiFiing) {
            showStep(currentStep - 1);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 把WiFi名称和密码发送给盒子
     */
    private void sendWifiToBox() {
        // Only the SSID is trimmed. The password is sent exactly as typed, and an empty password
        // is allowed.
        final String ssid = ssidEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            hintText.setText(R.string.network_setting_ssid_empty);
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("ssid", ssid);
            postData.put("key", password);
        } catch (JSONException e) {
            Logger.e(TAG, "wifi json: " + e.getMessage());
            return;
        }
        // The button stays disabled until the request fails, so only one send is in flight at a
        // time.
        isSetWiFiing = true;
        sendButton.setEnabled(false);
        hintText.setText(R.string.network_setting_sending);
        VolleyRequests.volleyBeebaSetWifi(this, postData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isSetWiFiing = false;
                isNetworkSetSuccess = true;
                Logger.i(TAG, "set_wifi: " + response);
                hintText.setText(R.string.network_setting_sent);
                // 等待盒子连上WiFi（蓝灯闪烁），再查找并连接盒子
                startActivity(new Intent(NetworkSettingActivity_Ap_Connect.this, ConnectBlueFlashingActivity.class));
                // Closing here keeps back navigation from returning to the finished setup.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isSetWiFiing = false;
                // After a failure the user can edit the fields and send again.
                sendButton.setEnabled(true);
                hintText.setText(R.string.network_setting_send_failed);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag when the screen goes away, even if a request is still pending.
        isSetWiFiing = false;
    }
}
