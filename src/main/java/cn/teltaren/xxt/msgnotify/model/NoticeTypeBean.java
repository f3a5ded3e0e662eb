/*
 * Response object that adds a list of notice-type items to the fields it inherits from
 * BaseResponse.
 */
package cn.teltaren.xxt.msgnotify.model;

import cn.teltaren.xxt.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NoticeTypeBean extends BaseResponse implements Serializable {

	private List<NoticeTypeItemBean> items;

	public List<NoticeTypeItemBean> getItems() {
		return items;
	}

	public void setItems(List<NoticeTypeItemBean> items) {
		this.items = items;
	}
}
