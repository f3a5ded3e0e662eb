package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.attention.SubjectBean;

import java.util.List;

/**
 * The rows of the subject and phase pop-ups (SelectSubjectPopWindow, SelectPhasePopWindow): one
 * name a row.
 */
public class SelectSubjectAdapter extends XXTWrapBaseAdapter<SubjectBean> {

	private LayoutInflater inflater;

	public SelectSubjectAdapter(Activity context, List<SubjectBean> list) {
		inflater = LayoutInflater.from(context);
		appendToList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_subject_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_subject_name)).setText(getItem(position).getSubjectName());
		return convertView;
	}
}
