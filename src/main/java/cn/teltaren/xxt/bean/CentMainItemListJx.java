/*
 * Like CentMainItemList, but it holds CentMainItemBeanJx entries in an ArrayList and adds a
 * recommend string; all six values are read-only, and items is null until filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CentMainItemListJx implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<CentMainItemBeanJx> items;
	private String mallUrl;
	private String recommend;
	private String recordUrl;
	private String ruleUrl;
	private String total;

	public ArrayList<CentMainItemBeanJx> getItems() {
		return items;
	}

	public String getMallUrl() {
		return mallUrl;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getRecordUrl() {
		return recordUrl;
	}

	public String getRuleUrl() {
		return ruleUrl;
	}

	public String getTotal() {
		return total;
	}
}
