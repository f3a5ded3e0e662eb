package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class FoundCpBusinessCan implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FoundCpBusinessCanBean> items;

	public List<FoundCpBusinessCanBean> getItems() {
		return items;
	}
}
