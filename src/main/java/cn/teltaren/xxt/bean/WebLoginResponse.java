/*
 * Single read-only success flag; an instance made with new reports false.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class WebLoginResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
