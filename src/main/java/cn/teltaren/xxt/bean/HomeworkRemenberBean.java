/*
 * ORMLite row holding class ids and names as strings, an int objectIds, objectNames and a teacher
 * signature, tagged with the user id and user type it belongs to.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "homeworkremenberbean")
public class HomeworkRemenberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A single string, so several ids would have to be joined and split by callers; ORMLite stores
	 * it as given.
	 */
	@DatabaseField
	private String classIds;
	@DatabaseField
	private String classNames;
	/**
	 * An int, unlike its plural name and the string objectNames beside it.
	 */
	@DatabaseField
	private int objectIds;
	@DatabaseField
	private String objectNames;
	@DatabaseField
	private String teacherSignature;
	/**
	 * userId and userType have setters but no getters, so they are written to the table and read
	 * back only through ORMLite queries on those columns.
	 */
	@DatabaseField
	private int userId;
	/**
	 * The table has no id column, so ORMLite's id-based DAO update and delete cannot be used on
	 * these rows.
	 */
	@DatabaseField
	private int userType;

	public String getClassIds() {
		return classIds;
	}

	public void setClassIds(String classIds) {
		this.classIds = classIds;
	}

	public String getClassNames() {
		return classNames;
	}

	public void setClassNames(String classNames) {
		this.classNames = classNames;
	}

	public int getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(int objectIds) {
		this.objectIds = objectIds;
	}

	public String getObjectNames() {
		return objectNames;
	}

	public void setObjectNames(String objectNames) {
		this.objectNames = objectNames;
	}

	public String getTeacherSignature() {
		return teacherSignature;
	}

	public void setTeacherSignature(String teacherSignature) {
		this.teacherSignature = teacherSignature;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
