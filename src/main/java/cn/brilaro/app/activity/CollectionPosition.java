/*
 * Lets a signed-in member pick one of their collection lists and add the song named by the intent
 * extras to it, or create a new custom list first. The list comes from the app-wide cache in
 * AppStateHelper or from a member request. It is filtered and shown in the adapter. A tap sends an
 * add request through CollectionSongManager. Every reply arrives on the single Handler and is
 * routed by handleRequestResult, which closes the wait dialog, shows toasts, sends broadcasts and
 * updates the shared CollectionFragment.IS_CAN_UPDATE_COLLECTION_SONG_LIST flag. The static
 * helpers turn the collection JSON into an ordered list: fm and song entries first, then sorted
 * custom lists.
 */
package cn.brilaro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.CollectionMainSongListAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.fragment.CollectionFragment;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.CollectionSongManager;
import cn.brilaro.app.request.ProtocolApi;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏位置
 */
public class CollectionPosition extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StandardEditDialog.StandardEditCallback, CollectionMainSongListAdapter.CollectionCallback {
	/**
	 * Intent extra keys read in onCreate; KEY_PLAYLIST_ID is also the extra key of the
	 * HAS_COLLECTION_SONG broadcast. They are public static but not final.
	 */
	public static String KEY_FROM = "KEY_FROM";
	public static String KEY_PLAYLIST_ID = "KEY_PLAYLIST_ID";
	public static String KEY_SONG_TITLE = "KEY_SONG_TITLE";
	public static String KEY_SONG_URL = "KEY_SONG_URL";
	/**
	 * log tag
	 */
	private final String TAG = "CollectionPosition";

	/**
	 * 取消 View
	 */
	private TextView cancelView;
	private TextView tipView;
	/**
	 * 收藏列表
	 */
	private ListView listView;
	/**
	 * 收藏 Adapter
	 */
	private CollectionMainSongListAdapter collectionAdapter;
	/**
	 * 收藏 数据
	 */
	private List<CollectionMainSongListInfo> collectionList;
	/**
	 * 收藏 数据，选中的 Info
	 */
	private CollectionMainSongListInfo selectedInfo;
	/**
	 * 会员信息
	 */
	private MemberInfoStore memberSession;
	/**
	 * 来源
	 */
	private String from;
	/**
	 * The edit dialog is built once in initView and reused. The wait dialog is created lazily and
	 * set back to null on every dismiss.
	 */
	private StandardEditDialog standardEditDialog;
	private CommonWaitDialog commonWaitDialog;
	private String songTitle;
	private String songUrl;
	/**
	 * Song data comes from the starting intent and can be null when an extra is absent. It is
	 * passed on unchanged to the add request.
	 */
	private String playlistId;
	/**
	 * 添加收藏
	 */
	private CollectionSongManager collectionAdder;

	/**
	 * 自定义handler
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_position);
		// findViews must run before initView, because initView sets listeners on cancelView and
		// listView.
		findViews();
		initView();
		initHandler();
		loadCollections();
		readSongTitle();
		readSongUrl();
		readFrom();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// END_COLLECTION goes out on every destroy, whether or not a song was added. Both dialogs
		// are closed here so no window stays attached to the finished activity.
		sendEndCollectionBroadcast();
		dismissWaitDialog();
		dismissEditDialog();
	}

	/**
	 * 获取收藏列表：可用时使用全局收藏列表，否则重新获取
	 */
	private void loadCollections() {
		// Starts empty on each create. Only handleCollectionResult fills it, so on the cached path
		// it stays empty while the adapter shows the cached list.
		collectionList = new ArrayList<CollectionMainSongListInfo>();
		List<CollectionMainSongListInfo> list = AppStateHelper.getCollectionList(this);
		// The cached list is used only when it is non-empty and CollectionFragment has not flagged
		// it stale; otherwise the list is fetched again and arrives through the handler as
		// MSG_GET_MEMBER_COLLECTION_SUCCESS or MSG_GET_MEMBER_COLLECTION_FAILURE.
		if (list != null && list.size() > 0 && !CollectionFragment.IS_CAN_UPDATE_COLLECTION_SONG_LIST) {
			Logger.i(TAG, "获取全局收藏列表");
			// updateCollectionAdapter filters the list it is given in place, so the list object
			// returned by AppStateHelper is itself shortened.
			updateCollectionAdapter(list);
		} else {
			Logger.i(TAG, "获取最新的收藏列表");
			// handler must already exist here, which is why onCreate calls initHandler
			// before this method; a null handler would leave the result with nowhere to go.
			getCollectListForMember(getApplicationContext(), handler);
		}
	}

