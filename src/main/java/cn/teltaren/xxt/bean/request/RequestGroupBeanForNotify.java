/*
 * Names one group for a notification request by a text id and an int type; both fields have
 * setters, so a caller builds it field by field.
 */
package cn.teltaren.xxt.bean.request;

import java.io.Serializable;

public class RequestGroupBeanForNotify implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private int groupType;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
}
