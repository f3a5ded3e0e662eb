/*
 * Response listing cent tasks together with today's cent count; items stays null until setItems is
 * called.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 任务列表
 */
public class CentsTaskBeanList extends BaseResponse {

	private ArrayList<CentsTaskBean> items;
	private int todayCentCount;// 今日已可以得积分数目

	public ArrayList<CentsTaskBean> getItems() {

		return items;
	}

	public int getTodayCentCount() {

		return todayCentCount;
	}

	public void setItems(ArrayList<CentsTaskBean> items) {

		this.items = items;
	}

	public void setTodayCentCount(int todayCentCount) {

		this.todayCentCount = todayCentCount;
	}

}
