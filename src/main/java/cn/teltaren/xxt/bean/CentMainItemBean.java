/*
 * Five read-only strings: cent, client, month, order and sms; any numbers among them stay as text
 * for callers to parse.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CentMainItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cent;
	private String client;
	private String month;
	private String order;
	private String sms;

	public String getCent() {
		return cent;
	}

	public String getClient() {
		return client;
	}

	public String getMonth() {
		return month;
	}

	public String getOrder() {
		return order;
	}

	public String getSms() {
		return sms;
	}
}
