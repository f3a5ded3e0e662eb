/*
 * Wraps CircleMessage entries as items, null until filled and returned by reference.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CircleMessageResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CircleMessage> items;

	public List<CircleMessage> getItems() {
		return items;
	}
}
