/*
 * Read-only record of a gift with title, icon url, a long dt, an int status, and centCost held as
 * a String; status values pass through unchecked.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsExchangedGiftBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String centCost;
	private long dt;
	private String iconUrl;
	private int status;
	private String title;

	public String getCentCost() {
		return centCost;
	}

	public long getDt() {
		return dt;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}
}
