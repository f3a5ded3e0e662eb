/*
 * Read-only record of item name, operator, a long dt, and centCountitem held as a String, so a
 * caller must parse it before doing arithmetic.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String centCountitem;
	private long dt;
	private String itemName;
	private String operator;

	public String getCentCountitem() {
		return centCountitem;
	}

	public long getDt() {
		return dt;
	}

	public String getItemName() {
		return itemName;
	}

	public String getOperator() {
		return operator;
	}
}
