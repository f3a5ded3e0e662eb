package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsExchangedGiftList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String items;

	public String getItems() {
		return items;
	}
}
