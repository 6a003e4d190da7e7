/*
 * Shows the member's xmly VIP status for the connected device, using the VIP data already held in
 * VipApi's static fields, and lets the user refresh it. onCreate must call initView first so the
 * views exist. It then calls bindClickListeners, initHandler and showDeviceAndVipInfo, which
 * creates the VipApi that requestVipStatus depends on. A refresh click hides the refresh text,
 * schedules it to reappear and requests fresh status with the shared handler. That handler retries
 * failures and redraws the page through showVipInfo on success. The wait dialog is shared state:
 * createLoadingDialog creates it and dismissWaitDialog clears it.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.pojo.VipInfo;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的VIP
 */
public class MyVipActivity extends BasicActivity implements View.OnClickListener{
    private static final String TAG = "MyVipActivity";
    /**
     * The what value of the delayed message that brings the refresh text back; it is kept apart
     * from 6000 and 6001, which the same handler treats as status results.
     */
    private static final int MSG_REFRESH_DELAY = 101;
    /**
     * Counts consecutive failed status requests; it is reset to 0 on success or when the retries
     * run out.
     */
    private int retryCount = 0;
    private VipApi vipApi;
    private MemberInfoStore memberAccount;
    private CommonWaitDialog waitDialog;
    private Handler handler;
    //标题栏
    private ImageView backButton;
    private TextView titleText, refreshText;
    //无VIP服务提示
    private View noContentLayout;
    //喜马拉雅VIP服务
    private View xmlyVipLayout;
    private TextView vipNameText;
    //设备信息
    private ImageView deviceTypeIcon, vipStateIcon;
    private TextView deviceNameText, payModeText, dateText;
    //日期格式化框架
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat chineseDateFormat;

    private void initView() {
        // Parses the last_date string of a VipInfo; a value that does not match this pattern makes
        // showVipInfo skip the expiry line.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Formats the parsed expiry date for display on dateText.
        chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        //标题栏
        backButton = (ImageView) findViewById(R.id.iv_back_channel);
        titleText = (TextView) findViewById(R.id.tv_home_title);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        //无VIP服务提示
        noContentLayout = findViewById(R.id.layout_no_content);
        //喜马拉雅VIP服务
        xmlyVipLayout = findViewById(R.id.layout_xmly_vip);
        vipNameText = (TextView) findViewById(R.id.tv_vip_name);
        //设备信息
        deviceTypeIcon = (ImageView) findViewById(R.id.iv_device_type);
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        vipStateIcon = (ImageView) findViewById(R.id.iv_vip_state);
        payModeText = (TextView) findViewById(R.id.tv_pay_mode);
        dateText = (TextView) findViewById(R.id.tv_date);
    }

    /**
     * 初始化会员信息
     */
    private void initMemberAccount() {
        // Created once and reused; requestVipStatus reads the member phone and access token from
        // it, so it must exist before any request is made.
        if (memberAccount == null) {
            memberAccount = new MemberInfoStore(this);
        }
    }

    /**
     * 查询VIP状态
     */
    private void requestVipStatus() {
        // vipApi is only set in showDeviceAndVipInfo, so a call before that does nothing. On a
        // retry the dialog from the first call is still held, so it is shown again rather than
        // rebuilt.
        if (vipApi != null) {
            createLoadingDialog(R.string.loading_please_wait);
            vipApi.getVIPStatusAndPurchasedAlbums(this, handler, memberAccount.getMemberPhone(), memberAccount.getMemberAccessToken());
        }
    }

    /**
     * 初始化设备信息并显示VIP信息
     */
    private void showDeviceAndVipInfo() {
        // Creating it here is what lets requestVipStatus send anything; no status request is made
        // at this point, and the page starts from the stored data.
        vipApi = new VipApi();
        initMemberAccount();
        String productID = ProtocolApi.getProductIDOrEmpty();
        String deviceName = ProtocolApi.getDeviceName();
        CommonUtils.showTextViewContent(deviceNameText, deviceName);
        //显示设备类型
        if (productID.startsWith("B")) {
            // The icon is chosen by the first letter of the product ID, and an ID matching none of
            // B, C or D gets the _m icon.
            CommonUtils.setImageResource(deviceTypeIcon, R.drawable.iv_xmly_vip_b);
        } else if (productID.startsWith("C")) {
            CommonUtils.setImageResource(deviceTypeIcon, R.drawable.iv_xmly_vip_c);
        } else if (productID.startsWith("D")) {
            CommonUtils.setImageResource(deviceTypeIcon, R.drawable.iv_xmly_vip_d);
        } else {
            CommonUtils.setImageResource(deviceTypeIcon, R.drawable.iv_xmly_vip_m);
        }
        CommonUtils.showTextViewContent(titleText, "VIP会员");
        //显示VIP信息
        showVipInfo();
    }

