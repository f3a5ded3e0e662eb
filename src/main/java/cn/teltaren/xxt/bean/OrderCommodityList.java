/*
 * Describes a single commodity line of an order by id, quantity and unit as a Serializable bean.
 * Despite the name, it holds one entry, not a list.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OrderCommodityList implements	Serializable {
	private String commodityID;

	private int commodityNum;

	private int unit;

	public OrderCommodityList() {
	}

	public String getCommodityID() {
		return commodityID;
	}

	public int getCommodityNum() {
		return commodityNum;
	}

	public int getUnit() {
		return unit;
	}

	public void setCommodityID(String commodityID) {
		this.commodityID = commodityID;
	}

	public void setCommodityNum(int commodityNum) {
		this.commodityNum = commodityNum;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}
}
