/*
 * Signs up a new user by validating the name, password and repeated password locally. It then
 * posts the sign-up through DoubanRegisterPoster and handles the reply on registerHandler. On
 * success it broadcasts the name and password to this app under REGISTER_INFO and closes; on
 * failure it maps the server's error code to a localized tip. userName, password, context and
 * waitDialog are static so the static helpers and the inner handler can reach them. initComponents
 * sets them and onDestroy clears them.
 */
package cn.brilaro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.request.DoubanRegisterPoster;
import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.pojo.DoubanRegisterFailureInfo;
import cn.brilaro.app.pojo.DoubanRegisterSuccessInfo;
import cn.brilaro.app.pojo.DoubanUserRegisterInfo;

import java.lang.ref.WeakReference;

/**
 * 豆瓣用户注册
 */
public class DoubanRegisterActivity extends BasicActivity implements View.OnClickListener {

    private static final String TAG = "DoubanRegisterActivity";

    private Button confirmButton; // 确定按钮
    private Button cancelButton; // 取消按钮

    /**
     * Static so sendRegisterBroadcast can read them; set by readInputs and cleared in onDestroy.
     */
    private static String userName; // 用户名
    private static String password; // 密码
    private String repeatPassword; // 重复密码

    private EditText userNameInput; // 用户名输入框
    private EditText passwordInput; // 密码输入框
    private EditText repeatPasswordInput; // 重复密码输入框

    // =========================================
    private static Context context;
    /**
     * Set in initComponents and read by the static helpers, which need context set before they
     * run.
     */
    private static CommonWaitDialog waitDialog;
    /**
     * Given registerHandler with each request; the handler expects a Message with one of the codes
     * below and a result object in obj.
     */
    private DoubanRegisterPoster registerRequester;
    private Handler registerHandler;
    // =========================================

    // ===============不同消息===================
    public final static int MSG_REGISTER_SUCCESS = 1001;
    public final static int MSG_REGISTER_FAILURE = 1002;

    /**
     * 注册消息处理Handler
     */
    private class RegisterHandler extends Handler {

        /**
         * The weak reference lets the handler notice that the activity has been collected.
         */
        private final WeakReference<Activity> activityRef;

        public RegisterHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops the reply if the activity is gone or context no longer points at it. onDestroy
            // sets context to null, and a newer instance's initComponents replaces it. This also
            // keeps the static helpers below from running with a null context.
            if (activityRef.get() == null || context != activityRef.get()) return;

