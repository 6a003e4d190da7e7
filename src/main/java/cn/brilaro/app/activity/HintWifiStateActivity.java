/*
 * Blocking notice shown while Wi-Fi is not connected. It registers for network change broadcasts
 * on creation and closes itself without animation once a Wi-Fi connection is reported. The back
 * key is swallowed, so the screen leaves only on that event or through a button that opens the
 * WeChat remote-control help and finishes this one. The receiver registered in onCreate is removed
 * in onDestroy.
 */
package cn.brilaro.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.brilaro.app.R;
import app.util.Logger;

/**
 * 提示Wifi状态界面，Wifi连接上后自动关闭
 */
public class HintWifiStateActivity extends BasicActivity {

    private static final String TAG = "HintWifiStateActivity";

    private Button wechatHelpButton;

    /**
     * from must be an Activity, because it is cast to call overridePendingTransition. The (0, 0)
     * arguments turn off the opening transition.
     */
    public static void enterActivity(Context from) {
        from.startActivity(new Intent(from, HintWifiStateActivity.class));
        ((Activity) from).overridePendingTransition(0, 0);
    }

    /**
     * All three actions reach the receiver, but it acts only on the connectivity action; the two
     * Wi-Fi actions are received and ignored.
     */
    private void registerConnectivityReceiver() {
        //注册监听器
        IntentFilter it = new IntentFilter();
        //wifi连接状态改变的监听
        it.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //wifi打开状态的监听
        it.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //网络连接状态的监听
        it.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播接收者
        registerReceiver(connectivityReceiver, it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_wifi_state);

        registerConnectivityReceiver();

        wechatHelpButton = (Button) findViewById(R.id.btn_wechat_remote_control_to_help);
        wechatHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HintWifiStateActivity.this,
                        WechatRemoteControlHelpActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Failures when unregistering are caught and printed, so they do not propagate out of
            // onDestroy.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only Wi-Fi network info is considered. A connected state closes the screen, a
            // disconnected one is only logged, and other network types or states do nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //网络状态的监听
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // 获取 NetworkInfo 对象
                if (info != null) {
                    //判断当前的网络类型
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (NetworkInfo.State.CONNECTED == info.getState()) {
                            Logger.i(TAG, "Wifi连接上了");
                            finish();
                            overridePendingTransition(0, 0);
                        } else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                            Logger.e(TAG, "Wifi连接断开了");
                        }
                    }
                }
            }
        }
    };
}
