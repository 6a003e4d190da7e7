/*
 * Confirm-order screen for buying a VIP plan or a paid album; the vip type extra decides which.
 * For a VIP plan it fetches the price from the server, and for an album it shows the details
 * passed in the intent. It then places an order, asks for a WeChat prepay signature when the
 * chosen method is WeChat, and launches the payment. Every server reply arrives as a message on
 * one Handler, which moves the flow along in order: goods info, order number, prepay signature,
 * then order-status polling. A broadcast receiver starts polling when payment success is reported,
 * and a confirmed paid status closes the screen with a result code.
 */
package cn.brilaro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.request.BeebaDataRequester;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.BannerInfo;
import cn.brilaro.app.pojo.BannerInfo.AdsBean;
import cn.brilaro.app.pojo.GoodsBean;
import cn.brilaro.app.pojo.OrderInfo;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP续费和购买专辑确认订单界面
 *
 */
public class BuyGoodsActivity extends BasicActivity implements View.OnClickListener {
    private static final String TAG = "BuyGoodsActivity";

    /**
     * VIP类型
     */
    public static final String KEY_VIP_TYPE = "key_vip_type";
    /**
     * 是否续费VIP
     */
    public static final String KEY_IS_RENEW_VIP = "key_is_renew_vip";

    /**
     * 自动续费服务规则链接
     */
    public static final String URL_AUTO_RENEW_RULE = "http://www.vendor.example/phone-helper/guize.html";
    /**
     * VIP服务协议链接
     */
    public static final String URL_VIP_PROTOCOL = "http://www.vendor.example/phone-helper/xieyi.html";

    /**
     * 查询订单状态消息
     */
    public static final int MSG_QUERY_ORDER = 100;
    private ScrollIndicatorView indicatorView;
    /**
     * Binds the tab strip to the pager; showBanner hands it one adapter, so tabs and pages come
     * from the same ads list.
     */
    private IndicatorViewPager indicatorController;
    private BannerAdapter bannerAdapter;

    //购买类型
    private String vipType = "xmly";

    //标题
    private ImageView backButton;
    private TextView titleText;
    private TextView customerServiceText;

    // VIP信息
    private View vipInfoLayout;
    private ImageView deviceTypeImage;
    private TextView deviceNameText;
    private ImageView vipStateImage;
    private TextView payModeText;
    private TextView priceText;
    private TextView priceOfDaysText;
    /**
     * Set from the intent extras for albums, or by showGoodsPrice from the first goods item for
     * VIP; order placement refuses to run while it is empty.
     */
    private String goodsId;//商品ID

    // 自动续费
    private View layoutProtocol;
    private View layoutRenewRule;

    //专辑信息
    private View albumInfoLayout;
    private ImageView albumCover;
    private ImageView payMarkImage;//付费标志
    private TextView albumTitle;
    private TextView albumSubtitle;
    private TextView albumDescription;
    private TextView albumPriceText;

    //支付方式
    private TextView paymentMethodText;

    //确认购买
    private Button buyButton;

    private BeebaDataRequester apiClient;
    /**
     * Sends the goods, order, prepay and status requests; each reports back by posting a numbered
     * message to handler3, routed in dismissLoadingDialog.
     */
    private VipApi orderManager;
    private MemberInfoStore memberInfoStore;
    /**
     * Read in dismissFreeVipDialog and sent with every order request together with the stored
     * access token.
     */
    private String memberPhone;

    /**
     * Counts immediate re-requests of the privilege banner after errors; it is reset only after
     * the requests give up.
     */
    private int bannerRetryCount = 0;//喜马拉雅vip特权图获取重试次数
    /**
     * Counts re-requests of the goods list after a 6003 reply; it is reset on success and after
     * giving up.
     */
    private int orderRetryCount = 0;//商品信息获取重试次数
    /**
     * Shared by the 6009 error branch and the unsettled-status branch of handleOrderStatus, so
     * together they allow at most three delayed re-queries; reset on giving up and in
     * showVolumeDialog.
     */
    private int orderStatusRetryCount = 0;//查询支付结果重试次数

    //微信支付
    private IWXAPI wxApi;

    /**
     * Registered in requestVipStatus and unregistered in onDestroy.
     */
    private BroadcastReceiver payResultReceiver;
    /**
     * Created lazily by createLoadingDialog and set back to null on dismiss, so each show after a
     * dismiss builds a new dialog.
     */
    private CommonWaitDialog loadingDialog2;// 等待提示框
    /**
     * Stops a second show while one is up and stops a dismiss when nothing is showing.
     */
    private boolean waitDialogShowing;//等待提示框是否在显示

