/*
 * Caches the user's profile fields in one preferences file through PrefsStore, which ensurePrefs
 * creates lazily on first use. Getters return "", 0 or false for keys never written.
 * saveUserBasicInfo writes all nine keys in one call, while setUserPortrait updates a single key.
 */
package cn.brilaro.app.member;

import android.content.Context;

import cn.brilaro.app.util.PrefsStore;

/**
 * 保存年龄、性别、地址等基本信息
 */
public class UserBasicInfoStore {
	private Context context;
	/**
	 * Null until first use; every public method either calls ensurePrefs or assigns it before
	 * touching it.
	 */
	private PrefsStore prefs;

	private final String prefsFileName = "xml_user_basic_info";
	private final String keyHasSaveInfo = "KEY_HAS_SAVE_INFO";
	private final String keySex = "KEY_USER_SEX";
	private final String keyNickname = "KEY_USER_NICKNAME";
	private final String keyProvince = "KEY_USER_PROVINCE";
	private final String keyCity = "KEY_USER_CITY";
	private final String keyAddAddress = "KEY_USER_ADD_ADDRESS";
	private final String keyBirthyear = "KEY_USER_BIRTHYEAR";
	private final String keyBirthday = "KEY_USER_BIRTHDAY";
	private final String keyPortrait = "KEY_USER_PORTRAIT";

	public UserBasicInfoStore(Context context) {
		this.context = context;
	}

	private void ensurePrefs() {
		if (prefs == null) {
			prefs = new PrefsStore(context, prefsFileName);
		}
	}

	/**
	 * 清空所有信息
	 */
	public void clearAllInfo() {
		// Creates prefs if needed, so clearing works even before any read or save on this instance.
		ensurePrefs();
		if (prefs != null) {
			prefs.clearValue();
		}
	}
	
	/**
	 * Stays false until a save passes true for hasSaveInfo.
	 */
	public boolean getHasSaveInfo() {
		ensurePrefs();
		return prefs.getSharedPreferencesBoolean(keyHasSaveInfo, false);
	}

	public String getUserAddAddress() {
		ensurePrefs();
		return prefs.getSharedPreferencesString(keyAddAddress, "");
	}

	public String getUserBirthday() {
		ensurePrefs();
		return prefs.getSharedPreferencesString(keyBirthday, "");
	}

	public int getUserBirthyear() {
		ensurePrefs();
		// 0 is the default returned when no birth year has been saved.
		return prefs.getSharedPreferencesInt(keyBirthyear, 0);
	}

	public String getUserCity() {
		ensurePrefs();
		return prefs.getSharedPreferencesString(keyCity, "");
	}

	public String getUserNickName() {
		ensurePrefs();
		return prefs.getSharedPreferencesString(keyNickname, "");
	}

	public String getUserPortrait() {
		ensurePrefs();
		return prefs.getSharedPreferencesString(keyPortrait, "");
	}

	public String getUserProvince() {
		ensurePrefs();
		return prefs.getSharedPreferencesString(keyProvince, "");
	}

	public String getUserSex() {
		ensurePrefs();
		return prefs.getSharedPreferencesString(keySex, "");
	}

	public void saveUserBasicInfo(String sex, String nick_name, String province, String city, String add_address, 
			boolean hasSaveInfo, int birthyear, String birthday, String portrait) {
		// Always replaces the cached PrefsStore with a new instance instead of calling
		// ensurePrefs.
		prefs = new PrefsStore(context, prefsFileName);
		prefs.setSharedPreferencesString(keySex, sex);
		prefs.setSharedPreferencesString(keyNickname, nick_name);
		prefs.setSharedPreferencesString(keyProvince, province);
		prefs.setSharedPreferencesString(keyCity, city);
		prefs.setSharedPreferencesString(keyAddAddress, add_address);
		// Stored exactly as passed, so a caller passing false leaves getHasSaveInfo false even
		// though the other fields are written.
		prefs.setSharedPreferencesBoolean(keyHasSaveInfo, hasSaveInfo);
		prefs.setSharedPreferencesInt(keyBirthyear,birthyear);
		prefs.setSharedPreferencesString(keyBirthday, birthday);
		prefs.setSharedPreferencesString(keyPortrait, portrait);
	}

	/**
	 * Leaves the other eight keys untouched, including the saved-info flag.
	 */
	public void setUserPortrait(String portrait) {
		ensurePrefs();
		prefs.setSharedPreferencesString(keyPortrait, portrait);
	}
}
