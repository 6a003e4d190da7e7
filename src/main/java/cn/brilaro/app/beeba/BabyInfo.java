/*
 * Holds one baby's profile as strings plus a selected flag; BabyListParser and BabyInfoStore fill
 * it, and callers read it back through the getters.
 */
package cn.brilaro.app.beeba;

import java.io.Serializable;

/**
 * Serializable, so a whole instance can be written with Java serialization; the static logTag is
 * not part of that state.
 */
public class BabyInfo implements Serializable{
	private static final String logTag="HomeBabyInfo";
	private String babyId;// 宝宝唯一ID
	private String babyName;// 宝宝名字
	private String sex;// 宝宝性别
	private String birthYear;// 宝宝出生年份
	/**
	 * Holds month and day packed as digits, such as 309; conversion_baby_birth_month_day splits it
	 * as month times 100 plus day.
	 */
	private String birthday;// 宝宝出生月份或日
	private String level;// 宝宝等级
	private String portrait;// 宝宝头像URL
	private String province;//省份
	private String city;//城市
	private String addAddress;//地址
  /**
   * Kept only in memory: BabyInfoStore writes seven fields but never this flag, province, city or
   * address, so those are lost on a save and reload.
   */
  private boolean selected = false;//是否被选中
  
	public String getAdd_address() {
		return addAddress;
	}

	public String getBaby_id() {
		return babyId;
	}

	public String getBabyname() {
		return babyName;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthyear() {
		return birthYear;
	}

	public String getCity() {
		return city;
	}

	public String getLevel() {
		return level;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getProvince() {
		return province;
	}
	public boolean getSelected(){
		return selected;
	}

	public String getSex() {
		return sex;
	}

	public void setAdd_address(String addAddress) {
		this.addAddress = addAddress;
	}

	public void setBaby_id(String baby_id) {
		this.babyId = baby_id;
	}

	public void setBabyname(String babyName) {
		this.babyName = babyName;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBirthyear(String birthyear) {
		this.birthYear = birthyear;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setProvince(String province) {
		this.province = province;
	}
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}

}
