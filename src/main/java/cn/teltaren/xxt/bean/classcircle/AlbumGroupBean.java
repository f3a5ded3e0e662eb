/*
 * Groups the album data shown in one view: the user's own album object plus separate family and
 * teacher photo lists, each stored and returned by reference.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;
import java.util.List;

/**
 * 相册列表
 */
public class AlbumGroupBean implements Serializable {

	private MyAlbumListBean myPhoto;
	/**
	 * Both lists start null, and the class never creates empty ones, so a missing group reads as
	 * null rather than empty.
	 */
	private List<AlbumChildData> familyPhotoList;
	private List<AlbumChildData> teacherPhotoList;

	public AlbumGroupBean() {
		super();
	}

	public List<AlbumChildData> getFamilyPhotoList() {
		return familyPhotoList;
	}

	public MyAlbumListBean getMyPhoto() {
		return myPhoto;
	}

	public List<AlbumChildData> getTeacherPhotoList() {
		return teacherPhotoList;
	}

	public void setFamilyPhotoList(List<AlbumChildData> familyPhotoList) {
		this.familyPhotoList = familyPhotoList;
	}

	public void setMyPhoto(MyAlbumListBean myPhoto) {
		this.myPhoto = myPhoto;
	}

	public void setTeacherPhotoList(List<AlbumChildData> teacherPhotoList) {
		this.teacherPhotoList = teacherPhotoList;
	}

}
