/*
 * Converts JSON responses carried in an Android Message's obj field into lists of SongInfo
 * (categories) and SongListInfo (programmes). Neither parser throws on a JSONException. Instead it
 * returns an empty or partial list and stores the failure text in the static errorHint. Parsing
 * the first page of programmes also stores the server's total in the static total_size. Both
 * statics are shared by every caller, so read them right after the call they belong to.
 */
package cn.brilaro.app.request;

import android.os.Message;

import cn.brilaro.app.fragment.HomeFragment;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析考拉FM服务器返回的json数据的工具类
 */
public class KaolaDataHandler {

	public static final String TAG = "KaolaDataHandler";

	/**
	 * Item count from the most recent page "0" parse; later pages leave it unchanged.
	 */
	public static int total_size;
	/**
	 * Last failure text: either the fixed empty-response message or a JSONException message.
	 */
	public static String errorHint = "";

	/**
	 * 获取考拉电台分类的内容
	 *
	 * @param msg
	 * @return List<SongInfo>
	 */
	public static List<SongInfo> getCategoryContent(Message msg) {
		// Cleared first so that a successful category parse leaves no earlier failure text behind.
		errorHint = "";
		List<SongInfo> songInfos = new ArrayList<SongInfo>();
		JSONObject resultInfo = (JSONObject) msg.obj;
		if (resultInfo == null) {
			Logger.e(TAG, "can't excute handler_category_content_success");
			errorHint = "响应数据为空";
			return songInfos;
		}
		try {
			// With org.json, a missing "result" key throws JSONException rather than returning
			// null, so that case ends up in the catch block.
			JSONObject result = resultInfo.getJSONObject("result");

			if (result == null) {
				errorHint = "响应数据为空";
				Logger.e(TAG, "can't excute handler_category_content_success");
				return songInfos;
			}
			JSONArray categoryList = result.getJSONArray("list");
			if (categoryList == null) {
				errorHint = "响应数据为空";
				Logger.e(TAG, "can't excute handler_category_content_success");
				return songInfos;
			}
			// An entry missing any of the seven keys throws and stops the loop, but the entries
			// already added are still returned. For example, if the third entry lacks "img", the
			// caller gets two items and errorHint holds the exception message.
			for (int i = 0; i < categoryList.length(); i++) {
				SongInfo songInfo = new SongInfo();
				JSONObject temp = categoryList.getJSONObject(i);
				songInfo.setCategoryId(temp.getString("categoryId"));
				songInfo.setCategoryName(temp.getString("categoryName"));
				songInfo.setId(temp.getString("cid"));
				songInfo.setSub_title(temp.getString("description"));
				songInfo.setCover_url(temp.getString("img"));
				songInfo.setTitle(temp.getString("name"));
				songInfo.setType(temp.getString("type"));
				songInfos.add(songInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorHint = e.getMessage();
		}
		return songInfos;
	}

	/**
	 * 获取考拉电台节目列表数据，pageIndex 为 "0" 时同时读取总数
	 *
	 * @param msg
	 * @param pageIndex
	 * @return List<SongListInfo>
	 */
	public static List<SongListInfo> getSongListData(Message msg, String pageIndex) {
		List<SongListInfo> songListInfos = new ArrayList<SongListInfo>();

		JSONObject resultInfo = (JSONObject) msg.obj;
		if (resultInfo == null) {
			Logger.e(TAG, "can't excute handler_assign_category_content_success");
			errorHint = "响应数据为空";
			return songListInfos;
		} else {
			try {
				JSONArray categoryList = null;
				// On page "0" the array sits under result.list next to result.total. On later
				// pages "result" is the array itself. pageIndex must not be null.
				if (pageIndex.equals("0")) {
					JSONObject result = resultInfo.getJSONObject("result");
					if (result == null) {
						Logger.e(TAG, "can't excute handler_assign_category_content_success");
						errorHint = "响应数据为空";
						return songListInfos;
					}
					categoryList = result.getJSONArray("list");
					// A non-numeric total throws NumberFormatException, which the JSONException
					// handler does not catch, so it reaches the caller.
					total_size = Integer.parseInt(result.getString("total"));
				} else {
					categoryList = resultInfo.getJSONArray("result");
				}
				if (categoryList == null) {
					Logger.e(TAG, "can't excute handler_assign_category_content_success");
					errorHint = "响应数据为空";
					return songListInfos;
				}
				for (int i = 0; i < categoryList.length(); i++) {
					JSONObject temp = categoryList.getJSONObject(i);
					SongListInfo songListInfo = new SongListInfo();
					songListInfo.setAid(temp.getString("aid"));
					songListInfo.setAlbumDescription(temp.getString("albumDescription"));
					songListInfo.setId(temp.getString("albumId"));
					songListInfo.setSub_title(temp.getString("albumName"));
					songListInfo.setCategoryId(temp.getString("categoryId"));
					songListInfo.setClockId(temp.getString("clockId"));
					songListInfo.setCover_url(temp.getString("cover"));
					songListInfo.setDescription(temp.getString("description"));
					songListInfo.setDuration(temp.getString("duration"));
					songListInfo.setHostList(temp.getString("hostList"));
					songListInfo.setIntercutTime(temp.getString("intercutTime"));
					songListInfo.setUrl_default(temp.getString("playurl"));
					songListInfo.setTitle(temp.getString("title"));
					songListInfo.setFrom("考拉FM");
					// The encoded play reference is built from this item's id, cover, title and
					// default URL, with 10, the source label and empty extra fields.
					String url_base64 = HomeFragment.getUrlBase64(10, "考拉FM", songListInfo.getId(), songListInfo.getCover_url(), songListInfo.getTitle(), songListInfo.getUrl_default(),
							"", "", false);
					songListInfo.setUrl_base64(url_base64);
					songListInfos.add(songListInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Items parsed before the failing entry are kept in the returned list.
				errorHint = e.getMessage();
			}
		}
		return songListInfos;
	}
}
