/*
 * Records, for each foreign_id, two integer status columns, isDownLoad and isView, in the ORMLite
 * table sharedocstatus under a generated id. Every setter stores its value unchanged.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * @title 课件 共享情况 状态 1 已下载 0 未下载 2 已浏览 0 未浏览
 */
@DatabaseTable(tableName = "sharedocstatus")
public class ShareDocStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * A plain string column, not an ORMLite foreign object. The link to the other record is by
	 * value only, and the database does not enforce it.
	 */
	@DatabaseField
	private String foreign_id;
	@DatabaseField
	private int isDownLoad;
	@DatabaseField
	private int isView;
	
	public String getForeign_id() {
		return foreign_id;
	}
	public int getId() {
		return id;
	}
	public int getIsDownLoad() {
		return isDownLoad;
	}
	public int getIsView() {
		return isView;
	}
	public void setForeign_id(String foreign_id) {
		this.foreign_id = foreign_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsDownLoad(int isDownLoad) {
		this.isDownLoad = isDownLoad;
	}
	public void setIsView(int isView) {
		this.isView = isView;
	}
	/**
	 * Both static accessors return the same constant, 1, and differ only in the capitalisation of
	 * their names.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
