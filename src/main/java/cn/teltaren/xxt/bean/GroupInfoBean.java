/*
 * Read-only group summary whose fields are all strings, memberAmount and groupType included. Any
 * numeric use means parsing them, and that parse fails on null or on text that is not digits.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GroupInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	private String groupType;
	private String memberAmount;
	private String topic;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public String getMemberAmount() {
		return memberAmount;
	}

	public String getTopic() {
		return topic;
	}
}
