/*
 * Serializable BaseResponse subclass holding an IC number string and a list of
 * GDParentAttendanceBean entries.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GDParentAttendanceList  extends BaseResponse implements Serializable{

	//1为绑定，0为未绑定
	private String icNumber;
	/**
	 * Starts as an empty ArrayList, so getItems returns a non-null list until setItems is given
	 * null.
	 */
	private List<GDParentAttendanceBean> items = new ArrayList<GDParentAttendanceBean>();
	public String getIcNumber() {
		return icNumber;
	}
	public List<GDParentAttendanceBean> getItems() {
		return items;
	}
	
	public void setIcNumber(String icNumber) {
		this.icNumber = icNumber;
	}
	public void setItems(List<GDParentAttendanceBean> items) {
		this.items = items;
	}
	
	
	
}
