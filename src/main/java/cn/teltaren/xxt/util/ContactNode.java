/*
 * Tree node for checkable contacts, with an id, payload, parent link and an initially empty child
 * list.
 */
package cn.teltaren.xxt.util;

import java.util.ArrayList;
import java.util.List;

public class ContactNode {

	public String id;
	public Object data;
	public List<ContactNode> children;
	public ContactNode parent;
	public boolean isChecked;

	public ContactNode() {
		children = new ArrayList<ContactNode>();
		isChecked = false;
	}

}
