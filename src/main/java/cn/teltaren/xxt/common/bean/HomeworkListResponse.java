/*
 * Response that adds a list of HomeworkBean items to the BaseResponse fields.
 */
package cn.teltaren.xxt.common.bean;

import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.homework.HomeworkBean;

import java.util.List;

/**
 * 作业列表
 */
public class HomeworkListResponse extends BaseResponse {
	private List<HomeworkBean> items;

	public List<HomeworkBean> getItems() {
		return items;
	}

	public void setItems(List<HomeworkBean> items) {
		this.items = items;
	}

}
