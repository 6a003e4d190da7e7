/*
 * Gives access to music-library data by forwarding every call to one ApiClient built in the
 * constructor: response streams, synchronous and callback queries, and the client's version and
 * device settings. The key and secret go into static ApiConfig fields before that client is
 * created, so they apply process-wide.
 */
package com.selvanix.sdk;

import android.content.Context;

import com.selvanix.core.api.ApiResponse;

import app.api.ApiClient;
import app.api.ApiConfig;
import app.api.callback.ResponseCallback;

import java.io.InputStream;
import java.util.Map;

/**
 * 通过该类可以获取音乐库中的数据 <br/>
 */
public class MusicManager {

	ApiClient musicLibraryManager;

	public MusicManager(Context context, String appKey, String appSecret) {
		// Both values must be non-null to be stored; otherwise any key and secret already in
		// ApiConfig stay in use.
		if( appKey!=null && appSecret !=null ){
			ApiConfig.APP_KEY = appKey;
			ApiConfig.APP_SECRET = appSecret;
		}
		musicLibraryManager = new ApiClient(context);
	}

	protected InputStream getResponseStream(String action,
			Map<String, Object> params) {
		return musicLibraryManager.getResponseStream(action, params);
	}

	protected ApiResponse queryMusic(String action, Map<String, Object> params) {
		return musicLibraryManager.queryMusic(action, params);
	}

	protected void queryMusic(String action, Map<String, Object> params,
			ResponseCallback callBack) {
		musicLibraryManager.queryMusic(action, params, callBack);
	}

	public void setAppVersion(int appVersion) {
		musicLibraryManager.setAppVersion(appVersion);
	}

	public void setAppVersionName(String appVersionName) {
		musicLibraryManager.setAppVersionName(appVersionName);
	}

	public void setDeviceId(String deviceId) {
		musicLibraryManager.setDeviceId(deviceId);
	}
}
