/*
 * Read-only business entry of id, name and price, all strings; price needs parsing before
 * arithmetic.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class JXBusinessBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
