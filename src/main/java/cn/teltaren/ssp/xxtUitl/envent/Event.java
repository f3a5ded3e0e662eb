/*
 * Bundles three lists of SendGroupsMsgBean into one object, ItemListEvent, with a getter and
 * setter for each; getItems and setItems reach msglist, and the ClassGroupItems pair reaches
 * classgrouplist.
 */
package cn.teltaren.ssp.xxtUitl.envent;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.ArrayList;

/**
 * 事件封装类
 */
public class Event {
	/**
	 * 列表事件实体类
	 */
	public static class ItemListEvent {
		public ArrayList<SendGroupsMsgBean> msglist;
		public ArrayList<SendGroupsMsgBean> classgrouplist;
		public ArrayList<SendGroupsMsgBean> toolsmsglist;

		/**
		 * The arguments come in the order msglist, toolsmsglist, classgrouplist, which differs
		 * from the field order; the lists are stored as given, not copied.
		 */
		public ItemListEvent(ArrayList<SendGroupsMsgBean> msglist, ArrayList<SendGroupsMsgBean> toolsmsglist,
				ArrayList<SendGroupsMsgBean> classgrouplist) {
			this.msglist = msglist;
			this.classgrouplist = classgrouplist;
			this.toolsmsglist = toolsmsglist;
		}

		public ArrayList<SendGroupsMsgBean> getClassGroupItems() {
			return classgrouplist;
		}

		public ArrayList<SendGroupsMsgBean> getItems() {
			return msglist;
		}

		public ArrayList<SendGroupsMsgBean> getToolsmsglist() {
			return toolsmsglist;
		}

		public void setClassGroupItems(ArrayList<SendGroupsMsgBean> items) {
			this.classgrouplist = items;
		}

		public void setItems(ArrayList<SendGroupsMsgBean> items) {
			this.msglist = items;
		}

		public void setToolsmsglist(ArrayList<SendGroupsMsgBean> toolsmsglist) {
			this.toolsmsglist = toolsmsglist;
		}

	}

}
