/*
 * ORMLite row for one reply: content, dt, an int id and a foreignId string; dt and id have no
 * getters, so they are read back only through queries.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "notifymyhuifubean")
public class NotifyMyHuiFuBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String content;
	@DatabaseField
	private String dt;
	@DatabaseField
	private String foreignId;
	/**
	 * A plain column, not the ORMLite id, so the table has no primary key and id-based DAO updates
	 * are unavailable.
	 */
	@DatabaseField
	private int id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getForeignId() {
		return foreignId;
	}

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}

	public void setId(int id) {
		this.id = id;
	}
}
