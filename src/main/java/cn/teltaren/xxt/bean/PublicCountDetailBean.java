/*
 * Holds a list of PublicCountDetailsList entries for the ORMLite table publiccountdetailbean. Only
 * the generated id is a column, so items exists only on the object and is not saved with the row.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "publiccountdetailbean")
public class PublicCountDetailBean extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	private ArrayList<PublicCountDetailsList> items;
	public int getId() {
		return id;
	}
	public ArrayList<PublicCountDetailsList> getItems() {
		return items;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setItems(ArrayList<PublicCountDetailsList> items) {
		this.items = items;
	}

}
