/*
 * Serializable wrapper that returns its ArrayList of ShareDocViewStatusBean items by reference.
 * The list is null until filled reflectively or by deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareDocViewStatusList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ShareDocViewStatusBean> items;

	public ArrayList<ShareDocViewStatusBean> getItems() {
		return items;
	}
}
