/*
 * Holds OpenBussinessItem entries; getItems returns the stored list itself, or null when it was
 * never filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class OpenBusinessSelectResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<OpenBussinessItem> items;

	public List<OpenBussinessItem> getItems() {
		return items;
	}
}
