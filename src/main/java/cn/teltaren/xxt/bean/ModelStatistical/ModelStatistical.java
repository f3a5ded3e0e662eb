/*
 * Pairs a model number string with a list of long time values; both can be replaced freely.
 */
package cn.teltaren.xxt.bean.ModelStatistical;

import java.io.Serializable;
import java.util.List;

public class ModelStatistical implements Serializable {
	private static final long serialVersionUID = 1L;
	private String modelNumber;
	private List<Long> time;

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public List<Long> getTime() {
		return time;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getTime.
	 */
	public void setTime(List<Long> time) {
		this.time = time;
	}
}
