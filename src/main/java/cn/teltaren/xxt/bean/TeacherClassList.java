package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.Collection;

public class TeacherClassList implements Serializable {
	private static final long serialVersionUID = 1L;
	private Collection<? extends TeacherClassItem> items;

	public Collection<? extends TeacherClassItem> getItems() {
		return items;
	}
}
