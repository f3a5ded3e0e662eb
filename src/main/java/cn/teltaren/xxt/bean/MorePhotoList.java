/*
 * ORMLite table whose only stored column is the generated id; the MorePhoto items exist only in
 * memory.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "morephotolist")
public class MorePhotoList implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Has no ORMLite annotation, so items are not saved and are null on loaded rows.
	 */
	private Collection<MorePhoto> items;

	public Collection<MorePhoto> getItems() {
		return items;
	}

	public void setItems(Collection<MorePhoto> items) {
		this.items = items;
	}
}
