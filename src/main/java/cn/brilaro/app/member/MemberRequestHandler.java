/*
 * Sends the member account, search, device and statistics requests to the backend. Each reply
 * becomes a callback on one of four listener interfaces, or a Message on a Handler the caller
 * supplies. Most requests go through the shared Volley queue from DMCApplication; the baby-age
 * recommendation instead runs a blocking HTTP call on a new thread and returns its result through
 * Activity.runOnUiThread. Login, user-info query and token refresh share one retry scheme: a
 * failure posts a delayed message to an internal Handler, which increments retryCount and calls
 * the same public method again with the arguments cached in fields. Each request overwrites
 * requestTag, and clearTask cancels queued requests by that last tag.
 */
package cn.brilaro.app.member;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.beeba.BeebaSearchContentBean;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.constants.PayTypeUtil;
import cn.brilaro.app.discovery.classify.baby.age.ClassifyBabyAgeDataBean;
import cn.brilaro.app.discovery.classify.baby.age.ClassifyBabyAgeUrls;
import cn.brilaro.app.pojo.HotSearchKeywordInfo;
import cn.brilaro.app.pojo.HttpStringBean;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.request.ProtocolApi;

import cn.brilaro.app.request.VolleyErrorHandler;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.HttpClient;
import app.util.Logger;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关数据获取 处理类<br>
 */
public class MemberRequestHandler {

	/**
	 * Log tag passed to every Logger call in this class.
	 */
	public static final String TAG = "BeebaBasicNetworDatakHandle";

	/**
	 * Context from the constructor, used for tips, stores and error handling in callbacks that
	 * have no context of their own. Methods that take their own Context parameter use that one
	 * inside their callbacks instead, because it shadows this field.
	 */
	private Context context;
	/**
	 * Created lazily by parseAndSaveUserInfo on first use and reused by later queries.
	 */
	private UserBasicInfoStore userInfoStore;
	/**
	 * Cached by volley_query_user_info so that a retry from the internal handler can resend with
	 * the same token.
	 */
	private String accessToken;
	/**
	 * Name of the most recent request. Each public request method overwrites it before enqueueing,
	 * so clearTask only cancels requests that carry the last name set.
	 */
	private String requestTag;

	/**
	 * Each listener may be null; every call site checks for null before invoking, so an unset
	 * listener simply drops that result.
	 */
	private SearchContentListener searchListener;
	private RefreshTokenListener refreshTokenListener;
	private MemberCallback memberListener;
	private ClassifyBabyAgeListener classifyListener;

	/**
	 * Message.what codes for the internal retry handler only. They are separate from the
	 * 3100-range codes sent to Handlers that callers pass in.
	 */
	private final int queryUserInfoWhat = 1;
	private final int userLoginWhat = 2;
	private final int refreshTokenWhat = 3;
	private Handler messageHandler;
	/**
	 * Retry counter shared by login, query and refresh. It starts at 1 and goes back to 1 on
	 * success or once shouldRetry gives up. Because the field is shared, failures in two
	 * overlapping flows advance the same count.
	 */
	private int retryCount = 1;

	/**
	 * The account, userName, password and refreshToken fields hold the last arguments given to
	 * login, query or refresh, so handleMessage can repeat the call without the caller.
	 */
	private String account;
	private String userName;
	private String password;
	private String refreshToken;
	/**
	 * Set by parseAndSaveUserInfo from the wechat_bind field, then passed to
	 * volley_query_user_info_success and cleared afterwards.
	 */
	private boolean wechatBound = false;

	// **************************比巴机搜索************************************
	private static final java.lang.String platformName = "And";
	/**
	 * Type values compared in dispatchSearchResult; any other non-empty type gets no success
	 * callback at all.
	 */
	public static final String BEEBA_SEARCH_TYPE_SONG = "song";// 单曲搜索
	public static final String BEEBA_SEARCH_TYPE_LIST = "list";// 电台和歌手
	/**
	 * Negative codes share volley_search_beeba_content_error with HTTP status codes; in this class
	 * only TYPE_NULL is ever produced, by dispatchSearchResult.
	 */
	public static final int SEARCH_BEEBE_ERROR_CODE_TYPE_NULL = -9000;// type为空
	public static final int SEARCH_BEEBE_ERROR_CODE_NO_USER_ID = -9001;// 没有userId
	public static final int SEARCH_BEEBE_ERROR_CODE_ACCESS_TOKEN_NULL = -9002;// accessToken为空

	// **********************比巴终端方接口********************************
	public static final int GET_DEVICE_PERMISSION_FOR_CHANNEL_SUCCESS = 3100; // 获取比巴终端之外的第三方搜索频道权限成功
	/**
	 * The codes from 3100 to 3105 are set as Message.what on the caller's Handler. A success
	 * carries its payload in msg.obj (Boolean, SongInfo or keyword list), and a failure carries a
	 * readable String.
	 */
	public static final int GET_DEVICE_PERMISSION_FOR_CHANNEL_FAILURE = 3101; // 获取比巴终端之外的第三方搜索频道权限失败
	public static final int GET_SONG_BELONGS_SUCCESS = 3102; // 获取单曲所在专辑列表成功
	public static final int GET_SONG_BELONGS_FAILURE = 3103; // 获取单曲所在专辑列表失败
	public static final int GET_RECOMMEND_SEARCH_KEYWORD_SUCCESS = 3104;// 获取比巴终端的热搜关键词列表成功
	public static final int GET_RECOMMEND_SEARCH_KEYWORD_FAILURE = 3105;// 获取比巴终端的热搜关键词列表失败

	// ------------------------统计播放排行榜 type 参数
	// -------------
	public static final String STATISTICS_RANKING_LIST_TYPE_LIST = "list";
	/**
	 * Values meant for the type argument of volley_statistics_ranking_list_play_count, which
	 * places them in the query string without encoding.
	 */
	public static final String STATISTICS_RANKING_LIST_TYPE_SERIAL_BOOK = "serial_book";
	public static final String STATISTICS_RANKING_LIST_TYPE_BOOK = "book";

