/*
 * A list of CentMainItemBean beside three URLs and a total, all read-only; total is a string, and
 * the rule URL field is spelled ruleurl here but ruleUrl in CentMainItemListJx.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CentMainItemList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CentMainItemBean> items;
	private String mallUrl;
	private String recordUrl;
	private String ruleurl;
	private String total;

	public List<CentMainItemBean> getItems() {
		return items;
	}

	public String getMallUrl() {
		return mallUrl;
	}

	public String getRecordUrl() {
		return recordUrl;
	}

	public String getRuleurl() {
		return ruleurl;
	}

	public String getTotal() {
		return total;
	}
}
