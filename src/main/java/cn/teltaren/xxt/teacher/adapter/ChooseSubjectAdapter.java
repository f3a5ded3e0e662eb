/*
 * Each row is a map with "name" and "check" keys. getView writes the name and sets the view's
 * selected state for the layout to style. Changing the choice means editing the maps and then
 * notifying the adapter.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * The subjects to choose from (homework details of the online performance): one cell a subject
 * ("name"); the chosen one ("check" "0") is drawn in the theme colour.
 */
public class ChooseSubjectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public ChooseSubjectAdapter(Activity activity, List<Map<String, String>> list) {
		inflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_subject_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_subject_name);
		name.setText(getItem(position).get("name"));
		// Only the exact string "0" selects. A missing key or any other value unselects, which
		// also clears the state of a recycled row.
		name.setSelected("0".equals(getItem(position).get("check")));
		return convertView;
	}
}
