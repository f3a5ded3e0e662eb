/*
 * Pairs a template string with its list of FoundCpBannerBean items. Both are returned as held,
 * null if never assigned.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class FoundCpBanner implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FoundCpBannerBean> items;
	private String template;

	public List<FoundCpBannerBean> getItems() {
		return items;
	}

	public String getTemplate() {
		return template;
	}
}
