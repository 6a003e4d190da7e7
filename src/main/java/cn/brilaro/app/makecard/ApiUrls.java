package cn.brilaro.app.makecard;

import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiUrls {
	/******************** 制卡 Start ********************/
	/* 获取推荐图书 */
	public static final String RECOMMENDED_BOOKS_1() {
		return "http://static.service.example/contents/recommend/latest/phone/class.json";
	}

	/**
	 * 搜索图书 ： 通过 文字搜索图书
	 *
	 * @param keyword String
	 * @param page    int
	 * @return url
	 */
	public static final String SEARCH_BOOKS_KEYWORD(
		String keyword,
		int page
	) {
		Map data = new HashMap();
		// Only the keyword is encoded; the JSON itself is appended raw, and the ISBN and pre-write
		// values are not encoded at all.
		data.put("keyword", CommonUtils.encodeString(keyword));
		data.put("page", "" + page);
		// The page size of 30 is fixed for both searches; paging is by the page number alone.
		data.put("limit", "30");
		final JSONObject jsonObject = new JSONObject(data);
		return "https://api.service.example/nfcContents/v2/list/?data=" + jsonObject;
	}

	/**
	 * 搜索图书 ： 通过 isbn搜索图书
	 *
	 * @param isbn String
	 * @param page int
	 * @return url
	 */
	public static final String SEARCH_BOOKS_ISBN(
		String isbn,
		int page) {
		Map data = new HashMap();
		data.put("isbn", isbn);
		data.put("page", "" + page);
		data.put("limit", "30");
		final JSONObject jsonObject = new JSONObject(data);
		return "https://api.service.example/nfcContents/?data=" + jsonObject;
	}

	/**
	 * 推荐图书 ： 获取精品书籍
	 *
	 * @param id   int
	 * @param page int
	 * @return url
	 */
	public static final String RECOMMENDED_BOOKS_2(
		int id,
		int page) {
		// Static file per class and page, for example id 12, page 2 gives ".../phone/12-2.json".
		String request_url = "http://static.service.example/contents/recommend/latest/phone/" + id + "-" + page + ".json";
		return request_url;
	}

	/**
	 * nfc 信息预写入
	 *
	 * @param code
	 * @param content_id   内容ID
	 * @param typeDetail   内容类型
	 * @param content_type 内容子类
	 * @return
	 */
	public static final String NFC_PRE_WRITE(String code, String content_id, int typeDetail, String content_type) {
		Map data = new HashMap();
		data.put("content_id", content_id);
		data.put("type", typeDetail + "");
		data.put("content_type", content_type);
		final JSONObject jsonObject = new JSONObject(data);
		// code goes into the path unencoded, so it must not contain '/', '?' or spaces.
		String request_url = "https://api.service.example/nfcs/prewrite/"
			+ code + "?data=" + jsonObject;
		return request_url;
	}

	/**
	 * nfc 收藏列表信息预写入
	 *
	 * @param code
	 * @param content_id   内容ID
	 * @param typeDetail   内容类型
	 * @param content_type 内容子类
	 * @param playlist_id  列表id
	 * @return
	 */
	public static final String NFC_PRE_WRITE_COLLECTION_LIST(String code, String content_id, int typeDetail, String content_type, String playlist_id) {
		JSONObject data = new JSONObject();
		JSONObject ext_data = new JSONObject();
		try {
			ext_data.put("playlist_id", playlist_id);

			data.put("content_id", content_id);
			data.put("type", typeDetail + "");
			data.put("content_type", content_type);
			data.put("ext_data", ext_data);
		} catch (Exception e) {
			Logger.e("MakeCardUrl", e.toString());
		}
		return "https://api.service.example/nfcs/prewrite/"
			+ code + "?data=" + data;
	}

	/**
	 * nfc 最近播放-存储单个专辑信息预写入
	 *
	 * @param code
	 * @param content_id   内容ID
	 * @param typeDetail   内容类型
	 * @param content_type 内容子类
	 * @param album_id     专辑id
	 * @param user_id      用户id
	 * @return
	 */
	public static final String NFC_PRE_WRITE_RECORD_ALBUMS(
		String code,
		String content_id,
		int typeDetail,
		String content_type,
		String album_id,
		String user_id) {
		Map data = new HashMap();
		data.put("content_id", content_id);
		data.put("type", typeDetail + "");
		data.put("content_type", content_type);
		Map ext_data = new HashMap();
		// album_id is sent only when content_id is exactly "0"; user_id is always sent.
		if (null != content_id && content_id.equals("0")) { // 存储单个专辑
			ext_data.put("album_id", album_id); // 专辑
		}
		ext_data.put("user_id", user_id); // 用户
		data.put("ext_data", ext_data);
		final JSONObject jsonObject = new JSONObject(data);
		return "https://api.service.example/nfcs/prewrite/"
			+ code + "?data=" + jsonObject;
	}

	/**
	 * nfc 设备语音导入文件预写入
	 *
	 * @param code
	 * @param content_id   内容ID
	 * @param typeDetail   内容类型
	 * @param content_type 内容子类
	 * @param user_id      用户
	 * @return
	 */
	public static final String NFC_PRE_WRITE_RECORD_FILE(
		String code,
		String content_id,
		int typeDetail,
		String content_type,
		String user_id) {
		Map data = new HashMap();
		data.put("content_id", content_id);
		data.put("type", typeDetail + "");
		data.put("content_type", content_type);
		Map ext_data = new HashMap();
		ext_data.put("user_id", user_id); // 用户
		data.put("ext_data", ext_data);
		final JSONObject jsonObject = new JSONObject(data);
		return "https://api.service.example/nfcs/prewrite/"
			+ code + "?data=" + jsonObject;
	}

	/**
	 * nfc 信息预写入
	 *
	 * @param code
	 * @param typeDetail   内容类型
	 * @param content_type 内容子类
	 * @param xmly_id      喜马拉雅-id
	 * @param xmly_url     喜马拉雅-url
	 * @return
	 */
	public static String NFC_PRE_WRITE_HIMALAYA(
		String code,
		int typeDetail,
		String content_type,
		String xmly_id,
		String xmly_url
	) {
		Map data = new HashMap();
		data.put("type", typeDetail + ""); // 内容类型
		// This variant sends an empty content_id; the content is identified by xmly_id and
		// xmly_url in ext_data.
		data.put("content_id", "");        // 内容ID
		data.put("content_type", content_type);

		Map ext_data = new HashMap();
		ext_data.put("xmly_id", xmly_id);
		ext_data.put("xmly_url", xmly_url);
		data.put("ext_data", ext_data);

		final JSONObject jsonObject = new JSONObject(data);
		return "https://api.service.example/nfcs/prewrite/"
			+ code + "?data=" + jsonObject;
	}

	/**
	 * nfc 信息直接写入
	 *
	 * @param code
	 *
	 * @return
	 */
	public static String NFC_PRE_WRITE_HIMALAYA(String code) {
		return "https://api.service.example/nfcs/writecard/"
			+ code;
	}

	/**
	 * nfc 信息预写入
	 *
	 * @param code
	 * @param typeDetail   内容类型
	 * @param content_id   内容ID
	 * @param content_type 内容子类
	 * @param weight       weight
	 * @return
	 */
	public static String NFC_PRE_WRITE_XSJY(
		String code,
		String typeDetail,
		String content_id,
		String content_type,
		String weight
	) {
		Map data = new HashMap();
		data.put("content_id", content_id);
		// Here the type is passed as a string as given, where the other builders convert an int.
		data.put("type", typeDetail);
		data.put("content_type", content_type);

		Map ext_data = new HashMap();
		ext_data.put("weight", weight);
		data.put("ext_data", ext_data);

		final JSONObject jsonObject = new JSONObject(data);
		return "https://api.service.example/nfcs/prewrite/"
			+ code + "?data=" + jsonObject;
	}
	/******************** 制卡 End ********************/

}
