/*
 * Wraps the Douban FM calls: token lookup through the box's CP config, logout, lyric fetch and
 * playlist load. Each result goes back to the caller's Handler as a Message whose what is one of
 * the MSG_ constants below. Each of the four request methods first checks context and handler.
 * With no handler nothing is sent; with a handler but no context, a failure code is sent. Token
 * and logout requests go through VolleyRequests to ServerConfig.ip, and playlists through
 * VolleyRequests.volleyDoubanPlayList. Lyrics use a static RequestQueue that is created on first
 * use and torn down by cancleRequestQueue. A successful playlist load also drives the connected
 * device's play queue and logs analytics events.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdSong;
import cn.brilaro.app.pojo.DoubanSongList;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.NetworkKit;
import cn.brilaro.app.util.PlayInfluenceHelper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoubanJsonLoader {

	// 获取豆瓣基础信息
	public static final int MSG_DOUBAN_TOKEN = 1001;
	/**
	 * sendTokenRetry always sends this code. It covers network errors, JSON parse errors and any
	 * status other than 200 or 403.
	 */
	public static final int MSG_DOUBAN_TOKEN_FAILURE = 1002;
	// 获取豆瓣token失败，状态403
	public static final int MSG_DOUBAN_TOKEN_FAILURE_PASSWORD_ERROE = 1016;

	// 豆瓣下载歌单
	public static final int MSG_DOUBAN_GET_PLAYLIST_FAILURE = 1003;
	public static final int MSG_DOUBAN_GET_PLAYLIST_SUCCESS = 1005;

	// 收藏歌曲
	public static final int MSG_DOUBAN_COLLET_SUCCESS = 1007;
	public static final int MSG_DOUBAN_COLLET_FAILURE = 1006;

	// 取消收藏
	public static final int MSG_DOUBAN_CANCEL_COLLET_SUCCESS = 1009;
	public static final int MSG_DOUBAN_CANCEL_COLLET_FAILURE = 1008;

	// 删除歌单歌曲
	public static final int MSG_DOUBAN_DELETE_SUCCESS = 1011;
	public static final int MSG_DOUBAN_DELETE_FAILURE = 1010;

	/**
	 * 退出登录
	 */
	public static final int MSG_DOUBAN_EXIT_FAILURE = 1012;
	public static final int MSG_DOUBAN_EXIT_SUCCESS = 1013;

	// 获取豆瓣歌词
	public static final int MSG_DOUBAN_GET_LYRIC_FAILURE = 1014;
	public static final int MSG_DOUBAN_GET_LYRIC_SUCCESS = 1015;

	private static final String TAG = "GetDoubanJsonData";
	/**
	 * Filled from doubanToken's response. token holds the same three values in the order access,
	 * refresh, status. The same array object is sent as msg.obj on every success, so a later call
	 * overwrites the array a receiver may still hold.
	 */
	private String access_token = "";
	private String refresh_token = "";
	private String status = "";
	private String[] token = new String[3];

	/**
	 * Shared by all instances and used only by getDoubanLyric. It is null until the first lyric
	 * request and again after cancleRequestQueue.
	 */
	private static RequestQueue requestQueue;

	public static void cancleRequestQueue(Context context) {

		// 取消所有请求的网络。
		NetworkKit.cancleRequestQueue();

		// The queue is cancelled, stopped and dropped only when a context is given; with a null
		// context it keeps running. cancelAll(context) cancels the requests tagged with that
		// context object.
		if (requestQueue != null) {
			if (null != context) {
				requestQueue.cancelAll(context);
				requestQueue.stop();
				requestQueue = null;
			}
		}
	}

	/*
	 * 发送token重试消息
	 * 
	 * @param handler
	 */
	private void sendTokenRetry(final Handler handler) {
		// Without a handler there is nowhere to deliver the code, so the retry is only logged.
		if (null == handler) {
			Logger.e(DoubanJsonLoader.TAG, "can't excute doubanTokenSendFailHandler");
			return;
		}
		Logger.e(DoubanJsonLoader.TAG, "发送token重试MSG");
		Message msg = handler.obtainMessage();
		msg.what = DoubanJsonLoader.MSG_DOUBAN_TOKEN_FAILURE;
		msg.sendToTarget();
	}

	/**
	 * 获取豆瓣TOKEN
	 */
	public void doubanToken(final Context context, final Handler handler) {

		// A null context with a live handler still reports MSG_DOUBAN_TOKEN_FAILURE through
		// sendTokenRetry.
		if (null == context || null == handler) {
			Logger.e(TAG, "can excute doubanToken");
			if (null != handler) {
				sendTokenRetry(handler);
			}
			return;
		}
		// The request body is {"cp":"douban"}. The reply is expected to carry a configs object
		// holding both tokens, plus a top-level status.
		Map<String, String> param = new HashMap<String, String>();
		param.put("cp", "douban");
		JSONObject jsonObject = new JSONObject(param);
		VolleyRequests.volleyBeebaGetBoxCPConfig(context, jsonObject,
				ServerConfig.ip, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject2 = new JSONObject(response);

							Logger.i(DoubanJsonLoader.TAG, "GetCPConfig Ret:" + response
											+ "\n,response="
											+ jsonObject2.toString());
							// configs, access_token and refresh_token are read before status. A
							// reply that lacks any of them raises JSONException and ends in the
							// retry code, even when its status is 403.
							JSONObject configs = jsonObject2.getJSONObject("configs");

							access_token = configs.getString("access_token");
							refresh_token = configs.getString("refresh_token");
							status = jsonObject2.getString("status");
							token[0] = access_token;
							token[1] = refresh_token;
							token[2] = status;
							// status is compared as a string. "403" sends 1016, "200" sends 1001
							// with the token array, and anything else (e.g. "500") sends 1002.
							if (status.equals("403")) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_TOKEN_FAILURE_PASSWORD_ERROE;
								msg.sendToTarget();
								Logger.e(DoubanJsonLoader.TAG, "发送获取豆瓣token失败403MSG");
							} else if (!status.equals("200")) {
								sendTokenRetry(handler);
								Logger.e(DoubanJsonLoader.TAG, "发送获取豆瓣token失败MSG");
							} else {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_TOKEN;
								msg.obj = token;
								msg.sendToTarget();
								Logger.i(DoubanJsonLoader.TAG, "发送获取token成功MSG");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							sendTokenRetry(handler);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley error, such as a timeout, no connection or an HTTP error
						// status, is also turned into the retry code.
						sendTokenRetry(handler);
					}
				});
	}

	/**
	 * 退出豆瓣播放登录
	 * 
	 * @param context
	 * @param handler
	 *            成功 1013 or 失败 1012
	 */
	public void exitDouban(final Context context, final Handler handler) {

		// Same guard as doubanToken, but the code sent is MSG_DOUBAN_EXIT_FAILURE.
		if (null == context || null == handler) {
			Logger.e(DoubanJsonLoader.TAG, "can't excute exitDouban");
			if (null != handler) {
				CommonUtils.customSendEmptyMessage(handler, MSG_DOUBAN_EXIT_FAILURE);
			}
			return;
		}
		// Builds the body {"action":"logout","cp":"douban"} for volleyBeebaSetBoxCPAction.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", "logout");
			jsonObject.put("cp", "douban");
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.customSendEmptyMessage(handler, MSG_DOUBAN_EXIT_FAILURE);
		}
		VolleyRequests.volleyBeebaSetBoxCPAction(context, jsonObject,
				ServerConfig.ip, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Logger.i(TAG, "GetCPConfig exit_login: " + response);
							// Here status is read as an int, unlike in doubanToken. Only 200
							// counts as success; any other value shows a tip containing the code
							// and sends 1012.
							int status = jsonObject.getInt("status");
							if (status == 200) {
								Logger.i(TAG, "退出豆瓣登录成功，等待获取token...");
								Message msg = handler.obtainMessage();
								msg.what = DoubanJsonLoader.MSG_DOUBAN_EXIT_SUCCESS;
								msg.sendToTarget();
							} else {
								CommonUtils.showTip(context, "退出豆瓣登录失败，code:" + status);
								CommonUtils.customSendEmptyMessage(handler,
										MSG_DOUBAN_EXIT_FAILURE);
							}

						} catch (JSONException e) {
							// A reply that isn't JSON or has no status shows the exception text to
							// the user and sends 1012.
							e.printStackTrace();
							Logger.e(TAG, "退出登录失败 Failed");
							CommonUtils.showTip(context, "退出豆瓣登录失败，" + e.toString());
							CommonUtils.customSendEmptyMessage(handler,
									MSG_DOUBAN_EXIT_FAILURE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and HTTP errors only log and send 1012, without a tip.
						Log.e(TAG, "退出登录失败 Failed! : " + arg0);
						CommonUtils.customSendEmptyMessage(handler,
								MSG_DOUBAN_EXIT_FAILURE);
					}
				});
	}

	/**
	 * 获取豆瓣歌词
	 * 
	 * @param context
	 * @param handler
	 *            MSG_DOUBAN_GET_LYRIC_FAILURE or MSG_DOUBAN_GET_LYRIC_SUCCESS
	 * @param sid
	 * @param ssid
	 * @param apikey
	 */
	public void getDoubanLyric(final Context context, final Handler handler,
			String sid, String ssid, String apikey) {
		if (null == context || null == handler) {
			Logger.e(TAG, "can't excute getDoubanLyric");
			if (null != handler) {
				CommonUtils.customSendEmptyMessage(handler, MSG_DOUBAN_GET_LYRIC_FAILURE);
			}
			return;
		}

		// sid, ssid and apikey are concatenated exactly as given, so callers pass values that need
		// no URL encoding.
		String path = "http://api.douban.com/v2/fm/lyric?sid=" + sid + "&ssid=" + ssid
				+ "&apikey=" + apikey;

		// Recreates the shared queue after cancleRequestQueue has set it to null.
		if (requestQueue == null) {// 初始化请求队列
			requestQueue = Volley.newRequestQueue(context);
		}

		// 创建JsonObjectRequest便于跟踪请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(path, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Logger.i(TAG, "response: " + response);

						if (null == response) {
							Logger.e(TAG, "=====豆瓣歌词为空=====");
							CommonUtils.customSendEmptyMessage(handler,
									MSG_DOUBAN_GET_LYRIC_FAILURE);
							return;
						}
						// A missing lyric key throws and sends the failure code. A present but
						// empty lyric also sends the failure code, so success always carries a
						// non-empty string in msg.obj.
						try {
							String lyric = response.getString("lyric");
							if (!TextUtils.isEmpty(lyric)) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_GET_LYRIC_SUCCESS;
								msg.obj = lyric;
								msg.sendToTarget();
							} else {
								CommonUtils.customSendEmptyMessage(handler,
										MSG_DOUBAN_GET_LYRIC_FAILURE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtils.customSendEmptyMessage(handler,
									MSG_DOUBAN_GET_LYRIC_FAILURE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The raw body of an HTTP error reply is logged when there is one.
						// Timeouts and connection errors have no networkResponse.
						if(null != error.networkResponse){
							if (null != error.networkResponse.data){
								Logger.e(TAG, "VolleyError : " + new String(error.networkResponse.data));
							}
						}
						CommonUtils.customSendEmptyMessage(handler,
								MSG_DOUBAN_GET_LYRIC_FAILURE);
					}
				});
		// The request is added with no tag, so cancelAll(context) in cancleRequestQueue does not
		// select it. stop() still halts the queue.
		requestQueue.add(jsonObjectRequest);

	}

	/*
	 * 获取豆瓣歌单
	 */
	public void getPlayDoubanPlayList(final Context context, final Handler handler,
			String url, String douban_access_token, final String channelId,
			final String channelName, final String type) {

		// type selects both the reply codes and the follow-up action. "n" uses 1003/1005, "r" uses
		// 1006/1007, "u" uses 1008/1009 and "s" uses 1010/1011. Any other value sends no message
		// on any path.
		if (null == context || null == handler) {
			Logger.e(TAG, "can't excute getPlayDoubanPlayList");
			if (null != handler) {
				if (type.equals("n")) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_DOUBAN_GET_PLAYLIST_FAILURE;
					msg.sendToTarget();
				} else if (type.equals("r")) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_DOUBAN_COLLET_FAILURE;
					msg.sendToTarget();
				} else if (type.equals("u")) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_DOUBAN_CANCEL_COLLET_FAILURE;
					msg.sendToTarget();
				} else if (type.equals("s")) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_DOUBAN_DELETE_FAILURE;
					msg.sendToTarget();
				}
			}
			return;
		}

		Logger.i(TAG, "getPlayDoubanPlayList url : " + url);
		Logger.i(DoubanJsonLoader.TAG, "douban_access_token :  " + douban_access_token);
		VolleyRequests.volleyDoubanPlayList(context, url, douban_access_token,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.i(TAG,
								"getPlayDoubanPlayList response: " + response.toString());
						try {
							JSONObject jsonObject2 = new JSONObject(response);
							List<DoubanSongList> songLists = new ArrayList<DoubanSongList>();
							// Every song entry must have albumtitle, picture, artist, url, title,
							// sid and like; only ssid is optional and defaults to "". One missing
							// field fails the whole list through the catch below.
							JSONArray jsonArray = jsonObject2.getJSONArray("song");
							DoubanSongList songListsAdapter = null;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);

								String album = jsonObject.getString("albumtitle");
								String picture = jsonObject.getString("picture");
								String ssid = "";

								if (jsonObject.has("ssid")) {
									ssid = jsonObject.getString("ssid");
								}

								String artist = jsonObject.getString("artist");
								String url = jsonObject.getString("url");
								String title = jsonObject.getString("title");
								String sid = jsonObject.getString("sid");
								String like = jsonObject.getString("like");

								songListsAdapter = new DoubanSongList();
								songListsAdapter.setAlbum(album);
								songListsAdapter.setPicture(picture);
								songListsAdapter.setSsid(ssid);
								songListsAdapter.setArtist(artist);
								songListsAdapter.setUrl(url);
								songListsAdapter.setTitle(title);
								songListsAdapter.setSid(sid);
								songListsAdapter.setLike(like);
								songLists.add(songListsAdapter);
							}
							ArrayList<MpdSong> mpdSongLists = new ArrayList<MpdSong>(
									songLists.size());
							// Copies each parsed song into an MpdSong tagged with channelName and
							// channelId. like is not carried over.
							int newSongSize = songLists.size();
							DoubanSongList song;
							MpdSong newSong;
							for (int i = 0; i < newSongSize; i++) {
								song = songLists.get(i);
								newSong = new MpdSong();
								newSong.setBeeba_song_key_channel_name(channelName);
								newSong.setBeeba_song_key_channel_id(channelId);
								newSong.setBeeba_song_key_picture(song.getPicture());
								newSong.setBeeba_song_key_title(song.getTitle());
								newSong.setBeeba_song_key_url(song.getUrl());
								newSong.setBeeba_song_key_album(song.getAlbum());
								newSong.setBeeba_song_key_artist(song.getArtist());
								newSong.setBeeba_song_key_sid(song.getSid());
								newSong.setBeeba_song_key_ssid(song.getSsid());
								mpdSongLists.add(newSong);
							}

							if (type.equals("n")) { // 播放歌单
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_GET_PLAYLIST_SUCCESS;
								// msg.obj is the DoubanSongList of the last array entry, or null
								// for an empty array, not the whole list.
								msg.obj = songListsAdapter;
								msg.sendToTarget();
								Logger.i(TAG, "发送获取token成功MSG");
								
								String pathUrl = "doubanfm://channel/" + channelId;
								// When isPlayingInfluenceTask() is true, a confirm dialog carrying
								// the same load request is shown. The method then returns, so the
								// broadcast, the device call and the analytics below do not run.
								if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
									PlayInfluenceHelper.showComfirmPlayDialog(context,
											"loadPlayListAndPlay",
											null, channelName, pathUrl, 0);
									return;
								}

								// Tells listeners of NOW_PLAYING_INFO_UPDATE to show the channel
								// name as title with 豆瓣 as artist, before the device starts
								// loading.
								Intent intent = new Intent();
								intent.putExtra("Title", channelName);
								intent.putExtra("Artist", "豆瓣");
								intent.setAction("NOW_PLAYING_INFO_UPDATE");
								context.sendBroadcast(intent);
								DeviceConnectManager
										.loadPlayListAndPlay(context, pathUrl, 0);

							} else if (type.equals("r")) { // 收藏

								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_COLLET_SUCCESS;
								msg.sendToTarget();

								// "r" and "u" both append the parsed songs' URLs to the device
								// queue; they differ only in the message sent.
								List<String> songUrlPlayList = MpdServiceHelper
										.getSongUrlList(1, mpdSongLists, null, false);
								if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
									PlayInfluenceHelper.showComfirmPlayDialog(context,
											"appendSongsToPlayList",
											null, channelName, songUrlPlayList, 0, false);

									return;
								}

								DeviceConnectManager.appendSongsToPlayList(context,
										songUrlPlayList);

							} else if (type.equals("u")) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_CANCEL_COLLET_SUCCESS;
								msg.sendToTarget();

								List<String> songUrlPlayList = MpdServiceHelper
										.getSongUrlList(1, mpdSongLists, null, false);
								if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
									PlayInfluenceHelper.showComfirmPlayDialog(context,
											"appendSongsToPlayList",
											null, channelName, songUrlPlayList, 0, false);

									return;
								}
								DeviceConnectManager.appendSongsToPlayList(context,
										songUrlPlayList);

							} else if (type.equals("s")) {// 删除
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_DELETE_SUCCESS;
								msg.sendToTarget();
								Logger.e(TAG, "发送获取token成功MSG");

								// "s" passes the URL list to addSongsToPlayListAndPlay, starting
								// at index 0, instead of appending.
								List<String> songUrlPlayList = MpdServiceHelper
										.getSongUrlList(1, mpdSongLists, null, false);
								if (PlayInfluenceHelper.isPlayingInfluenceTask()) {
									PlayInfluenceHelper
											.showComfirmPlayDialog(
													context,
													"addSongsListToPlayListAndPlay",
													null, channelName, songUrlPlayList, 0,
													true);

									return;
								}
								DeviceConnectManager.addSongsToPlayListAndPlay(context,
										songUrlPlayList, 0, true);
							}
							// Three analytics events are logged for every type, unknown ones
							// included, unless an early return above skipped them.
							Map<String, String> data = new HashMap<String, String>();
							data.put("allContentRanking_Name", "豆瓣FM");
							FlurryAgent.logEvent("allContentRanking", data);
							Logger.e("Flurry", "豆瓣频道名称:" + channelName);
							Map<String, String> data2 = new HashMap<String, String>();
							data2.put("PlaylistName", "豆瓣FM-" + channelName);
							FlurryAgent.logEvent("allPlaylistRanking", data2);

							Map<String, String> data3 = new HashMap<String, String>();
							data3.put("ChannelName", channelName);
							FlurryAgent.logEvent("doubanChannelRanking", data3);

						} catch (JSONException e) {
							e.printStackTrace();

							// A JSON error sends the same per-type failure code as a network
							// error.
							if (type.equals("n")) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_GET_PLAYLIST_FAILURE;
								msg.sendToTarget();
							} else if (type.equals("r")) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_COLLET_FAILURE;
								msg.sendToTarget();
							} else if (type.equals("u")) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_CANCEL_COLLET_FAILURE;
								msg.sendToTarget();
							} else if (type.equals("s")) {
								Message msg = handler.obtainMessage();
								msg.what = MSG_DOUBAN_DELETE_FAILURE;
								msg.sendToTarget();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

						// VolleyErrorHandler.error receives the error first; the per-type failure
						// code is sent after it.
						VolleyErrorHandler.error(context, arg0);

						if (type.equals("n")) {
							Message msg = handler.obtainMessage();
							msg.what = MSG_DOUBAN_GET_PLAYLIST_FAILURE;
							msg.sendToTarget();
						} else if (type.equals("r")) {
							Message msg = handler.obtainMessage();
							msg.what = MSG_DOUBAN_COLLET_FAILURE;
							msg.sendToTarget();
						} else if (type.equals("u")) {
							Message msg = handler.obtainMessage();
							msg.what = MSG_DOUBAN_CANCEL_COLLET_FAILURE;
							msg.sendToTarget();
						} else if (type.equals("s")) {
							Message msg = handler.obtainMessage();
							msg.what = MSG_DOUBAN_DELETE_FAILURE;
							msg.sendToTarget();
						}

					}
				});
	}

}
