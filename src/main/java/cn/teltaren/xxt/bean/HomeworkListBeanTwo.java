/*
 * ORMLite table homeworklistbeantwo whose only column is a generated id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "homeworklistbeantwo")
public class HomeworkListBeanTwo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Assigned by the database on insert; setId changes only this object, not the stored row.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
