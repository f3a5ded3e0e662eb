/*
 * One album of a class as a database row with cover, id, name and type, all read-only through
 * getters.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "classalbum")
public class ClassAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stores only the key of the owning ClassAlbumList; loading gives a reference with just that
	 * key set unless it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private ClassAlbumList classAlbumList;
	@DatabaseField
	private String cover;
	@DatabaseField
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String type;

	public ClassAlbumList getClassAlbumList() {
		return classAlbumList;
	}

	public String getCover() {
		return cover;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
