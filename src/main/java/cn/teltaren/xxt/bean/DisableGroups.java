/*
 * ORMLite-mapped pair of int status and int type. No field is marked as id, so the table has no
 * primary key. ContactsBean keeps its list of these out of storage.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "disablegroups")
public class DisableGroups implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private int status;
	@DatabaseField
	private int type;

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}
}
