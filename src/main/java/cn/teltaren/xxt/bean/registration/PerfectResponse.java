/*
 * Carries a reply made of a joinId, a message text and an int state, all read-only here.
 */
package cn.teltaren.xxt.bean.registration;

import java.io.Serializable;

public class PerfectResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String joinId;
	private String msg;
	private int state;

	public String getJoinId() {
		return joinId;
	}

	public String getMsg() {
		return msg;
	}

	public int getState() {
		return state;
	}
}
