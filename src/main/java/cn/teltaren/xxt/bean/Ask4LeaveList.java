/*
 * getItems returns the stored ArrayList itself, so edits through it change this object; it is null
 * until filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Ask4LeaveList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Ask4LeaveListBean> items;

	public ArrayList<Ask4LeaveListBean> getItems() {
		return items;
	}
}
