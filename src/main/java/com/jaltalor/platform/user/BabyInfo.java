/*
 * Gson-mapped child profile whose fields bind to the JSON keys named in the SerializedName
 * annotations. UserSession reads and writes it as a JSON file. identityId has no setter, so its
 * value only comes from deserialization.
 */
package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

public class BabyInfo {
	@SerializedName("identityId")
	private String identityId;
	@SerializedName("babyName")
	private String babyName;
	@SerializedName("babySex")
	private String babySex;
	@SerializedName("babyBirth")
	private String babyBirth;
	/**
	 * Stored as given here; UserSession.saveBabyInfo cuts off everything before the last "http"
	 * before writing.
	 */
	@SerializedName("babyImgUrl")
	private String babyImgUrl;
	@SerializedName("babyParent")
	private String babyParent;
	@SerializedName("babyLocation")
	private String babyLocation;
	@SerializedName("ageTag")
	private String ageTag;
	
	public String getIdentityId() {
		return identityId;
	}
	
	public String getBabyName() {
		return babyName;
	}
	
	public String getBabySex() {
		return babySex;
	}
	
	public String getBabyBirth() {
		return babyBirth;
	}
	
	public String getBabyImgUrl() {
		return babyImgUrl;
	}
	
	public String getBabyParent() {
		return babyParent;
	}
	
	public String getBabyLocation() {
		return babyLocation;
	}
	
	public String getAgeTag() {
		return ageTag;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public void setBabySex(String babySex) {
		this.babySex = babySex;
	}

	public void setBabyBirth(String babyBirth) {
		this.babyBirth = babyBirth;
	}

	/**
	 * Changes made through setters reach the file only when the object is passed to
	 * UserSession.saveBabyInfo.
	 */
	public void setBabyImgUrl(String babyImgUrl) {
		this.babyImgUrl = babyImgUrl;
	}

	public void setBabyParent(String babyParent) {
		this.babyParent = babyParent;
	}

	public void setBabyLocation(String babyLocation) {
		this.babyLocation = babyLocation;
	}

	public void setAgeTag(String ageTag) {
		this.ageTag = ageTag;
	}
}
