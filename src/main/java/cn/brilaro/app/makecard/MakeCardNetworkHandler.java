/*
 * Turns Volley responses and errors for the card-making requests into calls on a MakeCardCallback.
 * Each success handler parses the JSON into BookInfo, RecommendedClass or ResponseStatus objects
 * and hands the result to the matching callback method. Error handlers and failed statuses go
 * through set_access_netword_error_code with an int code. That code is the HTTP status, the
 * server's own code, or a negative local code: -2 for no callback, -3 for no network response, -5
 * for a JSON parse failure. A null response makes any success handler return without calling back.
 */
package cn.brilaro.app.makecard;

import android.content.Context;
import android.util.Log;

import app.util.Logger;
import cn.brilaro.app.util.CommonUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络数据处理器
 */
public class MakeCardNetworkHandler {
	private static final String TAG = "MakCardNetworkDataHandl";

	/********************
	 * 提交接口通知 ： 提交nfc卡成功
	 ********************/
	public static void nfc_pre_write_success(MakeCardCallback fhf, JSONObject response) {
		// A null response is dropped with no callback; a body lacking code or status still yields
		// a ResponseStatus, because parseResultStatus catches the parse error.
		if (response == null) return;
		if (fhf != null) {
			fhf.nfc_pre_write_success(parseResultStatus(response));
		} else {
			set_access_netword_error_code(fhf, -2);
		}
	}

	/********************
	 * 提交接口通知 ： 制卡错误
	 ********************/
	public static void nfc_pre_write_error(MakeCardCallback fhf, VolleyError error) {
		handleNetworkError(fhf, error);
	}

	/********************
	 * 获取接口数据 ： 推荐大类
	 ********************/
	public static void recommended_books_1_success(Context context, MakeCardCallback fhf, JSONObject response) {
		if (response == null) return;
		if (fhf != null) {
			// The context is used only to show tips when parsing fails or yields no classes.
			fhf.recommended_books_1_success(parseRecommendedClasses(context, response));
		} else {
			set_access_netword_error_code(fhf, -2);
		}
	}

	/********************
	 * 获取接口数据 ： 错误，推荐大类
	 ********************/
	public static void recommended_books_1_error(MakeCardCallback fhf, VolleyError error) {
		handleNetworkError(fhf, error);
	}

	/********************
	 * 获取接口数据 ： 获取精品书籍
	 ********************/
	public static void recommended_books_2_success(Context context, MakeCardCallback fhf, JSONObject response) {
		if (response == null) return;
		if (fhf != null) {
			fhf.recommended_books_2_success(parseRecommendedBooks(context, response));
		} else {
			set_access_netword_error_code(fhf, -2);
		}
	}

	/********************
	 * 获取接口数据 ： 错误，获取精品书籍
	 ********************/
	public static void recommended_books_2_error(MakeCardCallback fhf, VolleyError error) {
		handleNetworkError(fhf, error);
	}

