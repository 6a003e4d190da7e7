/*
 * Shows a screen where the user enters a phone number and sends an invitation to follow a baby.
 * The baby id, phone, baby name and member token come from the starting Intent. onCreate reads
 * those extras, then findViews and initView wire the buttons and fill the hint with the baby's
 * name. Pressing send checks the typed number, shows a wait dialog and posts the invite through
 * the shared Volley queue under requestTag. The reply closes the dialog and, on success, shows a
 * toast and finishes the screen. Cancelling the dialog or destroying the activity cancels the
 * request.
 */
package cn.brilaro.app.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;

/**
 * 邀请关注界面
 * 
 */
public class InviteAttentionActivity extends BasicActivity implements View.OnClickListener,
        CommonWaitDialog.WaitDialogCancelListener {
    private final String TAG = "InviteAttentionActivity";

    /***** Intent传递过来的参数key [start] *******/
    // access_token
    public static final String MEMBER_ACCESS_TOKEN = "member_access_token";

    // baby昵称
    public static final String BABY_NAME = "baby_name";

    /***** Intent传递过来的参数key [end] *******/

    /******* 上述token相关变量 [start] *********/
    // member访问服务器中access_token
    private String memberAccessToken;

    private String babyName;

    private CommonWaitDialog waitDialog;

    private String requestTag;

    /******* 上述token相关变量 [end] *********/

    private Button backButton;

    private Button sendButton;

    private Button cancelButton;

    private EditText phoneNumberEdit;

    private TextView hintView;

    /**
     * 手机号码（外部传递参数）
     */
    private String phone;

    /**
     * 宝贝id（外部传递参数）
     */
    private String babyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_attention);

        waitDialog = new CommonWaitDialog(InviteAttentionActivity.this, true);

        Intent intent = getIntent();
        // With no Intent, all four values stay null, and a send passes nulls to the URL and header
        // builders.
        if (intent != null) {
            // 获取外部传递的宝贝id
            babyId = intent.getStringExtra("key_baby_id");

            // 获取外部传递的手机号码
            phone = intent.getStringExtra("key_phone");

            // 人类成员的access_token
            memberAccessToken = intent.getStringExtra(MEMBER_ACCESS_TOKEN);

            // 获取宝贝昵称
            babyName = intent.getStringExtra(BABY_NAME);

            Logger.i(TAG, "baby_id:" + babyId + " , phone:" + phone + " , name :"
                    + babyName);
        }

        // findViews must run after setContentView and before initView, which sets listeners on the
        // views it finds.
        findViews();

        initView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // 是有有效的手机号码
                if (CommonUtils.isMobilePhone(CommonUtils.getEditTextString(phoneNumberEdit))) {
                    sendInviteRequest(phone, babyId, memberAccessToken);
                } else {
                    CommonUtils.showTip(InviteAttentionActivity.this, R.string.invalid_cell_phone_number);
                }
                break;
            case R.id.btn_back:
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling any in-flight invite here keeps Volley from delivering its callbacks to a
        // destroyed activity.
        cancelRequest();
    }

    /**
     * This activity is handed to showWaitDlg as the dialog's cancel listener. Besides hiding the
     * dialog, this cancels the request, so no result arrives for an invite the user gave up on.
     */
    @Override
    public void dismissWaitDialog() {
        // 1.隐藏等待框
        ViewUtils.dismissWaitDlg(waitDialog);

        // 2.取消网络请求
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
    }

    /**
     * 发送邀请请求
     * 
     * @param phone
     *            手机号码
     * @param babyId
     *            宝贝id
     * @param memberAccessToken
     *            member访问令牌
     */
    private void sendInviteRequest(String phone, String babyId, String memberAccessToken) {
        // The tag is set before the send so dismissWaitDialog and onDestroy cancel this request by
        // the same tag.
        requestTag = "volley_invite_attention";

        // 显示等待框
        ViewUtils.showWaitDlg(InviteAttentionActivity.this, waitDialog,
                InviteAttentionActivity.this, R.string.being_logged_in);

        // 人类成员邀请关注
        VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), ApiUrls
                .invite_attention(phone, babyId), requestTag, null, MemberHeadersBuilder
                .volley_member_heards(memberAccessToken), new ResponseCallback() {

            @Override
            public void onMyError(VolleyError error) {
                // Errors go first to the general Volley handler and then to
                // MemberAccessDataHandler through handleError, before the dialog closes.
                VolleyErrorHandler.error(InviteAttentionActivity.this, error);

                // 处理错误
                handleError(error);

                // 隐藏等待Dialog
                ViewUtils.dismissWaitDlg(waitDialog);

            }

            @Override
            public void onMySuccess(String result) {
                handleSendResult(result);

                // 隐藏等待Dialog
                ViewUtils.dismissWaitDlg(waitDialog);
            }
        });

    }

    /**
     * 处理发送结果
     * 
     * @param result
     */
    private void handleSendResult(String result) {
        // Only a successful reply shows a toast and finishes. Otherwise the screen stays open, and
        // the caller closes the wait dialog in both cases.
        if (MemberAccessDataHandler.success(InviteAttentionActivity.this, result)) {
            ViewUtils.showCenterToast_Int(InviteAttentionActivity.this, R.string.invite_attention_has_been_sent,
                    Toast.LENGTH_SHORT);

            // 关闭邀请关注界面
            finish();
        }

    }

    /**
     * 处理错误信息
     * 
     */
    private void handleError(VolleyError error) {
        MemberAccessDataHandler.error(InviteAttentionActivity.this, error);
    }

    private void initView() {
        // 1.设置监听
        setClickListeners();

        // 2.初始化提示文字
        CommonUtils.showTextViewContent(hintView, buildInviteText("【 " + babyName + "】"));

    }

    /**
     * 设置监听
     * 
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 查找View
     *
     */
    private void findViews() {
        backButton = (Button) findViewById(R.id.btn_back);

        sendButton = (Button) findViewById(R.id.btn_send);

        cancelButton = (Button) findViewById(R.id.tv_cancel);

        phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);

        hintView = (TextView) findViewById(R.id.tv_invite_attent_hint);
    }

    /**
     * 取消网络请求
     * 
     */
    private void cancelRequest() {
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
    }

    /**
     * 构建邀请内容
     * 
     * @param babyName
     * @return
     */
    private String buildInviteText(String babyName) {
        // Example: for the name Tom, initView passes "【 Tom】", giving invite_attent_1 + "【 Tom】" +
        // invite_attent_2 + "【 Tom】" + invite_attent_3. A null name appears as "【 null】".
        return CommonUtils.getResourceString(this, R.string.invite_attent_1) + babyName
                + CommonUtils.getResourceString(this, R.string.invite_attent_2) + babyName
                + CommonUtils.getResourceString(this, R.string.invite_attent_3);
    }
}
