/*
 * Sends add, edit and delete requests for a baby through the shared Volley queue and reports each
 * outcome to one BabyInfoCallback. Each request sets requestTag, attaches member headers built
 * from the access token, and routes its response to a matching result or error handler. Those
 * handlers check the server reply with MemberAccessDataHandler and choose a success,
 * access-token-error or failure callback. Only adding retries: its arguments are saved in fields,
 * and a delayed Handler message reissues the same add call until retryCount passes three.
 */
package cn.brilaro.app.member;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.request.VolleyErrorHandler;

import cn.brilaro.app.util.CommonUtils;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝信息网络请求处理
 * 
 */
public class BabyInfoRequest {
    private final String TAG = "BabyInfoNetworDatakHandle";

    /**
     * 网络结果监听，请用activity或fragment具体实现
     * 
     */
    public static interface BabyInfoCallback {
        /**
         * 添加Baby成功
         * 
         * @param babyid
         */
        public void volley_add_baby_success(String babyid);

        /**
         * 添加Baby失败
         * 
         */
        public void volley_add_baby_error();

        /**
         * 编辑宝贝成功
         * 
         */
        public void volley_edit_baby_info_success();

        /**
         * 编辑宝贝失败
         * 
         */
        public void volley_edit_baby_info_error();

        /**
         * 删除宝贝成功
         * 
         */
        public void volley_delete_baby_info_success();

        /**
         * 删除宝贝失败
         * 
         */
        public void volley_delete_baby_info_error();

        /**
         * access_token错误
         * 
         */
        public void access_token_error();

    }

    /**
     * Message code posted to the handler to trigger an add retry; as a compile-time constant it
     * can serve as a switch case label.
     */
    private final int retryWhat = 1;

    /**
     * Counts add attempts and starts at 1 for the first send. shouldRetry allows a retry while the
     * count is 3 or less, and the handler raises it before each resend, so one add makes at most
     * four requests (1 + 3 retries). The count goes back to 1 when an add succeeds or when retries
     * run out.
     */
    private int retryCount = 1;

    // 宝贝信息
    private BabyInfo babyInfo;

    // 添加宝贝请求参数
    private String addBabyParam;

    // 人类成员Token令牌
    private String memberHeaderToken;

    /**
     * 网络请求结果监听
     */
    private BabyInfoCallback listener;

    /**
     * Each send method overwrites this tag, so clearTask only cancels requests queued under the
     * most recent one.
     */
    private String requestTag;

    private Context context;

    /**
     * The Handler is made here with new Handler(), which binds to the current thread's Looper, so
     * this object must be built on a thread that has one, such as the main thread.
     */
    public BabyInfoRequest(Context context) {
        this.context = context;

        // 初始化Handler
        initHandler();
    }

