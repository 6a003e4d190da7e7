/*
 * Wraps two Douban FM web API calls and reports each outcome to an Android Handler as a Message,
 * not as a return value. getUserInfo hands the HTTP work to VolleyRequests.volleyDoubanLogin. It
 * then sends either a default-user signal or a message carrying the icon and name. searchDouBan
 * builds its own GET request on a Volley queue it creates when first needed, and replies with a
 * list of SongListInfo. cancleRequestQueue tears that queue down.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouBanClient {
	
	/**
	 * Handler what codes for the caller to switch on; the four values are consecutive, 2001 to
	 * 2004 in decimal.
	 */
	public final static int MSG_DOUBAN_API_SEARCH_FAILURE = 0x7d1;
	public final static int MSG_DOUBAN_API_SEARCH_SUCCESS = 0x7d2;
	
	public final static int MSG_GET_DEFAULT_USER = 0x7d3;
	public final static int MSG_GET_REAL_USER_INFO = 0x7d4;
	
	/**
	 * Created on the first searchDouBan call and reused until cancleRequestQueue clears it.
	 */
	private RequestQueue requestQueue;
	private JsonObjectRequest searchRequest = null;
	private final String logTag = "DouBanApi";
	
	/**
	 * Cancels requests tagged with this client, stops the queue's dispatch threads and drops the
	 * reference, so a later search builds a fresh queue rather than adding to a stopped one.
	 */
	public void cancleRequestQueue()
	{
		if (requestQueue != null)
		{
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
	}
	
	/**
	 *  获得用户登录信息
	 */
	public void getUserInfo(final Context context, final Handler handler, String accessToken)
	{
		// Nothing can be delivered without both; message 108 is still sent when only the context
		// is missing, so a caller holding the handler is released.
		if(context == null || handler == null){
			Logger.e(logTag, "can't excute getUserInfo");
			if(handler != null){
				handler.sendEmptyMessage(108);
			}
			return;
		}
		
		VolleyRequests.volleyDoubanLogin(context, "https://api.douban.com/v2/fm/user_info", accessToken, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					Logger.e(logTag, "### getUserInfo response is null");
					CommonUtils.showTip(context, "### getUserInfo response is empty");
					CommonUtils.customSendEmptyMessage(handler, 108);
					return;
				}
				Logger.i(logTag, "getUserInfo"+", response: " + response);
				try {
					JSONObject data = new JSONObject(response);
					String icon = data.getString("icon");
					String name = data.getString("name");

                    // A name counts as the default account only when it contains "BB-" and is
                    // exactly 14 characters long, for example "BB-" plus 11 more characters; any
                    // other name is treated as a real login.
                    if(name.contains("BB-") && name.length() == 14){  //取得的是豆瓣的默认用户
						Logger.i(logTag, "取得豆瓣默认用户");
						CommonUtils.customSendEmptyMessage(handler, MSG_GET_DEFAULT_USER);
					}else { //取得用户真实的登录用户名
						Logger.i(logTag, "取得用户登录名");
						// The receiver gets a two-element String array: index 0 is the icon, index
						// 1 the name.
						String[] iconAndName = new String[]{icon,name};
						Message msg = handler.obtainMessage();
						msg.what = MSG_GET_REAL_USER_INFO;
						msg.obj = iconAndName;
						msg.sendToTarget();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					//显示提示信息
					CommonUtils.showTip(context, "解析用户信息出错,"+e.toString());
					
					//发送完成消息
					CommonUtils.customSendEmptyMessage(handler, 108);
				}								
			}
			
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Each failure path here, as with the null-input, empty-response and parse-error
				// paths, ends by sending 108, so the caller can stop waiting however the request
				// fails.
				VolleyErrorHandler.error(context, error);
				
				//发送完成消息
				CommonUtils.customSendEmptyMessage(handler, 108);
			}
		});
		
		
	}

	public void searchDouBan(final Context context, final Handler handler, int start, String query)
	{
		query = CommonUtils.encodeString(query);
		if(TextUtils.isEmpty(query)){
			if(handler != null && context != null){
				CommonUtils.customSendErrorMsg(handler, MSG_DOUBAN_API_SEARCH_FAILURE, "搜索关键词为空");
			}
			return;
		}
		
		// start is passed through unchanged, and limit is fixed at 20 per request.
		String url = "https://api.douban.com/v2/fm/search_channel?start="+start
				+"&limit=20"
				+"&query="+query;
		
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context);
		
		if(searchRequest == null){
			searchRequest = new JsonObjectRequest(Method.GET, url, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Logger.i(logTag, "豆瓣搜索response: "+response);
					if(response == null)
						CommonUtils.customSendErrorMsg(handler, MSG_DOUBAN_API_SEARCH_FAILURE, "response is null");
					
					JSONArray array;
					try {
						int total = response.getInt("total");
						array = response.getJSONArray("chls");						
						if(array == null || array.length()<=0){
							CommonUtils.customSendErrorMsg(handler, 
									MSG_DOUBAN_API_SEARCH_FAILURE, "内容为空");
							return;
						}
						
						List<SongListInfo> songListInfos = new ArrayList<SongListInfo>();
						SongListInfo songListInfo;
						int arrayLength = array.length();
						for(int i=0; i<arrayLength; i++){
							songListInfo = new SongListInfo();
							songListInfo.setId(""+array.getJSONObject(i).getInt("id"));
							songListInfo.setSong_num(array.getJSONObject(i).getInt("song_num"));
							songListInfo.setCover_url(array.getJSONObject(i).getString("cover"));
							songListInfo.setSub_title(array.getJSONObject(i).getString("intro"));
							songListInfo.setTitle(array.getJSONObject(i).getString("name"));
							songListInfo.setTotal(""+total);
							// Channels whose song count is zero or less are dropped; song_num
							// values 5, 0 and 12 yield a list of two, and if every channel is
							// dropped the empty-content failure below is sent.
							if(songListInfo.getSong_num()>0)
							songListInfos.add(songListInfo);
						}
						if(songListInfos.size()<=0){
							CommonUtils.customSendErrorMsg(handler, 
									MSG_DOUBAN_API_SEARCH_FAILURE, "内容为空");
							return;
						}
						Message msg = handler.obtainMessage();
						msg.what = MSG_DOUBAN_API_SEARCH_SUCCESS;
						msg.obj = songListInfos;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						CommonUtils.customSendErrorMsg(handler, 
								MSG_DOUBAN_API_SEARCH_FAILURE, "解析数据失败");
					}														
				}
				
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUtils.customSendErrorMsg(handler, 
							MSG_DOUBAN_API_SEARCH_FAILURE, VolleyErrorHandler.errorHint(error));
				}
				
			});
			requestQueue.add(searchRequest);
		}
		// Cleared after each call so the next search builds a new request with its own URL and
		// callbacks.
		searchRequest = null;
	}
}
