/*
 * Guides the user when the device light flashes blue. Three panels share one screen, and the
 * buttons pick the next screen from the light state the user reports. onCreate binds the views,
 * starts the wait animation and a 180-second countdown, then creates a ConnectNewDeviceHelper with
 * this activity as its listener. The helper answers through connectSuccess, connectFailure or
 * needSystemRecovery: success opens ChannelActivity, failure switches to the second panel, and
 * recovery opens SystemRecoveryActivity. onDestroy stops the countdown and exits any helper still
 * held.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.ConnectNewDeviceHelper;
import cn.brilaro.app.view.CountDownView;

/**
 * 蓝灯闪烁时的连接引导
 */
public class ConnectBlueFlashingActivity extends ConnectBasicActivity implements View.OnClickListener, ConnectNewDeviceHelper.ConnectListener {
    private static final String TAG2 = "ConnectBlueFlashingActivity";          // Log tag

    //Buttons
    private Button btnBright, btnNotBright, btnRedFlashing, btnBlueFlashing;

    //Helpers
    private ConnectNewDeviceHelper connectHelper;
    /**
     * Drives the countdown text; created on demand in initCountDown and stopped in onDestroy.
     */
    private CountDownView countDown;

    //Layouts
    private LinearLayout firstPanel;
    private RelativeLayout secondPanel, thirdPanel;

    //Images
    private ImageView waitImage;

    //TextViews
    private TextView countDownText;

    /**
     * 加载UI控件
     */
    private void bindViews() {
        // The three show*Panel methods each set all three panels, so exactly one panel is visible
        // and no earlier state leaks through.
        firstPanel = (LinearLayout) findViewById(R.id.llyt_view_connect_blue_flashing_1);
        secondPanel = (RelativeLayout) findViewById(R.id.llyt_view_connect_blue_flashing_2);
        thirdPanel = (RelativeLayout) findViewById(R.id.llyt_view_connect_blue_flashing_3);

        //等待动画图片
        waitImage = (ImageView) findViewById(R.id.iv_wait_device_pro);

        //倒计时文本
        countDownText = (TextView) findViewById(R.id.tv_count_down);

        //按钮
        btnBright = (Button) findViewById(R.id.btn_bright);
        btnNotBright = (Button) findViewById(R.id.btn_not_bright);
        btnRedFlashing = (Button) findViewById(R.id.btn_red_flashing);
        btnBlueFlashing = (Button) findViewById(R.id.btn_blue_flashing);

        // Matches the 180 passed to CountDownView in initCountDown, so the text starts at the same
        // value the countdown is given; change both together.
        countDownText.setText("180");
        // The flow always opens on the first panel, where the user picks the light state.
        showFirstPanel();
    }

    private void showFirstPanel() {
        firstPanel.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.GONE);
    }

    private void showThirdPanel() {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.VISIBLE);
    }

    private void showSecondPanel() {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.VISIBLE);
        thirdPanel.setVisibility(View.GONE);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A steady light keeps this activity open and only swaps panels; every other choice
            // starts a new screen and finishes this one.
            case R.id.btn_bright:
                //常亮
                showThirdPanel();
                break;
            case R.id.btn_not_bright:
                //进入连接不亮
                enterActivity(this, ConnectAgainBurningActivity.class);
                finish();
                break;
            case R.id.btn_red_flashing:
                //红灯闪烁
                Intent intent = new Intent(this, NetworkSettingActivity_Ap_Connect.class);
                // Sends the same KEY_SKIP_INDEX extra with value 2 that ConnectRedFlashingActivity
                // sends, so each red-flashing path reaches the network-setting screen with
                // identical input.
                intent.putExtra(ConnectRedFlashingActivity.KEY_SKIP_INDEX, ConnectRedFlashingActivity.VALUE_CHOOSE_INDEX);
                startActivity(intent);
                closeActivity();
                break;
            case R.id.btn_blue_flashing:
                //蓝灯闪烁
                enterActivity(this, ConnectNeedSettingActivity.class);
                closeActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_blue_flashing);

        // Views must be bound before initCountDown, which hands countDownText to CountDownView;
        // swapping these calls would pass null.
        setupViews();

        initCountDown();

        // The helper reports only through the ConnectListener callbacks below, so the listener is
        // registered straight after construction.
        connectHelper = new ConnectNewDeviceHelper(this, "", "", 0);
        connectHelper.setListener(this);
    }

    private void setupViews() {
        bindViews();
        bindListeners();

        // waitImage is assigned inside bindViews, so the animation can start only after binding.
        startViewAnimation(waitImage);
    }

    private void initCountDown() {
        // The null check stops a repeat call from replacing an existing countdown; a second call
        // runs startCountDown again on the same instance.
        if (countDown == null) {
            countDown = new CountDownView(this, countDownText, 180);
        }

        countDown.startCountDown();
    }

    private void bindListeners() {
        btnBright.setOnClickListener(this);
        btnNotBright.setOnClickListener(this);
        btnRedFlashing.setOnClickListener(this);
        btnBlueFlashing.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called unconditionally; cancelTimer has to cope with no timer running.
        cancelTimer();

        // These null checks cover a destroy that comes before onCreate assigned the fields, and a
        // helper that connectSuccess or connectFailure already exited and cleared.
        if (countDown != null) {
            countDown.stopCountDown();
        }

        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
        }

    }

    @Override
    public void connectSuccess() {
        // Exiting the helper and then nulling it keeps onDestroy from exiting it a second time
        // once closeActivity runs.
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        enterActivity(this, ChannelActivity.class);

        closeActivity();
    }

    @Override
    public void connectFailure() {
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        // On failure the activity stays open on the second panel. The helper has been released and
        // is not recreated here.
        showSecondPanel();
    }

    @Override
    public void needSystemRecovery() {
        // Unlike the other two callbacks, this one leaves connectHelper set; onDestroy, which
        // follows finish, exits it.
        startActivity(new Intent(this, SystemRecoveryActivity.class));
        finish();
    }

}
