/*
 * Holds a single long dt value, read-only, for one homework list entry.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class HomeworkListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long dt;

	public long getDt() {
		return dt;
	}
}
