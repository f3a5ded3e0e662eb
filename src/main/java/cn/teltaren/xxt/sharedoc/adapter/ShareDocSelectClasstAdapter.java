/*
 * Binds a list of ShareDocViewStatusBean to rows of sharedoc_select_class_item, showing only each
 * bean's class name. getItem returns the bean itself, so a click handler can read the chosen class
 * from it.
 */
package cn.teltaren.xxt.sharedoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ShareDocViewStatusBean;

import java.util.ArrayList;
import java.util.List;

import sharedocument.cn.qtone.xxt.R;

/**
 * The classes a shared document was sent to, one row each with the class name, for choosing the
 * class whose viewers to show.
 */
public class ShareDocSelectClasstAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<ShareDocViewStatusBean> list;

	public ShareDocSelectClasstAdapter(Context context, List<ShareDocViewStatusBean> list) {
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and getView need no null checks. A
		// non-null list is kept by reference, so the caller's later changes appear once the
		// adapter is notified.
		this.list = list == null ? new ArrayList<ShareDocViewStatusBean>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, and only the text changes from row to row.
			convertView = inflater.inflate(R.layout.sharedoc_select_class_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sharedoc_select_class_name)).setText(list.get(position).getClassName());
		return convertView;
	}
}
