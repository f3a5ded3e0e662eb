/*
 * A RecyclerView adapter for the conversation list. setItems replaces the list without refreshing,
 * and each bind fills the name by send type, the last message, a formatted time and an unread
 * badge. Taps and long presses are forwarded with the row's bean to listeners the screen sets. The
 * listener fields are read at click time, so they may be set before or after binding.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The conversations in the chat screen's side menu: a single chat (send type 1) under its
 * contact's name, a group chat under the group's name, with the last message, its time and the
 * unread count.
 */
public class ChatMessageListAdapter extends RecyclerView.Adapter<ChatMessageListAdapter.ViewHolder> {

	public interface OnItemClickListener {
		void onItemClick(SendGroupsMsgBean bean);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View view, SendGroupsMsgBean bean);
	}

	private final Context mContext;
	/**
	 * This list is never null, because setItems replaces null with an empty list.
	 */
	private List<SendGroupsMsgBean> items = new ArrayList<SendGroupsMsgBean>();
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	public ChatMessageListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * This does not notify the RecyclerView, so the caller must call a notify method afterwards.
	 */
	public void setItems(List<SendGroupsMsgBean> items) {
		this.items = items != null ? items : new ArrayList<SendGroupsMsgBean>();
	}

	/**
	 * Positions refer to the current list, and an out-of-range position throws from List.get.
	 */
	public SendGroupsMsgBean getItem(int position) {
		return items.get(position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.chat_message_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final SendGroupsMsgBean bean = items.get(position);
		// Send type 1 shows the sender's name, and any other value shows the group's name.
		holder.tvName.setText(bean.getSendType() == 1 ? bean.getSenderName() : bean.getGroupName());
		holder.tvContent.setText(bean.getContent());
		// The value is taken as epoch milliseconds and formatted in the device's default time
		// zone, for example "03-05 14:30". Zero or a negative value shows blank.
		holder.tvTime.setText(bean.getDt() > 0 ? new SimpleDateFormat("MM-dd HH:mm").format(new Date(bean.getDt())) : "");
		String unread = bean.getUnreadcount();
		// The badge shows only for numeric text above zero: "3" shows "3", while "0" or text that
		// isNumeric rejects hides the badge.
		boolean hasUnread = StringUtil.isNumeric(unread) && Integer.parseInt(unread) > 0;
		holder.tvUnread.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
		holder.tvUnread.setText(hasUnread ? unread : "");
		// New listeners are set on every bind and capture this position's bean, which replaces
		// those left by the view's previous item.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(bean);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null) {
					onItemLongClickListener.onItemLongClick(v, bean);
				}
				// The method returns true even without a listener, so the long press is consumed
				// and no click follows it.
				return true;
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvName, tvContent, tvTime, tvUnread;

		ViewHolder(View view) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.chat_msg_item_name);
			tvContent = (TextView) view.findViewById(R.id.chat_msg_item_content);
			tvTime = (TextView) view.findViewById(R.id.chat_msg_item_time);
			tvUnread = (TextView) view.findViewById(R.id.chat_msg_item_unread);
		}
	}
}
