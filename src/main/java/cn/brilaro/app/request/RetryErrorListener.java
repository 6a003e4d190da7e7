package cn.brilaro.app.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error listener for Himalaya play URL requests. It holds every argument needed to repeat the
 * request after a server error.
 */
class RetryErrorListener implements Response.ErrorListener {

	final HimalayaApi himalayaApi;
	final Handler handler;
	final int what;

	final Context context;
	final List songs;
	final String token;
	final int page;
	final int retryWhat;

	RetryErrorListener(HimalayaApi himalayaApi, Handler handler, int what,
			Context context, List songs, String token, int page, int retryWhat) {
		this.himalayaApi = himalayaApi;
		this.handler = handler;
		this.what = what;
		this.context = context;
		this.songs = songs;
		this.token = token;
		this.page = page;
		this.retryWhat = retryWhat;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// retryCount lives on the HimalayaApi object, so every listener for that instance shares
		// one budget of 3 retries.
		if (himalayaApi.retryCount < 3) {// 1.2秒后重试，一共重试3次，第4次再有问题就不在重试
			// A response body is needed to tell a server error apart from other failures. Without
			// one, or with one that isn't JSON or has no error field, the -5 code below is sent.
			if (null != error && null != error.networkResponse) {
				String jsonResult;
				try {
					jsonResult = new String(error.networkResponse.data, "utf-8");
					JSONObject json = new JSONObject(jsonResult);
					String errorStr = json.getString("error");

					// Only "Internal Server Error" schedules a retry. Any other error text sends
					// the -5 code below.
					if (TextUtils.equals(errorStr, "Internal Server Error")) {

						himalayaApi.retryCount++;
						handler.postDelayed(new RetryRunnable(this), 1200L);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
			}

			himalayaApi.sendErrorCode(handler, what, -5);
			Logger.e("GetHimalayaJsonData", "### error.networkResponse error");

		} else {
			// After 3 retries, errors go to the normal Volley error handling.
			himalayaApi.handleVolleyError(error, handler, what, retryWhat);
		}
	}
}
