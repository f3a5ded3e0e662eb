package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class HomeworkListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dt;

	public String getDt() {
		return dt;
	}
}
