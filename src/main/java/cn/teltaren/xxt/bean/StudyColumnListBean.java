/*
 * Serializable column of study entries: a title and a list of nested Item objects, each holding an
 * id and an image string.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class StudyColumnListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Returned by reference from getItems; null until set reflectively or by deserialization.
	 */
	private List<Item> items;
	private String title;

	public List<Item> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}

	/** One entry of the column: its picture and its id (the page it opens). */
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String image;

		public String getId() {
			return id;
		}

		public String getImage() {
			return image;
		}
	}
}