	/**
	 * The error callback receives an HTTP status, -1 when the error has no network response, or
	 * -9000 when the search type was empty.
	 */
	public interface SearchContentListener {
		void volley_search_beeba_content_error(int statusCode);// 访问比巴服务器异常时返回，如果是-9000~-9002，则为错误码
		void volley_search_beeba_song_success(List<BeebaSearchContentBean.infos> infoList);// 歌曲列表
		void volley_search_beeba_song_list_success(BeebaSearchContentBean bean);//电台/歌手列表
	}

	/**
	 * The exception callback fires when retries run out or the success body cannot be parsed. The
	 * error callback fires only when the server reports the refresh token itself as invalid, right
	 * after the LOG_OFF broadcast.
	 */
	public interface RefreshTokenListener {
		/**
		 * 刷新Token成功
		 */
		void volley_refresh_token_success();

		/**
		 * 刷新Token时，发生错误
		 */
		void volley_refresh_token_exception();

		/**
		 * 刷新Token时，服务器返回错误
		 */
		void volley_refresh_token_error();
	}

	/**
	 * Result callbacks for login, user-info query, edit, log-off and password change. Login, query
	 * and refresh failures reach here only after shouldRetry has been exhausted.
	 */
	public interface MemberCallback {
		/**
		 * 请求登录成功
		 */
		void volley_user_login_success();

		/**
		 * 请求登录错误，如服务器返回
		 */
		void volley_user_login_error();

		/**
		 * 查询用户信息成功
		 */
		void volley_query_user_info_success(boolean wechaBound);

		/**
		 * 查询用户信息错误
		 */
		void volley_query_user_info_error();

		/**
		 * 修改用户基本信息成功
		 */
		void volley_edit_user_info_success();

		/**
		 * 点击注销用户后，注销成功
		 */
		void volley_logged_off_success();

		/**
		 * 点击注销用户后，注销错误，如服务器返回
		 */
		void volley_logged_off_error();

		/**
		 * access_token 错误，登录信息过期
		 */
		void access_token_error();

		/**
		 * Called when the password change gets a success reply; the error callback covers both
		 * network failures and a non-success body.
		 */
		void volley_modify_password_success();

		void volley_modify_password_error();

		/**
		 * Receives either the hint text from VolleyErrorHandler.errorHint or the server error code
		 * converted to a string.
		 */
		void volley_edit_user_info_error(String errorCode);
	}


	/**
	 * The error callback receives the HTTP status from HttpClient, not a server business code.
	 */
	public interface ClassifyBabyAgeListener{//分孩龄
		/**
		 *  获取分孩龄推荐某个ID成功
		 * @param infosList 内容声音列表
		 * @param basic 基本信息
		 */
		void volley_classify_baby_age_data_list_success(List<ClassifyBabyAgeDataBean.Infos> infosList , ClassifyBabyAgeDataBean.Basic basic);

		/**
		 * 获取分孩龄推荐某个ID失败
		 * @param errorCode errorCode
		 */
		void volley_classify_baby_age_data_list_error(int errorCode);

	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public MemberRequestHandler(Context context) {
		// The constructor must run on a thread that has a Looper, usually the main thread, because
		// initHandler calls new Handler() without a Looper argument, which throws on a thread
		// without one.
		this.context = context;
		// 初始化handler
		initHandler();
	}

	/**
	 * App退出，清除任务
	 */
	public void clearTask() {
		// 清除所有消息
		CommonUtils.clearHandler(messageHandler);
		// 移除所有队列
		VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
	}

	/**
	 * The setters only store the listener; passing null turns those callbacks off. Their names do
	 * not match the listener types they take.
	 */
	public void setIBeebaBasicNetworkData(MemberCallback ibasicNetworkData) {
		this.memberListener = ibasicNetworkData;
	}

	public void setIClassifyBabyAgeDataList(ClassifyBabyAgeListener listener){
		this.classifyListener = listener;
	}

	public void setIMemberAccessToken(RefreshTokenListener accessTokenListener) {
		this.refreshTokenListener = accessTokenListener;
	}


