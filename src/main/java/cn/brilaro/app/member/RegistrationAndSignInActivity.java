/*
 * Runs the sign-in screen. It has a start page where ticking the agreement enables WeChat and
 * phone sign-in, an agreement web page, a phone-plus-code login page and a bind-phone page; the
 * page shown is chosen by pageMode together with the agreementMode, phoneLoginMode and
 * bindPhoneMode flags, and handleBack undoes each page. For phone login, requestVerificationCode
 * posts a request and, on success, a 60-second countdown runs as self-rescheduling messages on
 * messageHandler; submitCode then logs in, and handleLoginResponse either stores the tokens and
 * finishes or, when the server asks, offers to bind WeChat. WeChat authorization results arrive as
 * broadcasts to weChatReceiver, which passes messageHandler to WeChatApi calls, and numeric
 * messages on that handler close dialogs, open the bind page or finish with a success result.
 * requestTag always holds the tag of the newest request, so cancelling the wait dialog or
 * destroying the activity cancels only that request.
 */
package cn.brilaro.app.member;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.EventAction;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.fragment.BasicFragment;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.wxapi.WeChatApi;

import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 注册、登录页面
 * 使用状态机设计模式，将注册、登录分成几种状态，每种状态展示一个页面
 */
public class RegistrationAndSignInActivity extends BasicActivity implements View.OnClickListener, CommonWaitDialog.WaitDialogCancelListener, StandardSelectDialog2.StandardSelectCallback2 {
    private String TAG = RegistrationAndSignInActivity.class.getSimpleName();

    /** 本次请求的TAG标签，用于取消请求 */
    private String requestTag = "";

    /** 标题栏 */
    private View topContentView;
    /**
     * Cleared to an empty title on the start page and set to the page name on each sub-page.
     */
    private TextView titleView;
    /**
     * Shows the close icon on the start page and the return icon on sub-pages; a click on it runs
     * handleBack, the same path as the hardware back key.
     */
    private ImageView backButton;// 后退按钮

    /** 用户协议网页链接 */
    private final String agreementUrl = "http://www.appvendor.example/app/protocol.html";

    /** 页面相关视图 */
    private WebView agreementWebView;
    /**
     * Together with agreementWebView, these are swapped so that, after each show method or
     * handleBack branch, only the page being shown is visible and the others are GONE.
     */
    private View loginRootView,bindWeChatView,verificationLoginLayout;
    /**
     * Like beebaSignInButton, this starts out disabled and is enabled only while agreementChecked
     * is true.
     */
    private View weChatSignInLayout;
    /**
     * checkButton flips agreementChecked and its background; beebaSignInButton opens the
     * phone-login page rather than signing in directly.
     */
    private Button checkButton,beebaSignInButton;
    /**
     * Both buttons lead to submitCode, which decides between binding and logging in from the
     * current mode flag.
     */
    private Button bindWeChatButton,signInButton;
    /**
     * sendCodeView belongs to the bind page and getCodeView to the phone-login page; the countdown
     * and reset methods pick one of the two by mode flag.
     */
    private TextView userAgreementView,sendCodeView,getCodeView;
    /**
     * bindPhoneEdit is read again later, when the code is requested, when the captcha is checked
     * and when bindWeChat sends the number.
     */
    private EditText bindPhoneEdit,bindCodeEdit;
    /**
     * userNumberEdit is also read after login to save the phone number, and to keep it for a later
     * WeChat bind by token.
     */
    private EditText userNumberEdit,verificationEdit;

    /** 验证码是否有效 */
    private boolean codeValid = false;
    /** 用于表示当前的页面模式 */
    private boolean phoneLoginMode = false,agreementMode=false,bindPhoneMode=false;

    /** 是否需要绑定微信；是否还未申请过权限 */
    private boolean needBindWeChat=false, permissionsRequested=true;
    /**  标识符，表示状态机的状态*/
	private int pageMode=0; // 默认状态
    /** 表示一种绑定当前页面模式 */
    private final int MODE_BIND_PHONE=1;
    /** 表示一种手机验证登录页面模式 */
    private final int MODE_PHONE_LOGIN = 2;
    /** 验证码倒计时 */
    private int countdownSeconds =60;

    /**
     * Created once by initHandler and cleared in onDestroy; it carries the countdown ticks, the
     * exit-flag reset and the numeric result codes, and it is the handler passed to every
     * WeChatApi call.
     */
    private Handler messageHandler;/** 自定义Handler */
    /**
     * Static, so it outlives this activity; this class only ever sets it to true, both in
     * finishWithSuccess and after a successful phone login.
     */
    public static boolean isUserLoginSuccess = false; //记录用户是否登录成功

    /**
     * Each tick reschedules itself 1000 ms later until countdownSeconds reaches 0.
     */
    public static final int MSG_VERIFICATION_CODE_COUNTDOWN = 1011;// 验证码倒计时
    /**
     * Posted 1500 ms after the first back press on the start page, so a second press counts as an
     * exit only inside that window.
     */
    public static final int MSG_RESET_FLAG_EXIT_APP = 1012; // 指定在一定时间内退出APP



