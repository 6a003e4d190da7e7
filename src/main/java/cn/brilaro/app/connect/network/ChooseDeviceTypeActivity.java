/*
 * Runs the screen where a user picks which kind of player to connect, then routes each tap to the
 * matching connection or setup screen. onCreate binds the views, reads intent extras and shows one
 * panel: the series chooser, the M series model list, a B, C, D or M status panel, or a hint that
 * no device is connected. The flags isSetNetwork, productId and inDeviceStateView are shared
 * across the click handlers, the list handler and back handling, and decide where each tap leads.
 * M series models are fetched with Volley and replace deviceTypes before the list is drawn. The C
 * and D panels each create a ConnectNewDeviceHelper, which reports back through connectSuccess,
 * connectFailure or needSystemRecovery, and a receiver finishes the activity on two broadcast
 * actions.
 */
package cn.brilaro.app.connect.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.ConnectBasicActivity;
import cn.brilaro.app.activity.ConnectBlueFlashingActivity;
import cn.brilaro.app.activity.ConnectBlueNormallyOnOrBreathingActivity;
import cn.brilaro.app.activity.ConnectNotBrightActivity;
import cn.brilaro.app.activity.ConnectPurpleBrightlActivity;
import cn.brilaro.app.activity.ConnectRedFlashingActivity;
import cn.brilaro.app.activity.ConnectStartSystemActivity;
import cn.brilaro.app.activity.NetworkSettingActivity_Ap_Connect;
import cn.brilaro.app.activity.SystemRecoveryActivity;
import cn.brilaro.app.activity.UpgradeActivity;
import cn.brilaro.app.activity.WebSettingActivity;
import cn.brilaro.app.adapter.SimpleTextAdapter;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.helper.ConnectNewDeviceHelper;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brilaro.volley.VolleyRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：选择设备类型Activity
 */

public class ChooseDeviceTypeActivity extends BasicActivity implements View.OnClickListener, ConnectNewDeviceHelper.ConnectListener, StandardSelectDialog2.StandardSelectCallback2 {

    /**
     * Log tag passed to every Logger call in this activity, including those inside the broadcast
     * receiver and the Volley listeners.
     */
    private final String TAG = "ChooseDeviceTypeActivity";
    // 选择设备列表标识
    private View chooseDeviceTypeLayout;
    // 兔子设备状态布局
    private View m1DeviceStateLayout;
    // 小播仔B1设备状态布局
    private View b1DeviceStateLayout;
    // 小播仔C1设备状态布局
    private View c1DeviceStateLayout;
    // 小播仔D1设备状态布局
    private View d1DeviceStateLayout;
    // 提示没有连接设备布局
    private View layoutHintNoConnectDevice;
    private View bLayout; // B系列、A系列智播宝布局
    private View mLayout; // 播放器M系列布局
    private View cLayout; // 播放器C系列布局
    private View dLayout; // 播放器D系列布局
    private Button startConnectButton;
    private TextView buyNowView;
    private TextView titleView;
    private ImageButton waitConnectNetworkButton;
    private ImageButton upgradeSystemButton;
    private ImageButton wifiExceptionButton;
    private ImageButton wifiNormalButton;
    private ImageButton connectingNetworkButton;
    private Button blueNormallyOnButton; // 蓝色常亮或呼吸
    private Button redFlashingButton; // 红灯闪烁
    private Button blueFlashingButton; // 蓝灯闪烁
    private Button purpleBrightButton; // 紫灯常亮
    private Button redBlueFlashingButton; // 红蓝灯三色闪烁
    private Button notBrightButton; // 所有灯都不亮
    private TextView rabbitStateView1, rabbitStateView2, rabbitStateView3; // 兔子设备状态
    private TextView d10StateView1, d10StateView2, d10StateView3; // D10设备状态
    private ImageView backImageView; // 返回
    private ImageView backSettingNetworkView; // 返回
    private View mSeriesListLayout; // M系列列表布局
    private ImageView backMSeriesView; // 返回M系列列表
    private ListView deviceTypeListView;
    /**
     * Created on the first requestMSeriesList call and reused by later calls, so it stays null if
     * the M series list is never requested.
     */
    private RequestQueue requestQueue; // Volley的请求队列
    /**
     * Holds the fixed tag given to the model list request, so onDestroy can cancel that request by
     * the same value.
     */
    private String requestTag; // 请求标签
    /**
     * Rebuilt as an empty list at the start of every request, so models from an earlier response
     * are never carried into a later one.
     */
    private List<String> mSeriesList; // M系列列表
    /**
     * Created on the first showMSeriesList call; later calls give it the current deviceTypes array
     * instead of building a new adapter.
     */
    private SimpleTextAdapter adapter; // 简单的String Adapter

