/*
 * Plain holder for one flower-giving record: a parent name, a time and a flower count, each stored
 * and returned by its accessor without checks. Unlike the list beans here, it doesn't extend
 * BaseResponse.
 */
package cn.teltaren.xxt.bean.comment;

/**
 * 获取老师送花记录bean
 * 
 *
 */
public class GetFlowerBean {

	private String parentname;//家长姓名
	
	private long time;//时间
	
	private int flowercount;//送花数
	
	public String getParentname() {
		return parentname;
	}

	public void setParentname(String parentname) {
		this.parentname = parentname;
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public int getFlowercount() {
		return flowercount;
	}

	public void setFlowercount(int flowercount) {
		this.flowercount = flowercount;
	}
}
