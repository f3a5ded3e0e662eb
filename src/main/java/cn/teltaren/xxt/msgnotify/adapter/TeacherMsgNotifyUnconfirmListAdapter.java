/*
 * Shows a list of NotifyPersonBean users, each row with an avatar, a name, a message button and a
 * phone button. The adapter does not act on clicks itself. It forwards them to the Handler given
 * to the constructor, as a Message with what 1 for the message button or 2 for the phone button,
 * and the clicked row's bean as obj. That Handler is dereferenced on every click, so it must be
 * non-null. The divider under each row is hidden on the last row only.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class TeacherMsgNotifyUnconfirmListAdapter extends BaseAdapter {
	private List<NotifyPersonBean> list = new ArrayList<NotifyPersonBean>();
	private ImageLoader mmimageLoader;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Receives the click messages built in msgViewOnClickListener and phoneViewOnClickListener.
	 */
	private Handler mhandler;

	public TeacherMsgNotifyUnconfirmListAdapter(Context mContext,
			List<NotifyPersonBean> list,Handler mHandler) {
		mmimageLoader = RequestManager.getImageLoader();
		BaseApplication.getRole();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if (list == null) {
			this.list = new ArrayList<NotifyPersonBean>();
		} else {
			this.list = list;
		}
		mhandler = mHandler;
	}

	/**
	 * A null list becomes empty. The list is replaced before notifyDataSetChanged, so the redraw
	 * sees the new data.
	 */
	public void setList(List<NotifyPersonBean> list) {

		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyPersonBean>();
		} else {
			this.list = list;
			for(int i= 0;i<this.list.size();i++){
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public NotifyPersonBean getItem(int position) {

		// Returns null only for an empty list. getView dereferences the result, so it is called
		// only for valid positions.
		if (list != null && list.size() > 0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		NotifyPersonBean entity = getItem(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.msg_notify_uncofirmed_user_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userview = (CircleImageView)convertView
					.findViewById(R.id.msg_notify_uncofirmed_user_head_view);
			viewHolder.username = (TextView)convertView
					.findViewById(R.id.msg_notify_reply_user_name);
			viewHolder.msgview = (HighlightImageView)convertView
					.findViewById(R.id.notify_msg_send_btn);
			viewHolder.phoneview = (HighlightImageView)convertView
					.findViewById(R.id.notify_phone_send_btn);
			viewHolder.unconfirmed_item_divide_view = convertView.findViewById(R.id.unconfirmed_item_divide_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The avatar loads only for a non-null string that UIUtil.isUrl accepts.
		if (entity.getUserThumb() != null
				&& UIUtil.isUrl(entity.getUserThumb())) {
			viewHolder.userview.setImageUrl(entity
					.getUserThumb(), mmimageLoader);
		}
		viewHolder.username.setText(entity.getUser());
		// The bean is stored on each button at every bind, so a recycled row's buttons carry the
		// current person. The listener then reads it back from the tag instead of capturing the
		// position.
		viewHolder.msgview.setTag(entity);
		// The same two listener instances are shared by all rows. The row they act on comes only
		// from the tag.
		viewHolder.msgview.setOnClickListener(msgViewOnClickListener);
		viewHolder.phoneview.setTag(entity);
		viewHolder.phoneview.setOnClickListener(phoneViewOnClickListener);
		
		// Hides the divider on the final row. For example, with 3 items, position 2 hides it and
		// positions 0 and 1 show it. Both branches are needed because rows are recycled.
		if (position == (list.size() - 1)) {
			viewHolder.unconfirmed_item_divide_view.setVisibility(View.GONE);
		} else {
			viewHolder.unconfirmed_item_divide_view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Sends what 1 with the tagged bean. The receiving Handler tells the two buttons apart by this
	 * code.
	 */
	private View.OnClickListener msgViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = mhandler.obtainMessage(1);
			message.obj = v.getTag();
			mhandler.sendMessage(message);
		}
	};
	/**
	 * Same as the message listener, but with what 2 for the phone button.
	 */
	private View.OnClickListener phoneViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = mhandler.obtainMessage(2);
			message.obj = v.getTag();
			mhandler.sendMessage(message);
		}
	};

	/**
	 * Holds the row's views, including the divider, so binding avoids repeated lookups.
	 */
	public static class ViewHolder {
		
		TextView username;
		CircleImageView userview;
		HighlightImageView phoneview;
		HighlightImageView msgview;
		View unconfirmed_item_divide_view;
	}

}
