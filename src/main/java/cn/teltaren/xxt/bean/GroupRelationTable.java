/*
 * ORMLite row linking a groupId string to a childId string, with a boolean isGroup. No field is
 * marked as id, so rows have no primary key. Only childId can be read back through this class,
 * while groupId and isGroup are set-only.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "grouprelationtable")
public class GroupRelationTable implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String childId;
	@DatabaseField
	private String groupId;
	@DatabaseField
	private boolean isGroup;

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
}
