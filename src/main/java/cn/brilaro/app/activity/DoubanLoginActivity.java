/*
 * Collects a user name and password. On confirm it broadcasts them within this app under the
 * REGISTER_INFO action and closes, while cancel closes without sending anything. Both fields must
 * be non-empty, checked name first, with a tip for the first one missing. The register link closes
 * this screen and opens the sign-up page in a browser.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class DoubanLoginActivity extends BasicActivity implements View.OnClickListener {

    private Button confirmButton; // 确定按钮
    private Button cancelButton; // 取消按钮

    private EditText userNameInput; // 用户名输入框
    private EditText passwordInput; // 密码输入框

    private TextView registerLink; // 点击注册

    // =========================================
    private String password; // 密码
    /**
     * Filled by readInputs on each confirm tap, so they hold the text from the last tap, not live
     * input.
     */
    private String userName; // 用户名
    // =========================================


    /**
     * 显示提示框
     * <p>
     *
     * @param msg 提示信息
     */
    private void showTip(String msg) {
        CommonUtils.showTip(DoubanLoginActivity.this, msg);
    }

    /**
     * 获取输入内容
     */
    private void readInputs() {
        userName = userNameInput.getText().toString();
        password = passwordInput.getText().toString();
    }

    /**
     * 初始化界面
     */
    private void initUi() {
        // 1.绑定控件
        bindViews();

        // 2.监听事件
        setListeners();
    }

    /**
     * 广播输入的用户名和密码
     */
    private void sendRegisterInfo() {
        Intent intent = new Intent();
        intent.putExtra("user_name", userName);
        intent.putExtra("password", password);
        intent.setAction("REGISTER_INFO");
        // setPackage restricts delivery to receivers in this app. The action and the
        // user_name/password keys match DoubanRegisterActivity's broadcast, so one receiver serves
        // both screens.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 事件监听
     */
    private void setListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        registerLink.setOnClickListener(this);
    }

    /**
     * 绑定所有控件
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

        // 点击注册
        registerLink = (TextView) findViewById(R.id.tv_click_register);
        // Wraps the localized text in an underline with a fixed dark grey color and renders it
        // with Html.fromHtml, making the label look like a link.
        String show = "<font color='#333333'><u>" + CommonUtils.getResourceString(DoubanLoginActivity.this, R.string.click_the_register) + "</u></font>";
        CommonUtils.showTextViewContent(registerLink, Html.fromHtml(show));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_click_register: // 点击注册

                // finish only schedules the close, so the browser is still opened by the lines
                // after it.
                finish();

                // 打开浏览器
                String appUrl = "https://accounts.douban.com/register";
                CommonUtils.openBrowser(DoubanLoginActivity.this, appUrl);

                break;

            case R.id.tv_cancel: //取消返回上一界面
                finish();
                break;

            case R.id.tv_confirm: //登陆返回上一界面
                // Inputs are read before the checks so the checks test the current text.
                readInputs();
                if (!hasUserName()) { // 判断用户名是否为空
                    showTip(getResources().getString(R.string.user_name_cannot_be_empty));
                    return;
                }

                if (!hasPassword()) { // 判断密码是否为空
                    showTip(getResources().getString(R.string.password_cannot_be_empty));
                    return;
                }

                // 广播输入的用户名和密码
                sendRegisterInfo();

                // 关闭当前界面
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douban_log_in);

        // 初始化UI
        initUi();

    }

    /**
     * 验证密码是否为空
     * <p>
     */
    private boolean hasPassword() {
        // TextUtils.isEmpty is true for null or length 0, so a password made only of spaces
        // passes.
        return !TextUtils.isEmpty(password);
    }

    /**
     * 验证用户名是否为空
     * <p>
     */
    private boolean hasUserName() {
        return !TextUtils.isEmpty(userName);
    }
}
