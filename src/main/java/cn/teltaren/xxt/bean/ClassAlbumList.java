/*
 * ORMLite row for table "classalbumlist" that extends AlbumBaseResponse. Its ClassAlbum items come
 * from a foreign collection, so a ClassAlbum row appears here only if it references this row.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * 班级专辑对象
 * 
 */
@DatabaseTable(tableName="classalbumlist")
public class ClassAlbumList extends AlbumBaseResponse{

	private static final long serialVersionUID = 1L;
	/**
	 * Database-generated key; the column name follows the field name as spelled,
	 * classaAlbumlistId.
	 */
	@DatabaseField(generatedId = true)
	private int classaAlbumlistId;
	
	@ForeignCollectionField
	private Collection<ClassAlbum> items;

	public int getClassaAlbumlistId() {
		return classaAlbumlistId;
	}

	public Collection<ClassAlbum> getItems() {
		return items;
	}

	public void setClassaAlbumlistId(int classaAlbumlistId) {
		this.classaAlbumlistId = classaAlbumlistId;
	}

	public void setItems(Collection<ClassAlbum> items) {
		this.items = items;
	}

	/**
	 * Static accessor that returns the serialVersionUID constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	
}
