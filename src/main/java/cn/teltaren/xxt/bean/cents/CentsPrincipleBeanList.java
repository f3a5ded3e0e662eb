/*
 * Wraps an ArrayList of CentsPrincipleBean; getItems returns that list itself, or null when none
 * was set.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;
import java.util.ArrayList;

public class CentsPrincipleBeanList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<CentsPrincipleBean> items;

	public ArrayList<CentsPrincipleBean> getItems() {
		return items;
	}
}
