/*
 * Groups who a send reaches, in two shapes. teacherItems is a flat list of NotifyPersonBean, while
 * parentItems holds one entry per class, each splitting people into received and not-received
 * lists. cmd, count and targetType are plain integers stored as given, and count is never computed
 * from either list.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

public class SendListBean {
	private int cmd;
	private int count;
	private List<ParentItemsBean> parentItems;
	private int targetType;
	private List<NotifyPersonBean> teacherItems;

	public int getCmd() {
		return cmd;
	}

	public int getCount() {
		return count;
	}

	public List<ParentItemsBean> getParentItems() {
		return parentItems;
	}

	public int getTargetType() {
		return targetType;
	}

	public List<NotifyPersonBean> getTeacherItems() {
		return teacherItems;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setParentItems(List<ParentItemsBean> parentItems) {
		this.parentItems = parentItems;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setTeacherItems(List<NotifyPersonBean> teacherItems) {
		this.teacherItems = teacherItems;
	}

	/**
	 * One class's entry. classId and className are both strings, and the two person lists are kept
	 * apart, so a person's state is shown by which list holds them.
	 */
	public static class ParentItemsBean {
		private String classId;// "classId":"1",
		private String className;// "className":"二班",
		private List<NotifyPersonBean> receiveItem;// 已接收人列表
		private List<NotifyPersonBean> unReceiveItem;// 未接收人列表
		/**
		 * Starts false and changes only through setChecked; it sits beside the server fields and
		 * is not derived from them.
		 */
		private boolean isChecked;

		public String getClassId() {
			return classId;
		}

		public String getClassName() {
			return className;
		}

		public List<NotifyPersonBean> getReceiveItem() {
			return receiveItem;
		}

		public List<NotifyPersonBean> getUnReceiveItem() {
			return unReceiveItem;
		}

		public boolean isChecked() {
			return isChecked;
		}

		/**
		 * With the isChecked and setChecked pair, JavaBeans introspection sees a property named
		 * checked, not isChecked.
		 */
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public void setReceiveItem(List<NotifyPersonBean> receiveItem) {
			this.receiveItem = receiveItem;
		}

		public void setUnReceiveItem(List<NotifyPersonBean> unReceiveItem) {
			this.unReceiveItem = unReceiveItem;
		}

	}

}
