/*
 * A read-only serializable subject record, with its id and name, holding one
 * HomeWorkTeacherDetails entry for each class that has that subject.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;
import java.util.List;

public class HomWorkTeacherListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HomeWorkTeacherDetails> classList;
	private int subjectId;
	private String subjectName;

	public List<HomeWorkTeacherDetails> getClassList() {
		return classList;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