    /** 需要绑定微信时使用的token和手机号 */
    private String accessToken,phoneNumber;


    /** 微信登录 */
    private WeChatApi weChatManager;
    /**
     * Cancellable wait dialog; the show calls register this activity as its cancel listener, so
     * cancelling it runs dismissWaitDialog and aborts the request under requestTag.
     */
    private CommonWaitDialog loadingDialog;
    /**
     * Holds the most recent authorization code, and bindWeChat reuses it later; a bind therefore
     * uses whichever code was last received.
     */
    private String weChatCode;
    /**
     * Built lazily and set to null on dismiss, so the next show builds a new dialog from the
     * message ids passed then.
     */
    private StandardSelectDialog2 standardDialog;

    // 是否同意合同
    private boolean agreementChecked =false;
    /**
     * When true, the next back press on the start page closes the app instead of showing the tip.
     */
    private boolean exitPending = false; // 再次点击返回时是否退出APP

    /**
     * Views must be looked up before listeners and watchers are attached, because those methods
     * use the fields. The handler must exist before the receiver is registered, because the
     * receiver hands messageHandler to WeChatApi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_and_sign_in);

        initViews(); /*初始化相关视图*/
        bindClickListeners();
        addTextWatchers();// 判断输入的验证码长度是否正确

        /*初始化自定义Handler*/
        initHandler();
        /*注册微信广播接收器*/
        registerWeChatReceiver(weChatReceiver);
    }

    @Override
    protected void onDestroy() {
        // Teardown cancels the newest HTTP request by tag, drops all queued handler messages, and
        // then unregisters the receiver.
        super.onDestroy();
        /*取消HTTP请求*/
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
        //清除
        clearHandler();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when registration was skipped; catching it lets teardown
        // continue.
        try{
            unregisterReceiver(weChatReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        // weChatManager is created only on the first WeChat action, so it may still be null here.
        if(weChatManager != null){
            weChatManager.cancleRequestQueue();
        }
    }

    /**
     * The back key is always consumed so that handleBack can step back through the pages or apply
     * the double-press exit; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化组件
     */
    private void initViews(){
        // The second argument is passed straight to the CommonWaitDialog constructor.
        loadingDialog = new CommonWaitDialog(this, true);

        topContentView = findViewById(R.id.parent_view_top_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);

        // 登录视图
        loginRootView = findViewById(R.id.view_login_root);
        userAgreementView = (TextView) findViewById(R.id.tv_beeba_user_agreement);
        weChatSignInLayout = findViewById(R.id.layout_wechat_sign_in);
        beebaSignInButton = (Button)findViewById(R.id.btn_beeba_sign_in);
        checkButton = (Button) findViewById(R.id.btn_check);//"我已阅读并接受用户协议"的选择按钮

        agreementWebView = (WebView) findViewById(R.id.wb_user_agreement);//用户协议的网页显示框

        // 用户绑定手机的视图
        bindWeChatView=findViewById(R.id.view_bind_wechat);
        bindPhoneEdit = (EditText) findViewById(R.id.et_bind_phone_number);
        sendCodeView=(TextView)findViewById(R.id.tv_send_verification_code);
        bindCodeEdit=(EditText)findViewById(R.id.et_bind_verification_code);
        bindWeChatButton=(Button)findViewById(R.id.btn_bind_wechat);

        // 使用验证码登录的视图
        verificationLoginLayout = findViewById(R.id.layout_verification_sign_in);
        userNumberEdit = (EditText) findViewById(R.id.et_user_number);
        getCodeView=(TextView)findViewById(R.id.tv_get_verification_code);
        verificationEdit = (EditText) findViewById(R.id.et_verification);
        signInButton=(Button)findViewById(R.id.btn_sign_in);

        // The sign-in buttons start disabled; toggleAgreement enables them once the agreement is
        // checked.
        setupAgreementText();
        disableSignInButtons();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // 返回上一页面
        backButton.setOnClickListener(this);

        //登录视图
        weChatSignInLayout.setOnClickListener(this);
        // Every clickable view shares this activity as its listener, and onClick dispatches on the
        // view id.
        beebaSignInButton.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        checkButton.setOnClickListener(this);

        // 绑定手机
        sendCodeView.setOnClickListener(this);
        bindWeChatButton.setOnClickListener(this);

        // 手机验证登录页面
        getCodeView.setOnClickListener(this);
        signInButton.setOnClickListener(this);
    }

    /**
     * Both submit buttons share one case, and submitCode picks the action. The bind page's code
     * button first queries the bind status, and it requests a code only once the handler receives
     * 2015.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 返回上一页面
            case R.id.iv_back:
                handleBack();
                break;

            // 请求微信登录
            case R.id.layout_wechat_sign_in:
                requestWechatSignIn();
                break;
            // 显示用户协议页面
            case R.id.tv_beeba_user_agreement:
                showUserAgreement();
                break;
            // 显示手机登录页面
            case R.id.btn_beeba_sign_in:
                showPhoneLoginView();
                break;
            // 切换是否同意用户协议
            case R.id.btn_check:
                toggleAgreement();
                break;
            // 绑定手机页面获取验证码
            case R.id.tv_send_verification_code:
                checkWeChatUnbind();
                break;

            // 手机登录页面获取验证码
            case R.id.tv_get_verification_code:
                // The phone-login page requests a code directly for the number typed, with no
                // bind-status query.
                requestVerificationCode(CommonUtils.getEditTextString(userNumberEdit));
                break;
            // 提交用户验证码
            case R.id.btn_bind_wechat:
            case R.id.btn_sign_in:
                submitCode();
                break;
        }
    }

    /**
     * 此处用作为Dialog的响应事件处理方法
     * @see StandardSelectDialog2.StandardSelectCallback2
     */
    @Override
    public void confirm_StandardSelectDialog2() {
        dismissStandardDialog();
        if(needBindWeChat) {
            requestWechatSignIn();
        }
    }

    /**
     * Declining the bind closes this screen and broadcasts FINISH_APP; when no bind is pending,
     * the dialog is only dismissed.
     */
    @Override
    public void cancel_StandardSelectDialog2() {
        dismissStandardDialog();
        if(needBindWeChat) {
            needBindWeChat=false;
            finish();
            CommonUtils.customSendBroadcast(this, "FINISH_APP");
        }
    }

    /**
     * Also called from the WebView client when the agreement page loads or fails, so it both hides
     * the dialog and cancels whatever request currently carries requestTag.
     */
    @Override
    public void dismissWaitDialog() {
        ViewUtils.dismissWaitDlg(loadingDialog);
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
    }

    /**
     * Request code for the permission call; EasyPermissions re-invokes the method annotated with
     * the same value once all permissions are granted.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 124;

    /**
     * 检查必须的权限：6.0的新特性
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    public boolean checkAllMustPermissions(){
        // Returns true only when all five permissions are already held; otherwise it starts the
        // request and returns false, and the callers then stop without opening their page.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET};
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    REQUEST_CODE_PERMISSIONS, perms);
            return false;
        }
    }

    // 初始化隐私条款声明
    private void setupAgreementText() {
        // Builds the prefix plus the title wrapped in 《》, with the title coloured and underlined
        // through an HTML font/u tag, and renders it with Html.fromHtml.
        String agreementPrefix = CommonUtils.getResourceString(this, R.string.beeba_user_agreement_1);
        String agreementTitle = "《"+ CommonUtils.getResourceString(this, R.string.beeba_user_agreement_2)+"》";
        String text = agreementPrefix + "<font color='#f85f73'><u>" + agreementTitle+ "</u></font>";
        CommonUtils.showTextViewContent(userAgreementView, Html.fromHtml(text));
    }

    /**
     * 解除 微信、BEEBA登录的点击事件
     */
    private void disableSignInButtons(){
        // Used both on startup and when the agreement is unticked; toggleAgreement re-enables the
        // two views.
        weChatSignInLayout.setEnabled(false);
        beebaSignInButton.setEnabled(false);
    }

    /**
     * 初始化自定义Handler
     */
    @SuppressLint("HandlerLeak")
    private void initHandler(){
        // This guard makes repeated calls keep the existing handler, so handleCodeResponse can
        // clear its messages and call this without replacing it.
        if(messageHandler != null){
            return;
        }

        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread in onCreate, so UI updates in handleMessage are allowed.
        messageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_RESET_FLAG_EXIT_APP:
                        exitPending = false; // 设置APP为不再退出状态
                        break;
                    case MSG_VERIFICATION_CODE_COUNTDOWN:
                        // Trace: startCountdown shows 60, then ticks decrement and show 59 … 0 at
                        // one-second steps; the 61st tick finds 0 and resets the button, about 61
                        // s after the code request.
                        if(countdownSeconds==0){
                            Logger.i(TAG,"### 验证码倒计时间到");
                            resetCodeButton();
                        }else{
                            countdownSeconds--;
                            updateCountdownText(countdownSeconds);
                            CommonUtils.customSendEmptyMessageDelayed(messageHandler, MSG_VERIFICATION_CODE_COUNTDOWN, 1000);
                        }
                        break;
                    // 2008 and 2011 both close the screen with a success result. None of the
                    // numeric codes 2008–2016 is sent from this class; the handler is only handed
                    // to WeChatApi calls.
                    case 2008:
                        finishWithSuccess();
                        break;
                    // 显示绑定手机页面
                    case 2010:
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        showBindPhoneView();
                        break;
                    // 获取绑定状态失败
                    case 2016:
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        CommonUtils.showTip(RegistrationAndSignInActivity.this,"获取绑定状态" + msg.obj);
                        break;
                    case 2011:
                        finishWithSuccess();
                        break;
                    // 2012 and 2009 close the wait dialog and show the label followed by msg.obj,
                    // which is appended through string concatenation.
                    case 2012:
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        CommonUtils.showTip(RegistrationAndSignInActivity.this,"绑定微信"+msg.obj);
                        break;
                    case 2009:
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        CommonUtils.showTip(RegistrationAndSignInActivity.this,"微信登录"+msg.obj);
                        break;
                    // 获取绑定状态成功，请求绑定手机的验证码
                    case 2015:
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        // The number is read from bindPhoneEdit again at this point, so the code
                        // goes to whatever the field holds when the status reply arrives.
                        requestVerificationCode(CommonUtils.getEditTextString(bindPhoneEdit));
                        break;
                }


            }
        };
    }

    /**
     * Picks the code button of the active page by mode flag, then re-enables it with the resend
     * text and normal colour, ending the countdown.
     */
    private void resetCodeButton() {
        TextView button = null;

        if (bindPhoneMode) {
            button = sendCodeView;
        } else if (phoneLoginMode) {
            button = getCodeView;
        }

        CommonUtils.setEnabled(button, true);
        int resetTextId = R.string.resend_verification_code;
        CommonUtils.showTextViewContent(this, button, resetTextId);
        CommonUtils.setTextViewColor(this, button, R.color.bottombar_choose_text_color);
    }

    /**
     * 关闭Handler
     */
    private void clearHandler(){
        // Removes every pending message, including countdown ticks and the exit-flag reset, and
        // drops the reference; afterwards initHandler would build a new handler.
        if(messageHandler != null){
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * 无论是绑定手机还是直接登录成功 ，或者微信第一次验证登录，绑定微信成功
     */
    private void finishWithSuccess() {
        // Reports success to the caller through result code SIGNIN_SUCCESS_RESULTCODE with
        // KEY_SIGNIN_SUCCESS set to true; it stores no tokens itself.
        ViewUtils.dismissWaitDlg(loadingDialog);
        isUserLoginSuccess = true;
        Intent intentBack = new Intent();
        intentBack.putExtra("KEY_SIGNIN_SUCCESS", true);
        setResult(BasicFragment.SIGNIN_SUCCESS_RESULTCODE, intentBack);
        finish();
    }

    /**
     * 处理返回逻辑
     */
    private void handleBack(){
        // The agreement page keeps pageMode at 0 and is tracked by agreementMode alone, so case 0
        // checks that page first. Example on the start page: the first press shows the tip and
        // sets exitPending; a second press within 1500 ms finishes and broadcasts FINISH_APP;
        // after 1500 ms the handler clears the flag.
        switch (pageMode){
            // 启动页
            case 0:
                if(agreementMode){ // 返回启动页
                    CommonUtils.setViewVisibilityState(loginRootView, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(agreementWebView, View.GONE);
                    topContentView.setBackgroundResource(R.color.transparent);
                    CommonUtils.setImageResource(backButton, R.drawable.close);
                    CommonUtils.showTextViewContent(titleView, "");
                    agreementMode = false;
                }
                else if(exitPending){ // 真正退出APP
                    finish();
                    CommonUtils.customSendBroadcast(this, "FINISH_APP");
                }else {
                    CommonUtils.showTip(this, "再次点击退出APP");
                    exitPending = true;// 标记为退出模式
                    messageHandler.sendEmptyMessageDelayed(MSG_RESET_FLAG_EXIT_APP, 1500L);
                }
                break;
            // 退出绑定微信页面
            case MODE_BIND_PHONE:
                pageMode = 0;
                CommonUtils.setViewVisibilityState(loginRootView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(bindWeChatView, View.GONE);
                topContentView.setBackgroundResource(R.color.transparent);
                CommonUtils.setImageResource(backButton, R.drawable.close);
                CommonUtils.showTextViewContent(titleView, "");
                // Only the code field is cleared; the typed phone number stays for the next visit
                // to the page.
                CommonUtils.clearEditTextContent(bindCodeEdit);
                bindPhoneMode=false;
                break;
            case MODE_PHONE_LOGIN:
                pageMode = 0;
                CommonUtils.setViewVisibilityState(loginRootView, View.VISIBLE);
                CommonUtils.setViewVisibilityState(verificationLoginLayout, View.GONE);
                topContentView.setBackgroundResource(R.color.transparent);
                CommonUtils.setImageResource(backButton, R.drawable.close);
                CommonUtils.showTextViewContent(titleView, "");
                // 清空之前的输入信息
                CommonUtils.clearEditTextContent(verificationEdit);
                phoneLoginMode=false;
                break;
            default:
                break;
        }
    }


    /**
     * 显示用户协议
     */
    private void showUserAgreement(){
        // The wait dialog stays up until the client below reports that the page finished or
        // failed, and both of those paths call dismissWaitDialog.
        agreementMode=true; // 设置当前页面的标识符
        CommonUtils.setViewVisibilityState(loginRootView, View.GONE);
        CommonUtils.setViewVisibilityState(agreementWebView, View.VISIBLE);
        topContentView.setBackgroundResource(R.color.white);
        CommonUtils.setImageResource(backButton, R.drawable.return_select);
        CommonUtils.showTextViewContent(titleView, CommonUtils.getResourceString(this, R.string.beeba_user_agreement_2));

        ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.are_being_dealt_with);
        agreementWebView.getSettings().setJavaScriptEnabled(true);//支持js
        agreementWebView.getSettings().setBuiltInZoomControls(false);//不显示缩放按钮
        agreementWebView.loadUrl(agreementUrl);
        // 设置WebView的客户端
        agreementWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissWaitDialog();// 关闭获取页面的对话框
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissWaitDialog();// 关闭获取页面的对话框
                CommonUtils.showTip(RegistrationAndSignInActivity.this, CommonUtils.getResourceString(RegistrationAndSignInActivity.this, R.string.internet_request_failed) + ":" + errorCode, Toast.LENGTH_SHORT);
            }

            // Loads followed links inside this WebView and returns true, so links open in place
            // rather than in another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 显示手机登录页面
     */
    private void showPhoneLoginView(){
        // 第一次申请访问所有的权限
        if(permissionsRequested){
            // The permission check runs only on the first tap of either sign-in action, because
            // the flag is cleared first; if not all permissions are held, this tap does not open
            // the page, and later taps skip the check.
            permissionsRequested = false;
            if(checkAllMustPermissions()){}
            else return;
        }
        phoneLoginMode = true;
        pageMode=MODE_PHONE_LOGIN;
        CommonUtils.setViewVisibilityState(loginRootView, View.GONE);
        CommonUtils.setViewVisibilityState(verificationLoginLayout, View.VISIBLE);
        CommonUtils.setImageResource(backButton, R.drawable.return_select);
        CommonUtils.showTextViewContent(titleView, CommonUtils.getResourceString(this, R.string.phone_number_login));
    }

    /**
     * 显示绑定手机页面
     */
    private void showBindPhoneView(){
        // Reached from the handler's 2010 case; back from here returns to the start page through
        // the MODE_BIND_PHONE branch.
        bindPhoneMode=true;
        pageMode=MODE_BIND_PHONE;
        CommonUtils.setViewVisibilityState(loginRootView, View.GONE);
        CommonUtils.setViewVisibilityState(bindWeChatView, View.VISIBLE);
        CommonUtils.setImageResource(backButton, R.drawable.return_select);
        CommonUtils.showTextViewContent(titleView, CommonUtils.getResourceString(this, R.string.bind_phone));
    }

    /**
     * 提交用户验证码
     */
    private void submitCode(){
        // codeValid is set by whichever code field was edited last and is true only for exactly 6
        // characters; for example, 5 digits gives the format error before any number check. Bind
        // mode verifies the captcha and then binds, while login mode logs in with captcha type
        // "captcha".
        if (!codeValid) {
            CommonUtils.showTip(RegistrationAndSignInActivity.this, R.string.verification_code_format_error, Toast.LENGTH_SHORT);
        } else {
            if (bindPhoneMode) {
                /*用于绑定手机号码的验证码验证*/
                String phoneNumber = CommonUtils.getEditTextString(bindPhoneEdit);
                if (TextUtils.isEmpty(phoneNumber)) {
                    CommonUtils.showTip(this, "请输入手机号");
                } else {
                    checkCaptcha(RegistrationAndSignInActivity.this, phoneNumber, CommonUtils.getEditTextString(bindCodeEdit));
                }
            } else if (phoneLoginMode) {
                /*用于一键登录的验证码验证*/
                String userNumber = CommonUtils.getEditTextString(userNumberEdit);
                if (TextUtils.isEmpty(userNumber)) {
                    CommonUtils.showTip(this, "请输入手机号");
                } else {
                    loginWithPhone(userNumber, "captcha", CommonUtils.getEditTextString(verificationEdit));
                }
            }
        }
    }
    /** 更新验证码数值（秒）*/
    private void updateCountdownText(int seconds) {
        // Example: seconds = 59 shows "59" followed by the seconds string, grey and disabled, on
        // the button of the active page.
        TextView countdownTV = null;

        // 获取视图
        if(bindPhoneMode){
            countdownTV = sendCodeView;
        }else if(phoneLoginMode){
            countdownTV = getCodeView;
        }

        // 合成显示内容
        StringBuilder builder = new StringBuilder();
        builder.append(seconds);
        builder.append(CommonUtils.getResourceString(this, R.string.seconds));

        // 显示内容
        CommonUtils.showTextViewContent(countdownTV, builder.toString());

        // 设置状态
        CommonUtils.setTextViewColor(this, countdownTV, R.color.gray);
        CommonUtils.setEnabled(countdownTV, false);
    }

    /**
     * 监听用户输入验证码的个数，记录验证码是否有效
     */
    private void addTextWatchers(){

        // Both watchers write the same codeValid flag, checking for 6 characters after each edit.
        bindCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable o) {
                if(isLengthValid(o, 6)){
                    Logger.i(TAG,"验证码通过");
                    codeValid = true;
                }else{
                    Logger.w(TAG,"验证码长度不通过");
                    codeValid = false;
                }
            }
        });

        verificationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable o) {
                if(isLengthValid(o, 6)){
                    Logger.i(TAG,"验证码通过");
                    codeValid = true;
                }else{
                    Logger.w(TAG,"验证码长度不通过");
                    codeValid = false;
                }
            }
        });
    }

    /**
     * 判断字符验证码输入的长度，目标长度为0时只要求非空
     */
    private boolean isLengthValid(Editable o, int targetLength) {
        // Examples: target 6 with "123456" gives true and with "1234567" gives false; target 0
        // with "a" gives true; a null Editable always gives false.
        if(o != null){
            int currLength = o.length();
            if(targetLength == 0){
                return currLength > 0;
            }
            if(currLength == targetLength){
                return true;
            }
        }
        return false;
    }

    /**
     *  切换是否同意用户协议
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void toggleAgreement(){
        // getDrawable(int) on Context needs API 21, which the annotation declares. The branch
        // reads the state before it is flipped, so a checked box becomes unchecked and disables
        // sign-in.
        Drawable drawable = null;

        // 这里改变状态值
        if(agreementChecked){
            drawable = getDrawable(R.drawable.btn_red_normal);
            checkButton.setBackground(drawable);
            // 微信登录和验证码登录不可用
            disableSignInButtons();
        }else{
            drawable = getDrawable(R.drawable.btn_red_checked);
            checkButton.setBackground(drawable);
            // 微信登录和验证码登录可用
            weChatSignInLayout.setEnabled(true);
            beebaSignInButton.setEnabled(true);
        }

        agreementChecked = !agreementChecked;
    }

    /**
     * 向微信发送授权请求
     */
    public void requestWechatSignIn() {// 请求微信登录
        // 第一次申请访问所有的权限
        if(permissionsRequested){
            // Shares the first-time permission gate with showPhoneLoginView. If permissions are
            // missing, no authorization is sent on this tap.
            permissionsRequested = false;
            if(checkAllMustPermissions()){}
            else return;
        }

        //构造Req
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";

        //向微信发送请求
        IWXAPI api = DMCApplication.getIWXAPI(this);
        // Authorization is sent only when WeChat is installed and supports the API; otherwise a
        // tip is shown. The outcome is handled by weChatReceiver through the WX_AUTH_SUCCESS and
        // WX_AUTH_FAILURE broadcasts.
        if (api.isWXAppInstalled()) {
            if (api.isWXAppSupportAPI()) {
                api.sendReq(req);
            } else {
                CommonUtils.showTip(this, "请升级微信到最新版本");
            }
        } else {
            CommonUtils.showTip(this, "未安装微信");
        }
    }

    /**
     * 微信登录、微信绑定手机，显示提示
     */
    private void showBindWeChatDialog(int msgId, int okId, int quitId) {
        // Because dismissStandardDialog nulls the field, each show after a dismiss builds a new
        // dialog with the ids passed now; this activity receives the confirm and cancel callbacks.
        if(standardDialog == null) {
            standardDialog = new StandardSelectDialog2(this, R.style.CustomDialog,
                    CommonUtils.getResourceString(this, msgId),
                    CommonUtils.getResourceString(this, okId),
                    CommonUtils.getResourceString(this, quitId));
            standardDialog.setIcallBackStandardSelect(this);
        }

        if(standardDialog != null){
            standardDialog.show();
        }
    }

    /**
     * 关闭选择对话框
     */
    private void dismissStandardDialog(){
        // Nulling the field lets showBindWeChatDialog rebuild the dialog next time.
        if(standardDialog != null){
            standardDialog.dismiss();
            standardDialog = null;
        }
    }

    /** 自定义广播接收器,微信登录与绑定手机的回调*/
    private BroadcastReceiver weChatReceiver = new BroadcastReceiver() {

        // On success, the code is stored, and then either a bind by token runs (with the phone
        // number and access token saved from the login response) or a plain WeChat sign-in runs;
        // both report back through messageHandler. On failure, only a tip is shown.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || intent.getAction() == null){
                Logger.e(TAG, "can't excute onReceive");
                return;// 不能执行接收操作，返回
            }

            /* 微信授权成功，获取微信code值 */
            if (intent.getAction().equals("WX_AUTH_SUCCESS")) {
                weChatCode = intent.getStringExtra("code");

                if (weChatManager == null) {
                    weChatManager = new WeChatApi();
                }
                Logger.i(TAG, "onResp code = " + weChatCode);

                if(needBindWeChat){
                    ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.are_being_bind);
                    // 绑定微信，然后再登录
                    weChatManager.volleyBindWeChatByToken(RegistrationAndSignInActivity.this, messageHandler,weChatCode,phoneNumber,accessToken);
                }else {
                    ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.are_being_dealt_with);
                    //获取授权后的操作，微信登录
                    weChatManager.volleyWeChatSignIn(RegistrationAndSignInActivity.this, messageHandler, weChatCode);
                }
            }
            /* 微信授权失败，获取返回信息 */
            if (intent.getAction().equals("WX_AUTH_FAILURE")) {
                String errorMsg = intent.getStringExtra("msg");
                CommonUtils.showTip(RegistrationAndSignInActivity.this, "微信授权失败：" + errorMsg);
            }
        }
    };

    /**
     * 绑定微信
     */
    private void bindWeChat(){
        // Runs after the captcha on the bind page is accepted; it pairs the last authorization
        // code with the number in bindPhoneEdit, and the outcome arrives on messageHandler.
        ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.are_being_bind);
        if(weChatManager == null){
            weChatManager = new WeChatApi();
        }

        // 向服务器发送绑定微信请求
        weChatManager.volleyBindWeChat(RegistrationAndSignInActivity.this, messageHandler, weChatCode, CommonUtils.getEditTextString(bindPhoneEdit));
    }

    /**
     * 校验输入的手机号，并查询其与微信的绑定状态
     */
    private void checkWeChatUnbind(){
        // An invalid number stops here with a tip and no request. Otherwise the bind-status query
        // runs, and the code request follows only from the handler's 2015 case.
        String link = CommonUtils.getEditTextString(bindPhoneEdit);
        if(!(CommonUtils.isMobilePhone(link))){
            CommonUtils.showTip(RegistrationAndSignInActivity.this, R.string.invalid_cell_phone_number);
            return;
        }

        if(weChatManager == null){
            weChatManager = new WeChatApi();
        }

        ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.are_being_dealt_with);
        weChatManager.volleyIsUnbindWeChat(RegistrationAndSignInActivity.this, messageHandler, link);
    }


    /**
     * 处理Http获取验证码的返回结果
     */
    private void handleCodeResponse(String response) {
        // When the success check passes, the pending messages are cleared so an older countdown
        // cannot tick alongside the new one. initHandler then keeps the same handler, and the
        // countdown starts on the active page's button.
        if(MemberAccessDataHandler.success(RegistrationAndSignInActivity.this, response)) {
            Logger.i(TAG,"获取验证码成功");
            // 清除上面之前的消息处理，重新开启计时器
            CommonUtils.clearHandler(messageHandler);
            initHandler();
            if(bindPhoneMode){
                startCountdown(bindPhoneEdit);
            }else if(phoneLoginMode){
                startCountdown(userNumberEdit);
            }
        }
    }

    /**
     * 开启验证码倒计时
     * @param contactEdit
     */
    private void startCountdown(EditText contactEdit) {
        // Resets the counter to 60, shows it at once, and queues the first tick one second later.
        countdownSeconds = 60;
        updateCountdownText(countdownSeconds);

        CommonUtils.customSendEmptyMessageDelayed(messageHandler, MSG_VERIFICATION_CODE_COUNTDOWN, 1000);
    }

    /**
     * 获取验证码请求失败 *
     */
    private void onGetCodeError(VolleyError error) {
        // The error is passed to MemberAccessDataHandler after the caller has already passed it to
        // VolleyErrorHandler.
        Logger.e(TAG, error.toString());
        MemberAccessDataHandler.error(RegistrationAndSignInActivity.this, error);
    }

    /**
     * 获取手机验证码
     */
    private void requestVerificationCode(String userNumber){

        // The number is validated before any request. The tag is set before posting so that
        // cancelling the wait dialog targets this request, and the POST body is null because the
        // number is carried in the URL.
        if (!(CommonUtils.isMobilePhone(userNumber))) {
            CommonUtils.showTip(RegistrationAndSignInActivity.this, R.string.invalid_cell_phone_number);
            return;
        }

        // 请求服务器发送验证码
        requestTag = "volley_get_verification_code";
        ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.are_being_dealt_with);

        VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(),
                ApiUrls.get_VerificationCode(userNumber), requestTag,
                null, new ResponseCallback() {
                    @Override
                    public void onMyError(VolleyError error) {
                        VolleyErrorHandler.error(RegistrationAndSignInActivity.this, error);
                        onGetCodeError(error);
                        ViewUtils.dismissWaitDlg(loadingDialog);
                    }

                    @Override
                    public void onMySuccess(String response) {
                        handleCodeResponse(response);
                        ViewUtils.dismissWaitDlg(loadingDialog);
                    }
                });
    }

    /** 校验用户输入验证码 */
    private void checkCaptcha(final Context context, String userNumber, String captcha){
        // Sends the number and captcha in a GET URL; only a success response on the bind page
        // leads on to binding.
        String url = ApiUrls.chcek_captcha(userNumber,captcha);
        requestTag = "volley_chcek_captcha";
        ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.are_being_dealt_with);
        VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag,
                new ResponseCallback() {
                    @Override
                    public void onMySuccess(String response) {
                        handleCaptchaResponse(response);
                        ViewUtils.dismissWaitDlg(loadingDialog);
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        VolleyErrorHandler.error(context, error);
                        onCaptchaError(error);
                        ViewUtils.dismissWaitDlg(loadingDialog);
                    }
                });
    }

    // 验证码效验错误
    private void onCaptchaError(VolleyError error) {
        // Skips logging and handling when the error is null.
        if(error != null){
            Logger.e(TAG, "查询验证码 VolleyError : " + error.getMessage());
            MemberAccessDataHandler.error(RegistrationAndSignInActivity.this, error);
        }
    }

    // 处理验证码返回结果：提示用户消息
    private void handleCaptchaResponse(String response) {
        // The captcha is checked only on the bind page, so binding is started only when
        // bindPhoneMode is set.
        if(MemberAccessDataHandler.success(RegistrationAndSignInActivity.this, response)) {
            Logger.i(TAG, "验证码正确");
            if(bindPhoneMode){ // 进行手机的绑定
                bindWeChat();
            }
        }
    }

    /**
     * 用户获取验证码，使用验证码登录
     */
    private void loginWithPhone(String userNumber, String captchaType, String captcha){
        // The number goes in the URL, while the captcha type and value are sent as POST parameters
        // built by MemberParamsBuilder.
        requestTag = "volley_user_login";
        ViewUtils.showWaitDlg(RegistrationAndSignInActivity.this, loadingDialog, RegistrationAndSignInActivity.this, R.string.being_logged_in);
        String url = ApiUrls.user_login(userNumber);
        VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(),
                url, requestTag,
                MemberParamsBuilder.volley_user_login_params(captchaType,captcha), new ResponseCallback() {
                    @Override
                    public void onMySuccess(String response) {
                        handleLoginResponse(response);
                        ViewUtils.dismissWaitDlg(loadingDialog);
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        VolleyErrorHandler.error(RegistrationAndSignInActivity.this, error);
                        onLoginError(error);
                        ViewUtils.dismissWaitDlg(loadingDialog);
                    }
                });
    }


    /**
     * Logs the error and passes it to MemberAccessDataHandler, after the caller has already passed
     * it to VolleyErrorHandler.
     */
    private void onLoginError(VolleyError error) {
        Logger.e(TAG, error.toString());
        MemberAccessDataHandler.error(RegistrationAndSignInActivity.this, error);
    }


    /** 用户手机验证码登录，处理返回数据 （ 一键登录 ）*/
    private void handleLoginResponse(String response) {
        // need_bind = true saves the server token and the typed number for a later bind by token,
        // and asks the user. Otherwise user_login_success yields access token, expiry and refresh
        // token in positions 0–2, which are saved before finishing; a null result ends here
        // without further action.
        try {
            JSONObject resultObj= new JSONObject(response);
            // getBoolean throws JSONException when need_bind is not a boolean, and that is handled
            // by the catch below.
            if(resultObj.has("need_bind") && resultObj.getBoolean("need_bind")){
                needBindWeChat=true;
                accessToken=resultObj.optString("access_token");
                phoneNumber=CommonUtils.getEditTextString(userNumberEdit);

                showBindWeChatDialog(R.string.hint_bind_wechat,R.string.bind_wechat,R.string.quit_bind_wechat);
            }else {
                String result[] = MemberAccessDataHandler.user_login_success(RegistrationAndSignInActivity.this, response);
                if (result != null) {

                    // 手机登录时记录手机号
                    String phoneNumber = "";
                    // Outside phone-login mode, an empty phone number is saved with the tokens.
                    if (phoneLoginMode) {
                        phoneNumber = CommonUtils.getEditTextString(userNumberEdit);
                    }
                    String access_token = result[0];
                    String expires_in = result[1];
                    String refresh_token = result[2];

                    Logger.i(TAG, "### expires_in : " + expires_in + " ,phone : " + phoneNumber);

                    // 保存用户基本信息
                    MemberInfoStore infoStore=new MemberInfoStore(this);
                    infoStore.saveMemberBasicInfo(phoneNumber, access_token, expires_in, refresh_token);

                    isUserLoginSuccess = true;

                    Intent intentBack = new Intent();
                    intentBack.putExtra("KEY_SIGNIN_SUCCESS", true);
                    setResult(BasicFragment.SIGNIN_SUCCESS_RESULTCODE,intentBack);
                    phoneLoginMode = false; // 退出手机登录模式
                    finish();
                }
            }
        } catch (JSONException e) {
            // A response that is not valid JSON shows the parse-error text with the suffix ":-2".
            e.printStackTrace();
            ViewUtils.showCenterToast_String(
                    RegistrationAndSignInActivity.this,
                    CommonUtils.getResourceString(this, R.string.parse_server_data_error)+":-2",
                    Toast.LENGTH_SHORT
            );
        }
    }

    /** 注册微信授权结果的广播接收器 */
    private void registerWeChatReceiver(BroadcastReceiver receiver){
        // The permission argument requires senders of the two actions to hold
        // EventAction.BROADCAST_PERMISSION; a null scheduler runs onReceive on the main thread.
        if(receiver == null){
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_AUTH_SUCCESS");
        filter.addAction("WX_AUTH_FAILURE");
        this.registerReceiver(receiver, filter, EventAction.BROADCAST_PERMISSION, null);
    }







}
