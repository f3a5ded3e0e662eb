/*
 * Serializable point for a chart of arrivals, holding an int X-axis marker flag, a student count
 * and a millisecond-style long timestamp, with plain accessors.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;

public class DateItemsModel implements Serializable{

	private int isAxisX;// 标识X轴
	private int stuNum;	// 到校数
	private long timestamp;	// 时间戳

	public int getIsAxisX() {
		return isAxisX;
	}

	public int getStuNum() {
		return stuNum;
	}

	public long getTimestamp() {
		return timestamp;
	}


	public void setIsAxisX(int isAxisX) {
		this.isAxisX = isAxisX;
	}

	public void setStuNum(int stuNum) {
		this.stuNum = stuNum;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
