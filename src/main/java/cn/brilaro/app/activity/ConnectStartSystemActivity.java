/*
 * Runs the screen for reconnecting a device. On creation it checks WiFi, loads tip words from
 * ad.txt on external storage or from a string-array resource, and then does one of two things. If
 * opened from the light chooser, it shows the light-state buttons and may show a network warning.
 * Otherwise it starts a ConnectNewDeviceHelper search behind either a count-down view or the first
 * layout. While the search runs, a Handler reposts a Runnable every 4000 ms to change the tip. The
 * helper's callbacks release it, stop the rotation and move to the channel, the choice layout or
 * system recovery.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.NetworkSettingSecondDialog;
import cn.brilaro.app.helper.ConnectNewDeviceHelper;
import cn.brilaro.app.mpd.MpdClientService;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.SignStateHelper;
import cn.brilaro.app.view.CommonCountDownView;

import java.io.File;
import java.util.Random;

/**
 * 网络连接失败、重新配置网络时
 * <p>
 * 网络配置流程
 */
public class ConnectStartSystemActivity extends ConnectBasicActivity
        implements
        android.view.View.OnClickListener,
        NetworkSettingSecondDialog.NetworkSettingSecondCallback,
        ConnectNewDeviceHelper.ConnectListener {
    /**
     * Used both as the log tag and as the name passed to SignStateHelper to mark this screen as
     * open.
     */
    private static final String TAG3 = "ConnectStartSystemActivity";
    /**
     * 红蓝交播升级
     */
    public static final String KEY_RED_BLUE_FLASHING_ENTER = "key_red_blue_flashing_enter";// 红蓝交播升级

    /**
     * Put into the UpgradeActivity intent under KEY_RED_BLUE_FLASHING_ENTER when the red-blue
     * button is pressed.
     */
    public static final int VALUE_RED_BLUE_FLASHING_ENTER = 100;// 红蓝交播升级欢迎页红蓝交播

    /**
     * Built from the external storage root, so it resolves to the same folder that TXT_PATH points
     * into.
     */
    public final static String TXT_CATALOGUE = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "beeba_marked_words" + File.separator;// txt本地配置文件目录

    /**
     * SDCard上的提示语txt文件路径
     */
    public final static String TXT_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "beeba_marked_words" + File.separator + "ad.txt";// txt本地配置文件

    // 布局
    private RelativeLayout layout1, layout2;

    // 停留计数View的容器
    private View countDownLayout;

    // 轮播提示词view
    private TextView markedWordsView;

    // 连接设备文字
    private TextView connectInfoView;

    // 倒计时
    private TextView countDownText;

    // 大进度条图片
    private ImageView waitDeviceImage;

    // 按钮
    private Button blueOnButton;// 常蓝 or 呼吸灯
    private Button redFlashingButton;// 红灯爆闪
    private Button blueFlashingButton;// 蓝灯爆闪
    private Button purpleBrightButton;// 紫灯常亮
    private Button redBlueFlashingButton;// 红蓝交播升级
    private Button notBrightButton;// 不亮 or 灭

    // 网络提示弹框
    private NetworkSettingSecondDialog netDialog;

    // 轮播handler
    private Handler markedWordsHandler;

    // 提示语个数
    private int markedWordCount = 0;

    // 当前轮播索引
    private int currentWordIndex = 0;

    // 当前轮播索引是否显示文字
    private boolean showWord = false;

    // 轮播任务
    private Runnable markedWordsRunnable;

    // 随机
    private Random random = new Random();

    // 轮播提示语集合
    private String[] markedWords = new String[10];

    // 连接新设备辅助类
    private ConnectNewDeviceHelper connectHelper;

    // 商品ID
    private String productId;

    // 是否是M1
    private boolean isM1 = false;

    // m1是否需要升级系统
    private boolean m1UpgradeSystem = false;

    /**
     * 关闭当前Activity
     */
    private void closeActivity() {
        this.finish();
    }

    /**
     * 发送关闭界面广播
     */
    private void notifyFinishBroadcast() {
        MpdServiceHelper.sendBroadcastFinishActivity(this);
    }

    /**
     * 获取是否通过选灯界面进入
     */
    private int getOpenChooseLight() {
        // Returns 0 when the intent has no "open_choose_light" extra, which sends onCreate down
        // the device-search branch.
        return getIntent().getIntExtra("open_choose_light", 0);
    }

    /**
     * 获取是否弹出网络提示框
     */
    private int getHintNetworkState() {
        // Returns 0 when the extra is absent, so none of the MPD_HINT_ERROR warnings is shown
        // unless a constant equals 0.
        return getIntent().getIntExtra("hint_error_network_state", 0);
    }

    /**
     * 初始化参数
     */
    private void initialize() {
        // 标记此界面已开启
        SignStateHelper.setSignActivityHasOpen(this, TAG3);

        // 初始化控件
        findViews();

        // 绑定控件监听器
        bindClickListeners();
    }

    /**
     * 开始启动轮播
     */
    private void startMarkedWordsCycle() {

        // 设置轮播
        markedWordsHandler = new Handler();

        // 淡入淡出动画
        markedWordsView.setAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        markedWordsView.setAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));

        // The Runnable reads markedWordCount and markedWords on each run, so it picks up whatever
        // setMarkedWords stored last; random.nextInt needs markedWordCount to be at least 1.
        markedWordsRunnable = new Runnable() {
            @Override
            public void run() {
                // 设置轮播间隔
                markedWordsHandler.postDelayed(this, 4000);

                // 获取随机索引（0 - markedWordCount）
                int index = random.nextInt(markedWordCount);


                // Picks a new index that differs from the current one when it can. For example,
                // with 5 words and current 0, a draw of 0 moves to 1. A draw of 3 moves to 3. With
                // current 4, a draw of 4 cannot go up, so it drops to 3.
                if (currentWordIndex <= 0) {

                    if (currentWordIndex == index) {
                        if (currentWordIndex + 1 < markedWordCount) {
                            currentWordIndex = currentWordIndex + 1;
                            showWord = true;
                        } else {
                            // Reached only when markedWordCount is 1: the single word stays in
                            // place and showWord is false, so the text is not reset on every tick.
                            currentWordIndex = index;
                            showWord = false;
                        }
                    } else {
                        currentWordIndex = index;
                        showWord = true;
                    }
                } else {

                    if (currentWordIndex == index) {

                        if (currentWordIndex + 1 < markedWordCount) {
                            currentWordIndex = currentWordIndex + 1;
                            showWord = true;
                        } else {
                            // index equals the last position here, and since currentWordIndex is
                            // above 0 the result is at least 0, so the array stays in bounds.
                            currentWordIndex = index - 1;
                            showWord = true;
                        }
                    } else {
                        currentWordIndex = index;
                        showWord = true;
                    }
                }

                // 设置轮播词
                if (TextUtils.isEmpty(markedWords[currentWordIndex])
                        || !showWord)
                    return;

                markedWordsView.setAnimation(AnimationUtils.loadAnimation(
                        ConnectStartSystemActivity.this,
                        R.anim.marked_words_fade_out));
                markedWordsView.setText(markedWords[currentWordIndex]);
                markedWordsView.setAnimation(AnimationUtils.loadAnimation(
                        ConnectStartSystemActivity.this, android.R.anim.fade_in));
            }
        };

        // A delay of 0 runs the first pick on the next pass of the looper that the no-argument
        // Handler bound to, that of the thread calling this method.
        markedWordsHandler.postDelayed(markedWordsRunnable, 0);
    }


    /**
     * 加载默认提示语(默认布局文件)
     */
    private void loadDefaultMarkedWords() {
        // Replaces markedWords and markedWordCount with the resource array. An empty array would
        // make the nextInt calls below throw IllegalArgumentException.
        setMarkedWords(this.getResources().getStringArray(
                R.array.load_marked_words_items));

        // The emptiness check and setText each draw their own random index, so they may look at
        // different entries.
        if (!TextUtils.isEmpty(markedWords[random.nextInt(markedWordCount)]))
            markedWordsView.setText(markedWords[random.nextInt(markedWordCount)]);
    }

    /**
     * 加载较新提示语(更新txt文件)
     */
    private void loadMarkedWords() {

        File txtFile = new File(TXT_PATH);

        // A missing ad.txt falls back to the bundled words. Either path ends in setMarkedWords, so
        // the count is set before startMarkedWordsCycle runs.
        if (!txtFile.exists()) {
            Logger.i(TAG3, "加载默认提示语");
            loadDefaultMarkedWords();
            return;
        }

        // 得到txt文件转换的字符串
        String[] newestMarkedWords = CommonUtils.readTxtFile(TXT_PATH);

        // A null or zero-length result from readTxtFile also falls back to the resource array
        // rather than leaving the count at 0.
        if (newestMarkedWords != null && newestMarkedWords.length > 0) {
            Logger.i(TAG3, "加载Txt文件提示语");
            setMarkedWords(newestMarkedWords);
            if (!TextUtils.isEmpty(markedWords[random
                    .nextInt(markedWordCount)]))
                markedWordsView.setText(markedWords[random
                        .nextInt(markedWordCount)]);

        } else {
            Logger.i(TAG3, "加载默认提示语");
            loadDefaultMarkedWords();
        }
    }

    /**
     * 绑定布局的监听器
     */
    private void bindClickListeners() {
        blueOnButton.setOnClickListener(this);
        redFlashingButton.setOnClickListener(this);
        blueFlashingButton.setOnClickListener(this);
        purpleBrightButton.setOnClickListener(this);
        redBlueFlashingButton.setOnClickListener(this);
        notBrightButton.setOnClickListener(this);
    }

    /**
     * 初始化页面组件
     */
    private void findViews() {
        layout1 = (RelativeLayout) findViewById(R.id.rlyt_view_connect_start_system_1);
        layout2 = (RelativeLayout) findViewById(R.id.rlyt_view_connect_start_system_2);
        countDownLayout = findViewById(R.id.layout_view_count_down);
        markedWordsView = (TextView) findViewById(R.id.tv_marked_words);
        connectInfoView = (TextView) findViewById(R.id.tv_connect_info);
        countDownText = (TextView) findViewById(R.id.tv_count_down);
        waitDeviceImage = (ImageView) findViewById(R.id.iv_wait_device_pro);
        blueOnButton = (Button) findViewById(R.id.btn_blue_normally_on_or_breathing);
        redFlashingButton = (Button) findViewById(R.id.btn_red_flashing);
        blueFlashingButton = (Button) findViewById(R.id.btn_blue_flashing);
        purpleBrightButton = (Button) findViewById(R.id.btn_purple_bright);
        redBlueFlashingButton = (Button) findViewById(R.id.btn_red_blue_flashing);
        // Every view field must be assigned here before loadMarkedWords writes to markedWordsView
        // and before onCreate changes layout visibility.
        notBrightButton = (Button) findViewById(R.id.btn_not_bright);

        // 提示语
        loadMarkedWords();

    }


    /**
     * 显示计数
     */
    private void showCountDownView() {

        CommonUtils.setViewVisibilityState(layout1, View.GONE);
        CommonUtils.setViewVisibilityState(layout2, View.GONE);
        // Both choice layouts are hidden so only the counter and its image show while the longer
        // search runs.
        CommonUtils.setViewVisibilityState(countDownLayout,
                View.VISIBLE);

        // 开始计时
        new CommonCountDownView(this, countDownText, waitDeviceImage, 300);
    }

    /**
     * 打开Wifi提示窗
     */
    private void openWifiHint() {
        // 跳转到Wifi提示界面
        HintWifiStateActivity.enterActivity(this);
    }

    /**
     * 清除延迟任务
     */
    private void clearHandler() {
        // The null check and the reset to null let this run more than once, for example from
        // connectFailure and then onDestroy, without touching a released handler.
        if (markedWordsHandler != null) {
            markedWordsHandler.removeCallbacks(markedWordsRunnable);
            // Passing null removes every callback and message posted to this handler, not just the
            // rotation Runnable.
            markedWordsHandler.removeCallbacksAndMessages(null);
            markedWordsHandler = null;
        }
    }

    /**
     * 显示第一个布局，隐藏第二个布局
     */
    private void showFirstLayout() {
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);
    }

    /**
     * 隐藏第一个布局；M1直接结束界面，否则显示第二个布局
     */
    private void showSecondLayoutOrFinish() {
        layout1.setVisibility(View.GONE);

        // isM1 is read from the intent in onCreate before any call here, so an M1 launch closes
        // the screen instead of showing the light-state buttons.
        if (isM1) {
            finish();
            return;
        }

        CommonUtils.setViewVisibilityState(layout2, View.VISIBLE);
    }

    /**
     * 关闭网络提示框
     */
    private void dismissNetDialog() {
        // 关闭弹出框
        if (netDialog != null) {
            netDialog.dismiss();
        }
    }

    /**
     * 进入频道界面
     */
    private void enterChannel() {
        // When PromptActivity.OPEN_PROMPTACTIVITY is set, this screen only closes and
        // MpdClientService.bIsAtSearchView is left unchanged.
        if (!PromptActivity.OPEN_PROMPTACTIVITY) {
            Logger.i(TAG3, "进入频道");
            enterActivity(this, ChannelActivity.class);
            closeActivity();
            // Cleared after leaving, since this screen is no longer the search view.
            MpdClientService.bIsAtSearchView = false;
        } else {
            Logger.i(TAG3, "PromptActivity 模式开启，结束此activity");
            closeActivity();
        }
    }

    /**
     * 关闭网络提示框
     */
    @Override
    public void confirmSecond() {
        dismissNetDialog();
    }

    /**
     * Connection failed: ends the helper search, then switches to the light-state layout, or
     * closes for M1. Nulling connectHelper stops onDestroy from calling exitConnectNewDeviceHelper
     * a second time.
     */
    @Override
    public void connectFailure() {

        // 断开连接
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        // 切换布局
        showSecondLayoutOrFinish();

        // 清除handler
        clearHandler();
    }

    /**
     * Connected: releases the helper and stops the tip rotation before leaving, so no Runnable is
     * left posted against a finished activity.
     */
    @Override
    public void connectSuccess() {
        // 断开连接
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
            connectHelper = null;
        }

        // 清除handler
        clearHandler();

        // 进入频道
        enterChannel();
    }

    /**
     * Opens SystemRecoveryActivity and closes this screen. The helper and handler are left for
     * onDestroy to release.
     */
    @Override
    public void needSystemRecovery() {
        // 进入系统恢复界面
        startActivity(new Intent(this, SystemRecoveryActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // 发送关闭界面广播
        notifyFinishBroadcast();
        switch (v.getId()) {
            case R.id.btn_blue_normally_on_or_breathing:// 常蓝 or 呼吸灯
                enterActivity(this,
                        ConnectBlueNormallyOnOrBreathingActivity.class);
                finish();
                break;
            case R.id.btn_red_flashing:// 红灯爆闪
                enterActivity(this,
                        ConnectRedFlashingActivity.class);
                finish();
                break;
            case R.id.btn_blue_flashing:// 蓝灯爆闪
                enterActivity(this,
                        ConnectBlueFlashingActivity.class);
                finish();
                break;
            case R.id.btn_purple_bright:// 紫灯常亮
                enterActivity(this,
                        ConnectPurpleBrightlActivity.class);
                finish();
                break;
            // Unlike the other buttons, this one starts UpgradeActivity without calling finish, so
            // this screen stays on the back stack.
            case R.id.btn_red_blue_flashing:// 红蓝交播
                Intent intent = new Intent(this, UpgradeActivity.class);
                intent.putExtra(KEY_RED_BLUE_FLASHING_ENTER,
                        VALUE_RED_BLUE_FLASHING_ENTER);
                startActivity(intent);
                break;
            case R.id.btn_not_bright:// 不亮
                enterActivity(this,
                        ConnectNotBrightActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_start_system);

        // 检测WiFi状态
        if (!CommonUtils.isWiFiAvailable(this)) {
            // 打开Wifi提示界面
            openWifiHint();
        }

        // 初始化参数
        initialize();

        // 获取传入参数
        Intent intent = getIntent();
        if (intent != null) {
            isM1 = intent.getBooleanExtra("KEY_IS_M1", false);
            m1UpgradeSystem = intent.getBooleanExtra("KEY_M1_UPGRADE_SYSTEM", false);
            productId = intent.getStringExtra("KEY_PRODUCT_ID");
        }

        // 是否通过选灯界面进入
        if (getOpenChooseLight() == VALUE_OPEN_CHOOSE_LIGHT) {
            Logger.i(TAG3, "进入选灯界面");
            showSecondLayoutOrFinish();
            // MPD_HINT_ERROR_1 and MPD_HINT_ERROR_3 show the same message as a tip with ":-1" or
            // "-2" appended. MPD_HINT_ERROR_2 opens the dialog with the second message instead.
            if (getHintNetworkState() == MPD_HINT_ERROR_1) {
                CommonUtils.showTip(
                        this,
                        this.getResources()
                                .getString(
                                        R.string.the_network_is_not_stable_please_check_the_network_status)
                                + ":-1");
            } else if (getHintNetworkState() == MPD_HINT_ERROR_2) {
                showNetworkDialog(this.getResources().getString(
                        R.string.the_network_is_not_stable_please_check_the_network_status2));
            } else if (getHintNetworkState() == MPD_HINT_ERROR_3) {
                CommonUtils.showTip(
                        this,
                        this.getResources()
                                .getString(
                                        R.string.the_network_is_not_stable_please_check_the_network_status)
                                + "-2");
            }

        } else {// 仍没连接上设备，进入设备搜索页面

            Logger.i(TAG3, "进入搜索设备界面");

            // The M1 upgrade case passes 300 * 1000 = 300000 to the helper and shows the 300
            // count-down. The other case passes 0 and shows the light-state layout 1.
            if (m1UpgradeSystem) {
                // 显示倒计时
                showCountDownView();
                connectHelper = new ConnectNewDeviceHelper(this, "", "", 300 * 1000);
            } else {
                // 显示第一个布局
                showFirstLayout();
                connectHelper = new ConnectNewDeviceHelper(this, "", "", 0);
            }

            // 开始启动轮播
            startMarkedWordsCycle();

            // 设置连接监听
            connectHelper.setListener(this);
        }

        // 连接设备文字
        String portableName = CommonUtils.getVersionName(this, CommonUtils.getPackageName(this));
        // For example, productId "abc" and version name "1.2" give "abc - v1.2". Without a product
        // id the text is just "v1.2".
        if (!TextUtils.isEmpty(productId)) {
            CommonUtils.showTextViewContent(connectInfoView, productId + " - v" + portableName);
        } else {
            CommonUtils.showTextViewContent(connectInfoView, "v" + portableName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除handler
        clearHandler();

        // connectHelper is non-null here only if no connect callback has already released it.
        if (connectHelper != null) {
            connectHelper.exitConnectNewDeviceHelper();
        }
    }

    /**
     * 弹出网络提示框
     *
     * @param message 网络弹出框显示的信息
     */
    private void showNetworkDialog(String message) {
        // The dialog is built once, so later calls reuse it with the message it was created with.
        // The callback is set again after each show.
        if (netDialog == null) {
            // 弹出网络设置框
            netDialog = new NetworkSettingSecondDialog(this,
                    R.style.CustomDialog, message);
        }
        // 显示网络设置框
        netDialog.show();
        netDialog
                .setIcallBackNetWorkSettingSecondListener(ConnectStartSystemActivity.this);
    }

    /**
     * 设置提示信息
     *
     * @param strMarkedWords
     */
    private void setMarkedWords(String[] strMarkedWords) {
        // 记录提示信息
        markedWords = strMarkedWords;
        // 获取提示信息的个数
        markedWordCount = markedWords.length;
    }
}
