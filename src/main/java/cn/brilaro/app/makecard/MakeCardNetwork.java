/*
 * Sends Volley requests for a book's voice recordings, NFC pre-write, and ISBN or keyword book
 * search, all on the application's shared request queue. Results go to the one MakeCardCallback
 * set through setICallBackMakeCard. Replies arrive later, so the callback is read when each reply
 * is delivered. If it was removed first, the voice request skips notification, while the three
 * JSON requests hand the current value, possibly null, to MakeCardNetworkHandler. Each request
 * carries a tag that cancelRequest matches.
 */
package cn.brilaro.app.makecard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.pojo.MakeCardVoiceInfo;
import cn.brilaro.app.request.VolleyErrorHandler;

import app.util.Logger;

import com.android.volley.VolleyError;
import com.brilaro.volley.JsonResponseCallback;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeCardNetwork
{
	private static final String LOG_TAG = "MakeCardAccessNetworks";

	/**
	 * Read inside each response listener at delivery time, not captured when the request is sent.
	 */
	private MakeCardCallback callback;

	/**
	 * Cancels queued or running requests with this tag; the voice request always uses the tag
	 * volley_book_detail_voice, the other requests use the caller's requestTag.
	 */
	public void cancelRequest(String tag)
	{
		VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), tag);
	}

	/**
	 * 移除 callback
	 */
	public void removeICallBack()
	{
		if (null != callback)
		{
			callback = null;
		}
	}

	/**
	 * 设置 callback
	 * 
	 * @param callback
	 */
	public void setICallBackMakeCard(MakeCardCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * 绘本 绘本详情  获取绘本录音 根据 nfc id
	 * 
	 * @param context
	 * @param nfcId
	 */
	public void volley_book_detail_voice(final Context context, final String nfcId)
	{
		// With a null context the failure is reported at once, before any request is queued.
		if (context == null)
		{
			callback.volley_book_detail_voice_failure("获取声音失败, context is null");
			return;
		}
		// Uri.encode percent-encodes nfcId so characters such as a slash or space stay inside one
		// path segment.
		String url = "https://api.brilaro.cn/nfcContents/v2/" + Uri.encode(nfcId) + "/audio";
		Logger.i(LOG_TAG, "绘本详情的录音url:"+url);
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, "volley_book_detail_voice", new ResponseCallback()
		{
			@Override
			public void onMyError(VolleyError error)
			{
				VolleyErrorHandler.error(context, error);
				if (null != callback)
				{
					// Failure with an empty message, since VolleyErrorHandler has already reported the
					// error.
					callback.volley_book_detail_voice_failure("");
				}
			}

			@Override
			public void onMySuccess(String result)
			{
				// An empty body is treated as a failure before parsing, since new JSONObject would
				// throw on it.
				if(TextUtils.isEmpty(result))
				{
					if(null != callback)
						callback.volley_book_detail_voice_failure("获取声音失败, result is empty");
					return;
				}
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					// getInt and getString throw JSONException when code or msg is missing, which
					// sends control to the catch below.
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					// Only code 10000 is success; any other code is reported with msg and code
					// appended, so code 500 with msg busy gives a failure text ending in "busy,
					// code:500".
					if (code == 10000)
					{
						// getJSONArray throws when data is missing or is not an array; an empty
						// array still reports success with an empty list.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray != null)
						{
							JSONObject jo = null;
							List<MakeCardVoiceInfo> voiceInfos = new ArrayList<MakeCardVoiceInfo>();
							for (int i = 0; i < jsonArray.length(); i++)
							{
								// A non-object element makes the cast throw ClassCastException,
								// which the generic Exception handler reports as a failure.
								jo = (JSONObject) jsonArray.get(i);
								MakeCardVoiceInfo voiceInfo = new Gson().fromJson(jo.toString(),new TypeToken<MakeCardVoiceInfo>() {}.getType());
								// Each parsed entry is tagged with a fixed source label before the
								// list is delivered.
								voiceInfo.setIsFrom("早教频道");
								voiceInfos.add(voiceInfo);
							}
							if (null != callback)
								callback.volley_book_detail_voice_success(voiceInfos);
						}
					}
					else
					{
						if (null != callback)
							callback.volley_book_detail_voice_failure("获取声音失败, " + msg + ", code:" + code);
					}
				}
				catch (JSONException e)
				{
					// JSONException is caught before Exception, but both end the same way: a
					// failure message carrying the exception text.
					e.printStackTrace();
					if (null != callback)
						callback.volley_book_detail_voice_failure("获取声音失败, " + e.getMessage());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (null != callback)
						callback.volley_book_detail_voice_failure("获取声音失败, " + e.getMessage());
				}
			}

		});
	}

	public void volley_nfc_pre_write(final Context context, String userId, String token, String nfcID, int version, String versionType, String requestTag)
	{
		// ApiUrls builds the URL from user id, NFC id, version and version type.
		String urlString = ApiUrls.NFC_PRE_WRITE(userId,nfcID,version,versionType);
		Log.i(LOG_TAG, "### url : " + urlString);

		// This overload also takes the token, which the search requests do not pass.
		VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), urlString, requestTag, token, new JsonResponseCallback()
		{
			@Override
			public void onMyError(VolleyError volleyerror)
			{
				// VolleyErrorHandler.error runs for every error, even a null one; a null error is
				// then mapped to code -4, and a non-null one goes to the pre-write error handler.
				VolleyErrorHandler.error(context, volleyerror);
				if (null == volleyerror)
					MakeCardNetworkHandler.set_access_netword_error_code(callback, -4); // 网络错误
				else
				{
					Log.e(LOG_TAG, volleyerror.getMessage(), volleyerror);
					MakeCardNetworkHandler.nfc_pre_write_error(callback, volleyerror);
				}
			}

			@Override
			public void onMySuccess(JSONObject result)
			{
				// A null body is reported as code -1; otherwise the whole object goes to the
				// handler, which parses it and notifies the callback.
				if (null == result)
					MakeCardNetworkHandler.set_access_netword_error_code(callback, -1); // 数据解析失败
				else
				{
					Logger.i(LOG_TAG, "### result:" + result.toString());
					MakeCardNetworkHandler.nfc_pre_write_success(callback, result);
				}
			}
		});
	}


	/**
	 * 根据isbn号查找绘本
	 * 
	 * @param isbn
	 * @param page
	 * @param requestTag
	 */
	public void volley_search_books_from_isbn(final Context context, String isbn, int page, String requestTag)
	{
		// The URL carries the ISBN and the page number, so each page is a separate request.
		String urlString = ApiUrls.SEARCH_BOOKS_ISBN(isbn, page);
		Logger.i(LOG_TAG, "### url : " + urlString);

		VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), urlString, requestTag, new JsonResponseCallback()
		{
			@Override
			public void onMyError(VolleyError volleyerror)
			{
				// Same mapping as pre-write: a null error becomes code -4, and any other error
				// goes to the ISBN-specific handler.
				VolleyErrorHandler.error(context, volleyerror);
				if (null == volleyerror)
					MakeCardNetworkHandler.set_access_netword_error_code(callback, -4); // 网络错误
				else
				{
					Log.e(LOG_TAG, volleyerror.getMessage(), volleyerror);
					MakeCardNetworkHandler.search_books_from_isbn_error(callback, volleyerror);
				}
			}

			@Override
			public void onMySuccess(JSONObject result)
			{
				// A null body is reported as code -1; otherwise parsing of the book list is left
				// to MakeCardNetworkHandler.
				if (null == result)
					MakeCardNetworkHandler.set_access_netword_error_code(callback, -1); // 数据解析失败
				else
				{
					Logger.i(LOG_TAG, "### result:" + result.toString());
					MakeCardNetworkHandler.search_books_from_isbn_success(callback, result);
				}
			}
		});
	}

	/**
	 * 根据关键字查找绘本
	 * 
	 * @param keyword
	 * @param page
	 * @param requestTag
	 */
	public void volley_search_books_from_keyword(final Context context, String keyword, int page, String requestTag)
	{
		// The URL carries the keyword and the page number; ApiUrls builds the URL.
		String urlString = ApiUrls.SEARCH_BOOKS_KEYWORD(keyword, page);
		Logger.i(LOG_TAG, "### url : " + urlString);

		VolleyRequests.RequestGet_JSONObject(DMCApplication.getHttpQueues(), urlString, requestTag, new JsonResponseCallback()
		{
			@Override
			public void onMyError(VolleyError volleyerror)
			{
				// A null error becomes code -4; any other error goes to the keyword-specific
				// handler.
				VolleyErrorHandler.error(context, volleyerror);
				if (null == volleyerror)
					MakeCardNetworkHandler.set_access_netword_error_code(callback, -4); // 网络错误
				else
				{
					Log.e(LOG_TAG, volleyerror.getMessage(), volleyerror);
					MakeCardNetworkHandler.search_books_from_keyword_error(callback, volleyerror);
				}
			}

			@Override
			public void onMySuccess(JSONObject result)
			{
				// A null body is reported as code -1; otherwise MakeCardNetworkHandler parses the
				// result and delivers the book list.
				if (null == result)
					MakeCardNetworkHandler.set_access_netword_error_code(callback, -1); // 数据解析失败
				else
				{
					Logger.i(LOG_TAG, "### result:" + result.toString());
					MakeCardNetworkHandler.search_books_from_keyword_success(callback, result);
				}
			}
		});
	}

}
