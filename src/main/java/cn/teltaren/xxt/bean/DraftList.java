/*
 * Serializable wrapper around a list of draft items; the list is null until setItems is called.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class DraftList implements Serializable{

	private List<DraftListItemBean> items;

	public List<DraftListItemBean> getItems() {
		return items;
	}

	public void setItems(List<DraftListItemBean> items) {
		this.items = items;
	}
	
	
	
}
