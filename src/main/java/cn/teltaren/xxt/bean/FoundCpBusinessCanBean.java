package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpBusinessCanBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String belongTo;
	private int status;

	public String getBelongTo() {
		return belongTo;
	}

	public int getStatus() {
		return status;
	}
}
