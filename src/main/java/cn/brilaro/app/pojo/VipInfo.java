/*
 * Keeps a VIP record made of an id, dates, the adding user, payment type and VIP type, all as
 * Strings. The accessors only store and return values, so no date order or type code is checked.
 */
package cn.brilaro.app.pojo;

/**
 * 描述：vip信息类
 */
public class VipInfo {
	/**
	 * id
	 */
	private String id;
	/**
	 * vip开始时间
	 */
	private String add_date;
	/**
	 * 添加VIP的用户ID
	 */
	private String add_user;
	/**
	 * Neither last_update nor last_date is documented, and this class enforces no relation between
	 * them or with add_date.
	 */
	private String last_update;
	private String last_date;
	/**
	 * 支付类型
	 */
	private String pay_type;
	/**
	 * VIP类型ID
	 */
	private String vip_type;
	/**
	 * Each getter returns null for a field that was never set.
	 */
	public String getAdd_date() {
		return add_date;
	}
	public String getAdd_user() {
		return add_user;
	}
	public String getId() {
		return id;
	}
	public String getLast_date() {
		return last_date;
	}
	public String getLast_update() {
		return last_update;
	}
	public String getPay_type() {
		return pay_type;
	}
	public String getVip_type() {
		return vip_type;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLast_date(String last_date) {
		this.last_date = last_date;
	}
	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}
}
