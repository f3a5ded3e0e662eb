/*
 * Plain record of a flower gift: a teacher name, a time held as a long, and a flower count.
 */
package cn.teltaren.xxt.bean.comment;

public class GiveFlowerRecordBean {
	private String teachername;
	private long time;
	private int flowercount;
	public int getFlowercount() {
		return flowercount;
	}
	public void setFlowercount(int flowercount) {
		this.flowercount = flowercount;
	}
	public String getTeachername() {
		return teachername;
	}
	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
