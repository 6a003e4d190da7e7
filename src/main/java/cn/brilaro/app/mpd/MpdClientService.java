/*
 * Runs as an Android Service that keeps one shared MpdAsyncHelper connection to a box at
 * boxIpAddress. It also exposes static helpers that UI code calls for playback, volume, playlists
 * and USB directories. onStartCommand reads the box IP and an optional mpd_Op_key operation from
 * the intent extras; the IP starts mpd_ConnectBox, which connects on a background thread and, once
 * the retry budget is spent, schedules MSG_SEARCH_CHECK to open the search screen. After
 * connectionSucceeded, mpdHandler runs two self-rescheduling loops: a once-a-second volume poll
 * that broadcasts the value, and an HTTP device-info heartbeat that reconnects after repeated
 * failures. Status callbacks run StatusRefreshTask, which sets mpdNowPlayingContentType from the
 * playing track's path. Almost all state is static, so the static helpers depend on onCreate
 * having set oMPDAsyncHelper, wifiHelper and mpdHandler.
 */
package cn.brilaro.app.mpd;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.brilaro.app.activity.ConnectBasicActivity;
import cn.brilaro.app.activity.ConnectStartSystemActivity;
import cn.brilaro.app.activity.DeviceManagerActivity;
import cn.brilaro.app.activity.PromptActivity;
import cn.brilaro.app.mpd.mpdcontrol.helpers.MpdAsyncHelper;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdClient;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdConnection;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdDirectoryItem;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdMusicItem;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdStatus;
import cn.brilaro.app.mpd.mpdcontrol.mpd.listener.MpdStatusListener;
import cn.brilaro.app.mpd.mpdcontrol.mpd.exception.MpdServerException;
import cn.brilaro.app.wifi.WifiHelper;
import cn.brilaro.app.request.VolleyRequests;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本Service,用于供上层实现mpd的调用 双向接口:
 * 负责连接盒子、心跳检测设备信息、音量刷新及播放控制。
 */
public class MpdClientService extends Service implements MpdAsyncHelper.MpdConnectionListener, MpdStatusListener {
	
	private static final String TAG = "MpdClientService";
	
	
	/**
	 * Intent extra keys for box details; of these, this class reads only mpd_box_info_ip, in
	 * onStartCommand.
	 */
	public static final String mpd_box_info = "mpdBoxInfo";//主机信息:string
	public static final String mpd_box_info_name = "mpdBoxInfoName";//主机名称：string
	public static final String mpd_box_info_uuid = "mpdBoxInfoUUID";
	public static final String mpd_box_info_ip = "mpdBoxInfoIP";

	/**
	 * Extra key for the volume carried by the "mpd_volume_change" broadcast that MSG_CHECK_VOLUME
	 * sends each second.
	 */
	public static final String Mpd_Volume_Change_Notify = "mpdVolumeChanged";//音量改变通知
	
	/**
	 * Content type codes. mpd_AddSongsToPlaylist and mpd_InsertSongToPlaylist use them to choose
	 * the "mtype=" parameter format, and StatusRefreshTask maps the "mtype=" value it finds back
	 * onto them. mpd_CheckContentPlayStatus compares against the literal 4, which is
	 * mpd_playContentTypeQPlay.
	 */
	public static final int mpd_playContentTypeBeeba = 0;//beeba电台
	public static final int mpd_playContentTypeDouban = 1;//豆瓣
	public static final int mpd_playContentTypeXmly = 2;//喜马拉雅
	public static final int mpd_playContentTypeQingting = 3;//蜻蜓
	public static final int mpd_playContentTypeQPlay = 4;//Q play
	public static final int mpd_playContentTypeUSB = 5;//USB音乐
	public static final int mpd_playContentTypeVoice = 6;//语音搜索
	public static final int mpd_playContentTypeDoubanEx = 7;//豆瓣扩展
	public static final int mpd_playContentTypeCollection = 8;//收藏
	public static final int mpd_playContentTypeXiami = 9;//虾米
	public static final int mpd_playContentTypeKaola = 10;//考拉
	/**
	 * Written by StatusRefreshTask.onPostExecute and by mpd_GetNowPlayingContentType, and read by
	 * any caller; -1 means idle or unrecognised.
	 */
	public static int mpdNowPlayingContentType = -1;//-1,空闲状态 ,服务器当前播放内容类型
	
	
	/**
	 * Key of the playback operation extra. onStartCommand reads it with getInt, which yields 0
	 * when the extra is missing, and 0 matches none of the mpd_Op_ cases, so an intent without it
	 * runs no operation.
	 */
	public static final String mpd_Op_key = "mpd_operate";
	public static final int mpd_Op_PlayPause = 1;
	public static final int mpd_Op_Next = 2;
	public static final int mpd_Op_Prev = 3;
	public static final int mpd_Op_Stop = 4;
	public static final int mpd_Op_Play = 5;
	public static final int mpd_Op_Pause = 6;
	
	/**
	 * Replaced by each onCreate. Many static helpers dereference it and its oMPD without a null
	 * check, so they expect the service to have been created.
	 */
	public static MpdAsyncHelper oMPDAsyncHelper ;//mpd 接口
	
	
	
	/**
	 * Created in onCreate without an explicit Looper, so it runs on the thread that created the
	 * service. releaseHandler sets it to null, which is why the code tests it for null before
	 * posting.
	 */
	static Handler mpdHandler;
	
	private static MpdMusicItem currentPlayingSong;//当前播放音乐对象
	private static String currentPlayingSongTitle;//当前播放音乐对象标题
	/**
	 * Passed both to the helper's connection settings and to connect, so the monitor and the
	 * client use the same port.
	 */
	private static final int MPD_PORT = 6600;
	/**
	 * Set only from the IP extra in onStartCommand. While it is null, setReconnectMpd and
	 * mpd_ConnectBox schedule the search screen instead of connecting.
	 */
	private static String boxIpAddress;
	/**
	 * Compared with maxReconnectCount. With the maximum at 1, each reset allows one attempt:
	 * onStartCommand sets the count to 0, the connect thread raises it to 1, and the delayed retry
	 * then sees 1 >= 1 and goes to the search screen.
	 */
	private static int reconnectCount;//重连次数
	private static int maxReconnectCount = 1;//最大重连次数
	/**
	 * Together with connectThread, this guards against two connect threads at once: mpd_ConnectBox
	 * clears it before creating the thread, and the thread sets it back to true when it finishes.
	 */
	private static boolean connectAllowed = true;
	private static Thread connectThread; //连接线程
	/**
	 * Name of the preferences file; connectionSucceeded writes the last connected IP under
	 * PREFS_LAST_BOX_IP.
	 */
	private static final String PREFS_LAST_BOX = "beeba_last_box_info"; //设备信息保存
	private static final String PREFS_LAST_BOX_IP = "beeba_last_box_info_ip";//上次连接IP
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Message codes handled by mpdHandler. MSG_LINE_IN_DETECTED is sent when the box reports
	 * line_in false: it resets the retry count and schedules the next heartbeat. MSG_SHOW_LINE_IN,
	 * sent for line_in true, schedules no further heartbeat.
	 */
	private static final int MSG_SHOW_LINE_IN = 101;//显示LINE IN提示页面
	private static final int MSG_CHECK_BOX_INFO = 102;//获取box设备状态
	private static final int MSG_LINE_IN_DETECTED = 103;//设备信息已更新,继续心跳
	private static final int MSG_SEARCH_CHECK = 104;//检查是否可进入搜索界面
	private static final int MSG_CHECK_VOLUME = 105;//每隔1秒钟取音量
	/**
	 * The heartbeat raises this on each failed reply and reconnects once it exceeds 1. For
	 * example, two failures in a row set it to 2, and the next MSG_CHECK_BOX_INFO sees 2 > 1 and
	 * reconnects. Only MSG_LINE_IN_DETECTED and onCreate reset it.
	 */
	private int boxInfoRetryCount = 0;//获取设备信息连续失败的次数，超过1次则重连
	/**
	 * Set by the heartbeat and by getBoxInfo from the "result" object. It is cleared on
	 * disconnect, so the next connectionSucceeded restarts the heartbeat.
	 */
	static JSONObject boxInfo;//设备信息
	private static String VOLUME_EXTRA_KEY = "mpdVolumeValue";//传递音量的Key
	private static final int MSG_SET_VOLUME = 107;
	private static final int MSG_VOLUME_UNLOCK = 106;//允许更改音量
	/**
	 * The what values that DirectoryLoadTask and SongListLoadTask post to the caller's Handler,
	 * with a List<MpdDirectoryItem> in obj.
	 */
	public static final int MSG_ROOTDIR = 108;
	public static final int MSG_DISK_A1_RESOURCE = 110;
	
