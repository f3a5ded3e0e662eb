/*
 * Holds a list of GroupUser records; lacking a setter, it is filled only reflectively.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class GroupUserList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GroupUser> users;

	public List<GroupUser> getUsers() {
		return users;
	}
}
