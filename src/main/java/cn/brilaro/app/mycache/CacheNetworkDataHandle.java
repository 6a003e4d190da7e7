/*
 * Sends requests to a device's cache and local-list HTTP API, given the device IP, and turns each
 * JSON or playlist reply into a callback call or a Handler message. Most calls go through
 * VolleyRequests on the application's shared queue. Before sending, each such call stores its tag
 * in requestTag, so clearTask can cancel only the most recent one. Two methods post from plain
 * threads via HttpClient, and one uses a private queue built on first use. Results go to whichever
 * of the four callback interfaces was set through the setters, or to the Handler the caller
 * passes. Replies with an rc field are checked by isResultOk, which leaves its verdict in
 * lastErrorCode for the failing branch to read straight away; callbacks are read from the fields
 * when a reply arrives, not when the request starts.
 */
package cn.brilaro.app.mycache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.fragment.MyCacheFragment;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.NetworkErrorHandler;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.HttpClient;
import app.util.Logger;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.pojo.MyCollectionSongList;

import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存，网络数据请求处理类
 */
public class CacheNetworkDataHandle {

	private final String LOG_TAG = "CacheNetworkDataHandle";
	/**
	 * Receives results of the disk, in-progress list, create and delete calls; responders read
	 * this field when the reply arrives, so replacing it redirects replies still in flight.
	 */
	private NetworkDataCallback networkDataCallback;	// 网络数据请求回调
	/**
	 * Used only by volley_create_cache_file_new, where its presence also decides whether the
	 * inputs are checked at all.
	 */
	private CreateCacheCallback createCacheCallback;
	/**
	 * Used only by volley_rm_dirx_file; when null, that method's results are dropped.
	 */
	private RmDirxCallback rmDirxCallback;
	/**
	 * Shared by the add, delete, rename, get and play-list calls, and by the empty-IP case of
	 * volley_rescan_cache.
	 */
	private ListCallback listCallback;
	/**
	 * Overwritten by each Volley-based request method just before it sends, so it only ever holds
	 * the tag of the latest call; clearTask relies on it.
	 */
	private String requestTag;	// 请求队列标记，清除请求需要用到
	/**
	 * Private queue built from the context on the first volley_play_list_get and reused by later
	 * calls on the same instance; every other Volley request here uses
	 * DMCApplication.getHttpQueues().
	 */
	private RequestQueue requestQueue;

	/**
	 * 最近一次操作的请求返回结果错误码
	 */
	private int lastErrorCode = -100;

	/**
	 * Volley服务，返回错误码
	 */
	public static final int VolleyErrorCode = -204;

	/**
	 * 清除当前额任务
	 */
	public void clearTask(){
		// Passes only the latest requestTag to VolleyRequests.cancelRequest on the shared queue;
		// requests sent on requestQueue or from the plain threads are not reached through this
		// tag.
		VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
	}

	/**
	 * 设置 缓存列表回调接口
	 * 
	 * @param iCacheCallBack
	 */
	public void setICacheCallBack(ListCallback iCacheCallBack) {
		this.listCallback = iCacheCallBack;
	}
	
	/**
	 * 设置 网络数据请求操作回调接口
	 * 
	 * @param iCacheNetworkDataHandle
	 */
	public void setICacheNetworkDataHandle(
			NetworkDataCallback iCacheNetworkDataHandle) {
		// May be set after a request starts, because the anonymous responders read
		// networkDataCallback only when the reply comes in.
		this.networkDataCallback = iCacheNetworkDataHandle;
	}

	/**
	 * 设置 删除文件操作回调接口
	 * 
	 * @param iCacheRmDirxFile
	 */
	public void setICacheRmDirxFile(RmDirxCallback iCacheRmDirxFile) {
		this.rmDirxCallback = iCacheRmDirxFile;
	}

	/**
	 * 设置 缓存操作回调接口
	 * 
	 * @param iCacheCreate
	 */
	public void setIcallBackCreateCache(CreateCacheCallback iCacheCreate) {
		this.createCacheCallback = iCacheCreate;
	}
	
	/**
	 * 取消缓存
	 * 
	 * @param cxt
	 */
	public static final int MSG_CANCEL_CACHE_FILE_SUCCESS = 1901;
	/**
	 * Message codes for volley_cancel_cache_file: the outcome is in what, and the reason, when
	 * there is one, in obj or arg1.
	 */
	public static final int MSG_CANCEL_CACHE_FILE_FAILURE = 1902;

