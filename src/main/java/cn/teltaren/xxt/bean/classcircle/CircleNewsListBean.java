package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

public class CircleNewsListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dt;
	private String photoDayRemark;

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
}
