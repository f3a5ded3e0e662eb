/*
 * A title and a count, both readable and settable, so lists of them can be built or edited in
 * code.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CentAwardRecordsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int count;
	private String title;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
