/*
 * Binds the classes of a notice to checkable text cells, reading each cell's checked state from
 * its bean. To check a class, change the bean and then call notifyDataSetChanged or setData,
 * because the cell keeps no state of its own.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.teltaren.xxt.bean.SendListBean;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * The classes a notice went to: one cell a class, the chosen one checked.
 */
public class SendListClassessAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SendListBean.ParentItemsBean> list;

	public SendListClassessAdapter(Context context, List<SendListBean.ParentItemsBean> list) {
		this.mContext = context;
		setData(list);
	}

	public void setData(List<SendListBean.ParentItemsBean> list) {
		// A null list becomes an empty one; a non-null list is kept by reference, so later edits
		// to it appear after the next notify.
		this.list = list != null ? list : new ArrayList<SendListBean.ParentItemsBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SendListBean.ParentItemsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.send_list_class_item, parent, false);
		}
		SendListBean.ParentItemsBean item = list.get(position);
		CheckedTextView name = (CheckedTextView) convertView.findViewById(R.id.send_list_class_name);
		name.setText(item.getClassName());
		// Set on every bind, so a recycled cell never keeps the check of the class it showed
		// before.
		name.setChecked(item.isChecked());
		return convertView;
	}
}
