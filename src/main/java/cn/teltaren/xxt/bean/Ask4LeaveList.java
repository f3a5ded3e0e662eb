package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class Ask4LeaveList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Ask4LeaveListBean> items;

	public List<Ask4LeaveListBean> getItems() {
		return items;
	}
}
