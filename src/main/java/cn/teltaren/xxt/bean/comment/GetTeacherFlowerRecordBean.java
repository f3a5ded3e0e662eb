/*
 * Wraps a list of flower records in a BaseResponse, with each nested entry naming a teacher and
 * giving a time and a flower count. It mirrors GetParentFlowerRecordBean, with a teacher name in
 * place of the parent name.
 */
package cn.teltaren.xxt.bean.comment;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 家长获取老师送花记录列表的bean
 */
public class GetTeacherFlowerRecordBean extends BaseResponse {

	private List<FlowerrecordlistBean> flowerrecordlist;

	public List<FlowerrecordlistBean> getFlowerrecordlist() {
		return flowerrecordlist;
	}

	public void setFlowerrecordlist(List<FlowerrecordlistBean> flowerrecordlist) {
		this.flowerrecordlist = flowerrecordlist;
	}

	/**
	 * A type of its own, distinct from the same-named nested classes in the other record beans, so
	 * an entry from one can't be put in another's list.
	 */
	public static class FlowerrecordlistBean {
		private String teachername;
		private long time;
		private int flowercount;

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

		public int getFlowercount() {
			return flowercount;
		}

		public void setFlowercount(int flowercount) {
			this.flowercount = flowercount;
		}
		
		
	}
}
