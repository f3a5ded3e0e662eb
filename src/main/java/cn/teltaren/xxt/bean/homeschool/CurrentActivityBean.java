/*
 * Holds a list of image-and-link items together with an operation time kept as text and an int
 * show value.
 */
package cn.teltaren.xxt.bean.homeschool;

import java.io.Serializable;
import java.util.List;

public class CurrentActivityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CurrentActivityBean.ItemsBean> items;
	private String operationTime;
	private int show;

	public List<CurrentActivityBean.ItemsBean> getItems() {
		return items;
	}

	public String getOperationTime() {
		return operationTime;
	}

	public int getShow() {
		return show;
	}

	/**
	 * Each item pairs an image address with a url, both strings; neither field has a setter in
	 * this class.
	 */
	public static class ItemsBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String image;
		private String url;

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}
	}
}