	/********************
	 * 获取接口数据 ： 通过isbn搜索图书
	 ********************/
	public static void search_books_from_isbn_success(
		MakeCardCallback fhf, JSONObject response) {
		if (response == null) return;
		// The isbn search judges success by the boolean status field, while the keyword search
		// checks for code 10000; a missing code or status throws and is reported as -5.
		try {
			int code = response.getInt("code");   // 状态码
			boolean status = response.getBoolean("status");
			if (status) {
				Logger.i(TAG, "通过isbn搜索图书成功  : " + code);
				if (fhf != null) {
					fhf.search_books_from_isbn_success(parseIsbnSearchBooks(response));
				} else {
					set_access_netword_error_code(fhf, -2);
				}
			} else {
				Logger.w(TAG, "通过isbn搜索图书失败  : " + code);
				// The server's own code is forwarded, so callbacks receive it in the same channel
				// as HTTP status codes and the local negative codes.
				set_access_netword_error_code(fhf, code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			set_access_netword_error_code(fhf, -5);
		}
	}

	/********************
	 * 获取接口数据 ： 错误，通过isbn搜索图书
	 ********************/
	public static void search_books_from_isbn_error(MakeCardCallback fhf, VolleyError error) {
		handleNetworkError(fhf, error);
	}


	/********************
	 * 获取接口数据 ： 通过 文字搜索图书
	 ********************/
	public static void search_books_from_keyword_success(
		MakeCardCallback fhf, JSONObject response) {
		if (response == null) return;
		try {
			int code = response.getInt("code");   // 状态码
			// Any other code is reported as an error with its own value, e.g. a body with code
			// 40001 reaches access_netword_error_code as 40001.
			if (code == 10000) {
				Logger.i(TAG, "通过文字搜索图书成功  : " + code);
				if (fhf != null) {
					fhf.search_books_from_keyword_success(
						parseKeywordSearchBooks(response));
				} else {
					set_access_netword_error_code(fhf, -2);
				}
			} else {
				Logger.w(TAG, "通过文字搜索图书失败  : " + code);
				set_access_netword_error_code(fhf, code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			set_access_netword_error_code(fhf, -5);
		}
	}

	/********************
	 * 获取接口数据 ： 错误，通过 文字搜索图书
	 ********************/
	public static void search_books_from_keyword_error(MakeCardCallback fhf, VolleyError error) {
		handleNetworkError(fhf, error);
	}

	/********************
	 * 回调通知 ： 访问网络数据错误
	 ********************/
	public static void set_access_netword_error_code(MakeCardCallback fhf, int errorCode) {
		// With a null callback this does nothing, so the error report goes nowhere.
		if (fhf != null) {
			fhf.access_netword_error_code(errorCode);
		}
	}

	/**
	 * 获取共同的网络请求错误
	 *
	 * @param fhf   MakeCardCallback
	 * @param error VolleyError
	 */
	private static void handleNetworkError(MakeCardCallback fhf, VolleyError error) {
		// With a server reply, its HTTP status becomes the error code: 404 is logged as a request
		// error and reported as 404, and 503 is logged as a server error. Without a reply, such as
		// a timeout, no connection or a null error, -3 is reported.
		if (error != null && error.networkResponse != null) {
			int errorCode = error.networkResponse.statusCode; // 网络请求错误码
			if (errorCode >= 500) {
				Log.e(TAG, "服务器出错，错误状态码：" + errorCode + " , " + error.getMessage(), error);
			} else {
				Log.e(TAG, "请求错误，错误状态码：" + errorCode + " , " + error.getMessage(), error);
			}
			set_access_netword_error_code(fhf, errorCode);
		} else {
			final int code = -3;
			set_access_netword_error_code(fhf, code);
			Logger.e(TAG, "### error.networkResponse error");
		}
	}

	/**
	 * 解析 通过 文字搜索图书
	 *
	 * @param response JSONObject
	 * @return List<BookInfo>
	 */
	private static List<BookInfo> parseKeywordSearchBooks(JSONObject response) {
		return parseSearchBooks(response);
	}

	/**
	 * 解析 通过 isbn搜索图书
	 *
	 * @param response JSONObject
	 * @return List<BookInfo>
	 */
	private static List<BookInfo> parseIsbnSearchBooks(JSONObject response) {
		return parseSearchBooks(response);
	}

	/**
	 * 解析搜索的图书
	 *
	 * @param response JSONObject
	 * @return List<BookInfo>，解析中途出错时返回已解析的部分
	 */
	private static List<BookInfo> parseSearchBooks(JSONObject response) {
		if (response == null) return null;
		List<BookInfo> items = null;
		try {
			// Expects {"data": {"total": ..., "data": [...]}}; the keyword and isbn searches share
			// this shape, so both parse through here.
			JSONObject jsonObject = response.getJSONObject("data");
			if (jsonObject == null) {
				return null;
			}
			String total = jsonObject.getString("total");                  // 图书结果总数
			JSONArray jsonArray = jsonObject.getJSONArray("data");  // 图书数据
			if (jsonArray == null) {
				return null;
			}
			items = new ArrayList<BookInfo>();
			// A missing field in any row throws and ends the loop. The catch then returns the rows
			// read so far: a failure at row 2 yields rows 0 and 1, or null if the error came
			// before the list was created.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				BookInfo bookInfo = new BookInfo();
				bookInfo.setBook_name(jsonObject2.getString("book_name"));
				bookInfo.setBook_isbn(jsonObject2.getString("book_isbn"));
				bookInfo.setBook_publish(jsonObject2.getString("book_publish"));
				bookInfo.setContent(jsonObject2.getString("content"));
				bookInfo.setImg(jsonObject2.getString("img"));
				bookInfo.setTotal(total);
				items.add(bookInfo);
			}

			return items;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 解析 获取精品书籍
	 *
	 * @param context  Context
	 * @param response JSONObject
	 * @return List<BookInfo>，解析中途出错时返回已解析的部分
	 */
	private static List<BookInfo> parseRecommendedBooks(Context context, JSONObject response) {
		if (response == null) return null;
		List<BookInfo> items = null;
		try {
			// Paging fields sit at the top level of this response and are copied into every
			// BookInfo, so any row carries them.
			String total = response.getString("total");               // 总数
			int pagetotal = response.getInt("pagetotal");           // 总页数
			int pagecurrent = response.getInt("pagecurrent");       // 当前页
			JSONArray jsonArray = response.getJSONArray("subclass");  // 界面数据
			if (jsonArray == null) {
				CommonUtils.showTip(context,
					"获取图书数据失败,jsonArray is null");
				/* 提示：获取图书失败 */
				return null;
			}
			items = new ArrayList<BookInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				BookInfo bookInfo = new BookInfo();
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				// The numeric id and content_type are read as ints and stored as strings, so a
				// non-numeric value throws and stops parsing here.
				bookInfo.setId(jsonObject1.getInt("id") + ""); // 图书id
				bookInfo.setBook_name(jsonObject1.getString("title"));    // 图书名称
				bookInfo.setImg(jsonObject1.getString("img"));            // 图书封面
				bookInfo.setContent_type(jsonObject1.getInt("content_type") + "");
				bookInfo.setContent(jsonObject1.getString("content"));
				bookInfo.setTotal(total);
				bookInfo.setPagetotal(pagetotal);
				bookInfo.setPagecurrent(pagecurrent);
				items.add(bookInfo);
			}
			// An empty subclass array still returns an empty list, not null, after showing a tip.
			if (items.size() <= 0) {
				CommonUtils.showTip(context,
					"获取图书数据为空");
			}
			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the user sees a tip with the exception text, and the caller gets
			// the partial list, or null.
			CommonUtils.showTip(context,
				"获取图书数据失败," + e.toString());
		}
		return items;
	}

	/**
	 * 解析 获取推荐大类
	 *
	 * @param context  Context
	 * @param response JSONObject
	 * @return List<RecommendedClass>，解析中途出错时返回已解析的部分
	 */
	private static List<RecommendedClass> parseRecommendedClasses(Context context, JSONObject response) {
		if (response == null) return null;
		List<RecommendedClass> items = null;
		try {
			// Reads the top-level class array; each entry must have id, title, img, description
			// and buy_link, or parsing stops and the rows read so far are returned.
			JSONArray jsonArray = response.getJSONArray("class");
			if (jsonArray == null) {
				CommonUtils.showTip(context,
					"获取推荐图书失败,jsonArray is empty");
				return null;
			}
			items = new ArrayList<RecommendedClass>();
			for (int i = 0; i < jsonArray.length(); i++) {
				RecommendedClass rc = new RecommendedClass();

				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				rc.setId(jsonObject2.getInt("id"));
				rc.setTitle(jsonObject2.getString("title"));
				rc.setImg(jsonObject2.getString("img"));
				rc.setDescription(jsonObject2.getString("description"));
				rc.setBuy_link(jsonObject2.getString("buy_link"));

				items.add(rc);
			}
			if (items.size() <= 0) {
				CommonUtils.showTip(context,
					"获取推荐图书数据为空");
			}
			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.showTip(context,
				"获取推荐图书失败," + e.toString());
		}
		return items;
	}

	/**
	 * 结果状态码 和 状态
	 *
	 * @param response JSONObject
	 * @return ResponseStatus
	 */
	private static ResponseStatus parseResultStatus(JSONObject response) {
		if (response == null) return null;
		ResponseStatus responseStatus = new ResponseStatus();
		try {
			// Both fields are read before either is set, so a parse error leaves the defaults,
			// code 0 and status false, in the returned object.
			int code = response.getInt("code");
			boolean status = response.getBoolean("status");

			responseStatus.setCode(code);
			responseStatus.setStatus(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseStatus;
	}

}
