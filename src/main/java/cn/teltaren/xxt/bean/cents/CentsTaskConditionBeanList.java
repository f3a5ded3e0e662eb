/*
 * Holds a raw ArrayList, so elements come back as Object and callers must cast them.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;
import java.util.ArrayList;

public class CentsTaskConditionBeanList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList items;

	public ArrayList getItems() {
		return items;
	}
}
