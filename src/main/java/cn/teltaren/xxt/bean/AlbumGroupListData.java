/*
 * Serializable group of album child entries with a type string and a separate count. Nothing here
 * ties count to the list's size, so the two stay in step only if the caller sets both.
 */
package cn.teltaren.xxt.bean;

import cn.teltaren.xxt.bean.classcircle.AlbumChildData;

import java.io.Serializable;
import java.util.List;

public class AlbumGroupListData implements Serializable{

	private String ablumType;
	
	/**
	 * Null until setChildDatas is called.
	 */
	private List<AlbumChildData> childDatas;
	
	private int count;

	public String getAblumType() {
		return ablumType;
	}

	public List<AlbumChildData> getChildDatas() {
		return childDatas;
	}

	public int getCount() {
		return count;
	}

	public void setAblumType(String ablumType) {
		this.ablumType = ablumType;
	}

	public void setChildDatas(List<AlbumChildData> childDatas) {
		this.childDatas = childDatas;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
