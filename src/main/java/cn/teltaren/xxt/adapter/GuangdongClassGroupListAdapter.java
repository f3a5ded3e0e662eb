/*
 * Lists class group chats in chat_message_list_item. Each row's ViewHolder keeps its views and the
 * chat bound last, which getSendGroupsMsgBean hands back when the row's tag is read. The time is
 * shown only for chats with a stored message. The unread badge shows only for a positive numeric
 * count.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The class group chats: the group's name, its last message and time, and the unread count. Each
 * row's tag is its ViewHolder, which gives the chat back to the list's click.
 */
public class GuangdongClassGroupListAdapter extends BaseAdapter {

	/**
	 * The view holder, also the way back from a row to its chat. The bean is reset on every bind.
	 */
	public static class ViewHolder {
		TextView name, content, time, unread;
		private SendGroupsMsgBean sendGroupsMsgBean;

		public SendGroupsMsgBean getSendGroupsMsgBean() {
			return sendGroupsMsgBean;
		}
	}

	private final Context mContext;
	private List<SendGroupsMsgBean> list;

	public GuangdongClassGroupListAdapter(Context context, List<SendGroupsMsgBean> list) {
		this.mContext = context;
		setList(list);
	}

	public void setList(List<SendGroupsMsgBean> list) {
		// A null list becomes empty. This method does not refresh the list view by itself.
		this.list = list != null ? list : new ArrayList<SendGroupsMsgBean>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SendGroupsMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.chat_msg_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.chat_msg_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.chat_msg_item_time);
			holder.unread = (TextView) convertView.findViewById(R.id.chat_msg_item_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SendGroupsMsgBean bean = list.get(position);
		// Reassigned on every bind so that a recycled holder points at the chat now on screen, not
		// the one it was built for.
		holder.sendGroupsMsgBean = bean;
		holder.name.setText(bean.getGroupName());
		holder.content.setText(bean.getContent());
		// a group with no message yet shows the list's welcome line (no stored message, no id), with no time
		holder.time.setText(bean.getId() != null ? DateUtil.getModularizationDateForMsgNotice(bean.getDt()) : "");
		// The count must pass StringUtil.isNumeric and be above zero, e.g. "3" shows a badge
		// reading 3, while "0" or empty text hide it.
		boolean unread = StringUtil.isNumeric(bean.getUnreadcount()) && Integer.parseInt(bean.getUnreadcount()) > 0;
		holder.unread.setVisibility(unread ? View.VISIBLE : View.GONE);
		holder.unread.setText(unread ? bean.getUnreadcount() : "");
		return convertView;
	}
}