    //handler对象
    private Handler handler3;

    //续费VIP
    private boolean renewVip;

    //专辑信息参数
    public static final String KEY_ALBUM_IMG = "key_album_img";
    public static final String KEY_ALBUM_TITLE = "key_album_title";
    public static final String KEY_ALBUM_SONGS_COUNT = "key_album_songs_count";
    public static final String KEY_GOODS_ID = "key_goods_id";
    public static final String KEY_GOODS_PRICE = "key_goods_price";
    public static final String KEY_ALBUM_ID = "key_album_id";
    public static final String KEY_ALBUM_FLAG = "key_album_flag";
    /**
     * Filled from the intent bundle only when the type is paylist; for other types they stay null.
     */
    private String albumImageUrl;
    private String albumTitleText;
    private String albumId;
    private String goodsPrice;
    private String albumSongsCount;

    //VIP购买结果
    public static final int CODE_BEEBA_VIP = 2111;
    public static final int CODE_BEEBA_SUCCESS = 2112;//购买成功
    public static final int CODE_BEEBA_FAILURE = 2113;


    //喜马拉雅VIP购买结果
    public static final int CODE_XMLY_VIP = 1111;
    /**
     * The success codes in these groups are the values showVolumeDialog passes to setResult; 1112
     * and 1114 let the caller tell a new VIP purchase from a renewal.
     */
    public static final int CODE_XMLY_SUCCESS = 1112;//购买VIP成功
    public static final int CODE_XMLY_FAILURE = 1113;
    public static final int CODE_RENEW_XMLY_SUCCESS = 1114;//续费VIP成功

    //专辑购买结果
    public static final int CODE_BEEBA_ALBUM = 3111;
    public static final int CODE_BEEBA_ALBUM_SUCCESS = 3112;//专辑购买成功
    public static final int CODE_BEEBA_ALBUM_FAILURE = 3113;

    // 喜马拉雅VIP特权图片链接
    public static final String URL_XMLY_VIP_PRIVILEGE = "http://contents.vendor.example/api/ads/index_vip_pic.json";

    /**
     * Never changed in this class; order placement rejects a count of zero or less.
     */
    private int goodsCount = 1;// 商品数量
    /**
     * Set by handleOrderSn when an order is created; queryOrderStatus sends nothing while it is
     * empty, and handleOrderStatus ignores replies for any other order number.
     */
    private String orderSn;// 订单id

    /**
     * 初始化界面
     */
    private void initView() {

        //标题
        backButton = (ImageView) findViewById(R.id.iv_back_channel);
        titleText = (TextView) findViewById(R.id.tv_home_title);
        customerServiceText = (TextView) findViewById(R.id.tv_customer_service);

        //VIP信息，设备、类型、价格
        vipInfoLayout = findViewById(R.id.layout_vip_info);
        deviceTypeImage = (ImageView) findViewById(R.id.iv_device_type);
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        vipStateImage = (ImageView) findViewById(R.id.iv_vip_state);
        payModeText = (TextView) findViewById(R.id.tv_pay_mode);
        priceText = (TextView) findViewById(R.id.tv_price);
        priceOfDaysText = (TextView) findViewById(R.id.tv_price_of_days);

        //自动续费协议和规则
        layoutProtocol = findViewById(R.id.layout_protocol);
        layoutRenewRule = findViewById(R.id.layout_renew_rule);

        //专辑信息
        albumInfoLayout = findViewById(R.id.layout_album_info);
        albumCover = (ImageView) findViewById(R.id.album_cover);
        payMarkImage = (ImageView) findViewById(R.id.iv_pay_mark);
        albumTitle = (TextView) findViewById(R.id.album_title);
        albumSubtitle = (TextView) findViewById(R.id.album_subtitle);
        albumDescription = (TextView) findViewById(R.id.album_des);
        albumPriceText = (TextView) findViewById(R.id.tv_album_price);

        //支付方式、付款确认
        paymentMethodText = (TextView) findViewById(R.id.tv_payment_method);
        buyButton = (Button) findViewById(R.id.btn_buy);

        //Tab+ViewPager
        indicatorView = (ScrollIndicatorView) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        // Keeps two pages on each side of the current one alive, so swiping between privilege
        // pages does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // The tab highlight is inflated from a layout and is not drawn as a line.
        indicatorView.setScrollBar(new LayoutBar(this, R.layout.tab_bar_vip_privilege));
        indicatorController = new IndicatorViewPager(indicatorView, viewPager);
    }

