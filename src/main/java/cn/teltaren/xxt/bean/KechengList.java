/*
 * Holds KechengItem entries; the getter returns the list itself, null if never filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class KechengList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<KechengItem> items;

	public List<KechengItem> getItems() {
		return items;
	}
}
