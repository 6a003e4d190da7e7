/*
 * Serializable holder of one box as seen by the app: address, name, ids, firmware text and three
 * flags. The flags feed getpriority, which packs them into one rank so a list can be ordered by a
 * single int.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DevicesInfo implements Serializable {
	private String ip;
	private String name;
	private String product_id;
	private String sn;
	/**
	 * The only numeric field apart from the flags; it defaults to 0 when never set.
	 */
	private int type;
	private String uuid;
	private String ver;
	private String wifi;
	private boolean bind;
	private boolean local;
	private boolean online;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	/**
	 * Sort rank in the device list: boxes on this LAN first, then online ones, then bound ones.
	 */
	public int getpriority() {
		// Weights 4, 2 and 1 make each flag outweigh all weaker flags together, so ranks run 0 to
		// 7 with no ties between different flag sets. Example: local and online but not bound
		// gives 4 + 2 + 0 = 6, above online and bound but not local at 3.
		return (local ? 4 : 0) + (online ? 2 : 0) + (bind ? 1 : 0);
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

}
