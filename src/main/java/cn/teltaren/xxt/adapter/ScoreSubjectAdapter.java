/*
 * Shows subjects as CheckBox items that are checked when their id is a key in checkMap. The map is
 * shared by reference through getCheckMap and setCheckMap, and the adapter only reads it. The
 * caller therefore owns every change to the selection and must refresh the list after making one.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.teltaren.xxt.bean.score.ScoreSubjectBean;

import java.util.HashMap;
import java.util.Map;

import score.cn.qtone.xxt.R;

public class ScoreSubjectAdapter extends XXTWrapBaseAdapter<ScoreSubjectBean> {
	
	private Map<Long, String> checkMap = new HashMap<Long, String>();
	
	private LayoutInflater inflater;
	
	public ScoreSubjectAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	public Map<Long, String> getCheckMap() {
		return checkMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.score_more_subject, null);
			holder = new SubjectHolder();
			holder.subject = (CheckBox) convertView.findViewById(R.id.more_subject);
			convertView.setTag(holder);
		} else {
			holder = (SubjectHolder) convertView.getTag();
		}
		ScoreSubjectBean bean = getList().get(position);
		if (bean == null) {
			return convertView;
		}
		// Background and checked state are reset on every bind, so a recycled view does not carry
		// the previous subject's state; a null or empty map leaves all items unchecked.
		holder.subject.setBackgroundResource(R.drawable.score_border_white_db);
		if (null == checkMap || checkMap.isEmpty() || !checkMap.containsKey(bean.getId())) {
			holder.subject.setChecked(false);
		} else {
			holder.subject.setChecked(true);
		}
		holder.subject.setText(bean.getName());
		return convertView;
	}
	
	static class SubjectHolder {
		CheckBox subject;
	}
	
	public void setCheckMap(Map<Long, String> checkMap) {
		this.checkMap = checkMap;
	}

}
