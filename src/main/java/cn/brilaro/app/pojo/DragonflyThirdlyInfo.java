/*
 * A Serializable record of desc, frequency, name and pic strings with plain accessors.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;

public class DragonflyThirdlyInfo implements Serializable {
	private String desc;
	/**
	 * frequency is free text here, with no format or numeric range checked, so callers that parse
	 * it must handle null and malformed values.
	 */
	private String frequency;
	private String name;
	private String pic;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
