/*
 * Binds per-subject homework details to grid cells, each showing the subject name and finished
 * over total. A null list shows no cells.
 */
package cn.teltaren.xxt.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.parent.model.HomeWorkDetailsModel;

import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

/** Homework counted by subject: one grid cell a subject with finished of all ("3/5"). */
public class HomeWorkCountAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list may be null, and getCount then reports zero. It is held by reference, not copied.
	 */
	private List<HomeWorkDetailsModel> list;

	public HomeWorkCountAdapter(Context context, List<HomeWorkDetailsModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HomeWorkDetailsModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so the cell layout's root layout parameters are
			// ignored.
			convertView = inflater.inflate(R.layout.homework_count_item, null);
		}
		HomeWorkDetailsModel item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_homework_name)).setText(item.getHomeworkName());
		((TextView) convertView.findViewById(R.id.tv_homework_count)).setText(item.getFinishHomework() + "/" + item.getSumHomework());
		return convertView;
	}
}
