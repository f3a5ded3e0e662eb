/*
 * Response bean holding a list of ScheduleTeacherClassListBean, exposed through getItems and
 * setItems.
 */
package cn.teltaren.xxt.bean.schedule;

import cn.teltaren.xxt.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleTeacherClassList extends BaseResponse implements
		Serializable {

	/**
	 * Fixed so Java serialization does not derive a version from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private ArrayList<ScheduleTeacherClassListBean> classes;

	public ArrayList<ScheduleTeacherClassListBean> getItems() {
		return classes;
	}

	public void setItems(ArrayList<ScheduleTeacherClassListBean> classes) {
		this.classes = classes;
	}

}
