package cn.teltaren.xxt.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentGivenFlowerTeacherBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> item;

	public List<String> getItem() {
		return item;
	}
}
