/*
 * Response bean that adds a count and two strings, the signed and the not-signed items, to the
 * BaseResponse fields, each kept and returned through plain getters and setters.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

public class HomeworkSignBean extends BaseResponse{

	private int count;
	private String notSignedItems;
	private String signedItems;
	public int getCount() {
		return count;
	}
	public String getNotSignedItems() {
		return notSignedItems;
	}
	public String getSignedItems() {
		return signedItems;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setNotSignedItems(String notSignedItems) {
		this.notSignedItems = notSignedItems;
	}
	public void setSignedItems(String signedItems) {
		this.signedItems = signedItems;
	}
	
}
