/*
 * Process-wide singleton holding the signed-in user's token cache, profile and baby info, each
 * backed by a JSON file in the app files directory. Getters parse their file on first use and keep
 * the result in memory. Save methods replace the in-memory object and rewrite the file. clear
 * deletes all three files and drops the objects held in memory.
 */
package com.jaltalor.platform.user;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.FileHelper;
import com.jaltalor.platform.util.GsonHelper;

import java.io.File;

public class UserSession {
	private static UserSession instance;
	private AccessTokenCache tokenCache;
	private UserProfile profile;
	private BabyInfo babyInfo;
	private boolean cacheLoaded = false;
	
	private UserSession() {
	}
	
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}
	
	/**
	 * Returns the token cache's uid, not the access token, or "" when there is no cache or no uid.
	 */
	public static String getAccessToken() {
		AccessTokenCache accessTokenCache = UserSession.getInstance().getToken();
		if (accessTokenCache != null && accessTokenCache.getUid() != null) {
			return accessTokenCache.getUid();
		}
		return "";
	}
	
	public static boolean isVipActive() {
		UserProfile profile = UserSession.getInstance().getProfile();
		// A profile flagged VIP whose expiry is not after the current time counts as inactive.
		return profile != null && profile.isVip() && profile.getVipExpiredAt() > System.currentTimeMillis();
	}
	
	@NonNull
	public static File getTokenFile() {
		return new File(AppContextProvider.getAppFilesDir(), "com.jaltalor.platform.user.accessToken");
	}
	
	@NonNull
	private File getProfileFile() {
		return new File(AppContextProvider.getAppFilesDir(), "com.jaltalor.platform.user.profile");
	}
	
	@NonNull
	private File getBabyInfoFile() {
		return new File(AppContextProvider.getAppFilesDir(), "com.jaltalor.platform.user.babyInfo");
	}
	
	public AccessTokenCache getToken() {
		// Re-reads the file on each call while it yields null; loadToken instead stops after its
		// first read by means of the cacheLoaded flag.
		if (tokenCache == null) {
			tokenCache = GsonHelper.fromJson2(FileHelper.readText(getTokenFile()), AccessTokenCache.class);
		}
		return tokenCache;
	}
	
	public UserProfile getProfile() {
		if (profile == null) {
			profile = GsonHelper.fromJson2(FileHelper.readText(getProfileFile()), UserProfile.class);
		}
		return profile;
	}
	
	public BabyInfo getBabyInfo() {
		if (babyInfo == null) {
			babyInfo = GsonHelper.fromJson2(FileHelper.readText(getBabyInfoFile()), BabyInfo.class);
		}
		return babyInfo;
	}
	
	public void clear() {
		FileHelper.deleteFile(getTokenFile());
		FileHelper.deleteFile(getProfileFile());
		FileHelper.deleteFile(getBabyInfoFile());
		tokenCache = null;
		profile = null;
		babyInfo = null;
	}
	
	public AccessTokenCache loadToken() {
		// cacheLoaded is never reset, not even by clear. After the first read, this returns only
		// what saveToken or getToken later put in memory.
		if (tokenCache == null && !cacheLoaded) {
			tokenCache = GsonHelper.fromJson2(FileHelper.readText(getTokenFile()), AccessTokenCache.class);
			cacheLoaded = true;
		}
		return tokenCache;
	}
	
	public void saveToken(AccessTokenCache accessTokenCache) {
		tokenCache = accessTokenCache;
		// A null token writes a single space instead of deleting the file; saveProfile and
		// saveBabyInfo do the same.
		String s = " ";
		if (tokenCache != null) {
			s = GsonHelper.toJson2(tokenCache);
		}
		FileHelper.writeText(getTokenFile(), s);
	}
	
	public void updateToken(String accessToken, String refreshToken, long expiresIn) {
		// Does nothing when no token is held in memory or on disk, so it only updates an existing
		// session and never creates one.
		if (getToken() == null) {
			return;
		}
		tokenCache.setAccessToken(accessToken);
		tokenCache.setRefreshToken(refreshToken);
		tokenCache.setExpiresIn(expiresIn);
		tokenCache.setExpiresInSeconds(tokenCache.getExpiresIn());
		
		FileHelper.writeText(getTokenFile(), GsonHelper.toJson2(tokenCache));
	}

    public void saveProfile(UserProfile userProfile) {
        profile = userProfile;
        String s = " ";
        if (profile != null) {
            s = GsonHelper.toJson2(profile);
        }
        FileHelper.writeText(getProfileFile(), s);
    }
	
	public void saveBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
		// keep only the last URL when the image address has been prefixed more than once
		if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getBabyImgUrl())) {
			int i = babyInfo.getBabyImgUrl().lastIndexOf("http");
			if (i != -1) {
				babyInfo.setBabyImgUrl(babyInfo.getBabyImgUrl().substring(i));
			}
		}
		String s = " ";
		if (babyInfo != null) s = GsonHelper.toJson2(babyInfo);
		FileHelper.writeText(getBabyInfoFile(), s);
	}

	
}
