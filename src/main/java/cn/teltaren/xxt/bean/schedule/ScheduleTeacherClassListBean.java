/*
 * Declares no fields beyond its version id, so instances carry no data.
 */
package cn.teltaren.xxt.bean.schedule;

import java.io.Serializable;

public class ScheduleTeacherClassListBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
