/*
 * Serializable group of SchoolPortalBean entries under one addr string. setList stores the given
 * list reference rather than a copy, so later changes to that list show through.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolPortalsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String addr;
	private List<SchoolPortalBean> list;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public List<SchoolPortalBean> getList() {
		return list;
	}

	public void setList(List<SchoolPortalBean> list) {
		this.list = list;
	}
}
