/*
 * Serializable type with no fields, so every instance carries no data.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

public class CentsTaskConditionBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
