/*
 * Carries an order record with all of its values held as Strings, including amounts, timestamps
 * and flags. Each field has a plain getter and setter, and nothing is validated, converted or
 * derived between them. A freshly built instance has every field null until its setter is called.
 */
package cn.brilaro.app.pojo;

/**
 * Accessor names keep each field's spelling, underscores included, so the JavaBeans property name
 * taken from getOrder_sn or setOrder_sn is exactly "order_sn". Renaming a field without renaming
 * its accessors breaks that match.
 */
public class OrderInfo {
	private String id ;
	private String order_sn ;
	/**
	 * Amount fields are Strings, so any sum or comparison has to parse them first. A parse of null
	 * or of a non-numeric value fails there, not here.
	 */
	private String goods_amount ;
	private String order_amount ;
	/**
	 * Timestamps stay as raw text, and no format or time zone is applied by this class.
	 */
	private String created_at ;
	private String pay_amount ;
	private String finish_at ;
	private String trade_sn ;
	private String pay_at ;
	private String state ;
	private String payment ;
	private String redpack_amount ;
	private String to_id ;
	private String to_mobile ;
	private String cancel_at ;
	private String des  ;
	private String status ;
	private String to_type_name ;
	private String updated_at  ;
	private String api_pay_at  ;
	private String order_type  ;
	private String ios_voucher  ;
	/**
	 * Flag-like values such as this one are also Strings, so callers compare text and not booleans
	 * or numbers.
	 */
	private String ios_is_test  ;
	private String lock_state  ;
	private String is_delay  ;
	private String delay_at  ;
	/**
	 * Getters return the stored reference unchanged, which is null for any field never set.
	 */
	public String getId() {
		return id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public String getCreated_at() {
		return created_at;
	}
	public String getPay_amount() {
		return pay_amount;
	}
	public String getFinish_at() {
		return finish_at;
	}
	public String getTrade_sn() {
		return trade_sn;
	}
	public String getPay_at() {
		return pay_at;
	}
	public String getState() {
		return state;
	}
	public String getPayment() {
		return payment;
	}
	public String getRedpack_amount() {
		return redpack_amount;
	}
	public String getTo_id() {
		return to_id;
	}
	public String getTo_mobile() {
		return to_mobile;
	}
	public String getCancel_at() {
		return cancel_at;
	}
	public String getDes() {
		return des;
	}
	public String getStatus() {
		return status;
	}
	public String getTo_type_name() {
		return to_type_name;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public String getApi_pay_at() {
		return api_pay_at;
	}
	public String getOrder_type() {
		return order_type;
	}
	public String getIos_voucher() {
		return ios_voucher;
	}
	public String getIos_is_test() {
		return ios_is_test;
	}
	public String getLock_state() {
		return lock_state;
	}
	public String getIs_delay() {
		return is_delay;
	}
	public String getDelay_at() {
		return delay_at;
	}
	/**
	 * Setters are listed alphabetically, unlike the field order above, and each one overwrites
	 * without any check.
	 */
	public void setApi_pay_at(String api_pay_at) {
		this.api_pay_at = api_pay_at;
	}
	public void setCancel_at(String cancel_at) {
		this.cancel_at = cancel_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setDelay_at(String delay_at) {
		this.delay_at = delay_at;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setFinish_at(String finish_at) {
		this.finish_at = finish_at;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIos_is_test(String ios_is_test) {
		this.ios_is_test = ios_is_test;
	}
	public void setIos_voucher(String ios_voucher) {
		this.ios_voucher = ios_voucher;
	}
	public void setIs_delay(String is_delay) {
		this.is_delay = is_delay;
	}
	public void setLock_state(String lock_state) {
		this.lock_state = lock_state;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	public void setPay_at(String pay_at) {
		this.pay_at = pay_at;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public void setRedpack_amount(String redpack_amount) {
		this.redpack_amount = redpack_amount;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}
	public void setTo_mobile(String to_mobile) {
		this.to_mobile = to_mobile;
	}
	public void setTo_type_name(String to_type_name) {
		this.to_type_name = to_type_name;
	}
	public void setTrade_sn(String trade_sn) {
		this.trade_sn = trade_sn;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	
	
}
