/*
 * Read-only record of area, city and city id, class id, school and school id, student name and a
 * msg string, plus stuSex as an int. With no setters and no constructor that takes values, every
 * value arrives by deserialization or reflection. The id fields are strings, so they compare as
 * text, not as numbers.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class XjInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String areaId;
	private String city;
	private String cityId;
	private String classId;
	private String msg;
	private String school;
	private String schoolId;
	private int stuSex;
	private String studentName;

	public String getAreaId() {
		return areaId;
	}

	public String getCity() {
		return city;
	}

	public String getCityId() {
		return cityId;
	}

	public String getClassId() {
		return classId;
	}

	public String getMsg() {
		return msg;
	}

	public String getSchool() {
		return school;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public int getStuSex() {
		return stuSex;
	}

	public String getStudentName() {
		return studentName;
	}
}
