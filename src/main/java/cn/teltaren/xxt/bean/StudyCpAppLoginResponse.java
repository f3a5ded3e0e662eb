/*
 * Serializable login response carrying a single token string, read through getToken.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class StudyCpAppLoginResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String token;

	public String getToken() {
		return token;
	}
}
