/*
 * ORMLite row describing one group, keyed by its string groupId. Because groupId is the primary
 * key (id = true), two objects with the same groupId map to one row, and a row needs groupId set
 * before it is created. thumb is stored and settable but has no getter here.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "contactsgroupdetails")
public class ContactsGroupDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	private String groupId;
	@DatabaseField
	private String groupName;
	@DatabaseField
	private int groupNumber;
	@DatabaseField
	private int groupType;
	@DatabaseField
	private String thumb;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
