/*
 * Shows report types from XXTWrapBaseAdapter as report_type_item rows, with a checked or unchecked
 * icon taken from each bean's isChecked. The adapter never changes isChecked, so the page flips
 * the flags and then refreshes the list.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ReportTypeBean;

import settings.cn.qtone.xxt.R;

/**
 * 举报类型列表：类型名称，选中的一项打勾（单选由举报页面维护）。
 */
public class ReportTypeAdapter extends XXTWrapBaseAdapter<ReportTypeBean> {

	private LayoutInflater inflater;

	public ReportTypeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the list applies its own layout parameters to the row.
			convertView = inflater.inflate(R.layout.report_type_item, null);
		}
		ReportTypeBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.report_type_name)).setText(bean.getName());
		((ImageView) convertView.findViewById(R.id.report_type_check)).setImageResource(
				bean.isChecked() ? R.drawable.check_true_icon : R.drawable.check_false_icon);
		return convertView;
	}
}