    private StandardSelectDialog2 selectDialog;

    /**
     * Set by the C and D taps in set-network mode and by M list item taps. It is read by
     * openWebSetting, openConnectStartSystem and the M15, M11P and M15T checks in onClick.
     */
    private String productId; // 设备型号名称
    /**
     * At most one helper is held at a time. showC1State and showD1State exit the old one before
     * making a new one, and success, failure and onDestroy exit it and clear the field.
     */
    private ConnectNewDeviceHelper connectHelper; // 连接新设备助手类

    private String hintText; // 提示文本信息

    private View normalTopView; // 普通顶部布局
    private View setNetworkTopView; // 设置网络时显示的顶部布局

    public static final int M15_STATE_WAIT_CONNECT_NETWORK = 11; // M15等待配网
    public static final int M15_STATE_WIFI_EXCEPTION = 13; // M15配网异常状态
    public static final int C10_STATE_WIFI_EXCEPTION = 15; // C10配网异常状态
    public static final int D10_STATE_WIFI_EXCEPTION = 16; // D10配网异常状态

    /*
     * 播放器M1系列(M1、M1s)配网过程状态类型
     */
    public static final int M1_STATE_WAIT_CONNECT_NETWORK = 1; // 等待配网或断网重连
    /**
     * Of these values, this activity only sends 1 and 3 itself, through openNetworkSetting. The
     * upgrade and normal-wifi buttons open ConnectStartSystemActivity instead of passing a state.
     */
    public static final int M1_STATE_UPGRADE_SYSTEM = 2; // 开机升级系统
    public static final int M1_STATE_WIFI_EXCEPTION = 3; // wifi不稳定，请更换到信号良好的wifi重试
    public static final int M1_STATE_WIFI_NORMAL = 4; // wifi网络正常，但可能达不到互联网

    public static final String KEY_IS_C10_LEAD_CONNECT = "KEY_IS_C10_LEAD_CONNECT"; // 播放器C系列引导接入
    public static final String KEY_IS_D10_LEAD_CONNECT = "KEY_IS_D10_LEAD_CONNECT"; // 播放器D系列引导接入
    /**
     * Read in onCreate only after the four lead-connect flags, so any of those flags being true
     * takes priority over forcing the chooser open.
     */
    public static String KEY_OPEN_CHOOSE_DEVICE_TYPE = "KEY_OPEN_CHOOSE_DEVICE_TYPE"; // 强制打开"选择设备"页面
    public static final String KEY_IS_B1_OR_B1S_LEAD_CONNECT = "KEY_IS_B1_OR_B1S_LEAD_CONNECT"; // 播放器B1系列引导接入
    public static final String KEY_IS_M1_OR_M1S_LEAD_CONNECT = "KEY_IS_M1_OR_M1S_LEAD_CONNECT"; // 播放器M1和M1s引导接入
    /**
     * Carries an M1_STATE_* value to NetworkSettingActivity_Ap_Connect when openNetworkSetting is
     * called.
     */
    public static final String KEY_DEVICE_STATE = "KEY_DEVICE_STATE";
    public static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    /**
     * Sent together with KEY_M1_UPGRADE_SYSTEM and KEY_PRODUCT_ID in the extras built by
     * openConnectStartSystem.
     */
    public static final String KEY_IS_M1 = "KEY_IS_M1"; // 传递给ConnectStartSystemActivity页面判断是否是M1系列
    public static final String KEY_M1_UPGRADE_SYSTEM = "KEY_M1_UPGRADE_SYSTEM";
    /**
     * Intent flag read once in onCreate into isSetNetwork; when the extra is missing the screen
     * runs in the normal connect mode.
     */
    public static final String KEY_SET_NETWORK = "KEY_SET_NETWORK";

    // 播放器M系列设备型号名称
    private String[] deviceTypes = new String[]{"M10", "M11", "M11P", "M12", "M15"};

