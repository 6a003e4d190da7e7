/*
 * Wraps each plan endpoint of the box in one call that queues a Volley request on the inherited
 * queue and reports through the caller's Handler. Every public method funnels into send(), which
 * parses the answer, checks its "status" field and hands a status-200 answer to an Answer
 * callback. The write calls share sendForResult(), whose callback forwards the answer's msg text.
 * The plan list is parsed into PlanBean objects by parsePlans(). The status call also stores the
 * latest task id and state in static fields that every instance shares.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.Logger;
import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.pojo.PlanBean;
import cn.brilaro.app.pojo.PlanContentBean;

/**
 * The box's influence plans (熏陶计划): /cgi-bin/luci/api/plan/{get,add,edit,del,clean,update,status}.
 * The box answers JSON with "status":"200" on success; a plan goes to the box as the form field
 * data=&lt;plan JSON&gt;. Each result is sent to the caller's Handler; failures carry a hint in msg.obj.
 */
public class PlanTaskApi extends OwnQueueApi {
    private static final String TAG = "PlanTaskApi";

    public static final int MSG_ADD_PLAN_SUCCESS = 1000;
    public static final int MSG_ADD_PLAN_FAILURE = 1001;
    public static final int MSG_DEL_PLAN_SUCCESS = 1002;
    public static final int MSG_DEL_PLAN_FAILURE = 1003;
    public static final int MSG_EDIT_PLAN_SUCCESS = 1004;
    public static final int MSG_EDIT_PLAN_FAILURE = 1005;
    public static final int MSG_GET_PLANS_SUCCESS = 1006;
    public static final int MSG_GET_PLANS_FAILURE = 1007;
    public static final int MSG_GET_PLAN_STATUS_SUCCESS = 1110;
    public static final int MSG_GET_PLAN_STATUS_FAILURE = 1111;
    /** the plan list could not be fetched from the box (no answer); the caller retries */
    public static final int MSG_GET_PLANS_NETWORK_FAILURE = 1112;
    public static final int MSG_UPDATE_PLANS_SUCCESS = 1114;
    public static final int MSG_UPDATE_PLANS_FAILURE = 1115;
    public static final int MSG_CLEAR_PLANS_SUCCESS = 1116;
    public static final int MSG_CLEAR_PLANS_FAILURE = 1117;
    /** the box did not answer in time */
    public static final int MSG_DEVICE_API_TIMEOUT = 90002;

    /** id of the plan task the box runs or ran last, from the status call */
    public static String latestTaskId = "";
    /** state of that task; "starting" while it plays */
    public static String latestTaskStatus = "";

