/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): formats the label of a data point.
 */
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
