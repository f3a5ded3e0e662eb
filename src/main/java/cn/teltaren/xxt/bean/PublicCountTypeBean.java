/*
 * Stores a collection of PublicCountTypeList entries through an ORMLite foreign collection, owned
 * by a row of publiccounttypebean with a generated id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = "publiccounttypebean")
public class PublicCountTypeBean extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	@ForeignCollectionField
	private Collection<PublicCountTypeList> items;
	public int getId() {
		return id;
	}
	public ArrayList<PublicCountTypeList> getItems() {
		// Copies the collection into a new ArrayList on each call, because ORMLite can supply a
		// foreign collection that is not an ArrayList. Changes to the returned list do not reach
		// the stored collection.
		return items == null ? null : new ArrayList<PublicCountTypeList>(items);
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setItems(ArrayList<PublicCountTypeList> items) {
		this.items = items;
	}
}
