/*
 * Shows SubjectBean choices for a pop-up, one select_subject_item row each, with the subject name
 * as its text.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.attention.SubjectBean;

import java.util.List;

/**
 * The choices of the subject and phase pop-ups (SelectSubjectPopWindow, SelectPhasePopWindow):
 * one row a choice, its name.
 */
public class SelectSubjectAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<SubjectBean> list;

	public SelectSubjectAdapter(Activity activity, List<SubjectBean> list) {
		this.inflater = LayoutInflater.from(activity);
		// Kept by reference and must not be null, since getCount calls size on it directly.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SubjectBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_subject_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_subject_name)).setText(getItem(position).getSubjectName());
		return convertView;
	}
}