	public void setISearchBeebaContent(SearchContentListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * Fetches one baby-age recommendation page. The context must be an Activity, because the
	 * result is delivered through a cast to Activity; a null context means the result is dropped
	 * without any callback.
	 */
	public void volley_classify_baby_age_data_list(final Context context , int type , int length) {//分孩龄推荐
		String url = ClassifyBabyAgeUrls.get_classify_baby_age_data(type, length);
		Logger.i(TAG, "分龄url:" + url);
		new Thread() {
			public void run() {
				// getStringData blocks until the request ends, which is why it runs on this new
				// thread rather than the caller's.
				HttpStringBean stringData = HttpClient.getStringData(url);
				final int status = stringData.getStatus();
				// Only status 200 is treated as success; any other status, such as 404 or 500,
				// goes to the listener unchanged as the error code.
				if (status == 200) {
					final String response = stringData.getResponse();
					if (context != null) {
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Parsing and the listener call both run on the UI thread, so the
								// listener may touch views directly.
								handleClassifyBabyAgeResponse(response);
							}
						});
					}
				} else {
					// The error callback is also posted to the UI thread, and the listener is read
					// there, when the Runnable runs.
					Logger.e(TAG, "HttpErrorCode:" + status);
					if (context != null) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (classifyListener != null){
									classifyListener.volley_classify_baby_age_data_list_error(status);
								}
							}
						});
					}
				}
			}
		}.start();

	}

	/**
	 * 处理分龄推荐请求数据
	 * @param response
	 */
	private void handleClassifyBabyAgeResponse(String response) {
		// An empty body only shows a tip; the listener gets neither success nor error.
		if (TextUtils.isEmpty(response)){
			CommonUtils.showTip(context ,"获取分龄推荐数据失败, result is empty");
		}else {
			try {
				Type type = new TypeToken<ClassifyBabyAgeDataBean>(){}.getType();
				Gson gson = new Gson();
				// The body is parsed twice: once as the full bean for the infos list, then again
				// as Basic, so Basic's fields are read from the top-level JSON object.
				List<ClassifyBabyAgeDataBean.Infos> infosList = gson.<ClassifyBabyAgeDataBean>fromJson(response, type).getInfos();
				ClassifyBabyAgeDataBean.Basic basicBean = gson.fromJson(response, ClassifyBabyAgeDataBean.Basic.class);
				if (classifyListener != null) {
					 classifyListener.volley_classify_baby_age_data_list_success(infosList,basicBean);
				}
			} catch (Exception e) {
				// Any parse exception, including one from a null bean, ends in a tip only, with no
				// listener callback.
				CommonUtils.showTip(context ,"解析分龄推荐数据失败, " + e.toString());
			}
		}
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Retries arrive here 2000 ms after a failure. retryCount is bumped before the request is
		// repeated, and shouldRetry() compares against it. Only the query, login and refresh
		// messages are acted on; any other what value falls through to default.
		messageHandler = new Handler() {
			// Runs on the Looper of the thread that built this object, after the 2000 ms delay.
			// Each retry reads the cached fields, so if a newer call replaced them in the
			// meantime, the retry uses the newer arguments.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case queryUserInfoWhat:// 查询用户信息
					retryCount++;
					// The context here is the field from the constructor, not the context passed
					// to the original query call.
					volley_query_user_info(context, account, accessToken);
					break;
				case userLoginWhat:// 用户登录
					retryCount++;
					volley_user_login(account, userName, password);
					break;
				case refreshTokenWhat:// 刷新Token
					retryCount++;
					volley_refresh_token(account, refreshToken);
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * 是否应该重试，如果超过3次，则不
	 * 
	 * @return
	 */
	private boolean shouldRetry() {
		// Trace: the first failure sees 1, retries, and handleMessage raises it to 2; failures at
		// 2 and 3 retry the same way; at 4 the check fails. That gives four attempts in total
		// before the listener hears of the error.
		if (retryCount > 3) {
			// Reset here so that the next flow starts counting from 1 again.
			retryCount = 1;
			return false;
		}
		return true;
	}

	/**
	 * Volley 用户登录
	 * 
	 * @param account
	 *            用户帐号
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void volley_user_login(String account, final String userName, final String password) {
		// Arguments are cached before sending, for handleMessage to reuse on a retry.
		requestTag = "volley_user_login";
		this.account = account;
		this.userName = userName;
		this.password = password;
		// The URL is built from the account, and the POST body from userName and password.
		VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), ApiUrls.user_login(account), requestTag,
				MemberParamsBuilder.volley_user_login_params(userName, password), new ResponseCallback() {
					public void onMyError(VolleyError error) {
						// The global error handler runs first, then handleUserLoginError, which
						// also passes the error to MemberAccessDataHandler before deciding on a
						// retry.
						VolleyErrorHandler.error(context, error);
						handleUserLoginError(error);
					}
					public void onMySuccess(String arg0) {
						handleUserLoginResponse(arg0);
					}
				});
	}
	private void handleUserLoginError(VolleyError error) {
		MemberAccessDataHandler.error(context, error);
		// Network errors are always retried until shouldRetry gives up; the kind of error is not
		// checked.
		if (shouldRetry()) {
			int msgWhat = userLoginWhat;
			CommonUtils.customSendEmptyMessageDelayed(messageHandler, msgWhat, 2000);
		} else {
			if (memberListener != null) {
				memberListener.volley_user_login_error();
			}
		}
	}

	/**
	 * 处理登录返回结果
	 * 
	 * @param result
	 */
	private void handleUserLoginResponse(String result) {
		boolean updateInfoSuccess = false;
		// Returns null when the body does not mean a successful login; otherwise index 0 is the
		// access token, 1 the expiry and 2 the refresh token.
		String[] loginInfo = MemberAccessDataHandler.user_login_success(context, result);
		if (loginInfo != null) {
			try {
				MemberInfoStore memberInfoStore = new MemberInfoStore(context);
				// The phone is read before clearAllInfo so that it survives the wipe and is saved
				// again with the new tokens.
				String memberPhone = memberInfoStore.getMemberPhone();
				
				String access_token = loginInfo[0];
				String expires_in = loginInfo[1];
				String refresh_token = loginInfo[2];
				// Everything stored is cleared before the new tokens are written, so only the
				// phone number carries over from before.
				memberInfoStore.clearAllInfo();
				Logger.i(TAG, "### expires_in : " + expires_in);
				memberInfoStore.saveMemberBasicInfo(memberPhone, access_token, expires_in,
						refresh_token);

				updateInfoSuccess = true;
				// A full success resets the shared counter, giving the next flow a fresh three
				// retries.
				retryCount = 1;
				if (memberListener != null) {
					memberListener.volley_user_login_success();
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				CommonUtils.showTip(context, "登录成功,解析数据失败:" + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtils.showTip(context, "登录成功,解析数据失败:" + e.toString());
			}
		}
		// A null loginInfo or a parse failure takes the same retry path as a network error.
		if (!updateInfoSuccess) {
			if (shouldRetry()) {
				int msgWhat = userLoginWhat;
				CommonUtils.customSendEmptyMessageDelayed(messageHandler, msgWhat, 2000);
			} else {
				if (memberListener != null) {
					memberListener.volley_user_login_error();
				}
			}
		}
	}

	/**
	 * Volley 查询 Beeba 用户信息
	 * 
	 * @param context
	 * @param account
	 * @param accessToken
	 */
	public void volley_query_user_info(final Context context, String account, String accessToken) {
		// The account and token are cached for a retry; the context is not cached, so retries use
		// the constructor's context.
		requestTag = "volley_query_user_info";
		this.account = account;
		this.accessToken = accessToken;
		// A GET request with no body; the access token travels only in the headers from
		// MemberHeadersBuilder.
		VolleyRequests.RequstGet_String(DMCApplication.getHttpQueues(), ApiUrls.query_user_info(account), requestTag,
				null, MemberHeadersBuilder.volley_member_heards(accessToken), new ResponseCallback() {
					public void onMyError(VolleyError error) {
						VolleyErrorHandler.error(context, error);
						handleQueryUserInfoError(context , error);
					}
					public void onMySuccess(String arg0) {
						handleQueryUserInfoResponse(context , arg0);
					}
				});
	}
	/**
	 * 处理查询用户信息错误信息
	 */
	private void handleQueryUserInfoError(Context context, VolleyError error) {
		MemberAccessDataHandler.error(context, error);
		if (shouldRetry()) {
			int msgWhat = queryUserInfoWhat;
			CommonUtils.customSendEmptyMessageDelayed(messageHandler, msgWhat, 2000);
		} else {
			if (memberListener != null) {
				memberListener.volley_query_user_info_error();
			}
		}
	}
	/**
	 * 处理查询用户信息结果
	 * @param context
	 * @param result 查询用户信息结果
	 */
	private void handleQueryUserInfoResponse(Context context, String result) {
		// Success depends on MemberAccessDataHandler.success, which also records the error state
		// read below by isAccessTokenError.
		if (MemberAccessDataHandler.success(context, result)) {
			boolean updateInfoSuccess = parseAndSaveUserInfo(result);
			if (updateInfoSuccess) {
				// 保存成功
				Logger.i(TAG, "result :" + wechatBound);
				if (memberListener != null) {
					memberListener.volley_query_user_info_success(wechatBound);
					// The flag is cleared only when a listener received it; with no listener it
					// keeps its value for the next query.
					wechatBound = false;
				}
				retryCount = 1;
			} else {
				// A save failure shows a tip only: no retry, no listener callback, and retryCount
				// keeps its value.
				CommonUtils.showTip(context, "保存用户信息失败");
			}
		} else {
			// An expired or invalid token is not retried, since repeating with the same token
			// would fail again; the listener is told at once.
			if (MemberAccessDataHandler.isAccessTokenError()) {
				if (memberListener != null) {
					memberListener.access_token_error();
				}
			} else {
				if (shouldRetry()) {
					int msgWhat = queryUserInfoWhat;
					CommonUtils.customSendEmptyMessageDelayed(messageHandler, msgWhat, 2000);
				} else {
					if (memberListener != null) {
						memberListener.volley_query_user_info_error();
					}
				}
			}

		}
	}

	/**
	 * 解析并保存用户信息
	 * 
	 * @param result
	 *            用户信息，来自服务器端返回
	 * @return 保存结果，true 表示成功，false 表示失败
	 */
	private boolean parseAndSaveUserInfo(String result) {
		// An empty body returns false before the store is touched, so the saved info stays as it
		// was.
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		boolean updateInfoSuccess = false;
		// 解析数据
		try {
			if (userInfoStore == null) {
				userInfoStore = new UserBasicInfoStore(context);
			}
			// The store is cleared before parsing, so a body without an info object leaves it
			// empty and returns false.
			userInfoStore.clearAllInfo();
			JSONObject resultJSON = new JSONObject(result);
			JSONObject infoJSON = resultJSON.getJSONObject("info");
			// Each field is optional: a missing key saves an empty string, or 0 for birthyear. A
			// key whose value has the wrong type throws instead.
			String sex = "";
			if (infoJSON.has("sex")) {
				sex = infoJSON.getString("sex");
			}
			String nickname = "";
			if (infoJSON.has("nickname")) {
				nickname = infoJSON.getString("nickname");
				try {
					// The nickname arrives URL-encoded; if decoding fails, the raw value is kept
					// and parsing goes on.
					nickname = URLDecoder.decode(nickname, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String province = "";
			if (infoJSON.has("province")) {
				province = infoJSON.getString("province");
			}
			String city = "";
			if (infoJSON.has("city")) {
				city = infoJSON.getString("city");
			}
			String addAddress = "";
			if (infoJSON.has("add_address")) {
				addAddress = infoJSON.getString("add_address");
			}
			int birthyear = 0;
			if (infoJSON.has("birthyear")) {
				birthyear = infoJSON.getInt("birthyear");
			}
			String birthday = "";
			if (infoJSON.has("birthday")) {
				birthday = infoJSON.getString("birthday");
			}
			String portrait = "";
			if (infoJSON.has("portrait")) {
				portrait = infoJSON.getString("portrait");
			}
			// Saved before wechat_bind is read, so a failure after this point still returns false
			// with the basic info already written.
			userInfoStore.saveUserBasicInfo(sex, nickname, province, city, addAddress, true,
					birthyear, birthday, portrait);
			String bindWechat = "";
			// When wechat_bind is absent, wechatBound keeps whatever value it already had.
			if (infoJSON.has("wechat_bind")) {
				bindWechat = infoJSON.getString("wechat_bind");
				if (TextUtils.equals(bindWechat, "1")) {
					wechatBound = true;
				}else {
					wechatBound = false;
				}
			}
			// Reached only when every required getter succeeded; both catch blocks leave the
			// result false.
			updateInfoSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateInfoSuccess;
	}

	/**
	 * Volley 刷新 AccessToken + RefreshToken
	 * 
	 * @param account
	 *            用户帐号
	 */
	public void volley_refresh_token(String account, String token) {
		// The account and refresh token are cached for a retry from handleMessage.
		requestTag = "volley_refresh_token";
		this.account = account;
		this.refreshToken = token;
		VolleyRequests.RequestPost_String(DMCApplication.getHttpQueues(), ApiUrls.refresh_token(account), requestTag,
				MemberParamsBuilder.volley_refresh_token_params(token), new ResponseCallback() {
					public void onMyError(VolleyError error) {
						VolleyErrorHandler.error(context, error);
						handleRefreshTokenError(error);
					}
					public void onMySuccess(String arg0) {
						handleRefreshTokenResponse(arg0);
					}
				});
	}
	/**
	 * 处理刷新Token错误信息
	 * @param error 
	 */
	private void handleRefreshTokenError(VolleyError error) {
		// Retries or reports only when MemberAccessDataHandler.error returns true; on false,
		// neither a retry nor a listener callback follows.
		if (MemberAccessDataHandler.error(context, error)) {
			if (shouldRetry()) {
				int msgWhat = refreshTokenWhat;
				CommonUtils.customSendEmptyMessageDelayed(messageHandler, msgWhat, 2000);
			} else {
				if (refreshTokenListener != null) {
					refreshTokenListener.volley_refresh_token_exception();
				}
			}
		}
	}

	/**
	 * 刷新 Token 返回
	 * 
	 * @param result
	 *            刷新Token返回数据，来自服务器
	 */
	private void handleRefreshTokenResponse(String result) {
		if (MemberAccessDataHandler.success(context, result)) {
			// The counter is reset as soon as the server says success, before parsing, so a parse
			// failure below is not retried.
			retryCount = 1;
			// The login parser is reused on the refresh body, and only the access token and expiry
			// are taken from it.
			String[] loginInfo = MemberAccessDataHandler.user_login_success(context, result);
			if (loginInfo != null) {
				try {
					MemberInfoStore memberInfoStore = new MemberInfoStore(context);
					String memberPhone = memberInfoStore.getMemberPhone();
					
					String access_token = loginInfo[0];
					String expires_in = loginInfo[1];
					// The refresh token written back is the one already stored, read before the
					// wipe; loginInfo's third entry is not used here.
					String oldRefreshToken = memberInfoStore.getMemberRefreshToken();
					memberInfoStore.clearAllInfo();
					Logger.i(TAG, "### expires_in : " + expires_in);
					memberInfoStore.saveMemberBasicInfo(memberPhone, access_token, expires_in,
							oldRefreshToken);

					if (refreshTokenListener != null) {
						refreshTokenListener.volley_refresh_token_success();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (refreshTokenListener != null) {
						refreshTokenListener.volley_refresh_token_exception();
					}
				}
			}else{
				// A success body that the login parser rejects is reported as an exception, with
				// no retry.
				if (refreshTokenListener != null) {
					refreshTokenListener.volley_refresh_token_exception();
				}
			}
		} else {
			// refresh_token 返回错误
			if (refreshTokenListener != null) {
				// This whole branch depends on the listener: with no listener set there is neither
				// a broadcast nor a retry.
				if (MemberAccessDataHandler.isRefreshTokenError()) {
					// The LOG_OFF broadcast is sent before the listener callback, so receivers act
					// on it even if the listener does nothing.
					CommonUtils.customSendBroadcast(context, "LOG_OFF");// 通知关闭
					refreshTokenListener.volley_refresh_token_error();
				} else {
					if (shouldRetry()) {
						int msgWhat = refreshTokenWhat;
						CommonUtils.customSendEmptyMessageDelayed(messageHandler, msgWhat, 2000);
					} else {
						refreshTokenListener.volley_refresh_token_exception();
					}
				}
			}
		}
	}

	/**
	 * Volley 注销登录
	 * 
	 * @param context
	 * @param account
	 * @param accessToken
	 */
	public void volley_logged_off(final Context context, final String account, final String accessToken) {
		// Nothing is cached and nothing is retried; a single DELETE is sent with the token in the
		// headers.
		requestTag = "volley_logged_off";
		VolleyRequests.RequstDelete_JSONObject(DMCApplication.getHttpQueues(), ApiUrls.logged_off(account), requestTag,
				null, MemberHeadersBuilder.volley_member_heards(accessToken), new ResponseCallback() {
					public void onMyError(VolleyError error) {
						VolleyErrorHandler.error(context, error);
						handleLoggedOffError(error);
					}
					public void onMySuccess(String arg0) {
						handleLoggedOffResponse(arg0);
					}
				});
	}
	/**
	 * Both error and success end in volley_logged_off_success, so callers can always finish the
	 * local log-off.
	 */
	private void handleLoggedOffError(VolleyError error) {
		// 注销请求出错也按注销成功处理
		if (memberListener != null) {
			memberListener.volley_logged_off_success();
		}
	}
	/**
	 * The response body is not examined.
	 */
	private void handleLoggedOffResponse(String result) {
		if (memberListener != null) {
			memberListener.volley_logged_off_success();
		}
	}

	/**
	 * Volley 修改用户基本信息
	 * 
	 * @param context 
	 * @param accessToken
	 *            Beeba AccessToken
	 * @param account
	 *            用户帐号
	 * @param info 要修改的信息
	 */
	public void volley_edit_user_info(final Context context, String accessToken, UserInfo info, String account) {
		// The URL is built from accessToken and the headers from account, in the order the
		// parameters are passed.
		requestTag = "volley_edit_user_info";
		VolleyRequests.RequestPut_String(
				DMCApplication.getHttpQueues(), ApiUrls.edit_user_info(accessToken), requestTag,
				MemberParamsBuilder.volley_edit_user_info_params(info),
				MemberHeadersBuilder.volley_member_heards(account), new ResponseCallback() {
					public void onMyError(VolleyError error) {
						// Unlike the other member requests, errors here skip
						// VolleyErrorHandler.error and only forward the hint text.
						handleEditUserInfoError(error);
					}
					public void onMySuccess(String arg0) {
						handleEditUserInfoResponse(arg0);
					}
				});
	}
	/**
	 * 处理修改用户信息错误
	 * @param error
	 */
	private void handleEditUserInfoError(VolleyError error) {
		if (memberListener != null) {
			memberListener.volley_edit_user_info_error(VolleyErrorHandler.errorHint(error));
		}
	}
	/**
	 * 处理修改用户信息返回结果
	 * @param result
	 */
	private void handleEditUserInfoResponse(String result) {
		if (MemberAccessDataHandler.success(context, result)) {
			if (memberListener != null) {
				memberListener.volley_edit_user_info_success();
			}
		} else {
			if (MemberAccessDataHandler.isAccessTokenError()) {
				if (memberListener != null) {
					memberListener.access_token_error();
				}
			} else {
				if (memberListener != null) {
					// The numeric code from MemberAccessDataHandler is turned into text, so both
					// error paths hand the listener a String.
					String errorCode = "" + MemberAccessDataHandler.getErrorCode();
					memberListener.volley_edit_user_info_error(errorCode);
				}
			}
		}
	}

	/**
	 * Volley 修改密码
	 * 
	 * @param context 
	 * @param account
	 *            用户帐号
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 */
	public void volley_modify_password(final Context context, String account, String oldPassword, String newPassword) {
		// The PUT carries no token headers; the account in the URL and the two passwords in the
		// body are all that is sent.
		requestTag = "volley_modify_password";
		VolleyRequests.RequestPut_String(
				DMCApplication.getHttpQueues(), ApiUrls.modify_password(account), requestTag,
				MemberParamsBuilder.volley_modify_password_params(oldPassword, newPassword),
				new ResponseCallback() {
					public void onMyError(VolleyError error) {
						VolleyErrorHandler.error(context, error);
						handleModifyPasswordError(error);
					}
					public void onMySuccess(String arg0) {
						Logger.i(TAG, "修改密码：" + arg0);
						handleModifyPasswordResponse(arg0);
					}
				});
	}
	/**
	 * 处理修改密码错误信息
	 * @param error
	 */
	private void handleModifyPasswordError(VolleyError error) {
		MemberAccessDataHandler.error(context, error);
		// Every network failure shows the same tip and reports an error once, with no retry.
		CommonUtils.showTip(context, "网络繁忙，请再试一次");
		Logger.e(TAG, error.toString());
		if (memberListener != null) {
			memberListener.volley_modify_password_error();
		}
	}
	/**
	 * 处理修改密码结果
	 * @param result
	 */
	private void handleModifyPasswordResponse(String result) {
		// Any non-success body, including a token error, is reported only as
		// volley_modify_password_error.
		if (MemberAccessDataHandler.success(context, result)) {
			if (memberListener != null) {
				memberListener.volley_modify_password_success();
			}
		} else {
			if (memberListener != null) {
				memberListener.volley_modify_password_error();
			}
		}
	}


	/**
	 * 统计排行榜音频播放量， phoneNumber 有值用 phoneNumber，否则用 deviceId，否则不作统计
	 * 这一段处于虚线以内 ---------------------------------
	 * 
	 * @param context
	 * @param type
	 *            list : 声音列表 serial_book: 连载故事书 book: 碎片化故事书
	 * @param categoryID
	 *            ：连载故事书ID/ 碎片话故事书ID
	 */
	public void volley_statistics_ranking_list_play_count(final Context context, String type, String categoryID) {
		// The tag is set even when the method returns early below, so clearTask cancels by this
		// name afterwards.
		requestTag = "volley_statistics_ranking_list_play_count";
		String ver = CommonUtils.getVersionName(context, CommonUtils.getPackageName(context));
		MemberInfoStore memberInfoStore = new MemberInfoStore(context);
		String phoneNumber = memberInfoStore.getMemberPhone();
		// 使用手机作为id
		if (TextUtils.isEmpty(phoneNumber)) {
			// With no stored phone, the device ID becomes the statistics ID; if that is empty too,
			// the request is skipped.
			String deviceId = ProtocolApi.getDeviceID();
			if (!TextUtils.isEmpty(deviceId)) {
				phoneNumber = deviceId;
			} else {
				// 暂无手机，也无法获取deviceId
				phoneNumber = null;
			}
		}
		// Returns quietly when no ID exists, so nothing is counted for that play.
		if (TextUtils.isEmpty(phoneNumber)) {
			Logger.w(TAG, "id 条件不满足，不执行统计排行榜功能");
			return;
		}
		// Values are joined into the query string without URL encoding, so type, categoryID,
		// version and ID are sent exactly as given.
		String url = "http://log.example/" + platformName + "/playlist?" + "type=" + type + "&cid=" + categoryID
				+ "&ver=" + ver + "&id=" + phoneNumber;
		Logger.i(TAG, "url : " + url);
		// Fire-and-forget: both callbacks only log, and nobody is told the outcome.
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {
			@Override
			public void onMySuccess(String arg0) {
				Logger.i(TAG, "统计排行成功");
			}

			@Override
			public void onMyError(VolleyError error) {
				Logger.i(TAG, "统计排行成功");
				if (error != null) {
					// The status code is logged only when the server actually answered; a timeout
					// or a connection failure has no networkResponse.
					NetworkResponse networkResponse = error.networkResponse;
					if (networkResponse != null) {
						int statusCode = networkResponse.statusCode;
						Logger.i(TAG, "#### statusCode : " + statusCode);
					}
				}
			}
		});
	}
	// ---------------------------------------于此段处于虚线之内，都是属于统计排行榜的功能

	// *********************************以下是分类搜索使用
	// ***************************************
	/**
	 * 搜索比巴内容
	 */
	public void volley_search_beeba_content(final Context context, String accessToken, final String type,
			final String keyword, String limit, String offset) {
		requestTag = "volley_search_beeba_content";
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// Only the keyword is encoded, through CommonUtils; type, limit, offset and product_id go
		// into the map as given.
		hashMap.put("keyword", CommonUtils.encodeString(keyword));
		hashMap.put("type", type);
		hashMap.put("limit", limit);
		hashMap.put("offset", offset);
		hashMap.put("product_id", ProtocolApi.getProductID());
		JSONObject mParam = new JSONObject(hashMap);
		Logger.d(TAG, "######## mParam: " + mParam.toString());
		// The JSONObject's text is appended after "?data=" with no further encoding.
		String url = ApiUrls.search_beeba_content() + "?data=" + mParam;

		Logger.i(TAG, "url:" + url);
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, null,
				MemberHeadersBuilder.volley_member_heards(accessToken), new ResponseCallback() {
					public void onMyError(VolleyError error) {
						String error_desc = VolleyErrorHandler.errorHint(error);
						Logger.e(TAG, "搜索比巴结果：" + error_desc);
						handleSearchContentError(error);
					}
					public void onMySuccess(String arg0) {
						Logger.i(TAG, "搜索比巴结果：" + arg0);
						// The request's type is passed on so that dispatchSearchResult can choose
						// the callback.
						handleSearchContentResponse(context , type , arg0);
					}
				});
	}
	/**
	 * 处理搜索比巴内容错误信息
	 * @param error
	 */
	private void handleSearchContentError(VolleyError error) {
		// Stays -1 when the error or its networkResponse is null, which tells a connection failure
		// apart from an HTTP status.
		int statusCode = -1;
		if (error != null) {
			NetworkResponse networkResponse = error.networkResponse;
			if (networkResponse != null) {
				statusCode = networkResponse.statusCode;
			}
		}
		if (searchListener != null) {
			searchListener.volley_search_beeba_content_error(statusCode);
		}
	}
	/**
	 * 处理搜索比巴内容
	 * @param context
	 * @param type 搜索类型
	 * @param result 结果数据
	 */
	private void handleSearchContentResponse(Context context ,String type , String result) {
		try {
			Type type_search = new TypeToken<BeebaSearchContentBean>() {}.getType();
			Gson gson = new Gson();
			// A parse exception shows a tip and calls no listener; a null bean reaches
			// dispatchSearchResult, which then gives no success callback.
			BeebaSearchContentBean bean = gson.<BeebaSearchContentBean> fromJson(result, type_search);
			dispatchSearchResult(type, bean);

		} catch (Exception e) {
			CommonUtils.showTip(context, "解析搜索结果异常，" + e.toString());
		}
	} 
	/**
	 * 返回数据
	 * @param type
	 * @param bean
	 */
	private void dispatchSearchResult(String type, BeebaSearchContentBean bean) {
		// An empty type is sent to the server anyway, but its reply is turned into the -9000 error
		// code here.
		if (TextUtils.isEmpty(type)) {
			if (searchListener != null) {
				searchListener.volley_search_beeba_content_error(SEARCH_BEEBE_ERROR_CODE_TYPE_NULL);
			}
		} else {
			// song hands over only the infos list and list hands over the whole bean; any other
			// type, or a null bean, triggers no callback.
			if (type.equals(BEEBA_SEARCH_TYPE_SONG)) {//只返回单曲
				if (searchListener != null && bean != null) {
					searchListener.volley_search_beeba_song_success(bean.getInfos());
				}
			} else if (type.equals(BEEBA_SEARCH_TYPE_LIST)) {//只电台和歌手
				if (searchListener != null && bean != null) {
					searchListener.volley_search_beeba_song_list_success(bean);
				}
			}
		}
	}

	// ************************** 比巴终端方接口 **********************************
	public void volley_device_channel_permission(Handler handler, String deviceId, final String type) {
		// Returns early only when both arguments are null. With a null handler and a device ID,
		// the request still runs, but its result has nowhere to go.
		if (handler == null && deviceId == null) {
			Logger.e(TAG, "params error");
			return;
		}

		String product_id = ProtocolApi.getProductID();
		if (TextUtils.isEmpty(product_id)) {
			// Falls back to product ID C10 when ProtocolApi returns none.
			product_id = "C10";
		}
		requestTag = "volley_device_channel_permission";
		final Handler fhandler = handler;
		final String fchannelKey = deviceId;
		HashMap<String, String> queryMap = new HashMap<String, String>();
		// The requested type is sent as JSON and also used below as the key into the reply's data
		// object.
		queryMap.put("type", type);
		JSONObject jsonData = new JSONObject(queryMap);
		String url = cn.brilaro.app.beeba.ApiUrls.devicePermissionForOtherChannel(product_id, jsonData);
		Logger.i(TAG, url);
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMySuccess(String arg0) {
				Logger.i(TAG, "搜索第三方频道权限：" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					int code = jsonObject.optInt("code");
					// 10000 is the server's success code; any other value, or a missing code read
					// as 0, ends up as a failure message.
					if (code == 10000) {
						// data.type.Key == true 有权限
						jsonObject = jsonObject.getJSONObject("data");
						jsonObject = jsonObject.getJSONObject(type);
						boolean values = jsonObject.optBoolean(fchannelKey);
						if (fhandler != null) {
							Message msg = fhandler.obtainMessage();
							msg.what = GET_DEVICE_PERMISSION_FOR_CHANNEL_SUCCESS;
							// The permission is sent as a boxed Boolean; failures send a String,
							// so the receiver must check what before casting obj.
							msg.obj = values;
							msg.sendToTarget();
						}
					} else {
						// 错误
						Logger.i(TAG, "搜索第三方频道权限：" + code);
						if (fhandler != null) {
							Message msg = fhandler.obtainMessage();
							msg.what = GET_DEVICE_PERMISSION_FOR_CHANNEL_FAILURE;
							msg.obj = "获取失败，code:" + code;
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (fhandler != null) {
						Message msg = fhandler.obtainMessage();
						msg.what = GET_DEVICE_PERMISSION_FOR_CHANNEL_FAILURE;
						msg.obj = "获取失败，" + e.getMessage();
						msg.sendToTarget();
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				String error_desc = VolleyErrorHandler.errorHint(error);
				Logger.e(TAG, "搜索权限" + error_desc);
				if (fhandler != null) {
					Message msg = fhandler.obtainMessage();
					msg.what = GET_DEVICE_PERMISSION_FOR_CHANNEL_FAILURE;
					// The error hint string is sent as obj, matching the String form of the other
					// failures.
					msg.obj = error_desc;
					msg.sendToTarget();
				}
			}

		});
	}

	/**
	 * 通过歌曲ID请求所属歌单
	 * 
	 * @param handler
	 *            回调
	 * @param idSong
	 *            从返回的 infos 中拿到 id
	 */
	public void volley_song_belong(Handler handler, String idSong) {
		// Same guard as above: only a null handler together with a null song ID stops the request.
		if (handler == null && idSong == null) {
			Logger.e(TAG, "params error");
			return;
		}

		requestTag = "volley_song_belong";
		final Handler fhandler = handler;
		HashMap<String, String> queryMap = new HashMap<String, String>();
		// The song ID is sent as the song_id field of the JSON data.
		queryMap.put("song_id", idSong);
		JSONObject jsonData = new JSONObject(queryMap);
		String url = cn.brilaro.app.beeba.ApiUrls.getSongBelong(jsonData);
		Logger.i(TAG, url);
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {

			@Override
			public void onMySuccess(String arg0) {
				Logger.i(TAG, "歌曲所属歌单信息：" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					int code = jsonObject.optInt("code");
					if (code == 10000) {
						// 成功
						JSONArray js = jsonObject.getJSONArray("infos");
						int length = js.length();
						SongInfo info = null;
						// Only the first entry of infos is used. An empty array still sends
						// GET_SONG_BELONGS_SUCCESS, but with a null obj.
						if (length > 0) {
							JSONObject obj = js.getJSONObject(0);
							info = new SongInfo();
							info.setTitle(obj.optString("title"));
							// Missing fields become empty strings through optString, so only an
							// absent infos array turns into a failure.
							info.setId(obj.optString("id"));
							info.setCover_url(obj.optString("thumb_img"));
							info.setCover_url_large(obj.optString("img"));
							info.setSong_count(obj.optString("song_count"));
							info.setM3u_url(obj.optString("m3u_url"));
							info.setUrl(obj.optString("url"));
							info.setStatus(obj.optString("status"));
							// The pay type comes from type_id through PayTypeUtil instead of being
							// copied as it is.
							info.setPay_type(PayTypeUtil.getPayTypeFromTypeID(obj.optString("type_id")));
						}
						if (fhandler != null) {
							Message msg = fhandler.obtainMessage();
							msg.what = GET_SONG_BELONGS_SUCCESS;
							// obj may be null here when infos was empty; receivers must allow for
							// that.
							msg.obj = info;
							msg.sendToTarget();
						}
					} else {
						// 错误
						if (fhandler != null) {
							Message msg = fhandler.obtainMessage();
							msg.what = GET_SONG_BELONGS_FAILURE;
							msg.obj = "所属专辑获取失败，code:" + code;
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (fhandler != null) {
						Message msg = fhandler.obtainMessage();
						msg.what = GET_SONG_BELONGS_FAILURE;
						msg.obj = "所属专辑获取失败，" + e.getMessage();
						msg.sendToTarget();
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				String error_desc = VolleyErrorHandler.errorHint(error);
				if (fhandler != null) {
					Message msg = fhandler.obtainMessage();
					msg.what = GET_SONG_BELONGS_FAILURE;
					msg.obj = error_desc;
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * 获取热搜词
	 * 
	 * @param handler
	 */
	public void volley_get_recommend_search_keyword(Handler handler) {
		// The handler is required here, so the callbacks below use fhandler without null checks.
		if (handler == null) {
			Logger.e(TAG, "params error");
			return;
		}
		requestTag = "volley_get_recommend_search_keyword";
		final Handler fhandler = handler;
		String url = cn.brilaro.app.beeba.ApiUrls.getSearchKeyList();
		Logger.i(TAG, url);
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, requestTag, new ResponseCallback() {
			@Override
			public void onMySuccess(String arg0) {
				Logger.i(TAG, "搜索关键词：" + arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					int code = json.optInt("code");// 返回码
					if (code == 10000) {
						// 查询成功
						JSONArray jsonArray = json.getJSONArray("data");
						List<HotSearchKeywordInfo> keywords = new ArrayList<HotSearchKeywordInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_obj = jsonArray.getJSONObject(i);
							// title is required: one entry without it throws, and the whole list
							// is reported as a failure. sort is optional.
							HotSearchKeywordInfo hot_keyword = new HotSearchKeywordInfo(json_obj.getString("title"),
									json_obj.optString("sort"));
							keywords.add(hot_keyword);
						}
						// Ordered by HotSearchKeywordInfo's own compareTo before delivery, not by
						// the server's order.
						Collections.sort(keywords);
						Message msg = fhandler.obtainMessage();
						msg.what = GET_RECOMMEND_SEARCH_KEYWORD_SUCCESS;
						msg.obj = keywords;
						msg.sendToTarget();
					} else {
						// 返回错误
						Message msg = fhandler.obtainMessage();
						msg.what = GET_RECOMMEND_SEARCH_KEYWORD_FAILURE;
						msg.obj = "code:" + code;
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = fhandler.obtainMessage();
					msg.what = GET_RECOMMEND_SEARCH_KEYWORD_FAILURE;
					msg.obj = "获取热搜内容失败，" + e.getMessage();
					msg.sendToTarget();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				String error_desc = VolleyErrorHandler.errorHint(error);
				// The Volley error hint becomes the failure message, in the same String form as
				// the other failures.
				Message msg = fhandler.obtainMessage();
				msg.what = GET_RECOMMEND_SEARCH_KEYWORD_FAILURE;
				msg.obj = error_desc;
				msg.sendToTarget();
			}
		});
	}

}
