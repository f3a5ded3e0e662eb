/*
 * A read-only description of one business offer: codes, provider id, name, icon, description,
 * prices and pay types, status and dates; no setters exist.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusinessBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String belongTo;
	private String businessCode;
	private String cpId;
	private String desc;
	/**
	 * expiredDate is a long while openedDate is a String; BusinessOrderBean has the opposite
	 * types, so dates from the two beans need different handling.
	 */
	private long expiredDate;
	private String icon;
	private int isPackage;
	private String name;
	private String openedDate;
	private int optPayType;
	private int package4Year;
	private int payType;
	/**
	 * price is an int here but a String in BusinessOrderBean.
	 */
	private int price;
	private int status;
	private String type;
	private String usedMonth;

	public String getBelongTo() {
		return belongTo;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getCpId() {
		return cpId;
	}

	public String getDesc() {
		return desc;
	}

	public long getExpiredDate() {
		return expiredDate;
	}

	public String getIcon() {
		return icon;
	}

	public int getIsPackage() {
		return isPackage;
	}

	public String getName() {
		return name;
	}

	public String getOpenedDate() {
		return openedDate;
	}

	public int getOptPayType() {
		return optPayType;
	}

	public int getPackage4Year() {
		return package4Year;
	}

	public int getPayType() {
		return payType;
	}

	public int getPrice() {
		return price;
	}

	public int getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getUsedMonth() {
		return usedMonth;
	}
}