	/**
	 * 发送结束收藏的广播
	 */
	private void sendEndCollectionBroadcast() {
		Intent intent = new Intent();
		intent.setAction("END_COLLECTION");
		sendBroadcast(intent);
	}

	/**
	 * 初始化编辑框
	 */
	private void initEditDialog() {
		String tip = this.getResources().getString(R.string.please_enter_a_name);
		// Built only on the first call; the callback is set again on every call.
		if (standardEditDialog == null) {
			standardEditDialog = new StandardEditDialog(this, R.style.CustomDialog, tip, "");
		}

		standardEditDialog.setIcallBackStandardEdit(this);
	}

	/**
	 * 显示编辑框
	 */
	private void showEditDialog() {
		if (standardEditDialog != null) {
			standardEditDialog.show();
		}
	}

	/**
	 * The edit, delete and card callbacks do nothing on this screen; only collectionCreate has an
	 * effect, opening the name dialog.
	 */
	@Override
	public void collectionEdit(String ID, String title_name) {

	}

	@Override
	public void collectionDelete(String ID, String title_name) {

	}

	@Override
	public void collectionCreate() {
		showEditDialog();
	}

	@Override
	public void collectionMakeCard(String cardAlbumImgUrl, String cardAlbumTitle, String cardAlbumARTLIST) {

	}