    /**
     * Opened by the buy-now tap through CommonUtils.skipTaoBao.
     */
    private final String TMALL_URL = "https://shop.example/"; // 天猫链接地址
    /**
     * When true, series and model taps open setup screens directly instead of showing a status
     * panel, and the alternate top bar is used.
     */
    private boolean isSetNetwork; // 是否是设置网络
    /**
     * True while a status panel or the M list is shown. handleBackPressed then returns to the
     * chooser instead of leaving the screen; showConnectedDevices leaves the flag unchanged.
     */
    private boolean inDeviceStateView = false; // 是否在状态界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews has to run before anything else here, because the panel methods and
        // showNetworkHint use the fields it fills in and the click listeners it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device_tpye);
        findViews();
        Intent intent = getIntent();
        if (intent == null) {
            // Returning here skips registerReceiver, which is why onDestroy wraps the unregister
            // call in a try block.
            return;
        }
        // Shows a network error tip before the panel is chosen, based on two integer extras.
        showNetworkHint();
        isSetNetwork = intent.getBooleanExtra(KEY_SET_NETWORK, false);
        // Swaps the top bar for the set-network variant; handleBackPressed later restores the same
        // bar, based on this flag.
        if (isSetNetwork) {
            CommonUtils.setViewVisibilityState(normalTopView, View.GONE);
            CommonUtils.setViewVisibilityState(setNetworkTopView, View.VISIBLE);
        }
        // These flags are tested in a fixed order and the first true one wins. For example, if
        // both the B1 and C10 flags are set, only the B1 status panel is shown and no connect
        // helper is created.
        boolean isB1OrB1SLeadConnect = intent.getBooleanExtra(KEY_IS_B1_OR_B1S_LEAD_CONNECT, false);
        boolean isC10LeadConnect = intent.getBooleanExtra(KEY_IS_C10_LEAD_CONNECT, false);
        boolean isD10LeadConnect = intent.getBooleanExtra(KEY_IS_D10_LEAD_CONNECT, false);
        boolean isM1OrM1SLeadConnect = intent.getBooleanExtra(KEY_IS_M1_OR_M1S_LEAD_CONNECT, false);

