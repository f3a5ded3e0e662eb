/*
 * Carries a list of heart-giving records on top of BaseResponse. Each nested FlowerrecordlistBean
 * entry holds a teacher name, a time and a heart count. The accessors store and return values
 * exactly as given, so the list stays null until its setter runs.
 */
package cn.teltaren.xxt.bean.comment;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 获取老师送小心心记录列表bean
 *
 */
public class GetHeartRecordBean extends BaseResponse {

	/**
	 * Kept by reference, so changes a caller makes to the passed list show through this bean.
	 */
	private List<FlowerrecordlistBean> flowerrecordlist;

	public List<FlowerrecordlistBean> getFlowerrecordlist() {
		return flowerrecordlist;
	}

	public void setFlowerrecordlist(List<FlowerrecordlistBean> flowerrecordlist) {
		this.flowerrecordlist = flowerrecordlist;
	}

	public static class FlowerrecordlistBean {
		
		private String teachername;
		
		private long time;
		
		/**
		 * Counts hearts, while the same-named entry classes in the flower record beans count
		 * flowers.
		 */
		private int heartcount;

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

		public int getHeartcount() {
			return heartcount;
		}

		public void setHeartcount(int heartcount) {
			this.heartcount = heartcount;
		}
		
		
	}
}
