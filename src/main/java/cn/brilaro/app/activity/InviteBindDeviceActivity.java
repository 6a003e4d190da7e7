/*
 * Shows the users bound to the current box, lets the signed-in member unbind any of them, and
 * fetches an invite link to share through WeChat. onCreate builds the views, the handler and the
 * list adapter, then asks RemoteControlApi for the bound users. Every server reply comes back to
 * the handler as a message code, which closes the one shared wait dialog and then fills the list,
 * switches layouts or shows a tip. Two layouts take turns on screen: the user list and the invite
 * panel, with inviteOthersOpen recording which is open so that back knows what to do. Unbinding
 * yourself wipes the stored box, stops the services and opens device search; unbinding someone
 * else reloads the list. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * reports whether the WeChat send worked.
 */
package cn.brilaro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.adapter.DeviceChooseAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.helper.BackgroundServiceHelper;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.RemoteControlApi;
import cn.brilaro.app.share.ShareUtils;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 邀请绑定当前的盒子（Activity）
 */
public class InviteBindDeviceActivity extends BasicActivity implements View.OnClickListener, DeviceChooseAdapter.UnbindListener {

    private static final String TAG = "InviteBindDeviceActivity";
    // 最大音量
    private int maxVolume = 0;

    private AudioManager audioManager;
    private Handler handler;
    /**
     * Created once in findViews and reused by every showWaitDlg and dismissWaitDlg call, so at
     * most one wait dialog is on screen.
     */
    private CommonWaitDialog loadingDialog;
    /**
     * True while the invite panel counts as open; goBack reads it to choose between going back to
     * the list and finishing.
     */
    private boolean inviteOthersOpen;
    /**
     * Created lazily by whichever request method runs first, then reused for the list, invite and
     * unbind calls.
     */
    private RemoteControlApi bindDeviceApi;
    /**
     * Created only in requestBindUsers; requestInviteInfo, unbind and onUnbindSuccess rely on it
     * existing already.
     */
    private MemberInfoStore memberInfoStore;

    /**
     * Filled by handleInviteInfo and read when the invite button is clicked; all three stay null
     * until an invite reply has been parsed.
     */
    private String shareTitle;
    private String shareUrl;
    private String sharePicture;
    /**
     * Set by unbind from the row id it gets, and read by onUnbindSuccess to choose between leaving
     * the screen and reloading the list.
     */
    private boolean unbindingSelf = false;      // 是否正在解绑定自己

    private ImageView backButton;
    private View bindUsersLayout;
    private View inviteOthersLayout;
    private ListView bindUsersListView;
    private View inviteLayout;
    private Button inviteButton;

    private DeviceChooseAdapter bindUsersAdapter;

