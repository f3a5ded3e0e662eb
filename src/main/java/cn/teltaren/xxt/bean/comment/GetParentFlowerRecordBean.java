/*
 * Wraps a list of flower records in a BaseResponse. Each nested FlowerrecordlistBean holds a
 * parent name, a time and a flower count. These are the same three values GetFlowerBean holds, but
 * as a separate nested type, so the two can't be used in place of each other.
 */
package cn.teltaren.xxt.bean.comment;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 老师获取家长送花记录列表的bean
 */
public class GetParentFlowerRecordBean extends BaseResponse {

	/**
	 * Holds whatever list the setter received, by reference; null until set.
	 */
	private List<FlowerrecordlistBean> flowerrecordlist;

	public List<FlowerrecordlistBean> getFlowerrecordlist() {
		return flowerrecordlist;
	}

	public void setFlowerrecordlist(List<FlowerrecordlistBean> flowerrecordlist) {
		this.flowerrecordlist = flowerrecordlist;
	}

	public static class FlowerrecordlistBean {
		private String parentname;
		private long time;
		private int flowercount;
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
}
