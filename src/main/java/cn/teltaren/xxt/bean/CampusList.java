/*
 * ORMLite row for table "campuslist" that extends BaseResponse. It stores a circle user count and
 * an unpulled count, and links to its CampusNews entries.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "campuslist")
public class CampusList extends BaseResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
 	 @DatabaseField
	 private int circleUsers;
     /**
      * ORMLite fills this collection from CampusNews rows whose foreign field points at this row,
      * so a CampusNews row only shows up here if it references this CampusList.
      */
     @ForeignCollectionField
	 private Collection<CampusNews> items;
     @DatabaseField
     private int unPullCount;
	 /**
	  * The database assigns this id when the row is inserted; it is the key that the foreign
	  * CampusNews rows refer to.
	  */
	 @DatabaseField(generatedId = true)
	 private int id;

	 public int getCircleUsers() {
		return circleUsers;
	}
	
	public int getId() {
		return id;
	}
	public Collection<CampusNews> getItems() {
		return items;
	}
	 
	 public int getUnPullCount() {
		return unPullCount;
	}
	 
	 public void setCircleUsers(int circleUsers) {
		this.circleUsers = circleUsers;
	}
	 public void setId(int id) {
		this.id = id;
	}
	 public void setItems(Collection<CampusNews> items) {
		this.items = items;
	}
	 public void setUnPullCount(int unPullCount) {
		this.unPullCount = unPullCount;
	}
	 
	 
}