    /**
     * 确认购买（请求确认订单）
     */
    private void dismissEnableVipDialog() {

        //没有连接设备
        if (!DeviceConnectManager.isConnectDevice(BuyGoodsActivity.this)) return;

        //商品ID、购买数量不能为空
        if (TextUtils.isEmpty(goodsId) || goodsCount <= 0) {
            // Only the goods ID and count are checked here; vip type and member data are sent as
            // they are.
            CommonUtils.showTip(this, "缺少商品id或数量");
            return;
        }

        //支付方式：微信支付
        if (TextUtils.equals(paymentMethodText.getText().toString(), "微信")) {
            // The payment method is read from the label text, so only the exact text 微信 triggers
            // these client checks; any other text goes straight to placing the order.
            if (!wxApi.isWXAppInstalled()) {
                CommonUtils.showTip(BuyGoodsActivity.this, "未安装微信");
                return;
            }
            // An installed client that is too old is rejected here, before any server call, so no
            // order is created for it.
            if (!wxApi.isWXAppSupportAPI()) {
                CommonUtils.showTip(BuyGoodsActivity.this, "请升级微信到最新版本");
                return;
            }
        }

        //显示等待框
        createLoadingDialog(R.string.loading_please_wait);

        //下单
        if (renewVip) {
            //续费VIP下单
            orderManager.generateRenewVipOrder(this, handler3, goodsId, goodsCount, memberPhone, memberInfoStore.getMemberAccessToken());
        } else {
            // The wait dialog stays up after this call; the 6004 branch leaves it open so it also
            // covers prepay signing.
            orderManager.generateOrder(this, handler3, goodsId, goodsCount, memberPhone, memberInfoStore.getMemberAccessToken());
        }
    }

    /**
     * 获取账户信息
     */
    private void dismissFreeVipDialog() {
        // Creates the store only once, so repeated calls reuse it.
        if (null == memberInfoStore) {
            memberInfoStore = new MemberInfoStore(this);
        }
        memberPhone = memberInfoStore.getMemberPhone();
    }

    /**
     * 获取商品价格信息
     */
    private void dismissGpsDialog() {
        // Does nothing until dismissRenewVipDialog has created orderManager. Success posts 6002
        // and failure posts 6003, and the 6003 branch calls back here for its retries.
        if (null != orderManager) {
            orderManager.getGoodsInfo(this, handler3, vipType, memberPhone, memberInfoStore.getMemberAccessToken(), "");
        }
    }

    /**
     * 获取喜马拉雅VIP特权图片
     */
    private void dismissVipSuccessDialog() {
        // Fetches the privilege banner JSON and parses it by hand into a BannerInfo, whose ads
        // list feeds the tab pager through showBanner.
        VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), URL_XMLY_VIP_PRIVILEGE, "getVipPrivilege", new ResponseCallback() {

            @Override
            public void onMySuccess(String response) {

                // An empty body is only logged; the JSONObject constructor then fails to parse it,
                // the catch below swallows the error, and no banner is shown.
                if (TextUtils.isEmpty(response)) {
                    Logger.e(TAG, "banner_result is empty");
                }

                try {
                    // optString returns an empty string for a missing key, so absent header fields
                    // do not stop the parse.
                    JSONObject jsonObject = new JSONObject(response);
                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.setId(jsonObject.optString("id"));
                    bannerInfo.setTitle(jsonObject.optString("title"));
                    bannerInfo.setPlace(jsonObject.optString("place"));
                    bannerInfo.setStatus(jsonObject.optString("status"));
                    bannerInfo.setSpeed(jsonObject.optString("speed"));
                    bannerInfo.setSize(jsonObject.optString("size"));
                    bannerInfo.setDescription(jsonObject.optString("description"));
                    bannerInfo.setAdd_time(jsonObject.optString("add_time"));

                    // When the array is missing or empty, setAds is never called and the
                    // BannerInfo keeps its own default.
                    JSONArray adsArray = jsonObject.optJSONArray("ads");
                    if (null != adsArray && adsArray.length() > 0) {
                        ArrayList<AdsBean> list = new ArrayList<>();
                        for (int j = 0; j < adsArray.length(); j++) {
                            AdsBean adsBean = new AdsBean();
                            // getJSONObject throws if an element is not an object, which ends the
                            // whole parse in the catch and shows no banner.
                            JSONObject adsObject = adsArray.getJSONObject(j);

                            adsBean.setId(adsObject.optString("id"));
                            adsBean.setImg_url(adsObject.optString("img_url"));
                            adsBean.setSubtitle(adsObject.optString("subtitle"));
                            adsBean.setOrder(adsObject.optString("order"));
                            adsBean.setAction(adsObject.optString("action"));
                            adsBean.setParams(adsObject.optString("params"));

                            list.add(adsBean);
                        }
                        bannerInfo.setAds(list);
                    }

                    // showBanner reuses the adapter and binds it again, so a later successful load
                    // replaces the pages.
                    showBanner(bannerInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError arg0) {

                // Retries at once, with no delay, up to three times, which makes four requests in
                // all.
                if (bannerRetryCount < 3) {
                    bannerRetryCount++;
                    dismissVipSuccessDialog();
                    return;
                }
                bannerRetryCount = 0;
                // Closes any wait dialog still showing before telling the user why the request
                // failed.
                dismissWaitDialog();
                CommonUtils.showTip(BuyGoodsActivity.this, VolleyErrorHandler.errorHint(arg0));
            }
        });
    }

