/*
 * Wraps an ArrayList of CentsExchangedGiftBean; getItems returns the held list itself, so edits to
 * it change this bean.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;
import java.util.ArrayList;

public class CentsExchangedGiftList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<CentsExchangedGiftBean> items;

	public ArrayList<CentsExchangedGiftBean> getItems() {
		return items;
	}
}
