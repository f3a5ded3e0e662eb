/*
 * Holds PhotoComment items as an ArrayList that is returned directly, so callers share it.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoCommentList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<PhotoComment> items;

	public ArrayList<PhotoComment> getItems() {
		return items;
	}
}