    /**
     * 初始化消息处理
     */
    private void initHandler() {
        // The handler is created in onCreate, so it runs on the main thread and may touch the
        // views directly; returning true marks every message as handled, including unknown codes.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_DELAY: //10秒后显示刷新按钮
                        CommonUtils.setViewVisibilityState(refreshText, View.VISIBLE);
                        break;
                    case 6000: //VIP相关信息获取成功
                        retryCount = 0;
                        dismissWaitDialog();
                        //刷新VIP信息
                        showVipInfo();
                        break;
                    case 6001: //VIP相关信息获取失败，最多重试3次
                        // retryCount below 3 allows three more requests after the first failure:
                        // counts 0, 1 and 2 each retry and step up to 3. The fourth failure in a
                        // row shows msg.obj as the tip, so at most four requests are made.
                        if (retryCount < 3) {
                            retryCount++;
                            requestVipStatus();
                        } else {
                            retryCount = 0;
                            dismissWaitDialog();
                            String reason = (String) msg.obj;
                            CommonUtils.showTip(MyVipActivity.this, reason);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 设置点击监听
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    /**
     * 显示VIP信息
     */
    private void showVipInfo() {
        List<VipInfo> vipInfoList = VipApi.VIP_INFO;
        // Reads the static list in VipApi rather than a message payload, so the page shows the
        // last status stored there.
        if (vipInfoList != null && vipInfoList.size() > 0) {
            //隐藏无VIP提示
            CommonUtils.setViewVisibilityState(noContentLayout, View.GONE);
            String lastDate = "";
            if (vipInfoList != null) {
                // If several entries have type xmly, the date of the last one wins.
                for (VipInfo vipInfo : vipInfoList) {
                    //取出喜马拉雅VIP
                    String vipType = vipInfo.getVip_type();
                    if (TextUtils.equals(vipType, "xmly")) {
                        lastDate = vipInfo.getLast_date();
                    }
                }
            }
            //是否喜马拉雅VIP
            if (VipApi.IS_XMLY_VIP) {
                // When the list is non-empty but this flag is false, xmlyVipLayout keeps whatever
                // visibility it already had.
                CommonUtils.setViewVisibilityState(xmlyVipLayout, View.VISIBLE);
                CommonUtils.setImageResource(vipStateIcon, R.drawable.ic_xmly_vip_enable_small);
                CommonUtils.showTextViewContent(this, payModeText, R.string.pay_vip_for_money);
                try {
                    // 到期时间
                    Date lastDateTime = dateTimeFormat.parse(lastDate);
                    // 剩余天数
                    float remainDay = CommonUtils.countDate(lastDateTime);
                    // The absolute value is compared, so a countDate result of 10 or -10 shows the
                    // date, while 45 hides the line.
                    if (Math.abs(remainDay) < 30) {
                        String time = chineseDateFormat.format(lastDateTime);
                        CommonUtils.setViewVisibilityState(dateText, View.VISIBLE);
                        CommonUtils.showTextViewContent(dateText, String.format("会员到期：%s", time));
                    } else {
                        CommonUtils.setViewVisibilityState(dateText, View.GONE);
                    }
                } catch (ParseException e) {
                    // A date that fails to parse leaves dateText as it was.
                    e.printStackTrace();
                }
            }
        } else {
            //显示无VIP提示
            CommonUtils.setViewVisibilityState(xmlyVipLayout, View.GONE);
            CommonUtils.setViewVisibilityState(noContentLayout, View.VISIBLE);
        }
    }

    public void dismissWaitDialog() {
        // Skipped while the activity is finishing. Nulling the field makes the next
        // createLoadingDialog build a new dialog.
        if (waitDialog != null && !isFinishing()) {
            waitDialog.dismissWaitDialog();
            waitDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_channel:
                finish();
                break;
            case R.id.tv_refresh:
                //隐藏刷新
                CommonUtils.setViewVisibilityState(refreshText, View.GONE);
                //延时显示
                handler.sendEmptyMessageDelayed(MSG_REFRESH_DELAY, 10000);
                // The refresh text only comes back 10000 ms later, whatever the result, so another
                // refresh cannot be started until then.
                requestVipStatus();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        //init view
        initView();
        //设置监听
        bindClickListeners();
        //初始化Handler
        initHandler();
        //初始化数据
        showDeviceAndVipInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending refresh message and any queued status results, so none of them
            // reach the views after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (vipApi != null) {
            vipApi.cancleRequestQueue();
        }
        dismissWaitDialog();
    }

    private void createLoadingDialog(int msg) {
        // Reused across calls, so retries show the same dialog instead of stacking new ones.
        if (waitDialog == null) {
            waitDialog = new CommonWaitDialog(this, true);
        }
        if (!isFinishing()) {
            waitDialog.showWaitDialog(null, msg);
        }
    }
}