    /**
     * 初始化数据并显示商品或专辑信息
     */
    private void dismissRenewVipDialog() {
        // Both clients are created before any request is sent; dismissGpsDialog and
        // dismissEnableVipDialog depend on orderManager being set.
        apiClient = new BeebaDataRequester();
        orderManager = new VipApi();
        // 微信支付服务IWXAPI的初始化
        wxApi = DMCApplication.getIWXAPI(this);

        //获取账户信息
        dismissFreeVipDialog();

        //VIP信息显示
        if (TextUtils.equals(vipType, "xmly")) {//vip界面来的
            //显示VIP信息，隐藏专辑信息
            CommonUtils.setViewVisibilityState(albumInfoLayout, View.GONE);
            CommonUtils.setViewVisibilityState(vipInfoLayout, View.VISIBLE);

            //获取设备产品对应的文本信息
            String productId = ProtocolApi.getProductIDOrEmpty();
            String deviceName = ProtocolApi.getDeviceName();
            CommonUtils.showTextViewContent(deviceNameText, deviceName);
            // The device image is chosen by the first letter of the product ID: for example, an ID
            // starting with C shows the C image, and any other start falls back to the M image.
            if (productId.startsWith("B")) {
                CommonUtils.setImageResource(deviceTypeImage, R.drawable.iv_xmly_vip_b);
            } else if (productId.startsWith("C")) {
                CommonUtils.setImageResource(deviceTypeImage, R.drawable.iv_xmly_vip_c);
            } else if (productId.startsWith("D")) {
                CommonUtils.setImageResource(deviceTypeImage, R.drawable.iv_xmly_vip_d);
            } else {
                CommonUtils.setImageResource(deviceTypeImage, R.drawable.iv_xmly_vip_m);
            }
            // Only this branch fetches goods from the server; the album branch below shows the
            // intent values without asking the server.
            CommonUtils.showTextViewContent(titleText, "喜马拉雅服务");

            //拉取商品信息
            dismissGpsDialog();

        } else if (TextUtils.equals(vipType, "paylist")) {//专辑来的
            //显示专辑信息，隐藏VIP信息
            CommonUtils.setViewVisibilityState(albumInfoLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(vipInfoLayout, View.GONE);

            //订单确认
            CommonUtils.showTextViewContent(titleText, "确认订单");

            //专辑信息显示
            ImageLoader.getInstance().displayImage(albumImageUrl, albumCover, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.ic_beeba_song_list_default_pic));
            // Album values come from the extras read in onCreate, and the price is shown exactly
            // as passed.
            CommonUtils.showTextViewContent(albumTitle, albumTitleText);
            CommonUtils.showTextViewContent(albumPriceText, goodsPrice);
            // For example, a count extra of "12" shows 共12条声音.
            CommonUtils.showTextViewContent(albumSubtitle, String.format(Locale.CHINA, "共%s条声音", albumSongsCount));
            CommonUtils.showTextViewContent(albumDescription, "永久可听");

            //设置付费标签
            CommonUtils.setImageResource(payMarkImage, R.drawable.tag_quality_small);
        }
    }

