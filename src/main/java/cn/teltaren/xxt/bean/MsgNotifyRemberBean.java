/*
 * ORMLite row of a user id and user type, both write-only here; with no id column, rows are found
 * by querying these values.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "msgnotifyremberbean")
public class MsgNotifyRemberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private int userId;
	@DatabaseField
	private int userType;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