        // 引导配网入口
        if (isB1OrB1SLeadConnect) {
            showConnectingState();
        } else if (isM1OrM1SLeadConnect) {
            // The M lead entry goes through the network request, so the model list appears only
            // after the response or the error arrives.
            requestMSeriesList();
        } else if (isC10LeadConnect) {
            showC1State();
        } else if (isD10LeadConnect) {
            showD1State();
        } else if (intent.getBooleanExtra(KEY_OPEN_CHOOSE_DEVICE_TYPE, false)) {
            showChooseDeviceType();
        } else {
            // With no entry flag, the no-device hint is shown and the title changes to the
            // connected-devices text.
            showConnectedDevices();
        }
        // Both actions simply finish this activity; see finishReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FINISH_APP");
        filter.addAction("CLOSE_NETWORK_SETTING_PAGE");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exits the helper the same way connectSuccess and connectFailure do, so a helper created
        // by a C or D panel does not outlive the activity.
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when onCreate returned early; the exception is caught and
        // logged.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Volley does not deliver responses for cancelled requests, so the list listeners will not
        // call showMSeriesList on a destroyed activity.
        VolleyRequests.cancelRequest(requestQueue, requestTag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default finish never runs; handleBackPressed decides
        // between going back to the chooser, finishing, or opening ChannelActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every view bound in bindClickListeners reaches one of these
        // cases.
        switch (v.getId()) {

            case R.id.layout_b:
                // “B系列、A系列智播宝”
                if (Build.VERSION.SDK_INT < 23) { // 6.0才用动态权限， 小于6.0，直接进
                    openNetworkSettingSkipIndex();
                } else {
                    // On API 23 and above, the location permission is checked first. Below 23,
                    // this tap always opens network settings, even outside set-network mode, where
                    // 23+ would show the B1 status panel instead.
                    checkPermission();
                }
                break;
            case R.id.layout_c:
                // "C系列播放器"
                if (isSetNetwork) {
                    // In set-network mode the C and D series go straight to the web setup page
                    // with a fixed product id. Otherwise their status panel is shown, which also
                    // starts a connect helper.
                    productId = "C10";
                    openWebSetting();
                } else {
                    showC1State();
                }
                break;
            case R.id.layout_d:
                // “D系列播放器”
                if (isSetNetwork) {
                    productId = "D10";
                    openWebSetting();
                } else {
                    showD1State();
                }
                break;
            case R.id.layout_m:
                // “播放器M系列”
                requestMSeriesList();
                break;
            case R.id.btn_wait_connect_network:
                // 等待配网
                if (TextUtils.equals(productId, "M15") || TextUtils.equals(productId, "M11P") || TextUtils.equals(productId, "M15T")) {
                    openWebSetting();
                } else {
                    openNetworkSetting(M1_STATE_WAIT_CONNECT_NETWORK);
                }
                break;
            case R.id.btn_upgrade_system:
                // "开机升级系统"
                openConnectStartSystem(true, true);
                break;
            case R.id.btn_wifi_exception:
                // wifi异常
                if (TextUtils.equals(productId, "M15") || TextUtils.equals(productId, "M11P") || TextUtils.equals(productId, "M15T")) {
                    openWebSetting();
                } else {
                    openNetworkSetting(M1_STATE_WIFI_EXCEPTION);
                }
                break;
            case R.id.btn_wifi_normal:
                // wifi正常
                openConnectStartSystem(true, false);
                break;
            case R.id.btn_connecting_network:
                // 正在连接网络
                openConnectStartSystem(true, false);
                break;
            case R.id.btn_blue_normally_on_or_breathing:
                // 蓝灯常亮或呼吸
                CommonUtils.customSendBroadcast(this, "FINISH_CHANNEL_ACTIVITY");
                CommonUtils.customStartActivity(this, ConnectBlueNormallyOnOrBreathingActivity.class);
                break;
            case R.id.btn_red_flashing:
                // 红灯闪烁
                CommonUtils.customSendBroadcast(this, "FINISH_CHANNEL_ACTIVITY");
                CommonUtils.customStartActivity(this, ConnectRedFlashingActivity.class);
                break;
            case R.id.btn_blue_flashing:
                // 蓝灯闪烁
                CommonUtils.customSendBroadcast(this, "FINISH_CHANNEL_ACTIVITY");
                CommonUtils.customStartActivity(this, ConnectBlueFlashingActivity.class);
                break;
            case R.id.btn_purple_bright:
                // 紫灯常亮
                CommonUtils.customSendBroadcast(this, "FINISH_CHANNEL_ACTIVITY");
                CommonUtils.customStartActivity(this, ConnectPurpleBrightlActivity.class);
                break;
            case R.id.btn_red_blue_flashing:
                // 红蓝灯闪烁
                Intent intent1 = new Intent(this, UpgradeActivity.class);
                intent1.putExtra("key_red_blue_flashing_enter", ConnectStartSystemActivity.VALUE_RED_BLUE_FLASHING_ENTER);
                startActivity(intent1);
                break;
            case R.id.btn_not_bright:
                // 不亮
                CommonUtils.customSendBroadcast(this, "FINISH_CHANNEL_ACTIVITY");
                CommonUtils.customStartActivity(this, ConnectNotBrightActivity.class);
                break;
            case R.id.btn_start_connect:
                // 开始连接设备
                showChooseDeviceType();
                break;
            case R.id.tv_buy_now:
                // 点击购买
                CommonUtils.skipTaoBao(this, TMALL_URL);
                break;
            // All three back views fall through to the same handler, so their behavior matches the
            // hardware back key.
            case R.id.iv_back:
                // 返回
            case R.id.iv_back_choose_setting_network:
            case R.id.iv_back_m_series:
                handleBackPressed();
                break;
        }
    }

