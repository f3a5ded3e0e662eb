/*
 * ORMLite row for table "classalbuminformation" that extends AlbumBaseResponse, so each row also
 * holds the inherited cmd, state, time and message columns. On top of those it stores per-category
 * counts, a class id and one linked PhotosList.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 相册信息,封装相册列表及一些统计
 */
@DatabaseTable(tableName ="classalbuminformation" )
public class ClassAlbumInformation extends AlbumBaseResponse{

	private static final long serialVersionUID = 1L;
	/**
	 * Assigned by the database when the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	private int classAlbumInformationId;
	@DatabaseField
	private int activityCount;
	@DatabaseField
	private int classCount;
	/**
	 * classId is a long while all the counts are ints.
	 */
	@DatabaseField
	private long classId;
	@DatabaseField
	private int mineCount;
	@DatabaseField
	private int studentCount;
	/**
	 * With foreign=true, only PhotosList's id is stored in this row. With foreignAutoRefresh,
	 * ORMLite loads the full PhotosList each time this row is read, which adds a lookup per row.
	 */
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	private PhotosList mPhotosList;
	
	public int getActivityCount() {
		return activityCount;
	}
	public int getClassAlbumInformationId() {
		return classAlbumInformationId;
	}
	public int getClassCount() {
		return classCount;
	}
	
	public long getClassId() {
		return classId;
	}
	
	public int getMineCount() {
		return mineCount;
	}
	public int getStudentCount() {
		return studentCount;
	}
	public PhotosList getmPhotosList() {
		return mPhotosList;
	}
	
	public void setActivityCount(int activityCount) {
		this.activityCount = activityCount;
	}
	public void setClassAlbumInformationId(int classAlbumInformationId) {
		this.classAlbumInformationId = classAlbumInformationId;
	}
	public void setClassCount(int classCount) {
		this.classCount = classCount;
	}
	
	public void setClassId(long classId) {
		this.classId = classId;
	}
	public void setMineCount(int mineCount) {
		this.mineCount = mineCount;
	}
	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}
	
	public void setmPhotosList(PhotosList mPhotosList) {
		this.mPhotosList = mPhotosList;
	}
	/**
	 * Static accessor that returns the serialVersionUID constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
