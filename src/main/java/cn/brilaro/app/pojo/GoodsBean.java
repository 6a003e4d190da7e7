/*
 * A Serializable record of id, price, shop_type and type strings with plain accessors.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class GoodsBean implements Serializable {
	private String id;
	/**
	 * price is a String, so arithmetic needs parsing first, and the caller must handle a null or
	 * non-numeric value.
	 */
	private String price;
	private String shop_type;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShop_type() {
		return shop_type;
	}

	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
