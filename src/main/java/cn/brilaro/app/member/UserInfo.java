/*
 * Plain holder for a user's basic profile, with one getter and one setter per field and no
 * validation; every field is a String and stays null until it is set.
 */
package cn.brilaro.app.member;

/**
 * 用户基本信息
 */
public class UserInfo {
	private String id;
	private String nickname;
	private String img;
	private String sex;
	private String province;
	private String city;
	private String add_address;
	/**
	 * Kept as a String here, while UserBasicInfoStore stores the birth year as an int, so moving
	 * it between the two needs a conversion.
	 */
	private String birthyear;
	private String birthday;

	public String getAdd_address() {
		return add_address;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthyear() {
		return birthyear;
	}

	public String getCity() {
		return city;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProvince() {
		return province;
	}

	public String getSex() {
		return sex;
	}

	public void setAdd_address(String add_address) {
		this.add_address = add_address;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBirthyear(String birthyear) {
		this.birthyear = birthyear;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
