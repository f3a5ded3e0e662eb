package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpBusinessCanBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int belongTo;
	private int status;

	public int getBelongTo() {
		return belongTo;
	}

	public int getStatus() {
		return status;
	}
}
