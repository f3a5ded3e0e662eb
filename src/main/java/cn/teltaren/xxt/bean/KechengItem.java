/*
 * Read-only entry with a single name string, set only reflectively.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class KechengItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}
}