    /**
     * Success carries an ArrayList<PlanBean> in msg.obj, and a non-200 status or bad JSON sends
     * MSG_GET_PLANS_FAILURE. A failed request sends MSG_GET_PLANS_NETWORK_FAILURE; because that
     * code differs from the failure code, even a timeout arrives as the network failure and never
     * as MSG_DEVICE_API_TIMEOUT.
     */
    public void volleyGetInfluencePlan(final Context context, final Handler handler, String ip) {
        send(context, handler, Request.Method.GET, ApiUrls.get_plans(ip), null, MSG_GET_PLANS_FAILURE, new Answer() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                sendMessage(handler, MSG_GET_PLANS_SUCCESS, parsePlans(response));
            }
        }, MSG_GET_PLANS_NETWORK_FAILURE);
    }

    /**
     * Failure and no-answer codes are the same here, so a timeout is reported as
     * MSG_DEVICE_API_TIMEOUT and any other request error as MSG_GET_PLAN_STATUS_FAILURE.
     */
    public void volleyGetInfluencePlanStatus(Context context, final Handler handler, String ip) {
        send(context, handler, Request.Method.GET, ApiUrls.get_plan_status(ip), null, MSG_GET_PLAN_STATUS_FAILURE, new Answer() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both statics are overwritten on every 200 answer, with "" when the box leaves
                // the keys out, so stale values never survive a successful call.
                latestTaskId = response.optString("task_id", "");
                latestTaskStatus = response.optString("task_status", "");
                sendMessage(handler, MSG_GET_PLAN_STATUS_SUCCESS, latestTaskStatus);
            }
        }, MSG_GET_PLAN_STATUS_FAILURE);
    }

    /**
     * The plan travels as the form field data holding its JSON text; success carries the box's msg
     * string.
     */
    public void volleyAddInfluencePlan(Context context, Handler handler, String ip, JSONObject plan) {
        sendForResult(context, handler, Request.Method.POST, ApiUrls.add_plan(ip), plan, MSG_ADD_PLAN_SUCCESS, MSG_ADD_PLAN_FAILURE);
    }

    /**
     * planId only shapes the URL through ApiUrls; the body is sent exactly as for an add.
     */
    public void volleyEditInfluencePlan(Context context, Handler handler, String ip, String planId, JSONObject plan) {
        sendForResult(context, handler, Request.Method.POST, ApiUrls.edit_plan(ip, planId), plan, MSG_EDIT_PLAN_SUCCESS, MSG_EDIT_PLAN_FAILURE);
    }

    /**
     * Deletion is a GET whose form map stays empty because no body is passed.
     */
    public void volleyDelInfluencePlan(Context context, Handler handler, String ip, String planId) {
        sendForResult(context, handler, Request.Method.GET, ApiUrls.del_plan(ip, planId), null, MSG_DEL_PLAN_SUCCESS, MSG_DEL_PLAN_FAILURE);
    }

    public void volleyClearPlan(Context context, Handler handler, String ip) {
        sendForResult(context, handler, Request.Method.GET, ApiUrls.clear_plans(ip), null, MSG_CLEAR_PLANS_SUCCESS, MSG_CLEAR_PLANS_FAILURE);
    }

    /**
     * Asks the box to reload its plans.
     */
    public void volleyUpdatePlan(Context context, Handler handler, String ip) {
        sendForResult(context, handler, Request.Method.GET, ApiUrls.update_plans(ip), null, MSG_UPDATE_PLANS_SUCCESS, MSG_UPDATE_PLANS_FAILURE);
    }

    /**
     * The plans of a get answer {"status":"200","plans":[{id,title,start_time,stop_time,repeat,
     * start_date,stop_date,task:{action,volume,param:{title,img,count,duration,list_type,
     * content_type,play_url}}}]}.
     */
    static ArrayList<PlanBean> parsePlans(JSONObject response) throws JSONException {
        // Always returns a list, never null; it is empty when "plans" is absent or not an array.
        ArrayList<PlanBean> plans = new ArrayList<PlanBean>();
        JSONArray array = response.optJSONArray("plans");
        // Putting the null check in the loop condition ends the loop at once when there is no
        // plans array.
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not an object throws here; send() turns that into the failure hint
            // "解析数据失败", so the whole list is lost, not just that entry.
            JSONObject item = array.getJSONObject(i);
            PlanBean plan = new PlanBean();
            plan.setId(item.optString("id"));
            plan.setTitle(item.optString("title"));
            plan.setStart_time(item.optString("start_time"));
            plan.setStop_time(item.optString("stop_time"));
            plan.setRepeat(item.optString("repeat"));
            plan.setStart_date(item.optString("start_date"));
            plan.setStop_date(item.optString("stop_date"));
            // A plan without a task object, or a task without param, simply skips the matching
            // setter.
            JSONObject taskJson = item.optJSONObject("task");
            if (taskJson != null) {
                PlanBean.TaskBean task = new PlanBean.TaskBean();
                task.setAction(taskJson.optString("action"));
                task.setVolume(taskJson.optString("volume"));
                JSONObject paramJson = taskJson.optJSONObject("param");
                if (paramJson != null) {
                    PlanContentBean param = new PlanContentBean();
                    param.setTitle(paramJson.optString("title"));
                    param.setImg(paramJson.optString("img"));
                    param.setCount(paramJson.optString("count"));
                    // optInt gives 0 for a missing or non-numeric value; note that list_type is
                    // stored through setImg_type.
                    param.setDuration(paramJson.optInt("duration"));
                    param.setImg_type(paramJson.optInt("list_type"));
                    param.setContent_type(paramJson.optInt("content_type"));
                    param.setPlay_url(paramJson.optString("play_url"));
                    task.setParam(param);
                }
                plan.setTask(task);
            }
            plans.add(plan);
        }
        return plans;
    }

    private interface Answer {
        void onSuccess(JSONObject response) throws JSONException;
    }

    /**
     * Shared by every call whose only success payload is the box's msg text; failureWhat is also
     * passed as the no-answer code, which is what turns timeouts into MSG_DEVICE_API_TIMEOUT.
     */
    private void sendForResult(Context context, final Handler handler, int method, String url, JSONObject body,
                               final int successWhat, int failureWhat) {
        send(context, handler, method, url, body, failureWhat, new Answer() {
            @Override
            public void onSuccess(JSONObject response) {
                // msg.obj is never null: it is "" when the box sends no msg.
                sendMessage(handler, successWhat, response.optString("msg", ""));
            }
        }, failureWhat);
    }

    /**
     * @param failureWhat    sent when the box answers something else than status 200
     * @param noAnswerWhat   sent when the request fails (MSG_DEVICE_API_TIMEOUT on a timeout)
     */
    private void send(final Context context, final Handler handler, int method, String url, final JSONObject body,
                      final int failureWhat, final Answer answer, final int noAnswerWhat) {
        // With no context or handler the call only logs and sends nothing, so a caller waiting for
        // a message hears nothing back.
        if (context == null || handler == null) {
            Logger.e(TAG, "context or handler is null: " + url);
            return;
        }
        Logger.i(TAG, "url : " + url);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "response : " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    // optString renders a numeric 200 as "200" too, so the box may send the status
                    // as a string or a number.
                    if (TextUtils.equals(status, "200")) {
                        answer.onSuccess(json);
                    } else {
                        // For example, status "500" gives the hint "失败(500)", and a missing status
                        // gives "失败()".
                        sendMessage(handler, failureWhat, "失败(" + status + ")");
                    }
                } catch (JSONException e) {
                    // This catches unparsable text and also a JSONException thrown inside
                    // answer.onSuccess, such as one from parsePlans.
                    sendMessage(handler, failureWhat, "解析数据失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "VolleyError: " + error);
                // Only calls that pass the same code twice get the separate timeout message; every
                // other request error carries errorHint text under noAnswerWhat.
                if (error instanceof TimeoutError && noAnswerWhat == failureWhat) {
                    sendMessage(handler, MSG_DEVICE_API_TIMEOUT, VolleyErrorHandler.errorHint(error));
                } else {
                    sendMessage(handler, noAnswerWhat, VolleyErrorHandler.errorHint(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A fresh map is built on each call; without a body the form is empty, which is
                // what the GET calls rely on.
                Map<String, String> params = new HashMap<String, String>();
                if (body != null) {
                    params.put("data", body.toString());
                }
                return params;
            }
        };
        // Queued on the inherited queue with this client as tag, so cancleRequestQueue() also
        // cancels it.
        add(context, request);
    }

    private static void sendMessage(Handler handler, int what, Object obj) {
        // obtainMessage makes the handler the target, which is where sendToTarget delivers the
        // message.
        Message msg = handler.obtainMessage(what);
        msg.obj = obj;
        msg.sendToTarget();
    }
}
