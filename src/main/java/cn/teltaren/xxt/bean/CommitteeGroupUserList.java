/*
 * Wraps a list of CommitteeGroupUser members. getItems returns the held list itself, null until it
 * is assigned.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CommitteeGroupUserList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CommitteeGroupUser> items;

	public List<CommitteeGroupUser> getItems() {
		return items;
	}
}
