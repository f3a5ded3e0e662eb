/*
 * Holds one picture's details plus, for the first picture of a day, that day's lists, which the
 * adapter turns into a grid.
 */
package cn.teltaren.xxt.ui.imagescan;

import java.io.Serializable;
import java.util.List;

/**
 * A picture of the device found by the picture pickers, and the head of its day's group: isShow
 * 2 for the first picture of the newest day, 1 for the first of another day, 0 for the others; a
 * head holds its day's thumbnails (childList) and pictures (childPathList), index for index.
 */
public class ImageBean implements Serializable {
	/**
	 * A fixed version id, so serialized beans keep matching this class across builds that leave
	 * the fields alone.
	 */
	private static final long serialVersionUID = 1L;

	public int isShow;
	private int id;
	private int imageCounts;
	private String folderName;
	private String imagePath;
	private String thumbPathId;
	/**
	 * The text the adapter shows as the day's group header.
	 */
	private String lastTime;
	private long lastLongTime;
	private List<String> childList;
	/**
	 * Picture paths, matched to childList by index; the check list holds these entries, not the
	 * thumbnails.
	 */
	private List<String> childPathList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbPathId() {
		return thumbPathId;
	}

	public void setThumbPathId(String thumbPathId) {
		this.thumbPathId = thumbPathId;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public long getLastLongTime() {
		return lastLongTime;
	}

	public void setLastLongTime(long lastLongTime) {
		this.lastLongTime = lastLongTime;
	}

	public List<String> getChildList() {
		return childList;
	}

	public void setChildList(List<String> childList) {
		this.childList = childList;
	}

	public List<String> getChildPathList() {
		return childPathList;
	}

	public void setChildPathList(List<String> childPathList) {
		this.childPathList = childPathList;
	}
}
