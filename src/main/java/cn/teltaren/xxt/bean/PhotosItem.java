/*
 * ORMLite row for one group of photos: a count, a long dt, a page index and a link to its
 * PhotosList.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "photositem")
public class PhotosItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * As an ORMLite foreign field, only the PhotosList id is stored, so a loaded item's photosList
	 * carries just that id.
	 */
	@DatabaseField(foreign = true)
	private PhotosList photosList;
	@DatabaseField
	private int count;
	@DatabaseField
	private long dt;
	@DatabaseField
	private int pageindex;
	/**
	 * Not annotated, so photos are not saved and are null after loading.
	 */
	private List<Photos> photos;

	public int getCount() {
		return count;
	}

	public long getDt() {
		return dt;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public List<Photos> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photos> photos) {
		this.photos = photos;
	}

	public PhotosList getPhotosList() {
		return photosList;
	}

	public void setPhotosList(PhotosList photosList) {
		this.photosList = photosList;
	}
}
