/*
 * A read-only serializable class record with its id, name and AttendanceSecondList entries;
 * getStuList hands out the stored list itself.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;
import java.util.List;

public class ClassHomeWorkModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int classId;
	private String className;
	private List<AttendanceSecondList> stuList;

	public int getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public List<AttendanceSecondList> getStuList() {
		return stuList;
	}
}
