/*
 * Serializable placeholder with no fields, so instances carry no data.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OpenBusinessSmsModelResponse implements Serializable {
	private static final long serialVersionUID = 1L;
}
