/*
 * Wraps a list of FoundCpScoreBean entries, returned as held and null until assigned.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class FoundCpScore implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FoundCpScoreBean> items;

	public List<FoundCpScoreBean> getItems() {
		return items;
	}
}
