/*
 * Read-only commitURL string, null unless deserialization or reflection sets it.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class WebLoginUrlResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commitURL;

	public String getCommitURL() {
		return commitURL;
	}
}