	/**
	 * 遍历收藏接口获取到的数据进行添加数据
	 *
	 * @param jsonArray JSONArray
	 * @return 收藏列表
	 */
	public static List<CollectionMainSongListInfo> addCollectionMainSongListData(Context context, JSONArray jsonArray) {
		// Returns null rather than an empty list for a null array, so callers must check for null.
		if (jsonArray == null) {
			Logger.e("", "numberList == null");
			return null;
		}
		List<CollectionMainSongListInfo> tripleList = new ArrayList<CollectionMainSongListInfo>();
		List<CollectionMainSongListInfo> triple_fm_and_song_list = new ArrayList<CollectionMainSongListInfo>();
		List<CollectionMainSongListInfo> triple_custom_list = new ArrayList<CollectionMainSongListInfo>();

		int length = jsonArray.length();
		// The try sits inside the loop, so an element missing "id", "title", "type", "count" or
		// "add_time" is skipped alone and the rest are still read.
		for (int i = 0; i < length; i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CollectionMainSongListInfo collectionMainSongListInfo = new CollectionMainSongListInfo();
				// 歌单ID
				collectionMainSongListInfo.setId(jsonObject.getString("id"));
				//歌单名
				collectionMainSongListInfo.setTitle(jsonObject.getString("title"));
				// 类型
				collectionMainSongListInfo.setType(jsonObject.getString("type"));
				// 歌单歌曲数量
				collectionMainSongListInfo.setCount(jsonObject.getString("count"));
				// 创建时间
				collectionMainSongListInfo.setAdd_time(jsonObject.getString("add_time"));
				String type = collectionMainSongListInfo.getType();
				String playlistId = collectionMainSongListInfo.getId();
				// The fm list id is stored app-wide; if several fm entries appear, the last one
				// read wins.
				if (type != null && type.equals("fm")) {
					AppStateHelper.setFmPlaylistID(context, playlistId);
				}
				// Only fm, song and custom entries are kept. For input [custom B, song A, list L,
				// fm F] the result is [song A, fm F] followed by sortList([custom B]), and L is
				// dropped.
				if (type != null && (type.equals("fm") || type.equals("song"))) {
					triple_fm_and_song_list.add(collectionMainSongListInfo);
				}
				if (type != null && type.equals("custom")) {
					triple_custom_list.add(collectionMainSongListInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// fm and song entries keep their server order, and custom lists follow in the order
		// CollectionFragment.sortList gives.
		tripleList.addAll(triple_fm_and_song_list);
		tripleList.addAll(CollectionFragment.sortList(triple_custom_list));
		return tripleList;
	}

	/**
	 * 会员 新建收藏列表
	 *
	 * @param collect_list_title 收藏列表标题
	 */
	private void createCollectionForMember(String collect_list_title) {
		initMemberSession();
		// 会员手机号码
		String phone = memberSession.getMemberPhone();
		// 用户登录token
		String access_token = memberSession.getMemberAccessToken();
		String type = "custom";
		// New lists from this screen are always of type custom. The reply arrives as
		// MSG_CREATE_COLLECTION_LIST_SUCCESS or MSG_CREATE_COLLECTION_LIST_FAILURE.
		CollectionApi.createCollectionListForMember(this.getApplicationContext(), handler, phone, access_token, type, collect_list_title, null, null, null, null);
	}

	/**
	 * 获取传入数据
	 *
	 * @param key boolean值Key
	 * @return true／false
	 */
	private boolean hasBooleanExtra(String key) {
		// getStartIntent only returns getIntent(); a missing intent gives false.
		if (getStartIntent() != null) {
			// Gives false when the key is absent.
			return getStartIntent().getBooleanExtra(key, false);
		} else {
			return false;
		}
	}

	/**
	 * 获取传入数据
	 *
	 * @param key 需要传入的KEY
	 * @return 数据
	 */
	private String getStringExtraFromIntent(String key) {
		// getStringExtra gives null for an absent key, but "" is returned when there is no intent.
		// getFromOrDefault treats both the same way.
		if (getStartIntent() != null) {
			return getStartIntent().getStringExtra(key);
		} else {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		// Only the cancel view is handled. finish leads to onDestroy, which sends END_COLLECTION.
		switch (v.getId()) {
			case R.id.tv_cancel:
				CollectionPosition.this.finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 发送已收藏到列表的广播
	 *
	 * @param playlist_id playlist_id
	 */
	private void sendHasCollectionBroadcast(String playlist_id) {
		Intent mIntent = new Intent();
		mIntent.putExtra(KEY_PLAYLIST_ID, playlist_id);
		mIntent.setAction("HAS_COLLECTION_SONG");
		sendBroadcast(mIntent);
	}

	/**
	 * 获取收藏列表
	 */
	public static void getCollectList(Context context, Handler handler) {
		// With no device ID the request is skipped and nothing is posted to the handler.
		String deviceID = ProtocolApi.getDeviceID();
		if (TextUtils.isEmpty(deviceID)) {
			Logger.e("", "can't excute getCollectList");
			return;
		}
		CollectionApi.beebaCollectGetCollectList(context, handler, deviceID);
	}

	/**
	 * 会员：获取收藏列表
	 */
	public static void getCollectListForMember(Context context, Handler handler) {
		// A null context returns before any request, so the handler gets no message. Phone and
		// token are read afresh from a new MemberInfoStore on each call.
		if (context == null) {
			Logger.e("", "can't excute getCollectList");
			return;
		}
		MemberInfoStore AccessTokenUtil = new MemberInfoStore(context);
		String phone = AccessTokenUtil.getMemberPhone();
		String access_token = AccessTokenUtil.getMemberAccessToken();
		CollectionApi.beebaCollectGetCollectListForMember(context, handler, phone, access_token);
	}

	/**
	 * 获取 收藏列表
	 *
	 * @param jsonObject JSONObject
	 * @return CollectionMainSongListInfo List
	 */
	public static List<CollectionMainSongListInfo> getCollectionList(Context context, JSONObject jsonObject) {
		if (jsonObject == null) {
			Logger.e("", "jsonObject == null");
			return null;
		}
		JSONArray jsonArray = null;
		List<CollectionMainSongListInfo> list_collection = null;
		try {
			// "data" may hold the array directly or an object wrapping a second "data" array, as
			// in {"data":[…]} versus {"data":{"data":[…]}}. If it is neither, getJSONObject
			// throws, the catch runs and null is returned.
			jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray == null) {
				JSONObject json = jsonObject.getJSONObject("data");
				if (json != null) {
					jsonArray = json.getJSONArray("data");
				}
			} else {
				jsonArray = jsonObject.getJSONArray("data");
			}
			if (jsonArray == null) {
				Logger.e("", "numberList == null");
				return null;
			}
			list_collection = addCollectionMainSongListData(context, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null on any parse failure, otherwise the ordered list from
		// addCollectionMainSongListData.
		return list_collection;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		initEditDialog();

		cancelView.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		collectionAdapter = new CollectionMainSongListAdapter(CollectionPosition.this, true);
		collectionAdapter.setCallBackCollectionAdapter(this);
		listView.setAdapter(collectionAdapter);

		// addToFavorites refuses to send when this manager is null, so it must be created before
		// any item can be tapped.
		collectionAdder = new CollectionSongManager();
	}

	/**
	 * 清空收藏列表
	 */
	private void clearCollectionList() {
		if (this.collectionList != null) {
			collectionList.clear();
		}
	}

	/**
	 * 初始化 Handler
	 */
	private void initHandler() {
		if (handler == null) {
			// A Handler built with no Looper argument binds to the current thread's looper, which
			// here is the main thread running onCreate, so replies are handled on the UI thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					handleRequestResult(msg);
				}
			};
		} else {
			return;
		}
	}

	/**
	 * 关闭编辑框
	 */
	private void dismissEditDialog() {
		if (standardEditDialog != null) {
			standardEditDialog.dismiss();
		}
	}

	/**
	 * 初始化 View
	 */
	private void findViews() {
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		listView = (ListView) findViewById(R.id.lv_song_list);
	}

	/**
	 * 获取 Intent
	 */
	private Intent getStartIntent() {
		return getIntent();
	}

	/**
	 * 读取来源
	 */
	private void readFrom() {
		this.from = getStringExtraFromIntent(KEY_FROM);
	}

	/**
	 * 初始化会员信息
	 */
	private void initMemberSession() {
		// Built once and then shared by the create and add requests.
		if (memberSession == null) {
			memberSession = new MemberInfoStore(this);
		}
	}

	/**
	 * 获取来源，为空时使用默认来源
	 */
	private String getFromOrDefault() {
		// Falls back to CollectionFragment.FROM when the extra was absent (null) or empty.
		if (TextUtils.isEmpty(this.from)) {
			return CollectionFragment.FROM;
		}
		return this.from;
	}

	/**
	 * 读取歌曲名称
	 */
	private void readSongTitle() {
		songTitle = getStringExtraFromIntent(KEY_SONG_TITLE);
	}

	/**
	 * 读取歌曲地址
	 */
	private void readSongUrl() {
		songUrl = getStringExtraFromIntent(KEY_SONG_URL);
	}

	/**
	 * ListView 点击
	 *
	 * @param parent   AdapterView
	 * @param view     Adapter View
	 * @param position 位置
	 * @param id       ID
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The wait dialog is shown before the request, and each reply code in handleRequestResult
		// closes it.
		selectedInfo = (CollectionMainSongListInfo) listView.getAdapter().getItem(position);
		// A null adapter item means the tap is ignored, and no wait dialog is shown.
		if (selectedInfo == null) {
			return;
		}
		// playlistId is kept in a field because the MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS
		// reply broadcasts it after this method has returned.
		createLoadingDialog(R.string.being_processed_please_wait);
		playlistId = selectedInfo.getId();
		String urlPlay = this.songUrl;
		String songTitle = this.songTitle;
		// 获取来源
		String from = getFromOrDefault();
		String type = selectedInfo.getType();
		Logger.i(TAG, "添加收藏数据： playlist_id：" + playlistId + ", type : " + type + " , url : " + urlPlay + " , songTitle :　" + songTitle + " , from :" + from);
		initMemberSession();
		String phone = memberSession.getMemberPhone();
		String access_token = memberSession.getMemberAccessToken();
		addToFavorites(this, handler, phone, access_token, playlistId, type, urlPlay, songTitle, from);
	}

	/**
	 * 添加收藏函数
	 *
	 * @param context      context
	 * @param handler      handler
	 * @param phone        phone
	 * @param access_token access_token
	 * @param playlist_id  playlist_id
	 * @param collect_type collect_type
	 * @param urlPlay      urlPlay
	 * @param song_title   song_title
	 * @param from         from
	 */
	private void addToFavorites(Context context, Handler handler, String phone, String access_token, String playlist_id, String collect_type, String urlPlay, String song_title, String from) {
		if (context == null || handler == null || collectionAdder == null) {
			Logger.e(TAG, "can't excute addOneToFavorlist");
			return;
		}
		collectionAdder.addOneToFavorlist(context, handler, phone, access_token, playlist_id, collect_type, urlPlay, song_title, from);
	}

	/**
	 * 显示进度条
	 *
	 * @param resId 资源ID
	 */
	private void createLoadingDialog(int resId) {
		// Lazily created; after the first check the second check always holds.
		if (commonWaitDialog == null) {
			commonWaitDialog = new CommonWaitDialog(this, false);
		}
		if (commonWaitDialog != null) {
			commonWaitDialog.showWaitDialog(null, resId);
		}
	}

	/**
	 * 关闭等待窗口
	 */
	private void dismissWaitDialog() {
		if (commonWaitDialog != null) {
			commonWaitDialog.dismissWaitDialog();
			// Set to null so the next createLoadingDialog builds a fresh dialog.
			commonWaitDialog = null;
		}
	}

	/**
	 * 处理请求结果
	 *
	 * @param msg Message
	 */
	private void handleRequestResult(Message msg) {
		if (msg == null) {
			return;
		}
		int what = msg.what;
		String message;
		switch (what) {
			case CollectionApi.MSG_GET_MEMBER_COLLECTION_SUCCESS:
				/* 获取收藏列表成功 */
				Logger.i(TAG, "获取收藏列表成功");
				// The list is cleared before it is refilled, so a refetch after creating a list
				// does not duplicate entries. Clearing the flag lets the next open use the cache.
				clearCollectionList();
				handleCollectionResult(msg);
				dismissWaitDialog();
				CollectionFragment.IS_CAN_UPDATE_COLLECTION_SONG_LIST = false;
				break;
			case CollectionApi.MSG_GET_MEMBER_COLLECTION_FAILURE:
				/* 获取收藏列表失败 */
				Logger.e(TAG, "获取收藏列表失败");
				dismissWaitDialog();
				break;
			case CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS:
				/* 新建收藏列表成功 */
				Logger.i(TAG, "新建收藏列表成功  ");
				// The processing dialog is swapped for a loading one that stays until the refetch
				// reply arrives. Setting the flag makes other screens fetch again rather than use
				// the cache.
				dismissWaitDialog();
				createLoadingDialog(R.string.loading_please_wait);
				CollectionPosition.getCollectListForMember(this.getApplicationContext(), handler);
				// 设置可以加载收藏 列表 标志位
				CollectionFragment.IS_CAN_UPDATE_COLLECTION_SONG_LIST = true;
				ViewUtils.showCenterToast_Int(this, R.string.successful_create, Toast.LENGTH_SHORT);
				break;
			case CollectionApi.MSG_CREATE_COLLECTION_LIST_FAILURE:
				/* 新建收藏列表失败 */
				Logger.e(TAG, "新建收藏列表失败 ");
				dismissWaitDialog();
				// Here msg.obj must be a String; the cast throws otherwise.
				ViewUtils.showCenterToast_String(this, (String) msg.obj, Toast.LENGTH_SHORT);
				break;
			case CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS:
				/* 添加收藏成功 */
				Logger.i(TAG, "添加收藏成功");
				dismissWaitDialog();
				// The broadcast and toast come before finish, and finish does not end this method,
				// so the flag below is still set. onDestroy then sends END_COLLECTION after
				// HAS_COLLECTION_SONG.
				sendHasCollectionBroadcast(playlistId);
				showAddedToast(selectedInfo);
				finish();
				// 设置可以加载收藏 列表 标志位
				CollectionFragment.IS_CAN_UPDATE_COLLECTION_SONG_LIST = true;
				break;
			case CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE:
				/* 添加收藏失败 */
				Logger.e(TAG, "添加收藏失败");
				dismissWaitDialog();
				if (msg.obj != null) {
					// The server text is appended to a fixed prefix; the string resource is used
					// when there is none.
					message = "添加收藏失败" + msg.obj;
					ViewUtils.showCenterToast_String(this, message, Toast.LENGTH_SHORT);
				} else {
					ViewUtils.showCenterToast_Int(this, R.string.add_collection_failed, Toast.LENGTH_SHORT);
				}
				break;
			case CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_MORE_THAN_LIMIT:
				/* 保存收藏列表超出最大限制 */
				Logger.e(TAG, "超过收藏歌单最大限制 ");
				dismissWaitDialog();
				ViewUtils.showCenterToast_Int(this, R.string.a_maximum_limit_has_been_exceeded_please_select_another_song_collection, Toast.LENGTH_SHORT);
				break;
			case CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED:
				/* 该单曲已经被收藏过 */
				Logger.e(TAG, "该单曲已经被收藏过");
				dismissWaitDialog();
				ViewUtils.showCenterToast_Int(this, R.string.song_already_exists, Toast.LENGTH_SHORT);
				break;
			default:
				break;
		}

	}

	/**
	 * 将 JSONObject 中获取的收藏数据重新赋值
	 *
	 * @param msg Message
	 */
	private void handleCollectionResult(Message msg) {
		if (msg == null) {
			Logger.e(TAG, "msg == null");
			return;
		}
		// The MSG_GET_MEMBER_COLLECTION_SUCCESS reply must carry a JSONObject in obj; any other
		// type throws here.
		JSONObject jsonObject = (JSONObject) msg.obj;
		if (jsonObject == null) {
			Logger.e(TAG, "jsonObject == null");
			return;
		}
		List<CollectionMainSongListInfo> list = getCollectionList(this, jsonObject);
		if (list != null) {
			collectionList.addAll(list);
			// The cache is saved before updateCollectionAdapter, and that method then removes list
			// and fm entries from collectionList in place.
			AppStateHelper.setCollectionList(this, collectionList);
			updateCollectionAdapter(collectionList);
		}
	}

	/**
	 * 更新 收藏 Adapter
	 *
	 * @param list 收藏列表
	 */
	private void updateCollectionAdapter(List<CollectionMainSongListInfo> list) {
		if (list == null) {
			return;
		}
		if (collectionAdapter != null) {
			// 过滤掉不能收藏的类型
			List<CollectionMainSongListInfo> result = filterCollectionItems(list);
			collectionAdapter.setItems(result);
			collectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示收藏成功
	 *
	 * @param selectedInfo selectedInfo
	 */
	private void showAddedToast(CollectionMainSongListInfo selectedInfo) {
		if (selectedInfo == null) {
			return;
		}
		// For a song "Rain" and a list "Mine" the toast reads "【Rain】", then the
		// has_been_collected_to text, then "【Mine】", each on its own line.
		String message_tip_song = "【" + songTitle + "】\n";//歌曲名称
		String resource = "";//提示信息
		if (this.getResources() != null) {
			resource = this.getResources().getString(R.string.has_been_collected_to);
		}
		String title = "【" + selectedInfo.getTitle() + "】";

		message_tip_song += resource + "\n" + title;
		ViewUtils.showCenterToast_String(this, message_tip_song, Toast.LENGTH_SHORT);
	}

	/**
	 * <pre>
	 * 滤掉不能收藏的类型：list、fm
	 *
	 * @param list List
	 * @return List </pre>
	 */
	private List<CollectionMainSongListInfo> filterCollectionItems(List<CollectionMainSongListInfo> list) {
		if (list == null) {
			return null;
		}

		for (int i = 0; i < list.size(); i++) {
			String collectionType = list.get(i).getType();
			if (collectionType.equals("list") || collectionType.equals("fm")) {
				// i-- makes the loop check the element that slid into index i. For [fm, list,
				// song], fm is removed at 0, list is then checked at 0 and removed, and song
				// remains.
				list.remove(i--);
			}
		}
		return list;
	}

	@Override
	public void confirm_standardEditDialog(String text) {
		// The entered name goes to the request unchanged, with no check made here.
		dismissEditDialog();
		String collect_list_title = text;
		createLoadingDialog(R.string.being_processed_please_wait);
		createCollectionForMember(collect_list_title);
	}

	@Override
	public void cancel_standardEditDialog() {
		dismissEditDialog();
	}
}
