/*
 * state and msg are reached only through getters and setters, while cmd is protected, so
 * subclasses and classes in this package can also assign it directly.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * The common part of a server answer: state (1 = success), msg (shown on failure) and the cmd
 * that was answered.
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private int state;
	private String msg;
	protected int cmd;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
}
