/*
 * Stores a class's photo list in the ORMLite table photoslist, keyed by a generated id, with the
 * class id as a plain column and the photos attached as a foreign collection.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "photoslist")
public class PhotosList extends AlbumBaseResponse {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int photosListId;
	@DatabaseField
	private long classId;
	/**
	 * ORMLite loads this collection from PhotosItem rows whose foreign field refers to this list,
	 * instead of storing it in a column of photoslist.
	 */
	@ForeignCollectionField
	private Collection<PhotosItem> items;

	public long getClassId() {
		return classId;
	}

	public Collection<PhotosItem> getItems() {
		return items;
	}

	public int getPhotosListId() {
		return photosListId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public void setItems(Collection<PhotosItem> items) {
		this.items = items;
	}

	public void setPhotosListId(int photosListId) {
		this.photosListId = photosListId;
	}

	/**
	 * Static accessor that returns the serialization version constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
