/*
 * Stores two integer flags, finish and complete, for each joinId in the ORMLite table
 * roleopencontrolbean under a generated id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "roleopencontrolbean")
public class RoleOpenControlBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long joinId;
	/**
	 * The default of 0 sets the column default in the schema. Java also starts the field at 0, so
	 * both a new object and a row inserted without this column read 0.
	 */
	@DatabaseField(defaultValue="0")
	private int finish;
	@DatabaseField(defaultValue="0")
	private int complete;
	
	public int getComplete() {
		return complete;
	}
	public int getFinish() {
		return finish;
	}
	public int getId() {
		return id;
	}
	public long getJoinId() {
		return joinId;
	}
	public void setComplete(int complete) {
		this.complete = complete;
	}
	public void setFinish(int finish) {
		this.finish = finish;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setJoinId(long joinId) {
		this.joinId = joinId;
	}

}
