/*
 * Holds album content from another class: the string dt, a remark for the day's photos and a list
 * of circle messages, each with a plain getter and setter.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;
import java.util.List;

/**
 * 其他班级的相册列表
 */
public class OtherAlbumBean implements Serializable {

	/**
	 * Kept as a String, so any parsing or ordering by it is left to callers.
	 */
	private String dt;
	private String photoDayRemark;
	private List<CircleNewsListBean> messageList;

	public OtherAlbumBean() {
		super();
	}

	public String getDt() {
		return dt;
	}

	public List<CircleNewsListBean> getMessageList() {
		return messageList;
	}

	public String getPhotoDayRemark() {
		return photoDayRemark;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public void setMessageList(List<CircleNewsListBean> messageList) {
		this.messageList = messageList;
	}

	public void setPhotoDayRemark(String photoDayRemark) {
		this.photoDayRemark = photoDayRemark;
	}

}
