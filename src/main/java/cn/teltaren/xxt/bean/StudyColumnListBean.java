package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class StudyColumnListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> items;
	private String title;

	public List<String> getItems() {
		return items;
	}

	public String getTitle() {
		return title;
	}
}
