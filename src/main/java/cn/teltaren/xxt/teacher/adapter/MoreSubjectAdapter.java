/*
 * Cells are CheckedTextViews bound to maps with "name" and "check". The tick follows the map, so
 * toggling a cell means editing its map and refreshing the adapter.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import hw.cn.teltaren.xxt.R;

import java.util.List;
import java.util.Map;

/**
 * The subjects (type 0) or classes (type 1) a teacher picks for a homework: each item's "name",
 * shown checked while its "check" is "0".
 */
public class MoreSubjectAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference; null shows no cells.
	 */
	private final List<Map<String, String>> items;
	/** 0 subjects (one at a time), 1 classes (several). */
	private int type;

	public MoreSubjectAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	public void setType(int type) {
		this.type = type;
		// Notifying makes every visible cell rebind.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.more_subject_item, parent, false);
		}
		CheckedTextView name = (CheckedTextView) convertView.findViewById(R.id.more_subject_item_name);
		Map<String, String> item = items.get(position);
		name.setText(item.get("name"));
		// Set on every bind: "0" ticks the cell, while null or any other value unticks it, so
		// recycled cells never keep an old tick.
		name.setChecked("0".equals(item.get("check")));
		return convertView;
	}
}