    /**
     * 清除当前发送任务
     */
    public void clearTask() {
        // 1.移除Handler中给自己发的消息
        CommonUtils.clearHandler(handler);

        // 2.取消volley中未执行的任务
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);

    }

    /**
     * 设置网络请求监听
     * 
     * @param listener
     */
    public void setIBabyInfoNetworkData(BabyInfoCallback listener) {
        // Only one listener is kept. With a null listener every result below is dropped, but
        // retries and retryCount updates still run.
        this.listener = listener;
    }

    /********************************************************************
     * 以下的所有方法只是发送网络请求，结果回调函数：在BabyInfoCallback接口中
     * 
     ********************************************************************/

    /**
     * 添加宝贝，失败时会自动重试
     * 
     * @param createBabyInfo
     *            宝贝信息
     * @param babyId
     *            请求地址参数
     * @param memberAccessToken
     *            member访问令牌
     */
    public void volley_add_baby(BabyInfo createBabyInfo, String babyId, String memberAccessToken) {
        // The tag is set before the send so cancellation matches it. The baby, URL parameter and
        // token are then stored so a retry posted later from the handler can reissue this exact
        // call.
        requestTag = "volley_add_baby";

        // Baby对象
        this.babyInfo = createBabyInfo;
        // 宝贝参数
        this.addBabyParam = babyId;
        // token
        this.memberHeaderToken = memberAccessToken;

        // 发送请求
        VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), ApiUrls.add_baby(babyId),
                requestTag, MemberParamsBuilder.volley_add_baby_params(createBabyInfo),
                MemberHeadersBuilder.volley_member_heards(memberAccessToken), new ResponseCallback() {

                    @Override
                    public void onMyError(VolleyError error) {
                        // General Volley error handling runs first, then handleAddError decides
                        // between a retry and the error callback.
                        VolleyErrorHandler.error(context, error);

                        handleAddError(error);
                    }

                    @Override
                    public void onMySuccess(String result) {
                        handleAddResult(result);
                    }
                });
    }

    /**
     * 删除宝贝信息
     * 
     * @param babyId
     *            宝贝Id
     */
    public void volley_delete_baby_info(String babyId, String id, String memberAccessToken) {
        requestTag = "volley_delete_baby_info";

        // Delete sends no body (null), and both ids go into the URL built by
        // ApiUrls.delete_baby_info. A failed delete is reported once and is never retried.
        VolleyRequests.RequstDelete_JSONObject(DMCApplication.getHttpQueues(), ApiUrls.delete_baby_info(babyId,
                id), requestTag, null, MemberHeadersBuilder.volley_member_heards(memberAccessToken),
                new ResponseCallback() {

                    @Override
                    public void onMyError(VolleyError error) {
                        VolleyErrorHandler.error(context, error);
                        handleDeleteError(error);
                    }

                    @Override
                    public void onMySuccess(String result) {
                        handleDeleteResult(result);
                    }
                });
    }

    /**
     * 编辑宝贝基本信息
     * 
     * @param babyId
     *            宝贝Id
     * @param babyInfo
     *            Baby基本信息
     */
    public void volley_edit_baby_info(final Context context, String babyId, String id,
            BabyInfo babyInfo, String memberAccessToken) {
        // The callback uses the context passed to this method, not the field, for Volley error
        // handling. handleEditResult still uses the constructor's context.
        requestTag = "volley_edit_baby_info";

        VolleyRequests.RequestPut_String(DMCApplication.getHttpQueues(), ApiUrls
                .edit_baby_info(babyId, id), requestTag, MemberParamsBuilder
                .volley_edit_baby_info_params(id, babyInfo), MemberHeadersBuilder
                .volley_member_heards(memberAccessToken), new ResponseCallback() {

            @Override
            public void onMyError(VolleyError error) {
                VolleyErrorHandler.error(context, error);
                handleEditError(error);
            }

            @Override
            public void onMySuccess(String result) {
                handleEditResult(result);
            }
        });
    }

    /**
     * 是否需要重试：最多重试三次
     * 
     * @return true - 需要重试 ； false - 不需要重试
     */
    private boolean shouldRetry() {
        // Example: with retryCount at 3 this returns true and the handler raises the count to 4.
        // On the next failure 4 fails the test, so the count is reset to 1 before returning false,
        // ready for a fresh add.
        if (retryCount <= 3) {
            return true;
        } else {
            retryCount = 1;
            return false;
        }
    }

    /**
     * 初始化Handler
     * 
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                int what = msg.what;
                switch (what) {
                    // The count is raised before the resend, so when that resend fails shouldRetry
                    // sees the number of the attempt that just failed.
                    case retryWhat:
                        // 重试次数+1
                        retryCount++;

                        // 发送请求
                        volley_add_baby(babyInfo, addBabyParam, memberHeaderToken);
                        break;

                    default:
                        break;
                }

            }
        };
    }

    private Handler handler;

    /**
     * 处理编辑宝贝信息回调
     * 
     * @param result
     */
    private void handleEditResult(String result) {
        // isAccessTokenError is given no result, so it is asked only after success(...) has looked
        // at this one. All three result handlers keep this order of checks.
        if (MemberAccessDataHandler.success(context, result)) {
            if (listener != null) {
                listener.volley_edit_baby_info_success();
            }
        } else if (MemberAccessDataHandler.isAccessTokenError()) {
            if (listener != null) {
                listener.access_token_error();
            }
        } else {
            if (listener != null) {
                listener.volley_edit_baby_info_error();
            }
        }
    }

    /**
     * This uses the same three-way split as the edit result: success first, then an access-token
     * error, then a plain failure.
     */
    private void handleDeleteResult(String result) {
        if (MemberAccessDataHandler.success(context, result)) {
            if (listener != null) {
                listener.volley_delete_baby_info_success();
            }
        } else {
            if (MemberAccessDataHandler.isAccessTokenError()) {
                if (listener != null) {
                    listener.access_token_error();
                }
            } else {
                if (listener != null) {
                    listener.volley_delete_baby_info_error();
                }
            }
        }
    }

    /**
     * 处理增加宝贝请求结果
     * 
     * @param result
     */
    private void handleAddResult(String result) {
        // Unlike edit and delete, a failed add reply that is not a token error goes through
        // shouldRetry. It may be resent after a delay instead of being reported at once.
        if (MemberAccessDataHandler.success(context, result)) {
            if (listener != null) {
                // If the reply is not JSON or lacks baby_id, the exception is printed and the
                // success callback still runs, with an empty babyId.
                String babyId = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    babyId = jsonObject.getString("baby_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listener.volley_add_baby_success(babyId);
            }

            // 重置重试次数 1
            retryCount = 1;
        } else {
            if (MemberAccessDataHandler.isAccessTokenError()) {
                if (listener != null) {
                    listener.access_token_error();
                }
            } else {
                // A retry posts retryWhat with a delay of 2 * 1000 (2000). The handler then
                // resends using the fields saved by the last volley_add_baby call.
                if (shouldRetry()) {
                    // 2.重试
                    CommonUtils.customSendEmptyMessageDelayed(handler, retryWhat, 2 * 1000);
                } else {
                    if (listener != null) {
                        listener.volley_add_baby_error();
                    }
                }
            }
        }
    }

    /**
     * 处理编辑宝贝信息错误回调
     * 
     * @param error
     */
    private void handleEditError(VolleyError error) {
        // Transport failures on edit are reported straight away, with no retry and no access-token
        // check.
        MemberAccessDataHandler.error(context, error);

        if (listener != null) {
            listener.volley_edit_baby_info_error();
        }
    }

    /**
     * 处理删除宝贝错误回调
     * 
     * @param error
     */
    private void handleDeleteError(VolleyError error) {
        MemberAccessDataHandler.error(context, error);

        if (listener != null) {
            listener.volley_delete_baby_info_error();
        }
    }

    /**
     * 处理增加宝贝请求，出现错误
     * 
     * @param error
     */
    private void handleAddError(VolleyError error) {
        // Transport failures on add share the retry budget with failed replies, since both go
        // through shouldRetry and the same retryCount.
        MemberAccessDataHandler.error(context, error);

        if (shouldRetry()) {
            // 2.重试
            CommonUtils.customSendEmptyMessageDelayed(handler, retryWhat, 2 * 1000);
        } else {
            if (listener != null) {
                listener.volley_add_baby_error();
            }
        }
    }
}