    @Override
    public void connectSuccess() {
        // Exits and clears the helper before leaving for the channel screen, then finishes so back
        // does not return here.
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }
        CommonUtils.customStartActivity(this, ChannelActivity.class);
        finish();
    }

    @Override
    public void connectFailure() {
        // On failure the activity only finishes; no other screen is started.
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }
        finish();
    }

    @Override
    public void needSystemRecovery() {
        // The helper is not exited here; onDestroy exits it after finish.
        startActivity(new Intent(this, SystemRecoveryActivity.class));
        finish();
    }

    public void checkPermission() {
        Logger.d(TAG, "检查权限");
        // Permission granted leads to the same branching as onRequestPermissionsResult: in
        // set-network mode GPS must also be on to open network settings, otherwise the B1 status
        // panel is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (isSetNetwork) {
                if (CommonUtils.isOpenGPS(this)) {
                    openNetworkSettingSkipIndex();
                } else {
                    showHintOpenGPSInfoDlg();
                }
            } else {
                showConnectingState();
            }
        } else {
            Logger.d(TAG, "请求权限");
            // Request code 1 is the only value matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults is empty when the request is interrupted, so the length check
                // treats that case as a denial. A denial shows a tip and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isSetNetwork) {
                        if (CommonUtils.isOpenGPS(this)) {
                            openNetworkSettingSkipIndex();
                        } else {
                            showHintOpenGPSInfoDlg();
                        }
                    } else {
                        showConnectingState();
                    }
                } else {
                    CommonUtils.showTip(this, "获取位置权限失败");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is only logged. Both known actions finish the activity, and
            // any other action is ignored.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals("FINISH_APP")) {
                    Logger.i(TAG, "收到消息FINISH_APP");
                    finish();
                }
                if (action.equals("CLOSE_NETWORK_SETTING_PAGE")) {
                    Logger.i(TAG, "收到消息关闭网络设置");
                    finish();
                }
            } else {
                Logger.e(TAG, "can't excute onReceive");
            }
        }
    };

    /**
     * 打开网络设置页面
     */
    private void openNetworkSetting(int deviceState) {
        // Passes the chosen device state so the network setting screen can tell the wait-for-setup
        // path (1) from the wifi-error path (3).
        Intent intent = new Intent();
        intent.setClass(ChooseDeviceTypeActivity.this, NetworkSettingActivity_Ap_Connect.class);
        intent.putExtra(KEY_DEVICE_STATE, deviceState);
        intent.putExtra("network_setting_enter", 100);
        startActivity(intent);
    }

    /**
     * 跳转连接设备开机信号页面
     */
    private void openConnectStartSystem(boolean isM1, boolean isM1UpgradeSystem) {
        Intent intent = new Intent();
        intent.setClass(ChooseDeviceTypeActivity.this, ConnectStartSystemActivity.class);
        intent.putExtra(ChooseDeviceTypeActivity.KEY_IS_M1, isM1);
        intent.putExtra(ChooseDeviceTypeActivity.KEY_M1_UPGRADE_SYSTEM, isM1UpgradeSystem);
        // productId may still be null when no series or model was chosen before reaching this
        // button.
        intent.putExtra(ChooseDeviceTypeActivity.KEY_PRODUCT_ID, productId);
        startActivity(intent);
    }

    /**
     * 跳转Web页面
     */
    private void openWebSetting() {
        Intent intent = new Intent(this, WebSettingActivity.class);
        // The web page receives only the product id, set just before by the C/D tap or by the M
        // list.
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    /**
     * 打开网络设置--跳转到索引页面的WiFi位置
     */
    private void openNetworkSettingSkipIndex() {
        // Unlike openNetworkSetting, no device state is sent; this is the path used for the B
        // series.
        Intent intent = new Intent(ChooseDeviceTypeActivity.this, NetworkSettingActivity_Ap_Connect.class);
        intent.putExtra("network_setting_enter", 100);
        intent.putExtra("skip_index", 1);
        startActivity(intent);
    }

    /**
     * 修改TextView内容并支持异常颜色尺寸修改
     *
     * @param stateId 状态字符串的ID
     * @param operaId 操作流程字符串的ID
     * @param tv      显示内容的TextView
     */
    private void showStateText(int stateId, int operaId, TextView tv) {
        // The state part and the operation part get different text styles, split at the state
        // text's length. For example, a 4-character state and a 10-character operation give one
        // span over 0–4 and another over 4–14.
        String stateText = CommonUtils.getResourceString(this, stateId);
        String operaText = CommonUtils.getResourceString(this, operaId);
        SpannableString spannableString = new SpannableString(stateText + operaText);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.rabbit_network_state_text), 0, stateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.rabbit_network_hint_text), stateText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonUtils.showTextViewContent(tv, spannableString);
    }

    private void handleBackPressed() {
        // From a status panel, returns to the chooser and shows the top bar that matches the mode,
        // because showMSeriesList hid both bars. Otherwise the screen finishes if ChannelActivity
        // is already running, or opens it without finishing this one.
        if (inDeviceStateView) { // 在状态界面，则返回选择设备页面
            showChooseDeviceType();
            if (isSetNetwork) {
                CommonUtils.setViewVisibilityState(setNetworkTopView, View.VISIBLE);
            } else {
                CommonUtils.setViewVisibilityState(normalTopView, View.VISIBLE);

            }
        } else if (ChannelActivity.isActivityRun) {
            finish();
        } else {
            CommonUtils.customStartActivity(this, ChannelActivity.class);
        }

    }

    private void showNetworkHint() {
        // Tips appear only when open_choose_light matches VALUE_OPEN_CHOOSE_LIGHT. The error code
        // 1, 2 or 3 picks the message, and a numeric suffix is added to it.
        if (getOpenChooseLight() == ConnectBasicActivity.VALUE_OPEN_CHOOSE_LIGHT) {
            if (getHintNetworkState() == ConnectBasicActivity.MPD_HINT_ERROR_1) {
                CommonUtils.showTip(this, getResources().getString(R.string.the_network_is_not_stable_please_check_the_network_status) + ":-" + "1");
            } else if (getHintNetworkState() == ConnectBasicActivity.MPD_HINT_ERROR_2) {
                CommonUtils.showTip(this, getResources().getString(R.string.the_network_is_not_stable_please_check_the_network_status2) + ":-" + "2");
            } else if (getHintNetworkState() == ConnectBasicActivity.MPD_HINT_ERROR_3) {
                CommonUtils.showTip(this, getResources().getString(R.string.the_network_is_not_stable_please_check_the_network_status) + "-" + "3");
            }
        }
    }

    /**
     * Returns 0 when the extra is absent, which shows no tip.
     */
    private int getOpenChooseLight() {
        Intent intent = getIntent();
        return intent.getIntExtra("open_choose_light", 0);
    }

    /**
     * Returns 0 when the extra is absent; 0 matches none of the three error branches in
     * showNetworkHint only if those constants differ from 0.
     */
    private int getHintNetworkState() {
        Intent intent = getIntent();
        return intent.getIntExtra("hint_error_network_state", 0);
    }

    /**
     * 显示连接中或已连接的状态
     */
    private void showConnectingState() {
        // Shows the B1 status panel and hides the other six panels, then marks a status panel as
        // showing so back returns to the chooser.
        inDeviceStateView = true;
        CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(mSeriesListLayout, View.GONE);
        CommonUtils.setViewVisibilityState(m1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(c1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(d1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(layoutHintNoConnectDevice, View.GONE);
    }

    /**
     * 展示兔子设备的状态
     */
    private void showWaitLayout() {
        // Shows the M status panel for the model stored in productId; the model buttons in that
        // panel read productId in onClick.
        inDeviceStateView = true;
        CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(mSeriesListLayout, View.GONE);
        CommonUtils.setViewVisibilityState(m1DeviceStateLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(c1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(d1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(layoutHintNoConnectDevice, View.GONE);
    }

    /**
     * 显示C1的状态
     */
    private void showC1State() {
        inDeviceStateView = true;
        CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(mSeriesListLayout, View.GONE);
        CommonUtils.setViewVisibilityState(m1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(c1DeviceStateLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(d1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(layoutHintNoConnectDevice, View.GONE);
        // A new helper is made each time this is shown. Any earlier helper is exited first with
        // exitConnectNewDeviceHelper, and onDestroy exits the newest one.
        if (connectHelper != null) connectHelper.exitConnectNewDeviceHelper();
        connectHelper = new ConnectNewDeviceHelper(ChooseDeviceTypeActivity.this, "", "", 0);
        connectHelper.setListener(this);
    }

    /**
     * 展示选择设备
     */
    private void showChooseDeviceType() {
        // Clears the status flag, so the next back press leaves the screen instead of coming back
        // here.
        inDeviceStateView = false;
        CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(mSeriesListLayout, View.GONE);
        CommonUtils.setViewVisibilityState(m1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(c1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(d1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(layoutHintNoConnectDevice, View.GONE);
    }

    /**
     * 展示D1的状态
     */
    private void showD1State() {
        // The D panel follows the same steps as the C panel: any previous helper is exited, then a
        // fresh one is created with this activity as its listener.
        inDeviceStateView = true;
        CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(mSeriesListLayout, View.GONE);
        CommonUtils.setViewVisibilityState(m1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(c1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(d1DeviceStateLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(layoutHintNoConnectDevice, View.GONE);
        if (connectHelper != null) connectHelper.exitConnectNewDeviceHelper();
        connectHelper = new ConnectNewDeviceHelper(ChooseDeviceTypeActivity.this, "", "", 0);
        connectHelper.setListener(this);
    }

    /**
     * 展示当前所有设备
     */
    private void showConnectedDevices() {
        // Sets the title text too, because this panel is the default when no entry flag is given.
        CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(mSeriesListLayout, View.GONE);
        CommonUtils.setViewVisibilityState(m1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(c1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(d1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(layoutHintNoConnectDevice, View.VISIBLE);
        CommonUtils.showTextViewContent(this, titleView, R.string.connected_devices);
    }

    /**
     * 显示M系列Listview列表
     */
    private void showMSeriesList() {
        // deviceTypes may have been replaced by the server list; an empty array leaves only the
        // header row visible.
        if (adapter == null) {
            adapter = new SimpleTextAdapter(this, deviceTypes, true);
            deviceTypeListView.setAdapter(adapter);
        } else {
            adapter.setItems(deviceTypes);
            adapter.notifyDataSetChanged();
        }
        inDeviceStateView = true;
        CommonUtils.setViewVisibilityState(chooseDeviceTypeLayout, View.GONE);
        CommonUtils.setViewVisibilityState(mSeriesListLayout, View.VISIBLE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(b1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(c1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(d1DeviceStateLayout, View.GONE);
        CommonUtils.setViewVisibilityState(layoutHintNoConnectDevice, View.GONE);
        // Both top bars are hidden while the list is shown, since the list has its own back view.
        // handleBackPressed brings back the correct bar.
        CommonUtils.setViewVisibilityState(normalTopView, View.GONE);
        CommonUtils.setViewVisibilityState(setNetworkTopView, View.GONE);
    }

    /**
     * 参数初始化
     */
    private void initView() {
        // The header is added before any adapter is set, as older ListView versions require for
        // addHeaderView.
        bindClickListeners();
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_device_type_head, null);
        deviceTypeListView.addHeaderView(headerView);
        deviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, so position - 1 indexes deviceTypes. For example,
                // with the built-in array, position 3 gives deviceTypes[2], which is M11P.
                if (position > 0) {
                    String deviceType = deviceTypes[position - 1];
                    productId = deviceType;
                    // In set-network mode M11P, M15T and M15 open the web page and other models
                    // open network settings with state 3. Outside that mode, every model shows the
                    // M status panel.
                    switch (deviceTypes[position - 1]) {
                        case "M11P":
                        case "M15T":
                        case "M15":
                            if (isSetNetwork) {
                                openWebSetting();
                            } else {
                                showWaitLayout();
                            }
                            break;
                        default:
                            if (isSetNetwork) {
                                openNetworkSetting(M1_STATE_WIFI_EXCEPTION);
                            } else {
                                showWaitLayout();
                            }
                            break;
                    }
                }
            }
        });
        // The six status texts are styled once at startup and are not rebuilt when a panel is
        // shown again.
        showStateText(R.string.rabbit_state_1, R.string.rabbit_operation_1, rabbitStateView1);
        showStateText(R.string.rabbit_state_2, R.string.rabbit_operation_2, rabbitStateView2);
        showStateText(R.string.rabbit_state_3, R.string.rabbit_operation_3, rabbitStateView3);
        showStateText(R.string.d10_state_1, R.string.d10_operation_1, d10StateView1);
        showStateText(R.string.d10_state_2, R.string.d10_operation_2, d10StateView2);
        showStateText(R.string.d10_state_3, R.string.d10_operation_3, d10StateView3);
    }

    /**
     * 初始化View
     */
    private void findViews() {
        // initView is called at the end of this method, so click listeners and the list handler
        // are in place before onCreate picks a panel.
        normalTopView = findViewById(R.id.layout_normal_top_view);
        setNetworkTopView = findViewById(R.id.layout_choose_setting_network_top_view);

        chooseDeviceTypeLayout = findViewById(R.id.layout_choose_device_type);
        m1DeviceStateLayout = findViewById(R.id.layout_m1_or_m1s_device_state);
        b1DeviceStateLayout = findViewById(R.id.layout_b1_or_b1s_device_state);
        c1DeviceStateLayout = findViewById(R.id.layout_c1_device_state);
        d1DeviceStateLayout = findViewById(R.id.layout_d1_device_state);
        layoutHintNoConnectDevice = findViewById(R.id.layout_hint_no_connect_device);
        bLayout = findViewById(R.id.layout_b);
        mLayout = findViewById(R.id.layout_m);
        cLayout = findViewById(R.id.layout_c);
        dLayout = findViewById(R.id.layout_d);

        startConnectButton = (Button) findViewById(R.id.btn_start_connect);
        buyNowView = (TextView) findViewById(R.id.tv_buy_now);
        titleView = (TextView) findViewById(R.id.tv_title);
        waitConnectNetworkButton = (ImageButton) findViewById(R.id.btn_wait_connect_network);
        upgradeSystemButton = (ImageButton) findViewById(R.id.btn_upgrade_system);
        wifiExceptionButton = (ImageButton) findViewById(R.id.btn_wifi_exception);
        wifiNormalButton = (ImageButton) findViewById(R.id.btn_wifi_normal);
        connectingNetworkButton = (ImageButton) findViewById(R.id.btn_connecting_network);
        blueNormallyOnButton = (Button) findViewById(R.id.btn_blue_normally_on_or_breathing);
        redFlashingButton = (Button) findViewById(R.id.btn_red_flashing);
        blueFlashingButton = (Button) findViewById(R.id.btn_blue_flashing);
        purpleBrightButton = (Button) findViewById(R.id.btn_purple_bright);
        redBlueFlashingButton = (Button) findViewById(R.id.btn_red_blue_flashing);
        notBrightButton = (Button) findViewById(R.id.btn_not_bright);

        // 兔子设备状态
        rabbitStateView1 = (TextView) findViewById(R.id.tv_state_1);
        rabbitStateView2 = (TextView) findViewById(R.id.tv_state_2);
        rabbitStateView3 = (TextView) findViewById(R.id.tv_state_3);

        // D10设备状态
        d10StateView1 = (TextView) findViewById(R.id.tv_d_state_1);
        d10StateView2 = (TextView) findViewById(R.id.tv_d_state_2);
        d10StateView3 = (TextView) findViewById(R.id.tv_d_state_3);

        backImageView = (ImageView) findViewById(R.id.iv_back);
        backSettingNetworkView = (ImageView) findViewById(R.id.iv_back_choose_setting_network);

        mSeriesListLayout = findViewById(R.id.layout_m_series_list);
        backMSeriesView = (ImageView) findViewById(R.id.iv_back_m_series);
        deviceTypeListView = (ListView) findViewById(R.id.lv_device_type);
        initView();
    }


    /**
     * 请求M系列设备型号列表
     */
    private void requestMSeriesList() {
        // Each call resets the collected list and reuses one queue. The fixed tag lets onDestroy
        // cancel any request still in flight.
        mSeriesList = new ArrayList<>();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestTag = "get_m_series_product";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://contents.example/api/app/device_link.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley calls this on the main thread, so it can update views directly.
                Logger.i(TAG, response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("data")) {
                        JSONArray dataArray = json.getJSONArray("data");
                        // Keeps only entries whose is_show is true, upper-cased. For example,
                        // entries m10 (shown) and m12 (hidden) give deviceTypes = {"M10"}.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            String name = object.getString("name");
                            name = name.toUpperCase();
                            boolean isEnter = object.getBoolean("is_show");
                            if (isEnter) {
                                if (mSeriesList != null) {
                                    mSeriesList.add(name);
                                }
                            }
                        }
                        // deviceTypes is replaced only when data parsed fully. A missing data key,
                        // or a JSONException inside the loop, leaves the previous array in place.
                        deviceTypes = mSeriesList.toArray(new String[mSeriesList.size()]);
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "获取M系列设备型号列表失败，" + e.getMessage());
                } finally {
                    // The list is shown whether parsing worked or failed, falling back to the
                    // existing deviceTypes.
                    showMSeriesList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "获取M系列设备型号列表失败，" + error.getMessage());
                // A network error also shows the list, using the existing deviceTypes.
                showMSeriesList();
            }
        });
        // The tag set here must match requestTag for the cancel in onDestroy to find this request.
        stringRequest.setTag(requestTag);
        requestQueue.add(stringRequest);
    }

    /**
     * 为View添加事件监听器
     */
    private void bindClickListeners() {
        // Every view registered here routes through onClick, which tells them apart by view id.
        bLayout.setOnClickListener(this);
        mLayout.setOnClickListener(this);
        cLayout.setOnClickListener(this);
        dLayout.setOnClickListener(this);
        startConnectButton.setOnClickListener(this);
        buyNowView.setOnClickListener(this);
        waitConnectNetworkButton.setOnClickListener(this);
        upgradeSystemButton.setOnClickListener(this);
        wifiExceptionButton.setOnClickListener(this);
        wifiNormalButton.setOnClickListener(this);
        connectingNetworkButton.setOnClickListener(this);
        blueNormallyOnButton.setOnClickListener(this);
        redFlashingButton.setOnClickListener(this);
        blueFlashingButton.setOnClickListener(this);
        purpleBrightButton.setOnClickListener(this);
        redBlueFlashingButton.setOnClickListener(this);
        notBrightButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backSettingNetworkView.setOnClickListener(this);
        backMSeriesView.setOnClickListener(this);
    }
}