            switch (msg.what) {
                case MSG_REGISTER_FAILURE:

                    dismissWaitDialog();

                    // A null obj still gives a tip, because showRegisterError falls back to the
                    // generic failure message.
                    DoubanRegisterFailureInfo failureInfo = (DoubanRegisterFailureInfo) msg.obj;
                    if (failureInfo == null) {
                        showRegisterError(null);
                    } else {
                        showRegisterError(failureInfo.getError());
                    }

                    break;

                case MSG_REGISTER_SUCCESS:
                    dismissWaitDialog();

                    DoubanRegisterSuccessInfo successInfo = (DoubanRegisterSuccessInfo) msg.obj;
                    if (successInfo == null) {
                        // Without a result object the dialog is closed, but the screen stays open
                        // and nothing is broadcast.
                        return;
                    }

                    Logger.i(TAG, "douban_user_name: " + successInfo.getDouban_user_name() + "\n" +
                            " douban_user_id: " + successInfo.getDouban_user_id() + "\n" +
                            " expires_in: " + successInfo.getExpires_in());

                    // The broadcast goes out before finish, while context still refers to this
                    // activity.
                    sendRegisterBroadcast(); // 广播注册的用户名和密码

                    // 关闭当前窗口
                    Activity registerActivity = (Activity) DoubanRegisterActivity.context;
                    registerActivity.finish();

                    break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initComponents() {

        // Static context is set first because the wait dialog and the handler's guard depend on
        // it.
        context = this;
        registerHandler = new RegisterHandler(DoubanRegisterActivity.this);
        waitDialog = new CommonWaitDialog(context, false);

        registerRequester = new DoubanRegisterPoster();

        // 1.绑定控件
        bindViews();

        // 2.监听事件
        setListeners();
    }

    /**
     * 发送注册广播(成功之后)
     */
    private static void sendRegisterBroadcast() {

        Intent intent = new Intent();
        intent.putExtra("user_name", userName);
        intent.putExtra("password", password);
        intent.setAction("REGISTER_INFO");
        // setPackage keeps the broadcast inside this app. The action and keys match
        // DoubanLoginActivity's, so one receiver can handle both.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 事件监听
     */
    private void setListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 控件绑定UI
     */
    private void bindViews() {
        //确定按钮
        confirmButton = (Button) findViewById(R.id.tv_confirm);
        //取消按钮
        cancelButton = (Button) findViewById(R.id.tv_cancel);

        // 用户名
        userNameInput = (EditText) findViewById(R.id.et_user_name);
        //密码
        passwordInput = (EditText) findViewById(R.id.et_log_in_password);
        // 重复密码
        repeatPasswordInput = (EditText) findViewById(R.id.et_repetition_password);
    }

    /**
     * 显示注册等待对话框
     */
    private void showWaitDialog() {
        if (waitDialog != null) {
            waitDialog.displayWaitDialog(R.string.submit);
        }
    }

    /**
     * 根据错误信息获取中文提示
     * <p>
     *
     * @param error
     */
    private void showRegisterError(String error) {

        // A null or empty code gives the generic retry tip.
        if (TextUtils.isEmpty(error)) {
            showTip(getResources().getString(R.string.registration_failed_please_try_again));
            return;
        }

        // Each known server code maps to its own tip; any code not listed here shows no tip at
        // all.
        if (error.equals("no_username")) {
            showTip(getResources().getString(R.string.no_user_name));
        } else if (error.equals("username_too_long")) {
            showTip(getResources().getString(R.string.the_user_name_exceeds_15_characters));
        } else if (error.equals("no_letter_in_username")) {
            showTip(getResources().getString(R.string.the_user_name_is_not_contained_in_english));
        } else if (error.equals("invalid_username")) {
            showTip(getResources().getString(R.string.user_name_is_not_legal));
        } else if (error.equals("no_password")) {
            showTip(getResources().getString(R.string.no_password));
        } else if (error.equals("password_too_short")) {
            showTip(getResources().getString(R.string.the_password_length_under_4_bytes));
        } else if (error.equals("duplicate_uid")) {
            showTip(getResources().getString(R.string.this_account_has_been_registered_please_choose_another));
        }
    }

    /**
     * 显示提示框
     * <p>
     *
     * @param msg 提示信息
     */
    private static void showTip(String msg) {
        CommonUtils.showTip(context, msg);
    }

    /**
     * 显示提示框
     * <p>
     *
     * @param msg 提示信息
     */
    private void showErrorTip(String msg) {
        CommonUtils.showTip(context, msg);
    }

    /**
     * 取消等待对话框
     */
    private static void dismissWaitDialog() {
        if (waitDialog != null) waitDialog.dismissWaitDialog();
    }

    /**
     * 验证密码是否符合长度要求
     *
     * @return
     */
    private boolean isPasswordLengthValid() {
        // Requires at least 4 chars, so "abc" fails and "abcd" passes. It runs only after
        // isPasswordNotEmpty has passed.
        return password.length() >= 4;
    }

    /**
     * 验证用户名是否符合长度要求
     *
     * @return
     */
    private boolean isUserNameLengthValid() {
        // The name must be strictly below 15 chars: a 14-char name passes, a 15-char name fails.
        // The length counts Java chars.
        return userName.length() < 15;
    }

    /**
     * 验证密码是否为空
     *
     * @return
     */
    private boolean isPasswordNotEmpty() {
        return !TextUtils.isEmpty(password);
    }

    /**
     * 验证用户名是否为空
     *
     * @return
     */
    private boolean isUserNameNotEmpty() {
        return !TextUtils.isEmpty(userName);
    }

    /**
     * 判断密码是否一致
     *
     * @return
     */
    private boolean isPasswordMatching() {
        // Exact, case-sensitive comparison.
        return password.equals(repeatPassword);
    }

    /**
     * 获取输入内容
     */
    private void readInputs() {
        userName = userNameInput.getText().toString();
        password = passwordInput.getText().toString();
        repeatPassword = repeatPasswordInput.getText().toString();
    }

    /**
     * 获取注册信息
     * <p>
     *
     * @return
     */
    private DoubanUserRegisterInfo buildRegisterInfo() {
        // Only the name and password are sent; the repeated password stays local.
        DoubanUserRegisterInfo registerInfo = new DoubanUserRegisterInfo();
        registerInfo.setUser_name(userName);
        registerInfo.setPassword(password);
        return registerInfo;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_cancel: //取消返回上一界面

                finish();
                break;

            case R.id.tv_confirm: //注册

                // The checks run in this order and stop at the first failure, so only one tip
                // shows per tap: name empty, name length, password empty, password length, then
                // match.
                readInputs();

                if (!isUserNameNotEmpty()) { // 判断用户名不能为空
                    showErrorTip(getResources().getString(R.string.user_name_cannot_be_empty));
                    return;
                }
                if (!isUserNameLengthValid()) { // 检验用户名长度
                    showErrorTip(getResources().getString(R.string.the_user_name_is_too_long));
                    return;
                }
                if (!isPasswordNotEmpty()) { // 检验密码不能为空
                    showErrorTip(getResources().getString(R.string.password_cannot_be_empty));
                    return;
                }
                if (!isPasswordLengthValid()) { // 检验密码长度
                    showErrorTip(getResources().getString(R.string.password_length_is_too_short));
                    return;
                }
                if (!isPasswordMatching()) { // 密码不一样
                    showErrorTip(getResources().getString(R.string.entered_passwords_differ));
                    return;
                }

                // ========================注册=====================
                // 显示等待框
                showWaitDialog();

                // 网络请求注册
                DoubanUserRegisterInfo registerInfo = buildRegisterInfo();
                // The reply comes back on registerHandler, and the wait dialog stays up until the
                // handler dismisses it.
                registerRequester.postUserRegisterComment(DoubanRegisterActivity.this, registerInfo, registerHandler);

                // ========================注册=====================

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douban_register);

        initComponents();

    }

    /**
     * 销毁时释放静态引用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static fields so they stop referring to this finished activity and its
        // dialog. With context null, a late reply fails the handler's guard and is dropped.
        if (waitDialog != null) {
            waitDialog = null;
        }

        if (userName != null) {
            userName = null;
        }

        if (password != null) {
            password = null;
        }

        if (registerHandler != null) {
            registerHandler = null;
        }

        if (context != null) {
            context = null;
        }

    }
}
