/*
 * Entry in the circle news list: an int id, content, a dt string, a photoDayRemark and a list of
 * PhotoListBean. dt and photoDayRemark can be replaced through setters, and getPhotoList returns
 * the held list itself or null.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;
import java.util.List;

public class CircleNewsListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dt;
	private String photoDayRemark;
	private int id;
	private String content;
	private List<PhotoListBean> photoList;

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public void setPhotoDayRemark(String photoDayRemark) {
		this.photoDayRemark = photoDayRemark;
	}
	public String getPhotoDayRemark() {
		return photoDayRemark;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public List<PhotoListBean> getPhotoList() {
		return photoList;
	}
}
