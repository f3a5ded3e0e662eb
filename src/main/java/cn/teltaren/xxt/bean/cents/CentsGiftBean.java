/*
 * Read-only description of one gift: id, title, content, icon and intro picture urls, price,
 * centsNeed, number, dt, and exchange rules such as start and end times, exchangeLeve,
 * exchangeTimes, unit, repeat type and two statuses. With no setters and no constructor that takes
 * values, every value comes from deserialization or reflection. No check ties the fields together,
 * so nothing ensures exchangeStartTime comes before exchangeEndTime.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsGiftBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int centsNeed;
	private long dt;
	private long exchangeEndTime;
	/**
	 * exchangeLeve and exchangeTimes are strings, unlike the int exchange fields, so they must be
	 * parsed before any numeric comparison.
	 */
	private String exchangeLeve;
	private long exchangeStartTime;
	private int exchangeStatus;
	private String exchangeTimes;
	private int exchangeUnit;
	private String giftContent;
	private int giftId;
	private int giftType;
	private String iconUrl;
	private String introducePicUrl;
	private int number;
	private int price;
	private int repeatType;
	private int status;
	private String title;

	public int getCentsNeed() {
		return centsNeed;
	}

	public long getDt() {
		return dt;
	}

	public long getExchangeEndTime() {
		return exchangeEndTime;
	}

	public String getExchangeLeve() {
		return exchangeLeve;
	}

	public long getExchangeStartTime() {
		return exchangeStartTime;
	}

	public int getExchangeStatus() {
		return exchangeStatus;
	}

	public String getExchangeTimes() {
		return exchangeTimes;
	}

	public int getExchangeUnit() {
		return exchangeUnit;
	}

	public String getGiftContent() {
		return giftContent;
	}

	public int getGiftId() {
		return giftId;
	}

	public int getGiftType() {
		return giftType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIntroducePicUrl() {
		return introducePicUrl;
	}

	public int getNumber() {
		return number;
	}

	public int getPrice() {
		return price;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}
}
