/*
 * Business entry of id, intro URL, name and price strings, plus a pingyingStr field.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OpenBussinessItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String introUrl;
	private String name;
	/**
	 * The only field with a setter, so callers can fill it in after the entry is built; it is null
	 * until then.
	 */
	private String pingyingStr;
	private String price;

	public String getId() {
		return id;
	}

	public String getIntroUrl() {
		return introUrl;
	}

	public String getName() {
		return name;
	}

	public String getPingyingStr() {
		return pingyingStr;
	}

	public void setPingyingStr(String pingyingStr) {
		this.pingyingStr = pingyingStr;
	}

	public String getPrice() {
		return price;
	}
}
