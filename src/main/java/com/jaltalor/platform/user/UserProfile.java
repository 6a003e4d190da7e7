/*
 * Gson-mapped account profile that UserSession reads from and writes to a JSON file. UserSession
 * also uses isVip and vipExpiredAt to decide whether a VIP membership is active.
 */
package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserProfile {
	@SerializedName("avatar_url")
	private String avatarUrl;
	@SerializedName("kind")
	private String kind;
	@SerializedName("is_vip")
	private boolean isVip;
	@SerializedName("nickname")
	private String nickname;
	/**
	 * UserSession.isVipActive compares this with System.currentTimeMillis, so it is treated as
	 * epoch milliseconds.
	 */
	@SerializedName("vip_expired_at")
	private long vipExpiredAt;
	@SerializedName("id")
	private long id;
	@SerializedName("is_verified")
	private boolean isVerified;
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public String getKind() {
		return kind;
	}
	
	public boolean isVip() {
		return isVip;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public long getVipExpiredAt() {
		return vipExpiredAt;
	}
	
	/**
	 * equals and hashCode both cover every field except isVerified. Two profiles that differ only
	 * in verification status compare equal and share a hash, so change both methods together when
	 * adding fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null || UserProfile.class != obj.getClass()) { return false; }
		UserProfile profile = (UserProfile) obj;
		return isVip == profile.isVip &&
				vipExpiredAt == profile.vipExpiredAt &&
				id == profile.id &&
				Objects.equals(avatarUrl, profile.avatarUrl) &&
				Objects.equals(kind, profile.kind) &&
				Objects.equals(nickname, profile.nickname);
	}
	
	public long getId() {
		return id;
	}
	
	public boolean isVerified() {
		return isVerified;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(avatarUrl, kind, isVip, nickname, vipExpiredAt, id);
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setVipExpiredAt(long vipExpiredAt) {
		this.vipExpiredAt = vipExpiredAt;
	}

	public void setVerified(boolean verified) {
		isVerified = verified;
	}
	
	
}