	/**
	 * Asks the device to stop its current cache task and reports through handler; with a null
	 * handler the method returns without sending anything.
	 */
	public void volley_cancel_cache_file(final Context cxt,final Handler handler,final String mDmrip) {
		if (handler == null) {
			return;
		}
		
		// An empty IP ends the call at once with a failure message whose obj holds the reason
		// text, so no request is queued.
		if(TextUtils.isEmpty(mDmrip)){
			Message msg = handler.obtainMessage();
			msg.what = MSG_CANCEL_CACHE_FILE_FAILURE;
			msg.obj = "ip为空";
			msg.arg1 = MSG_CANCEL_CACHE_FILE_SUCCESS;
			handler.sendMessage(msg);
			return;
		} else {
			// The stop URL comes from ApiUrls.cache_stop_cache rather than buildApiUrl, so its
			// path is decided in ApiUrls.
			requestTag = "volley_cancel_cache_file";
			String url = ApiUrls.cache_stop_cache(mDmrip);
			Logger.i(LOG_TAG, "url : " + url);

			VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

				@Override
				public void onMyError(VolleyError error) {
					VolleyErrorHandler.error(cxt, error);

					Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
					// A network failure sends a bare failure message, so obj is null and arg1 is
					// 0; receivers must not expect a reason here.
					handler.sendEmptyMessage(MSG_CANCEL_CACHE_FILE_FAILURE);
				}

				@Override
				public void onMySuccess(String result) {
					Logger.i(LOG_TAG , "cancel_cache:"+result);
					Message msg = handler.obtainMessage();
					try {
						JSONObject jsonObject = new JSONObject(result);
						int rc = jsonObject.getInt("rc");
						// rc 0 and rc 1 both count as success and differ only in the text in obj;
						// for example a reply {"rc":1} gives what=1901 with obj '歌曲已经下载完毕！'.
						if (rc == 0) {
							msg.what = MSG_CANCEL_CACHE_FILE_SUCCESS;
							msg.obj = "取消缓存任务成功!";
							handler.sendMessage(msg);
						} else if (rc == 1) {
							msg.what = MSG_CANCEL_CACHE_FILE_SUCCESS;
							msg.obj = "歌曲已经下载完毕！";
							handler.sendMessage(msg);
						} else {
							// Any other rc is uploaded as a device error and put in arg1, so a
							// reply {"rc":5} yields what=1902 and arg1=5.
							DeviceErrorHandler.uploadErrorMsg(cxt, "down_stop_dl", result);
							msg.what = MSG_CANCEL_CACHE_FILE_FAILURE;
							msg.arg1 = rc;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DeviceErrorHandler.uploadErrorMsg(cxt, "down_stop_dl", result);
						msg.what = MSG_CANCEL_CACHE_FILE_FAILURE;
						msg.arg1 = 1904;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 设置 - 检查磁盘信息
	 */
	public void volley_check_disk_capacity_info(final Context cxt,final String mDmrip) {
		// A null context ends the call silently with no callback at all, unlike an empty IP, which
		// reports -5.
		if (cxt == null) {
			return;
		}

		// The tag is set before the IP check here, so even a call rejected for an empty IP
		// replaces the tag clearTask will use.
		requestTag = "volley_check_disk_capacity_info";

		if (TextUtils.isEmpty(mDmrip)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_check_disk_capacity_info_error(-5);// 设备IP地址为空
			}
			return;
		}
		String url = buildApiUrl(mDmrip) + "disk";
		Logger.i(LOG_TAG, "url : " + url);

		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
				// Timeouts are only logged; every other error is uploaded with both the device IP
				// and the phone IP, so the report shows both ends.
				if(error instanceof TimeoutError){

				} else {
					String phoneIp = CommonUtils.getPhoneIPAddress(cxt);
					String des = "设备IP："+mDmrip+", 手机IP："+phoneIp+"\n"+error.toString();
					DeviceErrorHandler.uploadErrorMsg(cxt, "get_player_time", des);
				}
				// HTTP响应吗(NetworkResponse)的错误
				if (error.networkResponse != null) {
					if (networkDataCallback != null) {
						networkDataCallback.volley_check_disk_capacity_info_error(error.networkResponse.statusCode);
					}
				} else {
					if (networkDataCallback != null) {
						networkDataCallback.volley_check_disk_capacity_info_error(VolleyErrorCode);
					}
				}
			}

			@Override
			public void onMySuccess(String result) {
				// A null body reports -4, a body that is not JSON reports -3, and a body whose
				// state is not OK reports -1.
				if (result != null) { // json数据不为空
					Logger.i(LOG_TAG, "result : " + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						
						String state = jsonObject.optString("state");	// 状态字符串，"OK"才表示请求成功
						// optString returns an empty string rather than null for a missing key, so
						// a reply without state fails the equals test and takes the else branch.
						if(state != null && state.equals("OK")){
							
							// The four values are passed on as the raw strings from the reply,
							// with missing fields arriving as empty strings rather than null.
							String tatal = jsonObject.optString("total");	// 总容量
							String used = jsonObject.optString("used");	// 已用容量
							String free = jsonObject.optString("free");	// 剩余容量
							String percent = jsonObject.optString("percent");	// 使用百分比
							
							if (networkDataCallback != null) {
								networkDataCallback.volley_check_disk_capacity_info_success(tatal, used, free, percent);
							}
							
						} else {
							DeviceErrorHandler.uploadErrorMsg(cxt, "down_disk", result);
							// 当前status不为OK
							if (networkDataCallback != null) {
								// The tip showing the raw reply appears only when a callback is
								// set, together with error -1.
								CommonUtils.showTip(cxt, result);
								networkDataCallback.volley_check_disk_capacity_info_error(-1);// status不为OK
							}
						}
					} catch (Exception e) {
						DeviceErrorHandler.uploadErrorMsg(cxt, "down_disk", result);
						e.printStackTrace();
						if (networkDataCallback != null) {
							networkDataCallback.volley_check_disk_capacity_info_error(-3);// 数据解析异常
						}
					}
				} else { // json数据为空
					DeviceErrorHandler.uploadErrorMsg(cxt, "down_disk", "result is null");
					if (networkDataCallback != null) {
						networkDataCallback.volley_check_disk_capacity_info_error(-4);// 响应数据为空异常
					}
				}
			}
		});

	}

	/**
	 * 下载管理 - 下载列表 - 下载中列表
	 */
	public void volley_check_download_ing_file_list(final Context cxt,final String mDmrip) {
		if (cxt == null) {
			return;
		}

		// An empty IP reports -501; from there, -502 means a JSON error while reading tasks, -503
		// any other exception, -204 a network error, and other codes come from lastErrorCode.
		if (TextUtils.isEmpty(mDmrip)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_check_download_ing_file_list_error(-501);// 设备IP地址为空
			}
			return;
		}

		requestTag = "volley_check_download_ing_file_list";

		// Asks the range endpoint with begin 0 and length -1, written as raw JSON in the query
		// string.
		String url = buildApiUrl(mDmrip)+"range?data={\"begin\":0,\"length\":-1}";
		Logger.i(LOG_TAG, "url : " + url);

		VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), url, requestTag, new JsonResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				// The error is passed to both VolleyErrorHandler and NetworkErrorHandler, and the
				// callback then gets -204 whatever the HTTP status was.
				VolleyErrorHandler.error(cxt, error);

				if (error != null) {
					// HTTP响应吗(NetworkResponse)的错误
					Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
					NetworkErrorHandler.error(cxt, error);
				}
				
