/*
 * Lists the ClassItem entries that can see a circle post, one circle_show_classes_item row each,
 * showing the class name.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassItem;

import homecircles.cn.qtone.xxt.R;

import java.util.List;

/**
 * The classes that may see a circle post (ShowVisibleClassesActivity): one row a class, its name.
 */
public class ShowCircleClassesAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<ClassItem> classList;

	public ShowCircleClassesAdapter(Context context, List<ClassItem> classList) {
		this.inflater = LayoutInflater.from(context);
		// Kept by reference and must be non-null, because getCount reads its size without a check.
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public ClassItem getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_show_classes_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_class_name)).setText(getItem(position).getName());
		return convertView;
	}
}
