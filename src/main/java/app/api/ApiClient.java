/*
 * Wraps the core MusicApiClient so callers can send named API requests with parameter maps and get
 * back a raw stream, a parsed ApiResponse or a callback. Every instance shares one static
 * ApiSignProvider that signs requests. The setters only forward version and device data to the
 * wrapped client. IOException and InvalidGrantException never escape: they are printed and turned
 * into a null return or a failure callback.
 */
package app.api;

import android.content.Context;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.api.AuthProvider;

import app.api.callback.ResponseCallback;
import api.error.InvalidGrantException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ApiClient {
	com.selvanix.core.api.MusicApiClient client;

	/**
	 * Static, so every ApiClient signs through the same provider.
	 */
	private static AuthProvider authProvider = new ApiSignProvider();

	public ApiClient(Context context) {
		client = new com.selvanix.core.api.MusicApiClient(ApiConfig.APP_PREFIX,
				context, ApiConfig.APP_KEY, authProvider);
	}

	public void setAppVersion(int appVersionCode) {
		client.setAppVersion(appVersionCode);
	}

	public void setAppVersionName(String versionName) {
		client.setAppVersionName(versionName);
	}

	public void setDeviceId(String deviceId) {
		client.setDeviceId(deviceId);
	}

	public InputStream getResponseStream(String name,
			Map<String, Object> params) {
		try {
			return client.getResponseWithInputStream(name, params);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidGrantException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so callers must treat null as failure.
		return null;
	}

	public ApiResponse queryMusic(final String name,
			final Map<String, Object> params) {
		try {
			return client.getResponse(name, params);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidGrantException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs synchronously: the callback fires on the calling thread before this returns. It gets
	 * type 0 when the status equals STATUS_OK, type 1 with the response otherwise, and type 1 with
	 * a null response after an exception.
	 */
	public void queryMusic(final String name,
			final Map<String, Object> params, ResponseCallback callback) {
		try {
			ApiResponse response = client.getResponse(name, params);
			if (response.getStatus().equals(ApiResponse.STATUS_OK)) {
				if (callback != null)
					callback.onResponse(0, response);
			} else {
				if (callback != null)
					callback.onResponse(1, response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null)
				callback.onResponse(1, null);
		} catch (InvalidGrantException e) {
			e.printStackTrace();
			if (callback != null)
				callback.onResponse(1, null);
		}
	}
}