				if (networkDataCallback != null) {
					networkDataCallback.volley_check_download_ing_file_list_error(VolleyErrorCode);
				}
			}

			@Override
			public void onMySuccess(JSONObject result) {
				// isResultOk also records lastErrorCode, which the else branch below reads
				// straight away.
				if (isResultOk(result)) { // 请求成功判断条件

					try {
						// A reply without a tasks array still counts as success but delivers null,
						// so the listener must handle null as well as an empty list.
						JSONArray jsonArray = result.optJSONArray("tasks");
						if (jsonArray == null) {
							Logger.i(LOG_TAG, "缓存中列表数据为空");
							if (networkDataCallback != null) {
								networkDataCallback.volley_check_download_ing_file_list_success(null);
							}
							return;
						}
						
						int length = jsonArray.length();
						List<CacheFileInfo> mDownloadCompleteDataList = new ArrayList<CacheFileInfo>();

						// Each task must carry an integer status plus filename and url, or getInt
						// or getString throws and no list is delivered; for example three tasks
						// where the second lacks url give error -502 only.
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							CacheFileInfo DownloadCompleteDataObj = new CacheFileInfo();
							DownloadCompleteDataObj.setStatus(jsonObject.getInt("status"));
							DownloadCompleteDataObj.setFilename(jsonObject.getString("filename"));
							DownloadCompleteDataObj.setUrl(jsonObject.getString("url"));
							// 添加到列表中
							mDownloadCompleteDataList.add(DownloadCompleteDataObj);
						}
						if (networkDataCallback != null) {
							networkDataCallback.volley_check_download_ing_file_list_success(mDownloadCompleteDataList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (networkDataCallback != null) {
							networkDataCallback.volley_check_download_ing_file_list_error(-502);// 数据解析异常
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (networkDataCallback != null) {
							networkDataCallback.volley_check_download_ing_file_list_error(-503);// 未知异常
						}
					}
				} else {
					// lastErrorCode here holds -201, -202, -203 or the nonzero rc that isResultOk
					// stored just above.
					if (networkDataCallback != null) {
						networkDataCallback.volley_check_download_ing_file_list_error(lastErrorCode);
					}
				}
			}
		});
	}

	/**
	 * 下载中列表（增加缓存任务）
	 */
	public void volley_create_cache_file(final Context cxt,final String mDmrip,String url) {
		// Adds a cache task for one song URL; a null context returns silently, while -102 and -103
		// report an empty IP or URL.
		if (cxt == null) {
			return;
		}

		if (TextUtils.isEmpty(mDmrip)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_create_cache_file_error(-102);// 设备IP地址为空
			}
			return;
		}

		if (TextUtils.isEmpty(url)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_create_cache_file_error(-103);// 要缓存的歌曲路径为空
			}
			return;
		}

		requestTag = "volley_create_cache_file";

		JSONObject requestContent = new JSONObject();
		
		try {
			requestContent.put("url", url);	// url
			String requestJsonStr = requestContent.toString();
			
			// json字符串中包含有反斜杠，需要去除
			if (requestJsonStr != null) {
				// Android's org.json escapes '/' as '\/', so {"url":"a/b.mp3"} would read
				// {"url":"a\/b.mp3"}; removing every backslash turns it back before encoding.
				requestJsonStr = requestJsonStr.replace("\\", "");// 去除多余的反斜杠
			} else {
				requestJsonStr = "";
			}

			// 网络请求地址拼接
			String newUrl = buildApiUrl(mDmrip) + "create?data="
					+ URLEncoder.encode(requestJsonStr);
			// The JSON was URL-encoded with the one-argument URLEncoder.encode and appended as the
			// data parameter of the create endpoint.
			Logger.i(LOG_TAG, "url : " + newUrl);

			VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), newUrl, requestTag, new JsonResponseCallback() {

				@Override
				public void onMyError(VolleyError error) {
					VolleyErrorHandler.error(cxt, error);

					if (error != null) {
						// HTTP响应吗(NetworkResponse)的错误
						Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
						NetworkErrorHandler.error(cxt, error);
					}
					
					if (networkDataCallback != null) {
						// Any Volley error reports -204 after the shared error handlers have run.
						networkDataCallback.volley_create_cache_file_error(VolleyErrorCode);
					}
				}

				@Override
				public void onMySuccess(JSONObject result) {
					if (isResultOk(result)) { // 请求成功判断条件
						if (networkDataCallback != null) {
							networkDataCallback.volley_create_cache_file_success();
						}
					} else {

						// The -1 survives only if reading rc throws, for example on a null result;
						// optInt gives 0 when rc is missing, so such a reply reports 0, while an
						// rc of 3 is passed as 3.
						int errorCode = -1;
						try {
							errorCode = result.optInt("rc");
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (networkDataCallback != null) {
							networkDataCallback.volley_create_cache_file_error(errorCode);
						}
					}
				}
			});
		} catch (JSONException e) {
			// -100 comes from a JSONException while building the request; -101 below covers any
			// other exception thrown before or during queueing.
			e.printStackTrace();
			if (networkDataCallback != null) {
				networkDataCallback.volley_create_cache_file_error(-100);
			}
		} catch (Exception e) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_create_cache_file_error(-101);
			}
		}
	}

	/**
	 * 缓存（通过url_path创建缓存任务的接口）
	 * @param cxt
	 * @param mDmrip
	 * @param url
	 * @param path
	 */
	public void volley_create_cache_file_new(final Context cxt,final String mDmrip,String url,String path) {
		
		// Input checks run only when createCacheCallback is set; without it the request is still
		// built and sent, and its reply is dropped.
		if(createCacheCallback != null){
			if (TextUtils.isEmpty(mDmrip)) {
				// Local codes 1701, 1702 and 1703 mark an empty IP, song URL or download
				// directory, and 1704 below marks a reply that could not be parsed.
				createCacheCallback.volley_create_cache_failure(1701, "请求失败，ip为空");
				return;
			}

			if (TextUtils.isEmpty(url)) {
				createCacheCallback.volley_create_cache_failure(1702, "请求失败，歌曲url为空");
				return;
			}
			
			if (TextUtils.isEmpty(path)) {
				createCacheCallback.volley_create_cache_failure(1703, "请求失败，下载目录为空");
				return;
			}
		}
		
		// Uses the same tag as volley_create_cache_file, so clearTask cannot tell the two create
		// calls apart.
		requestTag = "volley_create_cache_file";
		
		String newUrl = ApiUrls.cache_download_file(mDmrip);
		Logger.i(LOG_TAG , "url : "+newUrl);

		// The url and path go into one JSON object, sent as the single data parameter in a POST
		// body rather than in the query string.
		Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("url", url);
        requestMap.put("path", path);
        JSONObject jsonObject = new JSONObject(requestMap);
        
        final Map<String, String> params = new HashMap<String, String>();
        params.put("data", jsonObject.toString());
        Logger.i(LOG_TAG , "params : "+params.toString());
        
		// A StringRequest is built directly so that getBody can be overridden; the body is
		// whatever HttpClient.getRequestData makes of params, turned into bytes with the default
		// charset.
		StringRequest myReq = new StringRequest(Method.POST, 
				newUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                    	Logger.i(LOG_TAG, result);
                    	try {
							JSONObject jsonObject = new JSONObject(result);
							if(createCacheCallback != null){
								int rc = jsonObject.getInt("rc");
								// rc 0 is success and rc 1 to 4 get fixed texts (busy caching,
								// already cached, system busy, no space); any other value, such as
								// 7, becomes failure(7, '缓存出错') and is uploaded.
								if(rc == 0){
									createCacheCallback.volley_create_cache_success();
								}else if(rc ==1){
									createCacheCallback.volley_create_cache_failure(rc, "设备正在缓存");
								}else if(rc == 2){
									createCacheCallback.volley_create_cache_failure(rc, "已经缓存过了");
								}else if(rc == 3){
									createCacheCallback.volley_create_cache_failure(rc, "系统繁忙，请稍后再试");
								}else if(rc == 4){
									createCacheCallback.volley_create_cache_failure(rc, "空间不足");
								}else{
									createCacheCallback.volley_create_cache_failure(rc, "缓存出错");
									DeviceErrorHandler.uploadErrorMsg(cxt, "down_dl", result);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The unparseable reply is uploaded even when no callback is set; a
							// callback, if present, gets 1704 with an empty message.
							DeviceErrorHandler.uploadErrorMsg(cxt, "down_dl", result);
							if(createCacheCallback != null){
								createCacheCallback.volley_create_cache_failure(1704, "");
							}
						}
                    }
                }, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
						if(createCacheCallback != null){
							// Network errors use code 0 with the text from
							// VolleyErrorHandler.errorHint, so 0 here never means success.
							createCacheCallback.volley_create_cache_failure(0, VolleyErrorHandler.errorHint(error));
						}
					}
				}) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return HttpClient.getRequestData(params, "utf-8").toString().getBytes();
            }
        };
        
        // Added straight to the shared queue, so the reply goes through the listeners above
        // instead of the VolleyRequests callbacks.
        DMCApplication.getHttpQueues().add(myReq);
	}
	
	/**
	 * 下载管理 - 下载列表 - 下载中列表（删除全部缓存任务的接口）
	 *
	 */
	public void volley_delete_all_cache_ing_file(final Context cxt,final String mDmrip) {
		// Deletes every in-progress task through delete_all and reports -701 for an empty IP, -204
		// for any network error, or the lastErrorCode left by isResultOk.
		if (cxt == null) {
			return;
		}

		if (TextUtils.isEmpty(mDmrip)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_all_cache_ing_file_error(-701);// 设备IP地址为空
			}
			return;
		}
		
		requestTag = "volley_delete_all_cache_ing_file";
		
		// 网络请求地址拼接
		String url = buildApiUrl(mDmrip) + "delete_all";
		Logger.i(LOG_TAG, "url : " + url);
		
		VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), url, requestTag, new JsonResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				VolleyErrorHandler.error(cxt, error);

				if (error != null) {
					// HTTP响应吗(NetworkResponse)的错误
					Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
					NetworkErrorHandler.error(cxt, error);
				}
				
				if (networkDataCallback != null) {
					networkDataCallback.volley_delete_all_cache_ing_file_error(VolleyErrorCode);
				}
			}

			@Override
			public void onMySuccess(JSONObject result) {
				if (isResultOk(result)) { // 请求成功判断条件
					if (networkDataCallback != null) {
						networkDataCallback.volley_delete_all_cache_ing_file_success();
					}
				} else {
					if (networkDataCallback != null) {
						networkDataCallback.volley_delete_all_cache_ing_file_error(lastErrorCode);
					}
				}
			}
		});
	
	}
	
	/**
	 * 已下载的歌曲（删除全部已缓存文件）
	 * 
	 */
	public void volley_delete_all_has_cache_file(final Context cxt,final String mDmrip) {
		// Same flow as the in-progress delete-all, but on complete_delete_all, with -401 for an
		// empty IP and the finished-file callbacks.
		if (cxt == null) {
			return;
		}

		if (TextUtils.isEmpty(mDmrip)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_all_has_cache_file_error(-401);// 设备IP地址为空
			}
			return;
		}
		
		requestTag = "volley_delete_all_has_cache_file";
		
		// 网络请求地址拼接
		String url = buildApiUrl(mDmrip) + "complete_delete_all";
		Logger.i(LOG_TAG, "url : " + url);
		
		VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), url, requestTag, new JsonResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				VolleyErrorHandler.error(cxt, error);

				if (error != null) {
					// HTTP响应吗(NetworkResponse)的错误
					Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
					NetworkErrorHandler.error(cxt, error);
				}
				
				if (networkDataCallback != null) {
					networkDataCallback.volley_delete_all_has_cache_file_error(VolleyErrorCode);
				}
			}

			@Override
			public void onMySuccess(JSONObject result) {
				if (isResultOk(result)) { // 请求成功判断条件
					if (networkDataCallback != null) {
						networkDataCallback.volley_delete_all_has_cache_file_success();
					}
				} else {
					if (networkDataCallback != null) {
						networkDataCallback.volley_delete_all_has_cache_file_error(lastErrorCode);
					}
				}
			}
		});
	}
	
	/**
	 * 下载中列表（删除指定下载任务）
	 * 
	 */
	public void volley_delete_cache_ing_file(final Context cxt,final String mDmrip,String url) {
		// Deletes one in-progress task by its song URL; -601 and -602 mark an empty IP or URL, and
		// -603 and -604 mark a JSONException or other exception while building the request.
		if (cxt == null) {
			return;
		}

		if (TextUtils.isEmpty(mDmrip)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_cache_ing_file_error(-601);// 设备IP地址为空
			}
			return;
		}

		if (TextUtils.isEmpty(url)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_cache_ing_file_error(-602);// 要缓存的歌曲路径为空
			}
			return;
		}
		
		requestTag = "volley_delete_cache_ing_file";
		
		JSONObject requestContent = new JSONObject();
		
		try {
			requestContent.put("url", url);	// url
			String requestJsonStr = requestContent.toString();
			
			// json字符串中包含有反斜杠，需要去除
			if (requestJsonStr != null) {
				// The same backslash removal as in volley_create_cache_file, so the device
				// receives plain slashes in the url value.
				requestJsonStr = requestJsonStr.replace("\\", "");// 去除多余的反斜杠
			} else {
				requestJsonStr = "";
			}
			
			// 网络请求地址拼接
			String newUrl = buildApiUrl(mDmrip) + "delete?data="
					+ URLEncoder.encode(requestJsonStr);
			// The encoded JSON goes to the delete endpoint as its data parameter.
			Logger.i(LOG_TAG, "url : " + newUrl);
			
			VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), newUrl, requestTag, new JsonResponseCallback() {

				@Override
				public void onMyError(VolleyError error) {
					VolleyErrorHandler.error(cxt, error);

					if (error != null) {
						// HTTP响应吗(NetworkResponse)的错误
						Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
						NetworkErrorHandler.error(cxt, error);
					}
					
					if (networkDataCallback != null) {
						networkDataCallback.volley_delete_cache_ing_file_error(VolleyErrorCode);
					}
				}

				@Override
				public void onMySuccess(JSONObject result) {
					if (isResultOk(result)) { // 请求成功判断条件
						if (networkDataCallback != null) {
							networkDataCallback.volley_delete_cache_ing_file_success();
						}
					} else {
						if (networkDataCallback != null) {
							networkDataCallback.volley_delete_cache_ing_file_error(lastErrorCode);
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_cache_ing_file_error(-603);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_cache_ing_file_error(-604);
			}
		}
	}
	
	/**
	 * 删除已缓存的音乐文件
	 * 
	 *  接口带了歌曲 path
	 */
	public void volley_delete_has_cache_file(final Context cxt,final String mDmrip,String path) {
		// Removes one finished file by its path; -301 and -302 mark an empty IP or path, and -303
		// and -304 mark exceptions while building the request.
		if (cxt == null) {
			return;
		}

		if (TextUtils.isEmpty(mDmrip)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_has_cache_file_error(-301);// 设备IP地址为空
			}
			return;
		}

		if (TextUtils.isEmpty(path)) {
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_has_cache_file_error(-302);// 歌曲路径为空
			}
			return;
		}
		
		requestTag = "volley_delete_has_cache_file";
		
		JSONObject requestContent = new JSONObject();
		
		try {
			requestContent.put("path", path);	// path
			String requestJsonStr = requestContent.toString();
			
			// json字符串中包含有反斜杠，需要去除
			if (requestJsonStr != null) {
				// The key here is path, so {"path":"music/a.mp3"} first reads
				// {"path":"music\/a.mp3"} and is restored by removing the backslashes.
				requestJsonStr = requestJsonStr.replace("\\", "");// 去除多余的反斜杠
			} else {
				requestJsonStr = "";
			}
			
			// 网络请求地址拼接
			String newUrl = buildApiUrl(mDmrip) + "remove?data=" 
					+ URLEncoder.encode(requestJsonStr);
			Logger.i(LOG_TAG, "url : " + newUrl);
			
			VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), newUrl, requestTag, new JsonResponseCallback() {

				@Override
				public void onMyError(VolleyError error) {
					VolleyErrorHandler.error(cxt, error);

					if (error != null) {
						// HTTP响应吗(NetworkResponse)的错误
						Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
						NetworkErrorHandler.error(cxt, error);
					}
					
					if (networkDataCallback != null) {
						networkDataCallback.volley_delete_has_cache_file_error(VolleyErrorCode);
					}
				}

				@Override
				public void onMySuccess(JSONObject result) {
					if (isResultOk(result)) { // 请求成功判断条件
						if (networkDataCallback != null) {
							networkDataCallback.volley_delete_has_cache_file_success();
						}
					} else {
						if (networkDataCallback != null) {
							networkDataCallback.volley_delete_has_cache_file_error(lastErrorCode);
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_has_cache_file_error(-303);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (networkDataCallback != null) {
				networkDataCallback.volley_delete_has_cache_file_error(-304);
			}
		}
	}
	
	/**
	 * 查看缓存状态
	 */
	public static final int MSG_GET_CACHE_FILE_STATUS_SUCCESS	= 1801;
	/**
	 * Message codes for volley_get_cache_file_status; a JSON failure also sets arg1 to 1804.
	 */
	public static final int MSG_GET_CACHE_FILE_STATUS_FAILURE = 1802;
	/**
	 * Reads progress of the device's current cache task; with no handler the user is told to
	 * reopen the page and nothing is sent.
	 */
	public void volley_get_cache_file_status(final Context context, final Handler handler, String mDmrip) {
		if (handler == null) {
			CommonUtils.showTip(context, "重新打开页面再试一下吧！");
			return;
		}
		
		// An empty IP sends a failure message whose obj is the reason text instead of a
		// CacheFileInfo.
		if(TextUtils.isEmpty(mDmrip)){
			Message msg = handler.obtainMessage();
			msg.what = MSG_GET_CACHE_FILE_STATUS_FAILURE;
			msg.obj = "请求失败，ip为空";
			msg.arg1 = MSG_GET_CACHE_FILE_STATUS_SUCCESS;
			handler.sendMessage(msg);
			return;
		}
		
		requestTag = "volley_get_cache_file_status";
		String url = ApiUrls.cache_get_cache_status(mDmrip);
		Logger.i(LOG_TAG , "url : "+url);
		
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {
			
			@Override
			public void onMySuccess(String result) {
				Logger.i(LOG_TAG , "get_cache_status:"+result);
				try {
					JSONObject jobj = new JSONObject(result);
					// Both rc and the info object are required; a reply {"rc":0} without info
					// throws here and ends in failure with arg1 1804.
					int rc = jobj.getInt("rc");
					JSONObject info = jobj.getJSONObject("info");
					CacheFileInfo cacheStatusInfo = new CacheFileInfo();
					// optInt gives 0 for any missing field, so info {"received":512,"total":2048}
					// yields status 0 and errorno 0 with those two counts.
					cacheStatusInfo.setErrorno(info.optInt("errorno"));
					cacheStatusInfo.setReceived(info.optInt("received"));
					cacheStatusInfo.setTotal(info.optInt("total"));
					cacheStatusInfo.setStatus(info.optInt("status"));
					
					// Both success and a nonzero rc carry the CacheFileInfo in obj, so the
					// receiver can read progress details even on failure.
					Message msg = handler.obtainMessage();
					msg.obj = cacheStatusInfo;
					
					if(rc == 0){
						msg.what = MSG_GET_CACHE_FILE_STATUS_SUCCESS;
					}else{
						msg.what = MSG_GET_CACHE_FILE_STATUS_FAILURE;
						DeviceErrorHandler.uploadErrorMsg(context, "down_current", result);
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					DeviceErrorHandler.uploadErrorMsg(context, "down_current", result);
					Message msg = handler.obtainMessage();
					msg.what = MSG_GET_CACHE_FILE_STATUS_FAILURE;
					msg.arg1 = 1804;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				VolleyErrorHandler.error(context, error);
				Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
				// A network error sends a bare failure message with obj null, so receivers must
				// check obj's type before using it.
				handler.sendEmptyMessage(MSG_GET_CACHE_FILE_STATUS_FAILURE);
			}
		});
	}
	
	/**
	 * 添加本地列表
	 * 
	 */
	public void volley_list_add(final Context cxt,final String mDmrip,String dirName) {
		
		// Only the IP is checked here; dirName goes to ApiUrls.cache_list_add as given, and an
		// empty IP reports -1001.
		if (TextUtils.isEmpty(mDmrip)) {
			if (listCallback != null) {
				listCallback.volley_list_error(-1001,"ip为空");// 设备IP地址为空
			}
			return;
		}

		requestTag = "volley_list_add";

		String url = ApiUrls.cache_list_add(mDmrip, dirName);
		Logger.i(LOG_TAG, "url : " + url);

		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
				
				if (listCallback != null) {
					// Network errors report code 0 with the errorHint text, which every list call
					// here shares.
					listCallback.volley_list_error(0, VolleyErrorHandler.errorHint(error));
				}
			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					// A missing status reads as 0 and a missing msg as an empty string, so such a
					// reply takes the final branch.
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					if (listCallback != null) {
						// 200 is success, 403 gets the fixed 'list already exists' text, and any
						// other status goes out with the server's msg and is uploaded; -1004 marks
						// a non-JSON reply.
						if (status == 200) {
							listCallback.volley_list_add_success();
						} else if(status == 403){
							listCallback.volley_list_error(status, "该列表已存在，请换个名字吧");
						} else {
							listCallback.volley_list_error(status, msg);
							DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_add", result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_add", result);
					if (listCallback != null) {
						listCallback.volley_list_error(-1004,"");
					}
				}
			}
		});

	}
	
	/**
	 * 删除本地列表
	 * 
	 */
	public void volley_list_del(final Context cxt,final String mDmrip,String dirName) {
		// The IP and directory checks run only when listCallback is set; -1101 and -1102 mark an
		// empty IP or name, and -1104 a non-JSON reply.
		if (listCallback != null) {
			if (TextUtils.isEmpty(mDmrip)) {
				listCallback.volley_list_error(-1101,"ip为空");
				return;
			} else if(TextUtils.isEmpty(dirName)){
				listCallback.volley_list_error(-1102,"目录名为空");
				return;
			} 
		} 

		requestTag = "volley_list_del";

		String url = ApiUrls.cache_list_del(mDmrip, dirName);
		Logger.i(LOG_TAG, "url : " + url);

		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
				if (listCallback != null) {
					listCallback.volley_list_error(0, VolleyErrorHandler.errorHint(error));
				}
			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);					
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					if (listCallback != null) {
						if (status == 200) {
							listCallback.volley_list_del_success();
						} else if(status==404){
							listCallback.volley_list_error(status, "名字不存在");
						} else {
							listCallback.volley_list_error(status, msg);
							DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_del", result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_del", result);
					if (listCallback != null) {
						listCallback.volley_list_error(-1104,"");
					}
				}
			}
		});

	}
	
	/**
	 * 重命名本地列表
	 * 
	 */
	public void volley_list_rename(final Context cxt,final String mDmrip,String oldDir,String newDir) {
		// The three empty-input checks (-1201, -1202, -1203) run only when listCallback is set;
		// -1204 marks a non-JSON reply.
		if (listCallback != null) {
			if (TextUtils.isEmpty(mDmrip)) {
				listCallback.volley_list_error(-1201,"ip为空");
				return;
			} else if(TextUtils.isEmpty(oldDir)){
				listCallback.volley_list_error(-1202,"目录名为空");
				return;
			} else if(TextUtils.isEmpty(newDir)){
				listCallback.volley_list_error(-1203,"新目录名为空");
				return;
			}
		}

		requestTag = "volley_list_rename";

		String url = ApiUrls.cache_list_rename(mDmrip, oldDir, newDir);
		Logger.i(LOG_TAG, "url : " + url);

		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
				if (listCallback != null) {
					listCallback.volley_list_error(0, VolleyErrorHandler.errorHint(error));
				}
			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);					
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					if (listCallback != null) {
						if (status == 200) {
							listCallback.volley_list_rename_success();
						} else if(status == 403){
							listCallback.volley_list_error(status, "该列表已存在，请换个名字吧");
						} else {
							listCallback.volley_list_error(status, msg);
							DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_rename", result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_rename", result);
					if (listCallback != null) {
						listCallback.volley_list_error(-1204,"");
					}
				}
			}
		});

	}
	
	/**
	 * 获取本地列表
	 * 
	 */
	public void volley_list_get(final Context cxt, final Handler handler,final String mDmrip) {
		
		// An empty IP is reported through listCallback as -1301, while timeouts below go to
		// handler, so both must be wired for every outcome to be seen.
		if (TextUtils.isEmpty(mDmrip)) {
			if (listCallback != null) {
				listCallback.volley_list_error(-1301,"ip为空");// 设备IP地址为空
			}
			return;
		}

		requestTag = "volley_list_get";

		String url = ApiUrls.cache_list_get(mDmrip);
		Logger.i(LOG_TAG, "url : " + url);

		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);					
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					// Only status 200 builds a list; any other status passes the server's status
					// and msg to the callback and is uploaded even when no callback is set.
					if (status == 200) {
						ArrayList<MpdclientEntity> mpdclientEntities = new ArrayList<MpdclientEntity>();
						JSONArray result_arr = jsonObject.optJSONArray("result");
						// A missing or empty result array still ends in success with an empty
						// list, never null.
						if(result_arr != null && result_arr.length() > 0){
							for (int i = 0; i < result_arr.length(); i++) {
								JSONObject obj = (JSONObject) result_arr.get(i);
								String path = obj.optString("path");
								String name = obj.optString("name");
								// Each entry keeps path, name and count, with count 0 when the
								// field is absent.
								int count = obj.optInt("count");
								MpdclientEntity mpdclientEntity = new MpdclientEntity();
								mpdclientEntity.setPath(path);
								mpdclientEntity.setName(name);
								mpdclientEntity.setCount(count);
								mpdclientEntities.add(mpdclientEntity);
							}
						}
						if (listCallback != null) {
							listCallback.volley_list_get_success(mpdclientEntities);
						}
					} else {
						if (listCallback != null) {
							listCallback.volley_list_error(status, msg);
						}
						DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_get", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_get", result);
					if (listCallback != null) {
						listCallback.volley_list_error(-1304,"");
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
				// Timeouts and lost connections go to handler as MSG_GET_CACHE_LIST_TIMEOUT
				// instead of the callback; this path calls handler directly, so the handler passed
				// in must not be null.
				if(error instanceof TimeoutError || error instanceof NoConnectionError){
					handler.sendEmptyMessage(MSG_GET_CACHE_LIST_TIMEOUT);
				} else {
					if (listCallback != null) {
						listCallback.volley_list_error(0, VolleyErrorHandler.errorHint(error));
					}
				}
			}
		});

	}
	
	/**
	 * 获取本地播放列表
	 * 
	 */
	public void volley_play_list_get(final Context cxt, String mDmrip,final String dirName) {
		
		// Fetches the song list of one local playlist; an empty IP reports -1401 and dirName is
		// passed to ApiUrls.cache_play_list_get unchecked.
		if (TextUtils.isEmpty(mDmrip)) {
			if (listCallback != null) {
				listCallback.volley_list_error(-1401,"ip为空");// 设备IP地址为空
			}
			return;
		}

		requestTag = "volley_play_list_get";

		String url = ApiUrls.cache_play_list_get(mDmrip, dirName);
		Logger.i(LOG_TAG, "url : " + url);
		
		// The request uses this instance's own queue, so it is not sent under requestTag and
		// clearTask does not name it.
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(cxt);
		}
		
		Response.Listener<String> listener = new Response.Listener<String>() {
			public void onResponse(String result) {
				try{
					// A reply that parses as JSON is treated as an error report: 404 gets the
					// fixed 'list does not exist' text, and every other status goes out with the
					// server's msg.
					JSONObject jsonObject = new JSONObject(result);					
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					
					if (listCallback != null) {
						if(status==404){
							listCallback.volley_list_error(status, "列表不存在");
						} else {
							listCallback.volley_list_error(status, msg);
							DeviceErrorHandler.uploadErrorMsg(cxt, "cache_playlist_get", result);
						}
					}
				} catch(JSONException e){// 无法解析为JSON时，返回的是m3u列表数据
					e.printStackTrace();
					if(!TextUtils.isEmpty(result)){
						boolean iseof = result.contains("#EOF");
						if(iseof){
							// Only the part before the first #EOF is used:
							// '#EXTM3U\nsong.mp3\ncover.jpg\n#EOF\n' splits into '#EXTM3U',
							// 'song.mp3' and 'cover.jpg'.
							String[] lines = result.split("#EOF");
							String[] songArr = lines[0].split("\\n");
							
							ArrayList<MpdclientEntity> mpdclientEntities = new ArrayList<MpdclientEntity>();
							for (int i = 0; i < songArr.length; i++) {
								// Comment lines, empty lines and names without .bac, .aac or .mp3
								// are dropped, so only song.mp3 survives the example; the test
								// uses contains, so the extension may sit anywhere in the name.
								if(!songArr[i].startsWith("#") && !TextUtils.isEmpty(songArr[i])
										&& (songArr[i].contains(".bac")||songArr[i].contains(".aac")|| songArr[i].contains(".mp3"))){
									MpdclientEntity mpdclientEntity = new MpdclientEntity();
									mpdclientEntity.setName(songArr[i]);
									// The path is rebuilt from dirName, so for dirName Fav the
									// song becomes internal/music/Fav/song.mp3.
									String path = "internal/music/" + dirName + "/" + songArr[i];
									mpdclientEntity.setPath(path);
									// The title comes from CacheUtils.getCacheNameFromPath applied
									// to the bare line, not to the rebuilt path.
									String songTitle = CacheUtils.getCacheNameFromPath(songArr[i]);
									mpdclientEntity.setTitle(songTitle);
									mpdclientEntities.add(mpdclientEntity);
								}
							}
							if (listCallback != null) {
								listCallback.volley_play_list_get_success(mpdclientEntities);
							}
						} else {
							if (listCallback != null) {
								// A reply without #EOF counts as an incomplete playlist and
								// reports -1404 with an upload.
								listCallback.volley_list_error(-1404,".m3u文件不完整");
							}
							
							DeviceErrorHandler.uploadErrorMsg(cxt, "cache_playlist_get", result);
						}
					}

				}
				
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Logger.e(LOG_TAG , "onErrorResponse");
				if (listCallback != null) {
					listCallback.volley_list_error(0, VolleyErrorHandler.errorHint(error));
					}
				
			}
		};
		// A plain GET with no tag set, added to requestQueue rather than the shared queue.
		StringRequest mRequest = new StringRequest(Method.GET, url, listener, errorListener);
		requestQueue.add(mRequest);
	}
	
	/**
	 * 删除本地播放目录下列表
	 * 
	 * @param cxt
	 * @param handler
	 * @param mDmrip
	 * @param dirName
	 * @param filename
	 * @param data
	 * @param filesize
	 */
	public void volley_play_list_del(final Context cxt, final Handler handler,final String mDmrip,final String dirName,final String filename,final String data,final long filesize) {
		// Deletes entries from a local playlist by posting data; a null handler only shows a tip
		// to reopen the page.
		if(handler ==null){
			CommonUtils.showTip(cxt, "重新打开页面再试一下吧！");
			return;
		}
		
		// This method uses bare what codes: 2 for success, 3 for failure with the reason in arg1
		// (1501 empty IP, 1504 parse error, or the server status) and text in obj.
		if(TextUtils.isEmpty(mDmrip)){
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = "ip为空";
			msg.arg1 = 1501;
			handler.sendMessage(msg);
			return;
		}
		
		Logger.i(LOG_TAG, "filesize:"+filesize);
		// HttpClient.submitPostData returns the reply directly, so the call runs on a new thread
		// and reports back only through handler messages.
		new Thread(){
			public void run() {
				// The URL carries dirName, filesize and filename, while the data string travels as
				// the data form pair.
				String url = ApiUrls.cache_play_list_del(mDmrip, dirName, filesize, filename);
				HashMap<String, String> pairs = new HashMap<String , String>();
				pairs.put("data", data);
				String result = HttpClient.submitPostData(handler, url, pairs , "utf-8");
				try {
					JSONObject jsonObject = new JSONObject(result);					
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					if(status==200){
						handler.sendEmptyMessage(2);
					} else {
						Message msg2 = handler.obtainMessage();
						msg2.what = 3;
						msg2.obj = msg;
						msg2.arg1 = status;
						handler.sendMessage(msg2);
						DeviceErrorHandler.uploadErrorMsg(cxt, "cache_playlist_del", result);
						
					}
				} catch (JSONException e) {
					// An unparseable reply sends what 3 with arg1 1504 and no obj, then uploads
					// the raw reply.
					e.printStackTrace();
					Message msg2 = handler.obtainMessage();
					msg2.what = 3;
					msg2.arg1 = 1504;
					handler.sendMessage(msg2);
					DeviceErrorHandler.uploadErrorMsg(cxt, "cache_playlist_del", result);
				}
			}
		}.start();
		
	}
	
	/**
	 * Message codes for volley_play_list_sort; failures also set arg1 to a status or a local code.
	 */
	public static final int MSG_SORT_CACHE_LIST_SUCCESS = 1601;
	public static final int MSG_SORT_CACHE_LIST_FAILURE = 1602;

	/**
	 * 本地制作列表的歌曲排序
	 * 
	 * @param cxt 上下文
	 * @param handler 消息Handler
	 * @param dataList 歌曲列表
	 */
	public void volley_play_list_sort(final Context cxt, final Handler handler, List<MyCollectionSongList> dataList) {
		// Rewrites a local playlist in the order of dataList; with no handler only a tip is shown.
		if (handler == null) {
			CommonUtils.showTip(cxt, "重新打开页面再试一下吧！");
			return;
		}

		// The device IP comes from ProtocolApi.getDeviceIP rather than a parameter; when empty, a
		// failure with arg1 1601 is sent.
		final String deviceIp = ProtocolApi.getDeviceIP();
		if (TextUtils.isEmpty(deviceIp)) {
			Message msg = handler.obtainMessage();
			msg.what = MSG_SORT_CACHE_LIST_FAILURE;
			msg.arg1 = MSG_SORT_CACHE_LIST_SUCCESS;
			handler.sendMessage(msg);
			return;
		}
		
		try{
			StringBuilder builder = new StringBuilder();
	        String mString = "";
	        // Appends one URL per line and stops before the UTF-8 size reaches 3066 bytes: with
	        // three 1500-byte URLs the sizes run 1501 and 3002, and the third would make 4503, so
	        // only two are kept.
	        for(int i = 0;i<dataList.size();i++){
	        	mString =  builder.toString();
	        	builder.append(dataList.get(i).getUrl()).append("\n");
	        	String newString = builder.toString();
	        	int length = newString.getBytes("UTF-8").length;
	        	Logger.i(LOG_TAG, "m3u length！"+length);
	        	
	        	// On break, mString still holds the text from before the failing append, so the
	        	// overflowing URL is never included.
	        	if(length >= 3066){//歌曲数目的数据组装到这超过规定长度，直接break
	        		break;
	        	}
	        	mString = newString;
	        }
	        // trim drops the last newline before the #EOF terminator is added; an empty dataList
	        // gives just '\n#EOF\n\n'.
	        mString = mString.trim();
	        mString += "\n#EOF\n\n";
	        
	        Logger.i(LOG_TAG, "m3u length:" + mString.getBytes("UTF-8").length);
	        
	        final String m3u = mString;
	        final String encode_m3u = URLEncoder.encode(m3u,"UTF-8");
	        // The URL carries the UTF-8 byte length of the URL-encoded playlist plus 3 plus 2, so
	        // a 40-byte encoded text gives 45, while the data pair carries the unencoded m3u.
	        final long encode_m3u_length = encode_m3u.getBytes("UTF-8").length + 3 + 2;
	        Logger.i(LOG_TAG, "encode_m3u length::" + encode_m3u_length);
			new Thread() {
				public void run() {
					// The target list path is read from the static MyCacheFragment.mClickListPath
					// when the thread runs, so it must be set before this call.
					String mClickListPath = MyCacheFragment.mClickListPath;
					String url = ApiUrls.cache_play_list_set(deviceIp, mClickListPath, encode_m3u_length);
					
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("data", m3u);
					String result = HttpClient.submitPostData(handler, url, pairs, "UTF-8");
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.optInt("status");
						String msg = jsonObject.optString("msg");
						// Status 200 sends a bare success message; other statuses carry the server
						// msg in obj and the status in arg1, and a non-JSON reply gives arg1 1604.
						if (status == 200) {
							handler.sendEmptyMessage(MSG_SORT_CACHE_LIST_SUCCESS);
						} else {
							Message msg2 = handler.obtainMessage();
							msg2.what = MSG_SORT_CACHE_LIST_FAILURE;
							msg2.obj = msg;
							msg2.arg1 = status;
							handler.sendMessage(msg2);
							DeviceErrorHandler.uploadErrorMsg(cxt, "cache_playlist_sort", result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg2 = handler.obtainMessage();
						msg2.what = MSG_SORT_CACHE_LIST_FAILURE;
						msg2.arg1 = 1604;
						handler.sendMessage(msg2);
						DeviceErrorHandler.uploadErrorMsg(cxt, "cache_playlist_sort", result);
					}
				}
			}.start();
        
		}catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 
	 * 设置－本地列表重新扫描接口
	 * @param context
	 * @param handler
	 * @param mDmrip
	 */
	public static final int MSG_RESCAN_SDCARD_SUCCESS = 1903;
	/**
	 * Rescan results are sent with these codes, and their obj always holds text.
	 */
	public static final int MSG_RESCAN_SDCARD_FAILURE = 1904;
	/**
	 * Sent by volley_list_get when a list request times out or finds no connection.
	 */
	public static final int MSG_GET_CACHE_LIST_TIMEOUT = 2000;//缓存列表请求超时
	public static final int MSG_RETRY_GET_CACHE_LIST = 2001;//缓存列表重新获取
	/**
	 * Asks the device to rescan its local lists; an empty IP reports -2001 through listCallback,
	 * but every reply and network error goes to handler.
	 */
	public void volley_rescan_cache(final Context cxt, final Handler handler, final String mDmrip) {

		if (TextUtils.isEmpty(mDmrip)) {
			if (listCallback != null) {
				listCallback.volley_list_error(-2001, "请求失败，ip为空");// 设备IP地址为空
			}
			return;
		}

		requestTag = "cache_list_rescan";

		String url = ApiUrls.rescan_cache(mDmrip);
		Logger.i(LOG_TAG, "url : " + url);

		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMyError(VolleyError error) {
				Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
				// A network error sends the rescan failure code with the errorHint text as obj.
				handler.obtainMessage(MSG_RESCAN_SDCARD_FAILURE,
						VolleyErrorHandler.errorHint(error)).sendToTarget();
			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					if (status == 200) {
						handler.sendEmptyMessage(MSG_RESCAN_SDCARD_SUCCESS);
					} else {
						// Non-200 replies join status and msg with a full-width comma, so status
						// 500 with msg busy gives '500，busy'.
						handler.obtainMessage(MSG_RESCAN_SDCARD_FAILURE,
								status + "，" + msg).sendToTarget();
						DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_rescan", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DeviceErrorHandler.uploadErrorMsg(cxt, "cache_list_rescan", result);
					// A non-JSON reply sends the parser's exception message as obj after uploading
					// the raw text.
					handler.obtainMessage(MSG_RESCAN_SDCARD_FAILURE,
							e.getMessage()).sendToTarget();
				}
			}
		});

	}
	
	/**
	 * 设置 - 删除空目录
	 * 
	 */
	public void volley_rm_dirx_file(final Context cxt,final String mDmrip,String path) {
		// Removes a directory on the device; -801 and -802 mark an empty IP or path, -803 and -804
		// exceptions while building, and other codes come from the network or lastErrorCode.
		if (cxt == null) {
			return;
		}

		if (TextUtils.isEmpty(mDmrip)) {
			if (rmDirxCallback != null) {
				rmDirxCallback.volley_rm_dirx_file_error(-801);// 设备IP地址为空
			}
			return;
		}

		if (TextUtils.isEmpty(path)) {
			if (rmDirxCallback != null) {
				rmDirxCallback.volley_rm_dirx_file_error(-802);// 目录为空
			}
			return;
		}

		requestTag = "volley_delete_rm_dirx_file";

		JSONObject requestContent = new JSONObject();
		
		try {
			
			// The request JSON uses the key dir for the path, and the backslash removal below
			// restores its slashes.
			requestContent.put("dir", path);	// dir
			
			String requestJsonStr = requestContent.toString();
			
			// json字符串中包含有反斜杠，需要去除
			if (requestJsonStr != null) {
				requestJsonStr = requestJsonStr.replace("\\", "");// 去除多余的反斜杠
			} else {
				requestJsonStr = "";
			}

			// 网络请求地址拼接
			String newUrl = buildApiUrl(mDmrip) + "rmdirx?data="
					+ requestJsonStr;
			Logger.i(LOG_TAG, "url : " + newUrl);

			VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), newUrl, requestTag, new JsonResponseCallback() {

				@Override
				public void onMyError(VolleyError error) {
					VolleyErrorHandler.error(cxt, error);

					if (error != null) {
						// HTTP响应吗(NetworkResponse)的错误
						Logger.e(LOG_TAG, "### VolleyError: " + error.toString());
						NetworkErrorHandler.error(cxt, error);
					}
					
					// Any network error reports -204 after the shared error handlers have run.
					if (rmDirxCallback != null) {
						rmDirxCallback.volley_rm_dirx_file_error(VolleyErrorCode);
					}
				}

				@Override
				public void onMySuccess(JSONObject result) {
					if (isResultOk(result)) { // 请求成功判断条件
						if (rmDirxCallback != null) {
							rmDirxCallback.volley_rm_dirx_file_success();
						}
					} else {
						if (rmDirxCallback != null) {
							rmDirxCallback.volley_rm_dirx_file_error(lastErrorCode);
						}
					}
				}
			});
		}  catch (JSONException e) {
			e.printStackTrace();
			if (rmDirxCallback != null) {
				rmDirxCallback.volley_rm_dirx_file_error(-803);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (rmDirxCallback != null) {
				rmDirxCallback.volley_rm_dirx_file_error(-804);
			}
		}
	}
	
	/**
	 * 构造 网络请求url地址差不多的相同部分
	 * 
	 * @return
	 */
	private String buildApiUrl(String mDmrip) {
		return "http://" + mDmrip + "/cgi-bin/luci/api/down/";
	}

	/**
	 * 设置或更新 最近一次的错误码
	 * 
	 * @param errorCode
	 */
	private void setLastErrorCode(int errorCode) {
		lastErrorCode = errorCode;
	}

	/**
	 * 判断 - 请求是否成功
	 * 
	 * @param jsonResult
	 * @return
	 */
	private boolean isResultOk(JSONObject jsonResult) {
		
		// A null reply is stored as -201 so the caller's else branch can report it.
		if (jsonResult == null) {
			setLastErrorCode(-201);// 请求返回的json数据为空
			return false;
		} else {
			Logger.i(LOG_TAG, "result: " + jsonResult.toString());
		}
		
		try {
			// getInt also converts numeric strings, so {"rc":"0"} counts as success and {"rc":"3"}
			// stores 3.
			int rc = jsonResult.getInt("rc");
			if (rc == 0) {
				setLastErrorCode(0);// 请求成功（自定义的才是参照值）
				return true;
			} else {
				// The device's own nonzero rc is kept as the error code for the caller to pass on.
				setLastErrorCode(rc);
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			setLastErrorCode(-202);// 请求返回的json数据不包含 rc 字段
			return false;
		} catch (Exception e){
			e.printStackTrace();
			setLastErrorCode(-203);// 请求返回的 rc 字段数据解析异常
			return false;
		}
	}
	
	/**
	 * 网络数据请求回调接口类
	 * 
	 */
	public interface NetworkDataCallback {

		// -- 文件缓存详细状态 - 网络数据请求，回调接口

		public void volley_check_download_ing_file_list_success(
				List<CacheFileInfo> mDownloadCompleteDataList);

		/**
		 * Gets -501, -502, -503, -204, or lastErrorCode, which may be the device's rc.
		 */
		public void volley_check_download_ing_file_list_error(int errorcode);
		
		// -- 以下是 设置 - 获取磁盘信息

		public void volley_check_disk_capacity_info_success(String tatal,
				String used, String free, String percent);

		/**
		 * Gets -5, an HTTP status, -204, -1, -3 or -4, depending on where the disk request failed.
		 */
		public void volley_check_disk_capacity_info_error(int errorcode);

		// -- 以下是 下载管理 - 下载列表 - 下载中列表 - 创建下载任务

		public void volley_create_cache_file_success();

		/**
		 * Gets -100 to -103 for local problems, -204 for network errors, or the reply's rc read
		 * with optInt (0 when rc is missing, -1 if it could not be read).
		 */
		public void volley_create_cache_file_error(int errorcode);

		// -- 以下是 下载管理 - 下载列表 - 下载中列表 - 删除全部下载任务

		public void volley_delete_all_cache_ing_file_success();

		/**
		 * Gets -701, -204 or lastErrorCode.
		 */
		public void volley_delete_all_cache_ing_file_error(int errorcode);

		// -- 以下是 下载管理 - 下载列表 - 下载中列表 - 删除指定的下载任务

		public void volley_delete_cache_ing_file_success();

		/**
		 * Gets -601 to -604, -204 or lastErrorCode.
		 */
		public void volley_delete_cache_ing_file_error(int errorcode);

		// 以下是 下载管理 - 下载列表 - 已下载列表 - 删除已下载的文件

		public void volley_delete_all_has_cache_file_success();

		/**
		 * Gets -401, -204 or lastErrorCode.
		 */
		public void volley_delete_all_has_cache_file_error(int errorcode);
		
		// 以下是 下载管理 - 下载列表 - 已下载列表 - 删除指定的已下载文件

		public void volley_delete_has_cache_file_success();

		/**
		 * Gets -301 to -304, -204 or lastErrorCode.
		 */
		public void volley_delete_has_cache_file_error(int errorcode);

	}
	
	/**
	 * 缓存 - 删除操作 - 回调接口
	 * 
	 */
	public interface RmDirxCallback {

		// -- 以下是 缓存 - 删除操作，回调接口

		public void volley_rm_dirx_file_success();

		/**
		 * Gets -801 to -804, -204 or lastErrorCode.
		 */
		public void volley_rm_dirx_file_error(int errorcode);

	}
	
	/**
	 * 
	 * 缓存列表回调接口
	 *
	 */
	public interface ListCallback {
		
		public void volley_list_add_success();
		
		public void volley_list_del_success();
		
		public void volley_play_list_del_success();
		
		public void volley_list_rename_success();
		
		/**
		 * Shared error path for every list call: 0 means a Volley error with errorHint text,
		 * negative codes are local checks, and other values are device statuses such as 403 or
		 * 404.
		 */
		public void volley_list_error(int errorcode, String error_msg);
		
		/**
		 * Entries carry path, name and count as read from the device.
		 */
		public void volley_list_get_success(
				ArrayList<MpdclientEntity> data_list);
		
		/**
		 * Entries carry the m3u line as name, the rebuilt internal/music path and a title, but no
		 * count.
		 */
		public void volley_play_list_get_success(ArrayList<MpdclientEntity> data_list);
		
	}
	
	/**
	 * 创建缓存回调接口
	 *
	 */
	public interface CreateCacheCallback{
		
		public void volley_create_cache_success();
		
		/**
		 * Code 0 means a network error, 1 to 4 and other values are the device's rc, and 1701 to
		 * 1704 are local checks or a parse failure.
		 */
		public void volley_create_cache_failure(int code, String message);
		
	}
}
