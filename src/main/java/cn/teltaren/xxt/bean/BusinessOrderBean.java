/*
 * One order's read-only record: id, period, price, type and two dates. The expiry is text and the
 * opening time a long, and price is text too.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusinessOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String expiredDate;
	private long openedDate;
	private String orderID;
	private String period;
	private String price;
	private int type;

	public String getExpiredDate() {
		return expiredDate;
	}

	public long getOpenedDate() {
		return openedDate;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getPeriod() {
		return period;
	}

	public String getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}
}