    //创建Handler
    private void dismissLoadingDialog() {
        // Created in onCreate on the main thread, so request replies posted here and the delayed
        // status polls all run on the UI thread and can update views directly.
        handler3 = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Each branch returns true, which marks the message as handled.
                switch (msg.what) {
                    case MSG_QUERY_ORDER:
                        queryOrderStatus();//查询订单支付状态
                        break;

                    // Resetting the counter gives a later failure a fresh set of three retries.
                    case 6002://商品信息获取成功
                        orderRetryCount = 0;
                        dismissWaitDialog();

                        handleGoodsResult(msg);
                        break;

                    case 6003://商品信息获取失败
                        // Retries at once, with no delay, up to three times before the failure
                        // text in msg.obj is shown.
                        if (orderRetryCount < 3) {
                            orderRetryCount++;
                            dismissGpsDialog();
                            return true;
                        }
                        orderRetryCount = 0;
                        dismissWaitDialog();
                        CommonUtils.showTip(BuyGoodsActivity.this, (String) msg.obj);
                        break;

                    case 6004://下单成功

                        // Leaves the wait dialog open; handleOrderSn goes on to prepay when the
                        // method is WeChat.
                        handleOrderSn(msg);
                        break;

                    case 6006://签名成功，开始微信支付
                        dismissWaitDialog();
                        // The dialog is closed before control passes to the WeChat client; polling
                        // starts again only from payResultReceiver.
                        startWechatPay(msg);
                        break;

                    case 6007://签名失败
                        dismissWaitDialog();
                        CommonUtils.showTip(BuyGoodsActivity.this, "" + msg.obj);
                        break;

                    case 6008://订单状态查询成功
                        handleOrderStatus(msg);
                        break;

                    case 6009:
                        //请求错误，最多重试3次
                        if (orderStatusRetryCount < 3) {
                            // Polls again after 8000 ms instead of at once, using the same counter
                            // as the unsettled-status path in handleOrderStatus.
                            orderStatusRetryCount = orderStatusRetryCount + 1;
                            if (handler3 != null) {
                                handler3.sendEmptyMessageDelayed(MSG_QUERY_ORDER, 8000);
                            }
                            return true;
                        }
                        orderStatusRetryCount = 0;
                        dismissWaitDialog();
                        // Sent after the third failed query, when the outcome is still unknown;
                        // the user is pointed to the pages where a purchase would show.
                        CommonUtils.showTip(BuyGoodsActivity.this, "请打开vip会员或已购专辑页面查看是否购买成功");
                        break;

                    case 6005:
                        dismissWaitDialog();

                        Object object = msg.obj;
                        // A null or empty payload only closes the dialog; any other payload is
                        // shown as a tip.
                        if (object == null || TextUtils.isEmpty(String.valueOf(object))) {
                            return true;
                        }
                        CommonUtils.showTip(BuyGoodsActivity.this, "" + msg.obj);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Routes clicks on six views to onClick; initView must already have looked up these views.
     */
    private void initHandler() {
        layoutProtocol.setOnClickListener(this);
        layoutRenewRule.setOnClickListener(this);
        paymentMethodText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
    }

    /**
     * Sets up the receiver for payment-outcome broadcasts; an empty action is ignored.
     */
    private void requestVipStatus() {
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) return;
                switch (action) {
                    case "WECHAT_PAY_SUCCESS":
                        Logger.i(TAG, "广播：微信支付成功");
                        if (handler3 != null) {
                            // The query goes through MSG_QUERY_ORDER on the Handler, so
                            // onDestroy's removeCallbacksAndMessages can cancel it if the screen
                            // closes within that second.
                            handler3.sendEmptyMessageDelayed(MSG_QUERY_ORDER, 1000);
                        }
                        break;

                    case "WECHAT_PAY_FAILURE":
                        // A failure only shows a tip; no query is scheduled, and the wait dialog
                        // was already closed in the 6006 branch.
                        CommonUtils.showTip(BuyGoodsActivity.this, "支付失败");
                        break;

                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH_APP");
        intentFilter.addAction("WECHAT_PAY_SUCCESS");
        intentFilter.addAction("WECHAT_PAY_FAILURE");
        // Registered once for each onCreate.
        registerReceiver(payResultReceiver, intentFilter);
    }

    /**
     * 购买成功，返回结果码并关闭界面
     */
    private void showVolumeDialog() {
        // Maps vipType and renewVip to a success code: xmly with renewVip true gives 1114, xmly
        // without it gives 1112, and paylist gives 3112.
        orderStatusRetryCount = 0;
        Intent intent = new Intent();
        int resultCode = -1;
        if (TextUtils.equals(vipType, "xmly")) {
            if (renewVip) {//续费
                resultCode = CODE_RENEW_XMLY_SUCCESS;
            } else {
                resultCode = CODE_XMLY_SUCCESS;
            }

        } else if (TextUtils.equals(vipType, "bibavip")) {
            resultCode = CODE_BEEBA_SUCCESS;

        } else if (TextUtils.equals(vipType, "paylist")) {
            resultCode = CODE_BEEBA_ALBUM_SUCCESS;
        }
        // The Intent carries no extras; only the result code tells the caller the outcome.
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 查询订单状态
     */
    private void queryOrderStatus() {
        // Sends nothing while no order number exists, so a poll that fires before an order is
        // placed does nothing.
        if (null != orderManager && !TextUtils.isEmpty(orderSn)) {
            // Each poll shows the dialog again; createLoadingDialog ignores the call if one is
            // already showing. The reply comes back as 6008 or 6009.
            createLoadingDialog(R.string.loading_please_wait);
            orderManager.queryOrderStatus(BuyGoodsActivity.this, handler3, orderSn, memberPhone, memberInfoStore.getMemberAccessToken());
        }
    }

    /**
     * 关闭等待网络请求数据提示框
     */
    public void dismissWaitDialog() {
        // Returns early when there is no dialog, when the activity is finishing, or when no dialog
        // is showing, so repeated calls do nothing.
        if (null == loadingDialog2 || isFinishing() || !waitDialogShowing) {
            return;
        }
        loadingDialog2.dismissWaitDialog();
        waitDialogShowing = false;
        // Dropping the instance makes the next createLoadingDialog build a fresh dialog.
        loadingDialog2 = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_channel:
                finish();
                break;

            case R.id.layout_protocol:
                // Opens the in-app web page with the protocol address and a localized title; the
                // renew-rule case below works the same way.
                Intent webPageIntent = new Intent(this, WebViewActivity.class);
                webPageIntent.putExtra("url", URL_VIP_PROTOCOL);
                webPageIntent.putExtra("title", getResources().getString(R.string.vip_service_protocol));
                startActivity(webPageIntent);
                break;

            case R.id.layout_renew_rule:
                Intent webPageIntent2 = new Intent(this, WebViewActivity.class);
                webPageIntent2.putExtra("url", URL_AUTO_RENEW_RULE);
                webPageIntent2.putExtra("title", getResources().getString(R.string.auto_renew_rule));
                startActivity(webPageIntent2);
                break;

            case R.id.btn_buy:// 确认购买
                // A device must be connected; dismissEnableVipDialog checks this again before
                // ordering.
                if (DeviceConnectManager.isConnectDevice(BuyGoodsActivity.this)) {
                    if (TextUtils.equals(vipType, "xmly")) {
                        dismissEnableVipDialog();
                    } else if (TextUtils.equals(vipType, "bibavip")) {
                        dismissEnableVipDialog();
                    } else if (TextUtils.equals(vipType, "paylist")) {
                        //根据专辑接口返回的权限，有权限再下单
                        int albumAuthorityType = ProtocolApi.getAlbumAuthorityType(2, albumId);
                        // An album is ordered only when the authority type is non-zero; a zero
                        // result ends the click with no message.
                        if (0 != albumAuthorityType) {
                            dismissEnableVipDialog();
                        }
                    }
                }

                break;

            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_goods);

        //获取传入的购买类型
        Intent dataIntent = getIntent();
        // This overwrites the field default, so an intent without the extra leaves vipType null,
        // and none of the type branches in this class then match.
        vipType = dataIntent.getStringExtra(KEY_VIP_TYPE);
        renewVip = dataIntent.getBooleanExtra(KEY_IS_RENEW_VIP, false);

        Bundle bundle = dataIntent.getExtras();
        // Album extras are read only for paylist; a missing key becomes an empty string and not
        // null.
        if (TextUtils.equals(vipType, "paylist") && null != bundle) {
            albumImageUrl = bundle.getString(KEY_ALBUM_IMG, "");
            albumTitleText = bundle.getString(KEY_ALBUM_TITLE, "");
            albumSongsCount = bundle.getString(KEY_ALBUM_SONGS_COUNT, "");
            albumId = bundle.getString(KEY_ALBUM_ID, "");
            goodsId = bundle.getString(KEY_GOODS_ID, "");
            goodsPrice = bundle.getString(KEY_GOODS_PRICE, "");
        }

        // The order matters: views are looked up first, then listeners bound, then handler3
        // created, because the data load that follows posts its replies to handler3.
        initView();
        initHandler();
        dismissLoadingDialog();
        dismissRenewVipDialog();
        requestVipStatus();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissWaitDialog();

        if (null != handler3) {
            // Drops pending polls, which can be up to 8 s away, so none fire after the screen is
            // gone; setting it to null stops the branches that check it from scheduling more.
            handler3.removeCallbacksAndMessages(null);
            handler3 = null;
        }
        if (null != apiClient) {
            // Cancels this client's outstanding requests so their replies are not delivered to a
            // destroyed screen.
            apiClient.cancleRequestQueue();
        }
        if (null != orderManager) {
            orderManager.cancleRequestQueue();
        }
        //注销广播接收器
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch lets destroy
            // finish anyway.
            if (null != payResultReceiver) {
                unregisterReceiver(payResultReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单支付结果
     *
     * @param msg 订单信息
     */
    private void handleOrderStatus(Message msg) {
        OrderInfo orderInfo = (OrderInfo) msg.obj;
        // Replies for any order number other than the current one are ignored.
        if (!TextUtils.equals(orderSn, orderInfo.getOrder_sn())) return;

        String payStatus = orderInfo.getStatus();
        Logger.i(TAG, "查询订单支付结果：" + payStatus);
        // For example, "20" closes the screen with a success code, "0" shows the cancelled toast
        // and stops, and another value such as "10" is polled again after 8 s up to three times
        // before 订单状态异常：10 is shown.
        switch (payStatus) {
            case "0":
            case "20":
            case "30":
            case "40":
                // The outer switch groups every settled status, so the dialog is closed once
                // before the inner switch picks the outcome.
                dismissWaitDialog();// 支付结果已出

                switch (payStatus) {
                    case "0"://已取消
                        ViewUtils.showCenterToast_String(this, "订单已取消", 0);
                        break;

                    case "20":
                    case "30":
                    case "40"://购买成功
                        showVolumeDialog();
                        break;

                    default:
                        break;
                }
                break;

            default:
                //其他状态，最多重试3次
                if (orderStatusRetryCount < 3) {
                    orderStatusRetryCount = orderStatusRetryCount + 1;
                    if (handler3 != null) {
                        // The wait dialog stays up across these delayed retries.
                        handler3.sendEmptyMessageDelayed(MSG_QUERY_ORDER, 8000);
                    }
                    return;
                }
                orderStatusRetryCount = 0;
                dismissWaitDialog();

                String content = "订单状态异常：" + payStatus;
                ViewUtils.showCenterToast_String(this, content, 0);
                break;
        }
    }

    /**
     * 微信支付
     *
     * @param msg 预付单参数
     */
    private void startWechatPay(Message msg) {
        // msg.obj must be the prepay JSON; getString throws on any missing key, so a partial reply
        // shows an error tip and nothing is sent to the client.
        JSONObject jsonObject = (JSONObject) msg.obj;
        try {
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");

            // Nothing here waits for the payment result; only a success broadcast to
            // payResultReceiver starts status polling.
            wxApi.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showTip(BuyGoodsActivity.this, "预付单参数错误：" + e.getMessage());
        }
    }

    /**
     * VIP服务和特权展示
     *
     * @param msg 获取VIP商品列表，只取第一个
     */
    private void handleGoodsResult(Message msg) {

        @SuppressWarnings("unchecked")
        ArrayList<GoodsBean> goodsList = (ArrayList<GoodsBean>) msg.obj;
        // Only the first item is used; an empty list shows no price but still loads the banner.
        if (goodsList.size() > 0) {

            //获取第一个商品信息
            GoodsBean goodsInfo0 = goodsList.get(0);

            //商品id、类型、价格,显示信息
            showGoodsPrice(goodsInfo0.getId(), goodsInfo0.getShop_type(), goodsInfo0.getPrice());
        }

        //喜马拉雅VIP特权图片
        dismissVipSuccessDialog();
    }

    /**
     * 显示VIP商品价格
     *
     * @param goodsId   商品ID
     * @param goodsType month、year
     * @param price     价格
     */
    private void showGoodsPrice(String goodsId, String goodsType, String price) {
        // goodsId is stored before parsing, so a price that fails to parse still leaves a goods ID
        // that can be ordered, with no price shown.
        this.goodsId = goodsId;

        try {
            // A missing or non-numeric price throws here, and the catch below leaves every price
            // view unchanged.
            float priceFloat = Float.valueOf(price);

            String typeDes = "年";
            String priceDes = "";
            String perDay = "";
            // Per-day cost rounded to one decimal: a "year" price of 198 gives 198/365 ≈ 0.54, so
            // 仅需0.5元/天; a "month" price of 25 gives 25/31 ≈ 0.81, so 仅需0.8元/天. Any other type
            // leaves perDay and priceDes empty and the unit 年.
            switch (goodsType) {
                case "year":
                    perDay = String.format(Locale.CHINA, "仅需%.1f元/天", priceFloat / 365);
                    priceDes = "连续包年";
                    typeDes = "年";
                    break;

                case "month":
                    perDay = String.format(Locale.CHINA, "仅需%.1f元/天", priceFloat / 31);
                    priceDes = "连续包月";
                    typeDes = "月";
                    break;

            }
            // The shown price drops any fraction by truncation: 19.9 displays as 19.
            String priceString = String.valueOf((int) priceFloat);

            StringBuilder builder = new StringBuilder();
            builder.append("¥");
            builder.append(priceString);
            builder.append("/");
            builder.append(typeDes);
            SpannableString builder2 = new SpannableString(builder.toString());

            //属性集
            TextAppearanceSpan span1 = new TextAppearanceSpan(this, R.style.vip_price_unit);
            TextAppearanceSpan span2 = new TextAppearanceSpan(this, R.style.vip_price_num);
            TextAppearanceSpan span3 = new TextAppearanceSpan(this, R.style.vip_price_unit);

            //开始，结束区间
            //（int start, int end, int flags）
            //span：CharacterStyle类型的对象，为Span的实例。
            //start：需要Span作用的文本起始位置。
            //end：需要Span作用的文本终止位置。
            //flags：标志位用来控制Span的边界的行为。

            //设置Span：货币符号、价格数字、单位
            builder2.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For ¥198/年 the spans cover [0,1) for the currency sign, [1,4) for the digits 198,
            // and [4,6) for /年; the ranges are computed from priceString's length, so they track
            // the number of digits.
            builder2.setSpan(span2, 1, priceString.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder2.setSpan(span3, priceString.length() + 1, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            CommonUtils.showTextViewContent(priceText, builder2);
            CommonUtils.showTextViewContent(priceOfDaysText, perDay);
            CommonUtils.showTextViewContent(payModeText, priceDes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求微信预支付签名
     *
     * @param orderSn 订单id
     */
    private void requestWechatPrepay(String orderSn) {
        // Replies arrive as 6006 with the prepay JSON or as 6007 with an error text.
        orderManager.wechatPrepay(this, handler3, orderSn, memberPhone, memberInfoStore.getMemberAccessToken());
    }

    private void createLoadingDialog(int msgResource) {
        if (null == loadingDialog2) {
            loadingDialog2 = new CommonWaitDialog(this, true);
        }
        if (!isFinishing() && !waitDialogShowing) {
            // The handler is passed to the dialog along with the message resource;
            // waitDialogShowing is set only when the dialog is actually shown.
            loadingDialog2.showWaitDialog(handler3, msgResource);
            waitDialogShowing = true;
        }
    }

    /**
     * 显示VIP特权展示
     *
     * @param bannerInfo
     */
    private void showBanner(BannerInfo bannerInfo) {
        List<AdsBean> ads = bannerInfo.getAds();
        // The adapter is created once and reused across banner loads.
        if (null == bannerAdapter) {
            bannerAdapter = new BannerAdapter();
        }
        bannerAdapter.setData(ads);
        bannerAdapter.notifyDataSetChanged();
        // Binding the adapter again after the data change makes the tabs and pages rebuild from
        // the new list.
        indicatorController.setAdapter(bannerAdapter);
    }

    /**
     * 微信预支付
     *
     * @param msg 订单id
     */
    private void handleOrderSn(Message msg) {
        // msg.obj is the order number; other payment methods take no further step here.
        orderSn = (String) msg.obj;
        String payMethod = paymentMethodText.getText().toString();

        // 检查支付方式，如果为微信支付，再进行微信预支付，获取签名
        if (TextUtils.equals(payMethod, "微信")) {
            requestWechatPrepay(orderSn);
        }
    }

    /**
     * 喜马拉雅vip特权图显示
     */
    private class BannerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        /**
         * Pages and tabs are built from this one list, so they always pair up by index.
         */
        private List<AdsBean> ads;

        @Override
        public int getCount() {
            // A null list reports zero pages, so no page or tab is requested before data arrives.
            return ads == null ? 0 : ads.size();
        }

        public List<AdsBean> getData() {
            return ads;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_vip_privilege_des, container, false);
            }
            AdsBean entity = ads.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
            // The page image is loaded from the ad's params field, while the tab below uses
            // img_url.
            ImageLoader.getInstance().displayImage(entity.getParams(), imageView, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.banner1));

            return convertView;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_vip_privilege, container, false);
            }

            AdsBean entity = ads.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.title);

            ImageLoader.getInstance().displayImage(entity.getImg_url(), imageView, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.baby));
            CommonUtils.showTextViewContent(titleTextView, entity.getSubtitle());
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells the pager to keep existing pages when notified of a change;
            // showBanner binds the adapter again to refresh them.
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public void setData(List<AdsBean> ads) {
            // Keeps the given list reference; the list is not copied.
            this.ads = ads;
        }
    }

}
