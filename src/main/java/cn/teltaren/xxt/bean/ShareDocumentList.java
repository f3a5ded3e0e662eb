/*
 * Serializable wrapper around a list of ShareDocumentListBean items, returned by reference and
 * null until filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class ShareDocumentList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ShareDocumentListBean> items;

	public List<ShareDocumentListBean> getItems() {
		return items;
	}
}
