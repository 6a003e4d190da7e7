/*
 * Persists a member's login answer in one SharedPreferences file and reads it back.
 * saveMemberBasicInfo writes all four values together, the getters return an empty string for
 * anything not saved, and clearAllInfo hands the whole file to PrefsStore.clearValue at logout.
 */
package cn.brilaro.app.beeba;

import android.content.Context;

import cn.brilaro.app.util.PrefsStore;

/**
 * The logged-in member: phone and the server's tokens, kept in SharedPreferences.
 * An empty phone or access token means nobody is logged in.
 */
public class MemberInfoStore {
	private PrefsStore prefs;

	/**
	 * The file and key names are on-disk identifiers; renaming them loses values already saved on
	 * a device.
	 */
	private final String prefsFileName = "xml_member_info";
	/**
	 * These phone and access-token keys are the same strings RecordingDataListActivity reads as
	 * intent extras.
	 */
	private final String keyPhone = "KEY_MEMBER_PHONE";
	private final String keyAccessToken = "KEY_MEMBER_ACCESS_TOKEN";
	private final String keyExpiresIn = "KEY_MEMBER_EXPIRES_IN";
	private final String keyRefreshToken = "KEY_MEMBER_REFRESH_TOKEN";

	public MemberInfoStore(Context context) {
		prefs = new PrefsStore(context, prefsFileName);
	}

	/**
	 * 保存登录返回的基本信息
	 */
	public void saveMemberBasicInfo(String phone, String accessToken, String expiresIn, String refreshToken) {
		prefs.setSharedPreferencesString(keyPhone, phone);
		prefs.setSharedPreferencesString(keyAccessToken, accessToken);
		prefs.setSharedPreferencesString(keyExpiresIn, expiresIn);
		prefs.setSharedPreferencesString(keyRefreshToken, refreshToken);
	}

	public String getMemberPhone() {
		return prefs.getSharedPreferencesString(keyPhone, "");
	}

	public String getMemberAccessToken() {
		return prefs.getSharedPreferencesString(keyAccessToken, "");
	}

	public String getMemberRefreshToken() {
		return prefs.getSharedPreferencesString(keyRefreshToken, "");
	}

	/**
	 * 清空所有信息 (退出登录)
	 */
	public void clearAllInfo() {
		prefs.clearValue();
	}
}