	/**
	 * Bundle key and message code that mpd_LoadM3uPlaylist uses to ask the handler to skip to a
	 * playlist index after a delay.
	 */
	private static final String SKIP_POSITION_KEY = "mpd_opt_skip_2_position";
	private static final int MSG_SKIP_TO_POSITION = 201;
	/*音量延时*/
	private static final int VOLUME_DELAY_MS = 500;//设置音量的延时
	/**
	 * mpd_SetBoxVolume sets this to false; MSG_VOLUME_UNLOCK sets it back 2000 ms after the set
	 * thread starts. While it is false, MSG_CHECK_VOLUME skips the poll, so a stale server value
	 * cannot overwrite the slider.
	 */
	public static boolean boxCanSetVolume = true;//为false时暂停刷新和设置音量
	/*搜索界面延时*/
	private static final int SEARCH_DELAY_MS = 2000;//重连mpd不成功,延时去进入搜索界面 ms
	/*尝试重连延时*/
	private static final int RETRY_DELAY_MS = 1000;//重连mpd不成功，延时去重连 ms
	/**
	 * Set by MSG_SEARCH_CHECK when it opens the search screen, and cleared on connect success or
	 * failure, so that the search screen is not opened twice.
	 */
	public static boolean bIsAtSearchView=false;//true表示在搜索界面
	public static boolean boxConnectSuccessed=false;//true表示已成功连接BOX
	/**
	 * Set by setDisconnectMpd. While it is true, setReconnectMpd returns early and
	 * connectionFailed does not retry. onStartCommand clears it when a new IP arrives.
	 */
	private static boolean boxDoNotReconnect=false;//true表示不允许重连
	private static boolean upgradeChecked=false;//true表示已查询过可升级信息
	private static final int MSG_LINE_IN_CHECK=1;
	private static final int HEARTBEAT_DELAY_MS = 2000;
	static PromptActivity promptActivity;
	/**
	 * Clears the server playlist on the calling thread, so the caller waits for the server round
	 * trip; a server error is only printed.
	 */
	public static void clearPlayingList(){
		try {
			oMPDAsyncHelper.oMPD.getPlaylist().clear();
		} catch (MpdServerException e) {
			e.printStackTrace();
		}
	}
	private static String currentUpgradeInfo;
	static WifiHelper wifiHelper;
	/**
	 * Static flags outlive any one service instance in the process, so each create resets them
	 * before a new helper and handler are built.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		wifiHelper = new WifiHelper(this);
		boxConnectSuccessed = false;
		boxInfoRetryCount = 0;
		boxCanSetVolume = true;
		boxDoNotReconnect = false;
		upgradeChecked = false;
		// A fresh helper replaces any earlier static one, and this instance registers for its
		// connection and status callbacks. onDestroy removes both listeners again.
		oMPDAsyncHelper = new MpdAsyncHelper();
		//Handle new connections
		oMPDAsyncHelper.addConnectionListener(this);
		//Handle changes to mpd status
		oMPDAsyncHelper.addStatusChangeListener(this);
		
		prefs = getSharedPreferences(PREFS_LAST_BOX, Context.MODE_PRIVATE);
		prefsEditor = this.prefs.edit();
		// The whole switch sits in one try, so an exception in one message is printed and does not
		// stop later messages. Returning false lets Handler.handleMessage run as well.
		mpdHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				try {
				switch (msg.what) {
				// Besides showing the prompt, this sets PromptActivity.OPEN_PROMPTACTIVITY, which
				// MSG_SEARCH_CHECK reads to keep postponing the search screen.
				case MSG_SHOW_LINE_IN: {
					showPromptActivity(MpdClientService.this, PromptActivity.beeba_prompt_type_linein);//line in 提示
					Logger.i(TAG, "===== 显示Line in 界面 =====");
					PromptActivity.OPEN_PROMPTACTIVITY = true;//为了保证进入LINE后，不进入搜索网络界面
					break;
				}
				case MSG_SKIP_TO_POSITION:{
					// The index was put in the bundle by mpd_LoadM3uPlaylist. The skip and play
					// run on a new thread, keeping the server calls off the handler's thread.
					int position = msg.getData().getInt(SKIP_POSITION_KEY);
					Logger.i(TAG, "跳转到【"+position+"】位置播放。");
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								oMPDAsyncHelper.oMPD.skipToPosition(position);
								oMPDAsyncHelper.oMPD.play();
							} catch (MpdServerException e) {
								Logger.e(TAG, "跳转播放出现异常.");
								e.printStackTrace();
							}catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
				case MSG_CHECK_VOLUME:{
					// Polling happens only while connected and while no user volume change is
					// pending. The refresh thread is not joined before getVolume is called on the
					// handler thread.
					if (boxConnectSuccessed && boxCanSetVolume) {
						try {

							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										oMPDAsyncHelper.oMPD.getStatus(true);
									} catch (MpdServerException e) {
										Logger.e(TAG,"音量刷新mpd状态出现异常.");
										e.printStackTrace();
										// A server error here marks the box as disconnected. That
										// stops later broadcasts, but the loop keeps rescheduling.
										boxConnectSuccessed = false;
									}catch (NullPointerException e) {
										Logger.e(TAG, "===== 捕获空指针异常 =====");
										e.printStackTrace();
									} catch (Exception e) {
										Logger.e(TAG, "===== 捕获异常 =====");
										e.printStackTrace();
									}
								}
							}).start();
							int vol = oMPDAsyncHelper.oMPD.getVolume();


							Intent i = new Intent();
							/** 音量改变通知. */
							i.setAction("mpd_volume_change");
							i.putExtra(Mpd_Volume_Change_Notify, vol);
							sendBroadcast(i);
						} catch (Exception e) {
							Logger.e(TAG,"取音量出现异常.");
							e.printStackTrace();
						}
					}
					// 每1秒钟
					if (mpdHandler != null) {
						mpdHandler.sendEmptyMessageDelayed(MSG_CHECK_VOLUME, 1000);
					}

					break;
				}
				case MSG_VOLUME_UNLOCK:{
					boxCanSetVolume = true;
					break;
				}
				case MSG_SET_VOLUME:{
					// Values outside 0..100 are ignored but still hold boxCanSetVolume false for 2
					// s. For example, 150 sets nothing and unlocks 2 s later.
					final int volumeValue = msg.getData().getInt(VOLUME_EXTRA_KEY);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Locks again from the worker thread and schedules the unlock 2 s from
							// now, so the lock covers the server call and a short settling time
							// after it.
							boxCanSetVolume = false;
							if(mpdHandler!=null){
								mpdHandler.sendEmptyMessageDelayed(MSG_VOLUME_UNLOCK, 2000);//2秒钟后允许
							}
							try{
								if (volumeValue >= 0  && volumeValue <= 100 && null != oMPDAsyncHelper
										 && null != oMPDAsyncHelper.oMPD) {
									try {
										Logger.v(TAG, "设置盒子音量=" + volumeValue);
										oMPDAsyncHelper.oMPD.setVolume(volumeValue);
									} catch (NullPointerException e) {
										Logger.e(TAG, "===== 捕获空指针异常 =====");
										e.printStackTrace();
									} catch (MpdServerException e) {
										Logger.e(TAG, "设置盒子音量出现异常.");
										e.printStackTrace();
									}catch (Exception e) {
										Logger.e(TAG, "===== 捕获异常 =====");
										e.printStackTrace();
									}
								}
							} catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				}
				case MSG_CHECK_BOX_INFO://相当于心跳
					// The heartbeat stops when the box is not connected. Nothing restarts it until
					// connectionSucceeded finds boxInfo null and sends a new MSG_CHECK_BOX_INFO.
					if (!boxConnectSuccessed) {
						Logger.d(TAG,"===== box已成功连接上，不处理获取设备信息 =====");
						break;
					} else {
						Logger.d(TAG, "===== 监测一直保持心跳 =====");
					}
					/*
					在监测过程中，如果WIFI断开，直接进入搜索网络界面
					 */
					if (wifiHelper.isWifiEnable() && mpdHandler != null) {
						// The retry count reaches 2 only after two failed replies in a row; at
						// that point the MPD link is treated as lost and a reconnect is tried.
						if (boxInfoRetryCount > 1) {
							//如果盒子和WIFI正常连接,可能mpd对象断开，需要重新连接.
							Logger.e(TAG,"===== 获取不到box设备信息，判断为已掉线，开始执行重连 =====");
							boxConnectSuccessed = false;
							// Passing false keeps any boxDoNotReconnect set by a manual
							// disconnect, so a user disconnect is not undone here.
							MpdClientService.setReconnectMpd(false);
						} else {
							// The reply arrives asynchronously through the listeners below, which
							// either schedule the next heartbeat through MSG_LINE_IN_DETECTED or
							// raise the retry count and retry in 1 s.
							String boxip = mpd_GetCurrentBoxIP();
							//向box请求设备信息
							VolleyRequests.volleyBeebaGetBoxInfo(MpdClientService.this,
									boxip, new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(
												JSONObject response) {
											try {
												int resCode = response
														.getInt("status");
												// Only status 200 counts as success. Any other
												// status, a malformed body or a network error raises
												// boxInfoRetryCount and retries after 1000 ms, but
												// only while still connected.
												if (resCode == 200) {
													//请求成功
													boxInfo = response
																.getJSONObject("result");
													// getBoolean throws JSONException when "line_in" is
													// missing, which sends the reply down the retry
													// path.
													boolean linein = boxInfo
																.getBoolean("line_in");
													if (linein) {
														if (mpdHandler != null) {
															mpdHandler.sendEmptyMessage(MSG_SHOW_LINE_IN);
														}
													} else if (mpdHandler != null) {
														mpdHandler.sendEmptyMessage(MSG_LINE_IN_DETECTED);
													}
												} else if (boxConnectSuccessed) {
													//设备返回异常
													Logger.e(TAG,"===== 重试获取设备信息 =====");
													// Counts toward the threshold of more than 1 that
													// the next MSG_CHECK_BOX_INFO tests.
													boxInfoRetryCount++;
													if (mpdHandler != null) {
														mpdHandler.sendEmptyMessageDelayed(MSG_CHECK_BOX_INFO, 1000);
													}
												}

											} catch (JSONException e) {
												e.printStackTrace();
												
												if(boxConnectSuccessed){
													Logger.e(TAG,"===== 重试获取设备信息 =====");
													boxInfoRetryCount++;
													if (mpdHandler != null) {
														mpdHandler.sendEmptyMessageDelayed(MSG_CHECK_BOX_INFO, 1000);
													}
												}
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError error) {
											Log.e(TAG, "GetBoxInfoError:"
													+ error.getMessage(), error);
											
											if(boxConnectSuccessed){
												Logger.e(TAG,"===== 重试获取设备信息 =====");
												boxInfoRetryCount++;
												if (mpdHandler != null) {
													mpdHandler.sendEmptyMessageDelayed(MSG_CHECK_BOX_INFO, 1000);
												}
											}
										}
									});
						}
					} else if (!bIsAtSearchView) {
						// 如果wifi已断开,直接进入搜索界面
						Logger.e(TAG, "===== Wifi 断开，进入搜索界面 =====");
						// With Wi-Fi off the heartbeat does not send a request; it asks for a
						// reconnect, which goes to the search screen when possible.
						MpdClientService.setReconnectMpd(false);
					}
					break;
				case MSG_LINE_IN_DETECTED: {
					// A good reply ends the failure streak. The "MY_BOX_INFO_UPDATE" broadcast
					// tells listeners that boxInfo now holds fresh data.
					boxInfoRetryCount = 0;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.MY_BOX_INFO_UPDATE");
					sendBroadcast(intent);
					//添加handler监测设备
					if (boxConnectSuccessed && mpdHandler != null) {
						// The next heartbeat runs 2 s later, and only while still connected.
						mpdHandler.sendEmptyMessageDelayed(MSG_CHECK_BOX_INFO, 2000);
					}
				    break;
				}
				// Runs 2 s after enterSearchView. It acts only if the box is still not connected
				// and the search screen is not already showing.
				case MSG_SEARCH_CHECK:
					if (!bIsAtSearchView  && !boxConnectSuccessed) {
						// While the line-in prompt is open, the check repeats every 2 s instead of
						// leaving the prompt.
						if (PromptActivity.OPEN_PROMPTACTIVITY) {
							Logger.i(TAG, "==========在line界面，不进入搜索设备界面==========");
							if (mpdHandler != null) {
								mpdHandler.sendEmptyMessageDelayed(MSG_SEARCH_CHECK, 2000);
							}
						} else {
							Logger.i(TAG, "==========进入搜索设备界面，并关闭mpd服务==========");
							bIsAtSearchView = true;
							//如果频道界面没关闭,关闭频道
							CommonUtils.customSendBroadcast(MpdClientService.this, "FINISH_CHANNEL_ACTIVITY");
							Intent intent = new Intent();
							intent.setClass(MpdClientService.this, ConnectStartSystemActivity.class);
							// A new-task flag is required when an activity is started from a
							// Service context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							// Stopping the service runs onDestroy, which disconnects with
							// boxDoNotReconnect set and releases mpdHandler, ending both polling
							// loops.
							stopSelf();
						}
					}else {
						Logger.e(TAG,"==========不能进入搜索界面==========  "
								+ ",bIsAtSearchView: "+bIsAtSearchView+
								" ,boxConnectSuccessed: "+boxConnectSuccessed);
					}
					break;
				default:
					break;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	/**
	 * Binding is not supported; callers use startService intents and the static methods.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Disconnects first, so boxDoNotReconnect is already true if a state-change callback arrives
	 * during teardown. Listeners are removed and the handler is released afterwards.
	 */
	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy");
		super.onDestroy();
		setDisconnectMpd();
		if (oMPDAsyncHelper != null) {
			oMPDAsyncHelper.removeConnectionListener(this);
			oMPDAsyncHelper.removeStatusChangeListener(this);
		}
		releaseHandler();
	}

	/**
	 * 清除handler中的消息并释放handler
	 */
	private void releaseHandler() {
		if (mpdHandler != null) {
			// Passing null removes every pending message and posted Runnable, including the volume
			// loop, the heartbeat and delayed connect retries.
			mpdHandler.removeCallbacksAndMessages(null);
			mpdHandler = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.i(TAG, "onStart");
	}

	/**
	 * An IP extra resets the retry budget and starts a connection; an mpd_Op_key extra runs one
	 * playback command on its own thread. An intent with no extras at all asks for a reconnect
	 * with the current boxIpAddress.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "onStartCommand");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				String ipStr = bundle.getString(mpd_box_info_ip);
				
				if (null != ipStr) {
					//处理ip连接逻辑
					reconnectCount = 0;//重置重连次数
					boxDoNotReconnect = false;//允许重连
					Logger.i(TAG, "mpd service onStartCommand.....");
					// Spaces are removed from the IP; mpd_GetCurrentBoxIP strips them again on
					// read.
					boxIpAddress = new String(ipStr.replace(" ", ""));
					Logger.i(TAG, "mpd service 获得ip地址： "+boxIpAddress);
					mpd_ConnectBox();
				}
				final int op = bundle.getInt(mpd_Op_key);
				// The client is captured before any thread starts. If it is null, the
				// NullPointerException in the thread is caught and logged.
				final MpdClient client =  oMPDAsyncHelper.oMPD;
				/*处理播放状态的操作*/
				switch (op) {
				case mpd_Op_Play:
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								
								client.play();
							} catch (MpdServerException e) {
								Logger.e(TAG, "mpd_Op_Play"+e.getMessage());
							} catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case mpd_Op_Next:
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								client.next();
							} catch (MpdServerException e) {
								Logger.e(TAG, "mpd_Op_Next"+e.getMessage());
							} catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case mpd_Op_Prev:
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								client.previous();
							} catch (MpdServerException e) {
								Logger.e(TAG, "mpd_Op_Prev"+e.getMessage());
							} catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				// Reads the current state from the server and toggles it: "play" pauses, and any
				// other state, such as "pause" or "stop", plays.
				case mpd_Op_PlayPause:
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								if(MpdClientService.oMPDAsyncHelper.oMPD.getStatus().getState().equals("play")){
									client.pause();
								}else{
									client.play();
								}
							} catch (MpdServerException e) {
								Logger.e(TAG, "mpd_Op_PlayPause"+e.getMessage());
							} catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				// Pauses only if the state is "play"; in any other state nothing is sent.
				case mpd_Op_Pause:
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								if (MpdClientService.oMPDAsyncHelper.oMPD.getStatus().getState().equals("play"))
									client.pause();
							} catch (MpdServerException e) {
								Logger.e(TAG, "mpd_Op_Pause" + e.getMessage());
							} catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
						}
					}).start();
					
					break;
				default:
					break;
				}
			}else{
				setReconnectMpd(false);
			}
		}
		// A new PromptActivity object is stored on every start command, whatever the extras
		// contain.
		promptActivity = new PromptActivity();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 断开mpd连接
	 * 手动断开以后不自动重连
	 */
	public static void setDisconnectMpd() {
		if (oMPDAsyncHelper.oMPD != null) {
			Logger.i(TAG,"===== setDisconnectMpd，强制断开mpd =====");
			reconnectCount = 0;
			try {
				oMPDAsyncHelper.oMPD.disconnect();
				boxConnectSuccessed = false;
				boxDoNotReconnect = true;
				upgradeChecked = false;
				DeviceManagerActivity.resetUpgradeInfo();
				boxInfo = null;
			} catch (MpdServerException e) {
				e.printStackTrace();
				Logger.e(TAG,"===== 出现异常，强制断开mpd失败 =====");
			}
		} else {
			Logger.e(TAG,"===== 变量异常，强制断开mpd失败 =====");
		}
	}
	/**
	 * 
	 * 重连mpd，条件不满足时进入搜索界面
	 * @param resetDoNotReconnect 是否重置不重连标志
	 */
	public static void setReconnectMpd(boolean resetDoNotReconnect) {
		if (oMPDAsyncHelper != null) {
			if(resetDoNotReconnect){
				boxDoNotReconnect = false;//允许重连
			}
			if (boxDoNotReconnect) {
				Logger.e(TAG, "===== 条件不满足，不能进行重连 =====");
				return;
			}
			if(!wifiHelper.isWifiEnable()){
				Logger.e(TAG, "===== Wifi未打开，直接进入搜索界面 =====");
				MpdClientService.enterSearchView();
			}
			if(boxIpAddress==null){
				Logger.e(TAG, "===== boxIpAddress 为空，直接进入搜索界面 =====");
				MpdClientService.enterSearchView();
				return;
			}
			//如果次数还少于最大次数,继续尝试连接mpd
			if (reconnectCount < maxReconnectCount) {
				mpd_ConnectBox();
			}
		} else {
			Logger.e(TAG, "===== oMPDAsyncHelper 为空，直接进入搜索界面 =====");
			MpdClientService.enterSearchView();
		}
	}


	/**
	 * A null message is ignored altogether. Otherwise the failure is reported, and unless a manual
	 * disconnect is in force the flags are reset and a reconnect is tried, limited by
	 * reconnectCount.
	 */
	@Override
	public void connectionFailed(String message) {
		Logger.e(TAG, "==========mpd services 连接失败========== "+message);
		if(message==null){
			return;
		}
		reportConnectFailed(message);
		if(!boxDoNotReconnect){
			boxConnectSuccessed = false;
			bIsAtSearchView = false;
			setReconnectMpd(true);
		}
	}


	/**
	 * Any loss or disconnect clears the connection state and cached device info, so the upgrade
	 * check and heartbeat start over after the next connect. The reconnect request respects
	 * boxDoNotReconnect.
	 */
	@Override
	public void connectionStateChanged(boolean connected, boolean connectionLost) {

		Logger.i(TAG, "===== mpd连接状态变化通知 ===== ");
		if (!connected || connectionLost) {
			boxConnectSuccessed = false;
			upgradeChecked = false;
			DeviceManagerActivity.resetUpgradeInfo();
			boxInfo = null;
			Logger.i(TAG, "mpd断开重连,connected=" + connected
					+ ",connectionLost=" + connectionLost);
			MpdClientService.setReconnectMpd(false);
		}
	}


	/**
	 * A null message is ignored. Otherwise the connection is marked good, the retry budget is
	 * reset, the IP is saved, and both polling loops are started. removeMessages before each send
	 * keeps one copy of each loop.
	 */
	@Override
	public void connectionSucceeded(String message) {
		Logger.i(TAG, "===== MPD services 成功连接 ===== " + message);
		if (message == null) {
			return;
		}
		boxConnectSuccessed = true;
		reconnectCount = 0;
		bIsAtSearchView = false;
		//保存本次连接的ip
		prefsEditor.putString(PREFS_LAST_BOX_IP, boxIpAddress);
		Logger.i(TAG, "存储连接主机的ip地址:" + boxIpAddress);
		// commit() writes to disk synchronously on the current thread.
		prefsEditor.commit();

		// 还没有设备信息时开始心跳获取
		if (boxInfo == null) {
			// The heartbeat is restarted only when device info is missing. That is the case after
			// onCreate or any disconnect, since both leave boxInfo null.
			mpdHandler.removeMessages(MSG_CHECK_BOX_INFO);
			mpdHandler.sendEmptyMessage(MSG_CHECK_BOX_INFO);
		}
		/*取音量。*/
		mpdHandler.removeMessages(MSG_CHECK_VOLUME);
		mpdHandler.sendEmptyMessage(MSG_CHECK_VOLUME);
	}


	@Override
	public void libraryStateChanged(boolean updating) {
		Logger.v(TAG, "mpd Service libraryStateChanged");
		
	}


	@Override
	public void playlistChanged(MpdStatus mpdStatus, int oldPlaylistVersion) {
		Logger.v(TAG, "mpd Service playlistChanged");
		// Each playlist, state or track change starts its own StatusRefreshTask to recompute the
		// playing song and content type.
		new StatusRefreshTask().execute(mpdStatus);
	}


	@Override
	public void randomChanged(boolean random) {
		
	}


	@Override
	public void repeatChanged(boolean repeating) {
		
	}


	@Override
	public void stateChanged(MpdStatus mpdStatus, String oldState) {
		Logger.v(TAG, "mpd service stateChanged");
		new StatusRefreshTask().execute(mpdStatus);
	}


	@Override
	public void trackChanged(MpdStatus mpdStatus, int oldTrack) {
		Logger.v(TAG, "mpd Service trackChanged");
		new StatusRefreshTask().execute(mpdStatus);
	}


	@Override
	public void volumeChanged(MpdStatus mpdStatus, int oldVolume) {
		// Only logged here; the UI gets volume from the polling broadcast instead.
		Logger.v(TAG, "mpd service音量变化, oldVolume="+oldVolume);
	}
	
	/**
	 * Does nothing while ConnectBasicActivity.isGuideSetting is true. Removing before sending
	 * collapses repeated calls into one check 2 s after the latest call.
	 */
	private static void enterSearchView(){
		if (!ConnectBasicActivity.isGuideSetting) {
			if (mpdHandler != null) {
				mpdHandler.removeMessages(MSG_SEARCH_CHECK);
				mpdHandler.sendEmptyMessageDelayed(MSG_SEARCH_CHECK,
						2000);
			} else {
				Logger.e(TAG,"===== mMpdHandler = null, 不能进入搜索界面 =====");
			}
		}
	}
	/**
	 * 获得当前的信息
	 * @param context 激活界面
	 */
	public static void getBoxInfo(Context context){
		String boxip = mpd_GetCurrentBoxIP();
		Logger.i(TAG, "获取主机信息，ip : " + boxip);
		if(boxInfo == null){
			VolleyRequests
			.volleyBeebaGetBoxInfo(context,
					boxip, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								int resCode = response
										.getInt("status");
								if (resCode == 200) {
									//请求成功
									boxInfo = response
											.getJSONObject("result");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(
								VolleyError error) {
							Log.e(TAG, "获取 GetBoxInfoError:"
									+ error.getMessage(), error);
						}
					});
		}
	}
	/**
	 * Returns an empty string rather than null when no IP has been set yet.
	 */
	public static String mpd_GetCurrentBoxIP(){
        Logger.d(TAG, "返回boxIpAddress ： " + boxIpAddress);
        if (null != boxIpAddress) {
            return boxIpAddress.replace(" ", "");
        }else{
        	return "";
        }
	}
	/*获取box的设备信息*/
	public static JSONObject mpd_GetCurrentBoxInfo(){
		return boxInfo;
	}
	/**
	 * Called from onStartCommand, setReconnectMpd and its own delayed retry. Success is signalled
	 * by the helper calling connectionSucceeded, which sets boxConnectSuccessed; this method only
	 * starts the attempt.
	 */
	public static void mpd_ConnectBox(){
		Logger.d(TAG, "===== mpd_ConnectBox =====");
		if (boxConnectSuccessed) {
			Logger.i(TAG, "===== mpd已成功连接，不再处理mpd_ConnectBox =====");
			reconnectCount = 0;
			return;
		}
		// An exhausted budget or a missing IP sends the user to the search screen instead of
		// trying again.
		if (reconnectCount >= maxReconnectCount || boxIpAddress == null) {
			Logger.e(TAG, "==========连接mpd不成功，变量出错，准备搜索界面==========");
			boxConnectSuccessed = false;
			enterSearchView();
		}else {
			//尝试连接mpd
			if (connectAllowed) {
				connectAllowed = false;
				if (connectThread == null) {
					connectThread = new Thread(new Runnable() {

						@Override
						public void run() {
							try{
								if(oMPDAsyncHelper!=null&&oMPDAsyncHelper.oMPD!=null){
									Logger.i(TAG,"===== 开始连接MPD =====");
									try {
										// Disconnecting first means a retry starts from a closed
										// connection. The settings are updated so the helper's
										// monitor uses the same host and port as the direct
										// connect.
										oMPDAsyncHelper.oMPD.disconnect();
										oMPDAsyncHelper.getConnectionSettings().host = 
												MpdClientService.boxIpAddress;
										oMPDAsyncHelper.getConnectionSettings().port = 
												MpdClientService.MPD_PORT;
										oMPDAsyncHelper.getConnectionSettings().password = 
												null;
										oMPDAsyncHelper.oMPD.connect(MpdClientService.boxIpAddress, MpdClientService.MPD_PORT, null);
										// The monitor is restarted after each connect, so only one
										// monitor runs for the new connection.
										if (oMPDAsyncHelper.isMonitorAlive()) {
											oMPDAsyncHelper.stopMonitor();
										}
										oMPDAsyncHelper.startMonitor();
									} catch (MpdServerException e) {
										Logger.e(TAG,"===== 连接mpd出现异常MPDServerException =====");
										e.printStackTrace();
									} catch (UnknownHostException e) {
										Logger.e(TAG,"===== 连接mpd出现异常UnknownHostException =====");
										e.printStackTrace();
									}catch (NullPointerException e) {
										Logger.e(TAG,"==========捕获MpdClientService 空指针异常==========");
										e.printStackTrace();
									} catch (Exception e) {
										Logger.e(TAG, "===== 捕获异常 =====");
										e.printStackTrace();
									}
								}else{
									// Without a client there is nothing to connect. The thread
									// clears itself and schedules the search screen.
									Logger.e(TAG,"=====  连接mpd参数异常，准备搜索界面 =====");
									connectThread.interrupt();
									connectThread = null;
									boxConnectSuccessed = false;
									enterSearchView();
								}
							} catch (NullPointerException e) {
								Logger.e(TAG, "===== 捕获空指针异常 =====");
								e.printStackTrace();
							} catch (Exception e) {
								Logger.e(TAG, "===== 捕获异常 =====");
								e.printStackTrace();
							}
							// The guard is cleared on every path, after both success and failure,
							// so a later mpd_ConnectBox can start a new thread.
							if(connectThread!=null){
								connectThread.interrupt();
								connectThread = null;
							}
							// Every finished attempt uses one unit of the budget. With
							// maxReconnectCount at 1, the delayed retry below goes to the search
							// screen rather than connecting again.
							reconnectCount++;
							connectAllowed = true;
							Logger.i(TAG,"===== 结束连接MPD流程，准备判断是否继续执行连接MPD流程 =====");
							if (!boxConnectSuccessed) {
								if (mpdHandler != null) {
									// Waits 1 s and checks again on the handler thread, giving
									// connectionSucceeded time to arrive before a retry is made.
									mpdHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											if (!boxConnectSuccessed) {
												Logger.e(TAG, "===== (使用延时)未能成功连接mpd =====" + "剩余重试次数："+reconnectCount+" ，次数小于2继续重试");
												mpd_ConnectBox();
											}
										}
									}, 1000);
								} else {
									// Without a handler the retry runs directly on this thread,
									// and mpd_ConnectBox then checks the budget as usual.
									Logger.e(TAG, "===== 未能成功连接mpd =====" + "剩余重试次数："+reconnectCount+" ，次数小于2继续重试");
									mpd_ConnectBox();
								}
							}else {
								Logger.i(TAG,"===== mpd已成功连接上!!!!! =====");
							}
						}
					});
					if(connectThread!=null){
						connectThread.start();
					}
				}
			}
		}
	}

	
	public static MpdMusicItem mpd_GetCurrentPlayingSong(){
		return currentPlayingSong;
	}
	
	/**
	 * 获取播放列表中当前歌曲的下一首，没有则返回null。
	 */
	public static MpdMusicItem mpd_GetListNextSong(){
		MpdMusicItem nextSong = null;
		try {
			int songPos = oMPDAsyncHelper.oMPD.getStatus().getSongPos();
			List<MpdMusicItem> musicList = oMPDAsyncHelper.oMPD.getPlaylist().getMusicList();
			if (songPos >= 0 && musicList != null) {
				songPos++;
				if (songPos < musicList.size()) {
					nextSong = musicList.get(songPos);
				}
			}
		} catch (MpdServerException e) {
			Logger.e(TAG, "取mpd下一首出现异常.");
			e.printStackTrace();
		}
		return nextSong;
	}
	
	/**
	 * 获取播放列表中当前歌曲的前一首，没有则返回null。
	 */
	public static MpdMusicItem mpd_GetListPrevSong(){
		MpdMusicItem prevSong = null;
		try {
			int songPos = oMPDAsyncHelper.oMPD.getStatus().getSongPos();
			List<MpdMusicItem> musicList = oMPDAsyncHelper.oMPD.getPlaylist().getMusicList();
			// The pre-decrement makes position 0 yield -1, so the first song has no previous song
			// and null is returned.
			if (songPos >= 0 && musicList != null && --songPos >= 0) {
				prevSong = musicList.get(songPos);
			}
		} catch (MpdServerException e) {
			Logger.e(TAG, "取mpd前一首出现异常.");
			e.printStackTrace();
		}
		return prevSong;
	}
	
	/**
	 * 获取mpd当前播放内容类型 -1表示没有播放内容。
	 */
	public static int mpd_GetNowPlayingContentType(){
		if(oMPDAsyncHelper == null||oMPDAsyncHelper.oMPD==null){
			mpdNowPlayingContentType=-1;
		}else{
			try {
				int songPos = oMPDAsyncHelper.oMPD.getStatus().getSongPos();
				MpdMusicItem nowPlaySong =  oMPDAsyncHelper.oMPD.getPlaylist().getByIndex(songPos);		
				if(oMPDAsyncHelper.oMPD.getPlaylist().size()>0&&nowPlaySong!=null){
					if(nowPlaySong.getFullpath().indexOf("qplay")>=0){
						mpdNowPlayingContentType = mpd_playContentTypeQPlay;
					}
				}else{
					mpdNowPlayingContentType = -1;
				}
			} catch (MpdServerException e) {
				Logger.e(TAG,"mpd_GetNowPlayingContentType 获取mpd状态异常");
				boxConnectSuccessed = false;
				e.printStackTrace();
				Logger.e(TAG, "boxIpAddress="+boxIpAddress+",boxDoNotReconnect="+boxDoNotReconnect);
				Logger.e(TAG,"mpd_GetNowPlayingContentType 断开重连.");
				MpdClientService.setReconnectMpd(false);
			}
		}
		return mpdNowPlayingContentType;
	}
	
	/**
	 * 按顺序加歌。
	 * @param clearPlaylist 为true时先清空播放列表
	 * @param startPos 开始播放的索引，从[0]开始。
	 */
	public static void mpd_AddSongsToPlaylist(final ArrayList<MpdSong> mpdObjectList,final int contentType,final int startPos,final boolean clearPlaylist) {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final MpdClient client = oMPDAsyncHelper.oMPD;
				if(mpdObjectList!=null&&mpdObjectList.size()>0&&client!=null){
					// A failed clear is only logged, and the new songs are still appended after
					// the old ones.
					if (clearPlaylist) {
						try {
							client.getPlaylist().clear();
						} catch (MpdServerException e) {
							Logger.e(TAG,"mpd getPlaylist clear出现异常.");
							e.printStackTrace();
						} catch (NullPointerException e) {
							Logger.e(TAG, "===== 捕获空指针异常 =====");
							e.printStackTrace();
						} catch (Exception e) {
							Logger.e(TAG, "===== 捕获异常 =====");
							e.printStackTrace();
						}
					}
					
					ArrayList<MpdMusicItem> list = new ArrayList<MpdMusicItem>(mpdObjectList.size());
					for (int i = 0; i < mpdObjectList.size(); i++) {
						MpdSong song = mpdObjectList.get(i);
						int mtype = contentType;
						String paramStr = null;
						switch (mtype) {
						case mpd_playContentTypeDouban:{
							paramStr = "mtype=douban"+
									"&picture="+song.getBeeba_song_key_picture()+
									"&title="+song.getBeeba_song_key_title()+
									"&artist="+song.getBeeba_song_key_artist()+
									"&album="+song.getBeeba_song_key_album()+
									"&d_sid="+song.getBeeba_song_key_sid()+
									"&ssid="+song.getBeeba_song_key_ssid()+
									"&like="+song.isBeeba_song_key_like()+
									"&chls_id="+song.getBeeba_song_key_channel_id()+
									"&channel_name="+"豆瓣";
							break;
						}
						case mpd_playContentTypeXmly:{
							String name = song.getBeeba_song_key_title();
							if(TextUtils.isEmpty(name)){
								// An empty title ends the whole run, not just this song, so none
								// of the list is added, even after a clear has already emptied the
								// playlist.
								return;
							}else{
								// "&" separates the key=value pairs, so a literal "&" in a title
								// or channel name is replaced by "@@" to keep the fields apart.
								if(name.contains("&")){
									name = name.replace("&", "@@");
								}
							}
							String channelName = song.getBeeba_song_key_channel_name();
							if(channelName.contains("&")){
								channelName = channelName.replace("&", "@@");
							}
							paramStr = "mtype=xmly"+
									"&picture="+song.getBeeba_song_key_picture()+
									"&title="+name+
									"&artist="+"喜马拉雅"+
									"&xmly_id="+song.getBeeba_song_key_channel_id()+
									"&channel_name="+channelName;
							break;
						}
						case mpd_playContentTypeQingting:{
							paramStr = "mtype=qingting"+
									"&picture="+song.getBeeba_song_key_picture()+
									"&title="+song.getBeeba_song_key_title()+
									"&artist="+song.getBeeba_song_key_artist()+
									"&frequency="+song.getBeeba_song_key_frequency()+
									"&qingting_id="+song.getBeeba_song_key_channel_id()+
									"&channel_name="+song.getBeeba_song_key_channel_name();
							break;
						}
						case mpd_playContentTypeVoice:{
							paramStr = "mtype=voice"+
									"&title="+song.getBeeba_song_key_title()+
									"&artist="+song.getBeeba_song_key_artist()+
									"&album="+song.getBeeba_song_key_album()+
									"&picture="+song.getBeeba_song_key_picture()+
									"&channel_name="+song.getBeeba_song_key_channel_name();
							break;
						}
						case mpd_playContentTypeCollection:{
							paramStr = "mtype=favor"+
									"&title="+song.getBeeba_song_key_title()+
									"&artist="+song.getBeeba_song_key_artist()+
									"&album="+song.getBeeba_song_key_album()+
									"&picture="+song.getBeeba_song_key_picture()+
									"&channel_name="+song.getBeeba_song_key_channel_name()+
									"&d_sid="+song.getBeeba_song_key_sid()+
									"&ssid="+song.getBeeba_song_key_ssid()+
									"&lrc="+song.getBeeba_song_key_lrc();
							break;
						}
						case mpd_playContentTypeXiami:{
							paramStr = "mtype=xiami"+
									"&picture="+song.getBeeba_song_key_picture()+
									"&title="+song.getBeeba_song_key_title()+
									"&artist="+song.getBeeba_song_key_artist()+
									"&xiami_id="+song.getBeeba_song_key_channel_id()+
									"&channel_name="+song.getBeeba_song_key_channel_name()+
									"&lrc="+song.getBeeba_song_key_lrc();
							break;
						}
						case mpd_playContentTypeKaola:{
							paramStr = "mtype=kaola"+
									"&picture="+song.getBeeba_song_key_picture()+
									"&title="+song.getBeeba_song_key_title()+
									"&artist=考拉"+
									"&kaola_id="+song.getBeeba_song_key_channel_id()+
									"&channel_name="+song.getBeeba_song_key_channel_name();
							break;
						}
						default:
							break;
						}
						// getBytes() uses the platform default charset, which is UTF-8 on Android.
						String beebaHarawareParam = Base64.encodeToString(paramStr.getBytes(), Base64.NO_WRAP);
						String fullpath = song.getBeeba_song_key_url()+"?param="+beebaHarawareParam;
						MpdMusicItem m = new MpdMusicItem();
						m.setFullpath(fullpath);
						list.add(m);
					}
					try {
						client.getPlaylist().addAll(list);
						// Waits a fixed one second after addAll before skipping. A startPos
						// outside the new list's size skips nothing and just plays.
						Thread.sleep(1000);
						if (startPos>=0&&startPos < mpdObjectList.size()) {
							client.skipToPosition(startPos);
						}
						client.play();
					} catch (MpdServerException e) {
						Logger.e(TAG,"mpd_AddSongsToPlaylist 出现异常.");
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					
				}
			}
		}).start();
	}
	
	/**
	 * 插入一首歌到播放列表
	 * @param song
	 * @param playNow 为true时把歌移到当前歌曲之后并播放
	 */
	public static void mpd_InsertSongToPlaylist(final MpdSong song,final int contentType, final boolean playNow	) {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final MpdClient client = oMPDAsyncHelper.oMPD;
				if(song!=null&&client!=null){
					ArrayList<MpdMusicItem> list = new ArrayList<MpdMusicItem>(1);
					int mtype = contentType;
					String paramStr = null;
					switch (mtype) {
					case mpd_playContentTypeDouban:{
						paramStr = "mtype=douban"+
								"&picture="+song.getBeeba_song_key_picture()+
								"&title="+song.getBeeba_song_key_title()+
								"&artist="+song.getBeeba_song_key_artist()+
								"&album="+song.getBeeba_song_key_album()+
								"&d_sid="+song.getBeeba_song_key_sid()+
								"&ssid="+song.getBeeba_song_key_ssid()+
								"&like="+song.isBeeba_song_key_like()+
								"&chls_id="+song.getBeeba_song_key_channel_id()+
								"&channel_name="+"豆瓣";
						break;
					}
					case mpd_playContentTypeXmly:{
						String name = song.getBeeba_song_key_title();
						// Unlike mpd_AddSongsToPlaylist, there is no empty-title check here, so
						// the title must not be null.
						if(name.contains("&")){
							name = name.replace("&", "@@");
						}
						String channelName = song.getBeeba_song_key_channel_name();
						if(channelName.contains("&")){
							channelName = channelName.replace("&", "@@");
						}
						paramStr = "mtype=xmly"+
								"&picture="+song.getBeeba_song_key_picture()+
								"&title="+name+
								"&artist="+"喜马拉雅"+
								"&xmly_id="+song.getBeeba_song_key_channel_id()+
								"&channel_name="+channelName;
						break;
					}
					case mpd_playContentTypeQingting:{
						paramStr = "mtype=qingting"+
								"&picture="+song.getBeeba_song_key_picture()+
								"&title="+song.getBeeba_song_key_title()+
								"&artist="+song.getBeeba_song_key_artist()+
								"&frequency="+song.getBeeba_song_key_frequency()+
								"&qingting_id="+song.getBeeba_song_key_channel_id()+
								"&channel_name="+song.getBeeba_song_key_channel_name();
						break;
					}
					case mpd_playContentTypeVoice:{
						paramStr = "mtype=voice"+
								"&title="+song.getBeeba_song_key_title()+
								"&artist="+song.getBeeba_song_key_artist()+
								"&album="+song.getBeeba_song_key_album()+
								"&picture="+song.getBeeba_song_key_picture()+
								"&channel_name="+song.getBeeba_song_key_channel_name();
						break;
					}
					case mpd_playContentTypeCollection:{
						paramStr = "mtype=favor"+
								"&title="+song.getBeeba_song_key_title()+
								"&artist="+song.getBeeba_song_key_artist()+
								"&album="+song.getBeeba_song_key_album()+
								"&picture="+song.getBeeba_song_key_picture()+
								"&channel_name="+song.getBeeba_song_key_channel_name()+
								"&d_sid="+song.getBeeba_song_key_sid()+
								"&ssid="+song.getBeeba_song_key_ssid()+
								"&lrc="+song.getBeeba_song_key_lrc();
						break;
					}
					case mpd_playContentTypeXiami:{
						paramStr = "mtype=xiami"+
								"&picture="+song.getBeeba_song_key_picture()+
								"&title="+song.getBeeba_song_key_title()+
								"&artist="+"虾米"+
								"&qingting_id="+song.getBeeba_song_key_channel_id()+
								"&channel_name="+song.getBeeba_song_key_channel_name()+
								"&lrc="+song.getBeeba_song_key_lrc();
						break;
					}
					case mpd_playContentTypeKaola:{
						paramStr = "mtype=kaola"+
								"&picture="+song.getBeeba_song_key_picture()+
								"&title="+song.getBeeba_song_key_title()+
								"&artist=考拉"+
								"&kaola_id="+song.getBeeba_song_key_channel_id()+
								"&channel_name="+song.getBeeba_song_key_channel_name();
						break;
					}
					default:
						break;
					}
					String beebaHarawareParam = Base64.encodeToString(paramStr.getBytes(), Base64.NO_WRAP);
					String fullpath = song.getBeeba_song_key_url()+"?param="+beebaHarawareParam;
					MpdMusicItem m = new MpdMusicItem();
					m.setFullpath(fullpath);
					list.add(m);
					try {
						client.getPlaylist().addAll(list);
						Thread.sleep(1000);
					} catch (MpdServerException e) {
						Logger.e(TAG,"mpd addAll出现异常.");
						e.printStackTrace();
					}catch (NullPointerException e) {
						Logger.e(TAG, "===== 捕获空指针异常 =====");
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(playNow){
						try {
							int nowPlayPos = client.getStatus().getSongPos();
							//插入的歌在队尾，移到当前歌曲之后再播
							int pos = nowPlayPos+1;
							int len = client.getPlaylist().size();
							if(len>1){
								// No move is made when the new song already sits right after the
								// current one, for example song 3 of 5, or when nothing is playing
								// (songPos -1 gives pos 0); then the item at pos is played.
								if(pos>0&&pos!=len-1){
									client.getPlaylist().moveByPosition(len-1,pos);
								}
								
								MpdMusicItem nowPlaySong =  client.getPlaylist().getByIndex(pos);
								client.skipToId(nowPlaySong.getSongId());
							}
							
							client.play();
						} catch (NullPointerException e) {
							Logger.e(TAG, "===== 捕获空指针异常 =====");
							e.printStackTrace();
						} catch (MpdServerException e) {
							Logger.e(TAG, "mpd_InsertSongToPlaylist 获取mpd状态异常");
							// A server error here marks the box as disconnected but does not ask
							// for a reconnect.
							boxConnectSuccessed = false;
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * A non-negative index adds the list and then asks the handler to skip to that index after 800
	 * ms. A negative index adds the list with the other flag value and plays at once.
	 */
	public static void mpd_LoadM3uPlaylist(final String urlStr,final int index){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(index>=0){
						oMPDAsyncHelper.oMPD.add(urlStr, true, false);
						//这里的时机无法控制，延时800ms.
						Message msg = new Message();
						msg.what = MSG_SKIP_TO_POSITION;
						Bundle bundle = new Bundle();
						bundle.putInt(SKIP_POSITION_KEY, index);
						msg.setData(bundle);
						mpdHandler.sendMessageDelayed(msg,800);
					}else{
						oMPDAsyncHelper.oMPD.add(urlStr, true, true);
						oMPDAsyncHelper.oMPD.play();
					}
				} catch (MpdServerException e) {
					Logger.e(TAG, "mpd_LoadM3uPlaylist出现异常.");
					e.printStackTrace();
				} catch (NullPointerException e) {
					Logger.e(TAG, "===== 捕获空指针异常 =====");
					e.printStackTrace();
				} catch (Exception e) {
					Logger.e(TAG, "===== 捕获异常 =====");
					e.printStackTrace();
				}
			
			}
		}).start();
		
		
	}
	/**
	 * 豆瓣下一首做法
	 * @param mpdObjectList
	 */
	public static void mpd_douban_AddNewSongs(final ArrayList<MpdSong> mpdObjectList) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final MpdClient client = oMPDAsyncHelper.oMPD;
				if(mpdObjectList!=null&&mpdObjectList.size()>0&&client!=null){

					ArrayList<MpdMusicItem> list = new ArrayList<MpdMusicItem>(mpdObjectList.size());

					for (int i = 0; i < mpdObjectList.size(); i++) {
						MpdSong song = mpdObjectList.get(i);
						String paramStr = "mtype=douban"+
								"&picture="+song.getBeeba_song_key_picture()+
								"&title="+song.getBeeba_song_key_title()+
								"&artist="+song.getBeeba_song_key_artist()+
								"&album="+song.getBeeba_song_key_album()+
								"&d_sid="+song.getBeeba_song_key_sid()+
								"&ssid="+song.getBeeba_song_key_ssid()+
								"&like="+song.isBeeba_song_key_like()+
								"&chls_id="+song.getBeeba_song_key_channel_id()+
								"&channel_name="+song.getBeeba_song_key_channel_name();
						String beebaHarawareParam = Base64.encodeToString(paramStr.getBytes(), Base64.NO_WRAP);
						String fullpath = song.getBeeba_song_key_url()+"?param="+beebaHarawareParam;
						MpdMusicItem m = new MpdMusicItem();
						m.setFullpath(fullpath);
						list.add(m);
					}
					try {
						int iPlaylistLen = client.getPlaylist().size();
						int iCurrentSongPos = client.getStatus().getSongPos();
						Logger.d(TAG, "iPlaylistLen : " + iPlaylistLen);
						Logger.d(TAG, "iCurrentSongPos : " + iCurrentSongPos);
						if (iPlaylistLen > 1) {
							// Removal goes from the end backwards, so the remaining indices stay
							// valid. Example: 6 items with song 2 playing removes indices 5, 4 and
							// 3. A list of one or fewer items is left as is.
							for (int i = iPlaylistLen - 1; i > iCurrentSongPos; i--) {
								client.getPlaylist().removeByIndex(i);
							}
						}
						client.getPlaylist().addAll(list);
					} catch (MpdServerException e) {
						Logger.e(TAG,"mpd_douban_AddNewSongs 出现异常.");
						e.printStackTrace();
					}catch (NullPointerException e) {
						Logger.e(TAG, "===== 捕获空指针异常 =====");
						e.printStackTrace();
					} catch (Exception e) {
						Logger.e(TAG, "===== 捕获异常 =====");
						e.printStackTrace();
					}

					
				}
			}
		}).start();
	}
	
	public static void mpd_SetCurrentPlayingSongTitle(String title) {
		currentPlayingSongTitle = title;
		
	}
	/**
	 * An inner class, because onPostExecute needs MpdClientService.this to show the QPlay prompt.
	 * doInBackground only stores playingSong and status; onPostExecute reads those fields and
	 * ignores the Boolean result.
	 */
	public class StatusRefreshTask extends AsyncTask<MpdStatus, Void, Boolean> {
		MpdMusicItem playingSong = null;
		MpdStatus status = null;
		
		@Override
		protected Boolean doInBackground(MpdStatus... arg0) {
			// A null argument array makes the task fetch a fresh status itself and then run the
			// normal path on it. A server error there marks the box as disconnected and asks for a
			// reconnect.
			if (arg0 == null) {
				boolean result = false;
				try {
					Logger.v(TAG, "刷新状态 doInBackground");
					result = doInBackground(oMPDAsyncHelper.oMPD.getStatus(true));
				} catch (MpdServerException e) {
					Logger.e(TAG,"刷新状态 获取mpd状态异常");
					boxConnectSuccessed = false;
					e.printStackTrace();
					MpdClientService.setReconnectMpd(false);
				}
				return result;
			}
			if (arg0[0] == null || arg0[0].getState() == null) {
				return false;
			}
			int nowPlayPos = arg0[0].getSongPos();
			
			if (nowPlayPos >= 0) {
				// The playing item is looked up in the client's playlist by the status's song
				// position.
				playingSong = oMPDAsyncHelper.oMPD.getPlaylist().getByIndex(nowPlayPos);
				status = arg0[0];
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Content type is set only while the status is "play"; a paused or stopped player sets
			// -1.
			boolean playing = status != null && status.getState().equals("play");
			if(playingSong!=null&&playing){
				MpdMusicItem m = playingSong;
				currentPlayingSong = playingSong;
				String audioMessageParam = MpdServiceHelper.decodeBase64(m.getFullpath());
				if(!TextUtils.isEmpty(audioMessageParam)){
					// Checks run in order, so the first matching "mtype=" value wins. For example,
					// a decoded "mtype=douban&..." gives 1, and "mtype=search" counts as voice.
					if(audioMessageParam.contains("mtype=")){//包含mtype=
						if(audioMessageParam.contains("mtype=beeba"))
							mpdNowPlayingContentType = mpd_playContentTypeBeeba;
						else if(audioMessageParam.contains("mtype=douban"))
							mpdNowPlayingContentType = mpd_playContentTypeDouban;
						else if(audioMessageParam.contains("mtype=xmly"))
							mpdNowPlayingContentType = mpd_playContentTypeXmly;
						else if(audioMessageParam.contains("mtype=qingting"))
							mpdNowPlayingContentType = mpd_playContentTypeQingting;
						else if(audioMessageParam.contains("mtype=voice")||audioMessageParam.contains("mtype=search"))
							mpdNowPlayingContentType = mpd_playContentTypeVoice;
						else if(audioMessageParam.contains("mtype=favor"))
							mpdNowPlayingContentType = mpd_playContentTypeCollection;
						else if(audioMessageParam.contains("mtype=qplay"))
							mpdNowPlayingContentType = mpd_playContentTypeQPlay;
						else if(audioMessageParam.contains("mtype=xiami"))
							mpdNowPlayingContentType = mpd_playContentTypeXiami;
						else if(audioMessageParam.contains("mtype=kaola"))
							mpdNowPlayingContentType = mpd_playContentTypeKaola;
						else
							mpdNowPlayingContentType = -1;
					}else {
						mpdNowPlayingContentType = -1;
					}
				}else{
					mpdNowPlayingContentType = -1;
					// If no decoded parameter is found, an http path counts as QPlay when it
					// contains "qplay" and as voice otherwise; any other path counts as USB.
					String fullPath = m.getFullpath();
					if(fullPath!=null&&fullPath.contains("http")){
						if(fullPath.contains("qplay"))
							mpdNowPlayingContentType = mpd_playContentTypeQPlay;
						else
							mpdNowPlayingContentType= mpd_playContentTypeVoice;
					}else {
						mpdNowPlayingContentType = mpd_playContentTypeUSB;
					}
				}
				// A "qplay" in the raw path overrides whatever was chosen above.
				if (m.getFullpath().contains("qplay"))
					mpdNowPlayingContentType = mpd_playContentTypeQPlay;
			}else{
				mpdNowPlayingContentType = -1;
				Logger.v(TAG, "nowPlayingSong==null");
			}
			Logger.v(TAG, "mpd playing content type="+mpdNowPlayingContentType);
			// The QPlay prompt is shown only if no prompt is already showing and
			// PromptActivity.KILL_QPLAY_ING is false.
			if(mpdNowPlayingContentType == MpdClientService.mpd_playContentTypeQPlay){
				if(!PromptActivity.isPromptShowed()){
					Logger.d(TAG, "Qplay updateTrackInfoAsync");
					if(!PromptActivity.KILL_QPLAY_ING)
						showPromptActivity(MpdClientService.this, PromptActivity.beeba_prompt_type_qplay);//QPlay 提示
				}
			}
		}
	}
	
	/**
	 * Runs mpd_GetNowPlayingContentType on the caller's thread and shows the QPlay prompt when the
	 * result is 4. A null context returns at once.
	 */
	public static void mpd_CheckContentPlayStatus(Context context) {
		if(context==null){
			return ;
		}
		int mpdPlayContentTpe = MpdClientService.mpd_GetNowPlayingContentType();
		Logger.i(TAG, "mpd Service mpd_CheckContentPlayStatus 当前播放频道状态 = "+mpdPlayContentTpe);
		//处理QPLAY播放逻辑
		if(mpdPlayContentTpe==4){
			if(!PromptActivity.KILL_QPLAY_ING){
				showPromptActivity(context, PromptActivity.beeba_prompt_type_qplay);//QPlay 提示
			}
		}
	}
	
	/**
	 * Opens PromptActivity only when the top activity of the first running task belongs to the
	 * package "cn.brilaro.app"; otherwise nothing is shown.
	 */
	@SuppressWarnings("rawtypes")
	private static void showPromptActivity(Context context,int type){
		//仅当本应用在前台时显示提示界面
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if(am!=null){
			List taskInfoList = am.getRunningTasks(1);
			ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo)taskInfoList.get(0);
			ComponentName componentName = runningTaskInfo.topActivity;
			if(componentName!=null){
				String packageName = componentName.getPackageName();
				if(packageName.equals("cn.brilaro.app")){
					Intent intent = new Intent();
					intent.setClass(context, PromptActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putInt(PromptActivity.beebaPromptType, type);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		}
	}
	/**
	 * 连接成功后检查一次是否有升级信息
	 */
	public static void mpd_CheckUpgradeInfo(Context context){
		Logger.i(TAG, "连接成功后查看是否有升级信息,boxConnectSuccessed="+boxConnectSuccessed+",isCheckedUpgrade="+upgradeChecked);
		if(boxConnectSuccessed){
			if(!upgradeChecked)
				upgradeChecked = true;
			else
				return;
			DeviceManagerActivity.setCheckUpgradeInfo(context,false);
		}
	}
	/**
	 * 上报mpd连接失败信息
	 * @param message
	 */
	private void reportConnectFailed(String message){
		if(message==null){
			return;
		}
    	VolleyRequests.volleyBeebaReportMpdConnectFailed(getApplicationContext(), 
    			message, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e(TAG, "volleyBeebaReportMpdConnectFailed onErrorResponse:");
					}
				});
    }
	/*USB音乐服务器的相关接口*/
	public static void mpd_GetBoxUsbMusicFilefolder(String path,Handler handler){
		new DatabaseRefreshTask(path, handler).execute();
	}
	private static class DatabaseRefreshTask extends AsyncTask<Void, Void, Void> {
		String path;
		Handler handler;
		public DatabaseRefreshTask(String path,Handler handler){
			this.path = path;
			this.handler = handler;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				oMPDAsyncHelper.oMPD.refreshDatabase();
				// Polls getStatus repeatedly, one server call per pass, until isUpdating is false,
				// so the directory listing reflects the refreshed database.
				while (oMPDAsyncHelper.oMPD.getStatus().isUpdating()) {
					//等待数据库更新完成
				}
			} catch (MpdServerException e) {
				e.printStackTrace();
			}

			return null;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			
		};
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Started from onPostExecute on the main thread, so the listing begins only after the
			// refresh loop has ended, whether or not it threw.
			new DirectoryLoadTask(path,handler).execute();
			
		};
		
	}
	private static class DirectoryLoadTask extends AsyncTask<Void, Void, List<MpdDirectoryItem>> {
		String path;
		Handler handler;
		public DirectoryLoadTask(String path,Handler handler){
			this.path = path;
			this.handler = handler;
		}

		@Override
		protected List<MpdDirectoryItem> doInBackground(Void... params) {
			try {
				return oMPDAsyncHelper.oMPD.getDir(path);
			} catch (MpdServerException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected void onPostExecute(List<MpdDirectoryItem> result) {
			super.onPostExecute(result);
			// A failed listing returns null, and then no message reaches the caller's handler.
			if(result!=null){
				Message msg = handler.obtainMessage();
				msg.what = MSG_ROOTDIR;
				msg.obj = result;
				msg.sendToTarget();
			}
		}
		
	}
	
	/**
	 * 获取指定目录的内容
	 * @param path
	 * @return
	 */
	public static List<MpdDirectoryItem> mpd_GetBoxUsbMusic(String path){
		try {
			if (oMPDAsyncHelper != null && oMPDAsyncHelper.oMPD != null) {
				return oMPDAsyncHelper.oMPD.getDir(path);
			}
			return null;
		} catch (MpdServerException e) {
			Logger.e(TAG, "mpd_GetBoxUsbMusic 出现异常.");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 刷新数据库后获取目录内容，expand为true且refresh为false时返回展开的子目录内容
	 * @param path
	 * @return
	 */
	public static List<MpdDirectoryItem> mpd_GetBoxUsbMusicFilefolder(boolean refresh,boolean expand,String path){
		try {
			oMPDAsyncHelper.oMPD.refreshDatabase();
			List<MpdDirectoryItem> rootDirectory = oMPDAsyncHelper.oMPD.getDir(path);
			Logger.v("USB音乐", "rootDirectory="+rootDirectory);
			if(expand&&!refresh){
				//展开所有节点
				List<MpdDirectoryItem> itemDir = null;
				for (int j = 0; j < rootDirectory.size(); j++) {
					MpdDirectoryItem mpdObject = rootDirectory.get(j);
					itemDir = oMPDAsyncHelper.oMPD.getDir(mpdObject.getFullpath());
					for (int i = 0; i < itemDir.size(); i++) {
						Logger.v("USB音乐", "itemDir["+i+"],"+itemDir.get(i).getFullpath());
					}
				}
				return itemDir;
			}else{
				return rootDirectory;
			}
		} catch (MpdServerException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	
	/**
	 * Sends the raw "listallinfo" command on the caller's thread and parses the reply lines with
	 * getMusicFromList. Returns null when there is no client or the server reports an error.
	 */
	public static List<MpdMusicItem> mpd_GetBoxUsbMusicAllMusicList(){
		MpdConnection mpdConnection = null;
		if(null != oMPDAsyncHelper){
			if(null != oMPDAsyncHelper.oMPD){
				mpdConnection = oMPDAsyncHelper.oMPD.getMpdConnection();
					try {
						List<String> listFiles = mpdConnection.sendCommand("listallinfo");						
						return MpdMusicItem
								.getMusicFromList(listFiles, false);
					} catch (MpdServerException e) {
						e.printStackTrace();
					}

			}else{
				return null;
			}
		}else{
			return null;
		}
		return null;
	}
	private static class SongListLoadTask extends AsyncTask<Void, Void, List<MpdDirectoryItem>> {
		String path;
		Handler handler;
		public SongListLoadTask(String path,Handler handler){
			this.path = path;
			this.handler = handler;
		}
		
		@Override
		protected List<MpdDirectoryItem> doInBackground(Void... arg0) {
			Logger.v("USB音乐", "rootDirectory="+path);
			try {
				return oMPDAsyncHelper.oMPD.getDir(path);
			} catch (MpdServerException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			
		};
		
		/**
		 * Posts MSG_DISK_A1_RESOURCE with the list only when the listing succeeded.
		 */
		protected void onPostExecute(List<MpdDirectoryItem> result) {
			super.onPostExecute(result);
			if(result!=null){
				Message msg = handler.obtainMessage();
				msg.what = MSG_DISK_A1_RESOURCE;
				msg.obj = result;
				msg.sendToTarget();
			}
			
		}
		
	}
	/**
	 * 从USB设备获取目录内容
	 * @param path
	 * @param handler
	 */
	public static void getDiskA1Resource(String path,Handler handler){
		new SongListLoadTask(path,handler).execute();
	}
	
	/**
	 * Replaces the playlist with the given directory items and starts playback at position.
	 * onPreExecute captures the client on the main thread; doInBackground clears, adds and waits;
	 * onPostExecute skips or plays, also on the main thread.
	 */
	private static class UsbPlaylistTask extends AsyncTask<Void, Void, Void> {
		MpdClient client;
		List<MpdMusicItem> songs;
		List<MpdDirectoryItem> items;
		int position;
		public UsbPlaylistTask(List<MpdDirectoryItem> items,int position){
			this.items = items;
			this.position = position;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				client.getPlaylist().clear();
				songs = new ArrayList<MpdMusicItem>();
				for (int i = 0; i < items.size(); i++) {
					MpdDirectoryItem dir = items.get(i);
					// Null entries are skipped, so songs can be shorter than items, and that can
					// shift position.
					if(dir!=null){
						MpdMusicItem m = new MpdMusicItem();
						m.setFullpath(dir.getFullpath());
						songs.add(m);
					}
				}
			} catch (MpdServerException e) {
				Logger.e(TAG,"mpd_AddUSBSongsToPlaylist 出现异常.");
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			try {
				client.getPlaylist().addAll(songs);
				
				// Spins until the server playlist size equals the number of songs added; each pass
				// is a server call.
				while (client.getPlaylist().size()!=songs.size()) {
					//等待列表更新
				}
			} catch (MpdServerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			client = oMPDAsyncHelper.oMPD;
			if(items!=null&&items.size()>0&&client==null){
			}
			
		};
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Skips to position if it is within the playlist; otherwise plays from the current
				// position.
				if (position>=0&&position<client.getPlaylist().size()) {
					client.skipToPosition(position);
				} else {
					client.play();
				}
			} catch (MpdServerException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	public static void mpd_AddUSBSongsToPlaylist(final List<MpdDirectoryItem> items,final int position){
		new UsbPlaylistTask(items, position).execute();
	}
	
	/**
	 * Clears the playlist, adds the given songs and starts at position, without the wait
	 * UsbPlaylistTask uses. An empty or null list changes nothing.
	 */
	public static void mpd_AddUSBAllSongsToPlaylist(final List<MpdMusicItem> songs,final int position){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final MpdClient clienta = oMPDAsyncHelper.oMPD;
				if(songs!=null&&songs.size()>0&&clienta!=null){
					try {
						clienta.getPlaylist().clear();
						clienta.getPlaylist().addAll(songs);
						if (position>=0&&position<songs.size()) {
							clienta.skipToPosition(position);
						} else {
							clienta.play();
						}
					} catch (MpdServerException e) {
						Logger.e(TAG,"mpd_AddEncodedSongsToPlaylist出现异常.");
						e.printStackTrace();
					}catch (NullPointerException e) {
						Logger.e(TAG, "===== 捕获空指针异常 =====");
						e.printStackTrace();
					} catch (Exception e) {
						Logger.e(TAG, "===== 捕获异常 =====");
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	public static void mpd_AddEncodedSongsToPlaylist(final ArrayList<MpdMusicItem> songs){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final MpdClient client = oMPDAsyncHelper.oMPD;
				if(songs!=null&&songs.size()>0&&client!=null){
					try {
						client.getPlaylist().clear();
						client.getPlaylist().addAll(songs);
						// Waits a fixed 400 ms after addAll before play.
						Thread.sleep(400);
						client.play();
					} catch (MpdServerException e) {
						Logger.e(TAG,"mpd_AddEncodedSongsToPlaylist出现异常.");
						e.printStackTrace();
					}catch (NullPointerException e) {
						Logger.e(TAG, "===== 捕获空指针异常 =====");
						e.printStackTrace();
					} catch (Exception e) {
						Logger.e(TAG, "===== 捕获异常 =====");
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * 获取当前盒子播放音量
	 * @return
	 */
	public static int mpd_GetBoxVolume(){
		int vol = 0;
		try {
			if (oMPDAsyncHelper != null && oMPDAsyncHelper.oMPD != null) {
				vol = oMPDAsyncHelper.oMPD.getVolume();
			}
		} catch (MpdServerException e) {
			Logger.e(TAG, "mpd_GetBoxVolume 出现异常.");
			e.printStackTrace();
		}
		return vol;
	}
	/**
	 * 设置box音量,有效范围0-100
	 * @param volume
	 */
	public static void mpd_SetBoxVolume(final int volume){
		boxCanSetVolume = false;//封锁UI音量更新
		if(mpdHandler!=null){
			mpdHandler.removeMessages(MSG_SET_VOLUME);
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(VOLUME_EXTRA_KEY , volume);
		msg.what = MSG_SET_VOLUME;
		msg.setData(bundle);
		if(mpdHandler!=null){
			mpdHandler.sendMessageDelayed(msg, 500);
		}
		
	}
}
