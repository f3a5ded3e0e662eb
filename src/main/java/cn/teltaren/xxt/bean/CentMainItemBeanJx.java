/*
 * Groups centDesc and dt with a list of CentAwardRecordsBean; only the list can be replaced,
 * through setItems, and getItems returns it uncopied.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CentMainItemBeanJx implements Serializable {
	private static final long serialVersionUID = 1L;
	private String centDesc;
	private String dt;
	private List<CentAwardRecordsBean> items;

	public String getCentDesc() {
		return centDesc;
	}

	public String getDt() {
		return dt;
	}

	public List<CentAwardRecordsBean> getItems() {
		return items;
	}

	public void setItems(List<CentAwardRecordsBean> items) {
		this.items = items;
	}
}