    /**
     * 初始化Handler
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.obj holds the raw ArrayList of bound users, which replaces the adapter's
                    // items as a whole.
                    case RemoteControlApi.MSG_GET_BINDED_USERS_SUCCESS:  // 获取绑定用户列表成功

                        // 消除loading框
                        ViewUtils.dismissWaitDlg(loadingDialog);

                        // 绑定设备用户列表
                        ArrayList info = (ArrayList) msg.obj;

                        if (bindUsersAdapter != null) {
                            bindUsersAdapter.setItems(info);
                            bindUsersAdapter.notifyDataSetChanged();
                        }
                        break;

                    case RemoteControlApi.MSG_INVITE_BIND_SUCCESS: // 获取邀请信息成功
                        handleInviteInfo(msg);
                        break;

                    // Here msg.obj is an error text that is shown to the user unchanged.
                    case RemoteControlApi.MSG_GET_BINDED_USERS_FAILURE: // 请求失败

                        // 消除loading框
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        CommonUtils.showTip(InviteBindDeviceActivity.this, (String) msg.obj);
                        break;

                    case RemoteControlApi.MSG_INVITE_BIND_FAILURE: // 获取邀请信息失败

                        // 消除loading框
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        // The failure text from the API is appended to a fixed prefix.
                        CommonUtils.showTip(InviteBindDeviceActivity.this, "生成邀请链接失败，" + msg.obj);
                        break;

                    case CommonWaitDialog.DISMISS_WAITDIALOG:

                        // 消除loading框
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        break;

                    // No dismiss here: onUnbindSuccess either leaves the screen or starts a list
                    // reload, and case MSG_GET_BINDED_USERS_SUCCESS closes the dialog when that reload returns.
                    case RemoteControlApi.MSG_UNBIND_DEVICE_SUCCESS: // 解绑成功

                        CommonUtils.showTip(InviteBindDeviceActivity.this, "解绑设备成功");
                        onUnbindSuccess();
                        break;

                    case RemoteControlApi.MSG_UNBIND_DEVICE_FAILURE: // 解绑失败

                        // 消除loading框
                        ViewUtils.dismissWaitDlg(loadingDialog);
                        CommonUtils.showTip(InviteBindDeviceActivity.this, "解绑设备失败，" + msg.obj);
                        break;
                }
                // Returning true marks every message as handled, unknown codes included, so none
                // of them reach a default handler.
                return true;
            }
        });
    }

    /**
     * 获取邀请绑定信息
     */
    private void requestInviteInfo() {
        // Depends on memberInfoStore, which is only created in requestBindUsers; onCreate
        // calls that before any click can reach here.
        String phone = memberInfoStore.getMemberPhone();
        String token = memberInfoStore.getMemberAccessToken();

        // Without a stored phone or token nothing is sent and no wait dialog opens; only the
        // sign-in hint is shown.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)) {
            CommonUtils.showTip(this, R.string.hint_user_sign_in_can_use_this_function);
        } else {
            if (bindDeviceApi == null) {
                bindDeviceApi = new RemoteControlApi();
            }

            // The id of the box currently in use is read from ProtocolApi's static state; every
            // request in this class targets that box.
            String deviceId = ProtocolApi.getDeviceID();

            ViewUtils.showWaitDlg(this, loadingDialog, null, R.string.are_being_dealt_with);  // 显示加载框
            // The reply arrives on handler as MSG_INVITE_BIND_SUCCESS or MSG_INVITE_BIND_FAILURE,
            // and each of those closes the wait dialog shown above.
            bindDeviceApi.volleyInviteBindDeviceGetInfo(this, handler, phone, deviceId, token);
        }
    }

    /**
     * Back from the invite panel brings back the user list and stays on this screen; back from the
     * list closes the activity.
     */
    private void goBack() {

        if (inviteOthersOpen) {
            inviteOthersOpen = false;
            CommonUtils.setViewVisibilityState(bindUsersLayout, View.VISIBLE);
            CommonUtils.setViewVisibilityState(inviteLayout, View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Must run after findViews has found bindUsersListView, and before the first
     * MSG_GET_BINDED_USERS_SUCCESS reply, since that reply only fills the list when the adapter
     * exists.
     */
    private void initBindUsersAdapter() {
        // The activity registers itself as the adapter's UnbindListener, so pressing unbind on a
        // row calls unbind below with that row's user id.
        bindUsersAdapter = new DeviceChooseAdapter(this);
        bindUsersAdapter.setICallbacklistener(this);
        bindUsersListView.setAdapter(bindUsersAdapter);
    }

    private void requestBindUsers() {
        if (memberInfoStore == null) {
            memberInfoStore = new MemberInfoStore(this);
        }

        String phone = memberInfoStore.getMemberPhone();
        String token = memberInfoStore.getMemberAccessToken();

        // Same check as requestInviteInfo, but with a different hint string.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)) {
            CommonUtils.showTip(this, R.string.hint_search_beeba_content_need_user_id);
        } else {
            if (bindDeviceApi == null) {
                bindDeviceApi = new RemoteControlApi();
            }

            String deviceId = ProtocolApi.getDeviceID();

            ViewUtils.showWaitDlg(this, loadingDialog, null, R.string.are_being_dealt_with);  // 显示加载框
            // The reply arrives as MSG_GET_BINDED_USERS_SUCCESS with the user list, or
            // MSG_GET_BINDED_USERS_FAILURE with an error text for a tip.
            bindDeviceApi.volleyGetBindUsers(this, handler, phone, deviceId, token);
        }
    }

    private void sendInviteToWeChat() {
        String invite_s1 = CommonUtils.getResourceString(this, R.string.invite_others_content_1);
        String invite_s2 = CommonUtils.getResourceString(this, R.string.invite_others_content_2);
        String content = invite_s1 + invite_s2 + shareUrl;

        WXTextObject textObj = new WXTextObject();
        textObj.text = content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = "绑定比巴邀请";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("send_text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 获取IWXAPI的实例
        IWXAPI api = DMCApplication.getIWXAPI(this);

        if (api.isWXAppInstalled()) {  // 判断是否安装了微信客户端
            if (api.isWXAppSupportAPI()) {  // 判断API是否支持发送消息到微信
                // 调用api接口发送数据到微信
                api.sendReq(req);
            } else {
                CommonUtils.showTip(this, "请升级微信到最新版本");
            }
        } else {
            CommonUtils.showTip(this, "未安装微信");
        }
    }

    /**
     * 初始化音量控制
     */
    private void initVolumeControl() {
        //获取系统音量控制
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The media stream was made this activity's volume stream just above, so volume keys act
        // on music, and maxVolume is that stream's top step.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        inviteOthersLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
    }

    private void findViews() {
        // The dialog is built before any request can be made; the show and dismiss calls across
        // the class assume it is not null.
        loadingDialog = new CommonWaitDialog(this, true);

        backButton = (ImageView) findViewById(R.id.iv_back_channel);
        TextView tvTitle = (TextView) findViewById(R.id.tv_home_title);
        CommonUtils.showTextViewContent(this, tvTitle, R.string.binded_this_device_users_2);

        bindUsersLayout = findViewById(R.id.layout_bind_users_list);
        inviteOthersLayout = findViewById(R.id.layout_invite_others);
        bindUsersListView = (ListView) findViewById(R.id.lv_bind_users);
        inviteLayout = findViewById(R.id.layout_invite);
        inviteButton = (Button) findViewById(R.id.btn_invite);
    }

    private void onUnbindSuccess() {

        CommonUtils.showTip(this, "解绑成功");

        // Unbinding yourself leaves this phone with no box, so the stored box and every live
        // connection to it are removed before going to device search.
        if (unbindingSelf) {

            // 清除上次连接盒子
            SharedPreferences sp = getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
            // Clearing the preference and the static lastConnectDevice removes the last-connected
            // box from storage and from memory alike.
            sp.edit().clear().apply();
            DeviceStatus.lastConnectDevice = null;

            // 断开当前连接
            MpdServiceHelper.stopMpdService(this);
            BackgroundServiceHelper.stopService(this);
            RemoteControlOrderHelper.disconnect(this);

            // 修改状态
            ChannelActivity.isCloseMpdStateBarHint = false;
            AppStateHelper.setPlayerState(this, 3);

            Intent intent = new Intent(this, SearchAndChooseDeviceActivity.class);
            startActivity(intent);
            // finish stops back from returning to a screen about a box that is no longer bound.
            finish();
        } else {

            // Both memberInfoStore and bindDeviceApi exist here, because unbind already used them.
            // The wait dialog opened by unbind is still on screen, and the list reply closes it.
            String phone = memberInfoStore.getMemberPhone();
            String token = memberInfoStore.getMemberAccessToken();
            String deviceId = ProtocolApi.getDeviceID();
            bindDeviceApi.volleyGetBindUsers(this, handler, phone, deviceId, token);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_invite_others:          // 邀请绑定

                // The flag is set before the invite reply arrives, so back pressed while waiting,
                // or after a failure, restores the list layout rather than finishing.
                inviteOthersOpen = true;

                requestInviteInfo();
                break;

            case R.id.iv_back_channel:               // 返回
                goBack();
                break;

            case R.id.btn_invite:                    // 邀请

                // Shares whatever handleInviteInfo last stored, with a fixed description text.
                ShareUtils.shareWebByWechat(this,
                        shareTitle,
                        "绑定了就可以远程控制该设备哦！",
                        shareUrl,
                        sharePicture);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_bind_device);

        // Order matters: views and the dialog come first, then the handler that the requests post
        // to and the adapter that the list reply fills, and only then the first request, which
        // also creates memberInfoStore.
        findViews();
        initHandler();
        initBindUsersAdapter();
        requestBindUsers();
        bindClickListeners();

        initVolumeControl();

        // Paired with unregisterReceiver in onDestroy.
        registerWxReceiver(wxReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws when the receiver is not registered; catching that lets
        // destroy finish either way.
        try {
            unregisterReceiver(wxReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写该方法,控制返回键和音量键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //播放音量控制
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        switch (keyCode) {
            // The back key goes through goBack, and returning true stops the default finish, so
            // the invite panel closes before the screen does.
            case KeyEvent.KEYCODE_BACK:

                goBack();
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The phone's media volume is changed here first, so the box is sent the volume
                // after this key press is applied; returning true stops a second change.
                stepVolumeAndSendToBox(audioManager, keyCode, maxVolume);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Matches the MobclickAgent.onResume call below, so the analytics SDK can time how long
        // this screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void unbind(String unboundUserId) {

        if (TextUtils.isEmpty(unboundUserId)) {
            CommonUtils.showTip(this, "被解绑user_id为空");
            return;
        }

        String phone = memberInfoStore.getMemberPhone();
        String token = memberInfoStore.getMemberAccessToken();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)) {
            CommonUtils.showTip(this, R.string.hint_user_sign_in_can_use_this_function);
        } else {

            // 判断是否为自己
            unbindingSelf = TextUtils.equals(unboundUserId, phone);

            if (bindDeviceApi == null) {
                bindDeviceApi = new RemoteControlApi();
            }

            String deviceId = ProtocolApi.getDeviceID();

            ViewUtils.showWaitDlg(this, loadingDialog, null, R.string.are_being_dealt_with);  // 显示加载框
            // The reply comes back as MSG_UNBIND_DEVICE_SUCCESS, which leads to onUnbindSuccess,
            // or as MSG_UNBIND_DEVICE_FAILURE, which closes the dialog.
            bindDeviceApi.volleyUnbindDevice(this, handler, unboundUserId, deviceId, phone, token);
        }

    }

    private BroadcastReceiver wxReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                Logger.e(TAG, "can't excute onReceive");
                return;
            }

            // Once the invite is sent, goBack closes the invite panel and brings back the user
            // list.
            if (intent.getAction().equals("SEND_WX_MSG_SUCCESS")) {
                goBack();
            }

            if (intent.getAction().equals("SEND_WX_MSG_FAILURE")) {
                // The error text comes from the broadcast's "msg" extra, which is null when the
                // sender left it out.
                String errInfo = intent.getStringExtra("msg");
                CommonUtils.showTip(InviteBindDeviceActivity.this, "发送邀请失败，" + errInfo);
            }

        }
    };

    private String appendTimestamp(String tag) {
        // Appends the current time in milliseconds to the tag, so "send_text" becomes "send_text"
        // followed by the digits; a null tag gives the digits only.
        return tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }

    /**
     * Expects a JSON reply whose "data" object holds "url", plus optional "title" and "picture",
     * which become empty strings when absent. A missing url throws and shows a tip. Either way the
     * layout switches to the invite panel, so the share fields may still hold earlier values.
     */
    private void handleInviteInfo(Message msg) {
        ViewUtils.dismissWaitDlg(loadingDialog);
        String data = (String) msg.obj;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject data2 = json.getJSONObject("data");
                shareTitle = data2.optString("title");
                shareUrl = data2.getString("url");
                sharePicture = data2.optString("picture");
            } catch (Exception e) {
                CommonUtils.showTip(InviteBindDeviceActivity.this, "生成邀请链接失败，" + e.toString());
            }
        }

        // 切换显示布局
        CommonUtils.setViewVisibilityState(bindUsersLayout, View.GONE);
        CommonUtils.setViewVisibilityState(inviteLayout, View.VISIBLE);
    }

    private void registerWxReceiver(BroadcastReceiver wxReceiver) {
        // Both actions are covered by a single filter, so one receiver handles success and failure
        // alike.
        if (wxReceiver == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_WX_MSG_SUCCESS");
        filter.addAction("SEND_WX_MSG_FAILURE");
        registerReceiver(wxReceiver, filter);
    }

}
