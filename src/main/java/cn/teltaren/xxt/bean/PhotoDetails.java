/*
 * ORMLite table of one long photoId column, with no accessors and no id column.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "photodetails")
public class PhotoDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private long photoId;
}
