/*
 * Lists the people a notice could not reach, with name and phone, from a list that can be replaced
 * or appended to. getListData hands out the live list itself, so edits made through it appear
 * after notifyDataSetChanged.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.NotifyPersonBean;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * The parents a notice could not be sent to: name and phone, a row each.
 */
public class TeacherMsgNotifyUnsendListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<NotifyPersonBean> list = new ArrayList<NotifyPersonBean>();

	public TeacherMsgNotifyUnsendListAdapter(Context context) {
		this.mContext = context;
	}

	public List<NotifyPersonBean> getListData() {
		return list;
	}

	public void setListData(List<NotifyPersonBean> data) {
		// A non-null list is kept by reference, not copied, so later addListData calls append to
		// that same caller-owned list.
		list = data != null ? data : new ArrayList<NotifyPersonBean>();
		notifyDataSetChanged();
	}

	public void addListData(List<NotifyPersonBean> data) {
		if (data != null) {
			list.addAll(data);
		}
		// Notifies even when data is null, so the list redraws either way.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NotifyPersonBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change after setListData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_notify_unsend_user_item, parent, false);
		}
		NotifyPersonBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.msg_notify_unsend_user_name)).setText(bean.getUser());
		((TextView) convertView.findViewById(R.id.msg_notify_unsend_user_phone)).setText(bean.getPhone());
		return convertView;
	}
}
