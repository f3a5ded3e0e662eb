/*
 * Holds one mutable subject name; the setter stores null or empty values unchecked.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class SubjectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String subjectName;

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
