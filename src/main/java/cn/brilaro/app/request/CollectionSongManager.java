/*
 * Builds favourite-list add and delete requests and hands them to CollectionApi, which reports
 * results as Message codes on the caller's Handler. The add paths assemble a JSONObject of type,
 * playlist_id, from, url and title. An empty url or title, or a JSONException, sends a failure
 * code instead of a request. The cancel and collect paths first need DMCApplication's cached
 * playlist id array; if it or the application instance is null, they request the collection list
 * and return, so the action is dropped and must be repeated once that list has loaded.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.mpd.MpdServiceHelper;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionSongManager {
	private static final String TAG = "CollectionSong";

	/**
	 * Posts an empty message with the given code to handler; a null handler is only logged, so the
	 * caller gets no callback at all.
	 */
	private void sendMessageWhat(Handler handler, int what) {
		if (handler == null) {
			Logger.e(TAG, "handler == null");
			return;
		}
		Message msg = handler.obtainMessage();
		if (msg != null) {
			msg.what = what;
			msg.sendToTarget();
		}
	}

	/**
	 * 添加收藏
	 * 
	 * @param deviceId
	 *            设备ID
	 */
	public void addOneToFavorlist(final Context context,
			final Handler handler, String deviceId, String token,
			String playListId, String type, String url, String title,
			String from) {
		// type is normally copied from the argument. It becomes "fm" only when from equals the
		// radio source label that handler_CollectSong writes for resumesong and
		// MpdServiceHelper.isFM(url) is true; that label with a non-FM url keeps the given type.
		JSONObject data = new JSONObject();
		try {
			if (!TextUtils.isEmpty(from) && from.equals("蜻蜓.fm")) {
				if (MpdServiceHelper.isFM(url)) {
					data.put("type", "fm");
				} else {
					data.put("type", type);
				}
			} else {
				data.put("type", type);
			}

			data.put("playlist_id", playListId);
			data.put("from", from);
			// Both url and title are required; otherwise
			// MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE is sent and nothing is requested.
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
				data.put("url", url);
				data.put("title", title);
			} else {
				sendMessageWhat(handler, CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessageWhat(handler, CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE);
			return;
		}
		// org.json drops a key whose put value is null, so a null playListId or from leaves that
		// key out of the request.
		CollectionApi.beebaCollectAddOneToFavorlistForMember(context, handler, deviceId, token, data);
	}

	/**
	 * 取消收藏
	 * 
	 * @param deviceId
	 *            设备ID
	 */
	public void handler_CancelCollectSongForMember(Context context,
			final Handler handler, String deviceId, String token, int type,
			int song_id) {
		// The playlist id is only checked here, not sent: if it is missing, the member collection
		// list is fetched on the same handler and the delete is not made.
		DMCApplication globalData = DMCApplication.getInstance();
		if (globalData == null) {
			Logger.i(TAG, "globalData == null，重新获取playList_id");
			CollectionApi.beebaCollectGetCollectListForMember(context, handler, deviceId, token);
			return;
		} else if (globalData.getPlaylist_id() == null) {
			Logger.i(TAG, "getPlaylist_id == null，重新获取playList_id");
			CollectionApi.beebaCollectGetCollectListForMember(context, handler, deviceId, token);
			return;
		}

		CollectionApi.beebaCollectDelFromFavorlistForMember(context, handler, deviceId, token, type, song_id);
	}

	public void handler_CancelCollectSong(Context context,
			final Handler handler, int type, int song_id) {
		DMCApplication globalData = DMCApplication.getInstance();
		if (globalData == null) {
			Logger.i(TAG, "globalData == null，重新获取playList_id");
			CollectionApi.beebaCollectGetCollectList(context, handler, ProtocolApi.getDeviceID());
			return;
		} else if (globalData.getPlaylist_id() == null) {
			Logger.i(TAG, "getPlaylist_id == null，重新获取playList_id");
			CollectionApi.beebaCollectGetCollectList(context, handler, ProtocolApi.getDeviceID());
			return;
		}

		CollectionApi.beebaCollectDelFromFavorlist(context, handler, ProtocolApi.getDeviceID(), type, song_id);
	}

	/**
	 * 歌曲收藏
	 */

    public void handler_CollectSong(Context context,
                                    final Handler handler, String str, String uri, boolean resumesong, boolean isQuRadio,
                                    boolean isDoubanFm, boolean isXidaLaya,
                                    boolean isXiaMiLocal, boolean isKaolaFm,
                                    boolean xiMiNet, boolean isVoiceSearch, boolean isBaiDuAlbum) {
		// getPlaylist_id() is indexed below, slot 0 for radio entries and slot 1 for songs, so the
		// array needs at least two items.
		DMCApplication globalData = DMCApplication.getInstance();
		if (globalData == null) {
			Logger.e(TAG, "globalData == null，重新获取playList_id");
			CollectionApi.beebaCollectGetCollectList(context, handler, ProtocolApi.getDeviceID());
			return;
		} else if (globalData.getPlaylist_id() == null) {
			Logger.e(TAG, "getPlaylist_id == null，重新获取playList_id");
			CollectionApi.beebaCollectGetCollectList(context, handler, ProtocolApi.getDeviceID());
			return;
		}

		JSONObject data = new JSONObject();
		try {
			// 如果是电台类型
			if (resumesong) {
				// 判断 电台 ID 和 音乐 ID
				if (MpdServiceHelper.isFM(str)) {
					// With resumesong set, MpdServiceHelper.isFM(str) picks slot 0 and type "fm";
					// any other str goes to slot 1 as a song.
					data.put("playlist_id", globalData.getPlaylist_id()[0]);
					data.put("type", "fm");
				} else {
					data.put("playlist_id", globalData.getPlaylist_id()[1]);
					data.put("type", "song");
				}
			} else {
				// 不是电台一律为歌曲类型
				data.put("playlist_id", globalData.getPlaylist_id()[1]);
				data.put("type", "song");
			}

			// 添加来源
			if (isQuRadio) {
				// Only the first true flag in this chain sets from, so the order is the priority:
				// isQuRadio plus isDoubanFm gives the isQuRadio label, and resumesong outranks
				// xiMiNet, isXiaMiLocal, isKaolaFm, isVoiceSearch and isBaiDuAlbum. With no flag
				// set, a fixed fallback label is used.
				data.put("from", "早教频道");
			} else if (isDoubanFm) {
				data.put("from", "豆瓣FM");
			} else if (isXidaLaya) {
				data.put("from", "喜马拉雅");
			} else if (resumesong) {
				data.put("from", "蜻蜓.fm");
			} else if (xiMiNet || isXiaMiLocal) {
				data.put("from", "虾米音乐");
			} else if (isKaolaFm) {
				data.put("from", "考拉FM");
			} else if (isVoiceSearch) {
				data.put("from", "语音搜索");
			} else if (isBaiDuAlbum) {
				data.put("from", "口袋故事");
			} else {
				data.put("from", "未知来源");
			}

			// str is stored as the url and uri as the title. Either one empty sends 1600, which
			// differs from the MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_FAILURE used by
			// addOneToFavorlist.
			if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(uri)) {
				data.put("url", str);
				data.put("title", uri);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 1600;
				msg.sendToTarget();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = 1600;
			msg.sendToTarget();
			return;
		}

		CollectionApi.beebaCollectAddOneToFavorlist(context, handler, ProtocolApi.getDeviceID(), data);
	}

	// 返回喜欢列表中的来源名称，为空时返回空串
	private String delFrom(String str){
		// Returns "" for null or empty input. Each branch reassigns an equal string, so any other
		// input comes back with the same content, whether it is a known label or not.
		if(TextUtils.isEmpty(str)){
			return "";
		}

		if(str.equals("早教频道")){
			str = "早教频道";
		}else if(str.equals("虾米音乐")){
			str = "虾米音乐";
		}else if(str.equals("语音搜索")){
			str = "语音搜索";
		}else if(str.equals("豆瓣FM")){
			str = "豆瓣FM";
		}else if(str.equals("喜马拉雅")){
			str = "喜马拉雅";
		}else if(str.equals("蜻蜓.fm")){
			str = "蜻蜓.fm";
		}else if(str.equals("考拉FM")){
			str = "考拉FM";
		}else if(str.equals("口袋故事")){
			str = "口袋故事";
		}
		
		return str;

	}
	
}
