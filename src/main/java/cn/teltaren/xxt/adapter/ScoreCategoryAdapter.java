/*
 * Shows score categories, marking with a check icon and light-blue text those whose id is a key in
 * checkMap. The map is exposed by reference through getCheckMap and can be swapped with
 * setCheckMap. Callers change the selection by editing or replacing it and then refreshing the
 * list, because getView only reads it.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.score.ScoreCategoryBean;

import java.util.HashMap;
import java.util.Map;

import score.cn.qtone.xxt.R;

public class ScoreCategoryAdapter extends XXTWrapBaseAdapter<ScoreCategoryBean> {
	
	/**
	 * Starts empty, so rows render unselected until a caller fills or replaces it; a null map set
	 * later also renders as nothing selected.
	 */
	private Map<Long, ScoreCategoryBean> checkMap = new HashMap<Long, ScoreCategoryBean>();
	
	private LayoutInflater inflater;
	
	public ScoreCategoryAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	public Map<Long, ScoreCategoryBean> getCheckMap() {
		return checkMap;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.score_category_item, null);
			holder = new SubjectHolder();
			holder.subject = (TextView) convertView.findViewById(R.id.score_type_item_name);
			holder.check = (ImageView) convertView.findViewById(R.id.score_type_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (SubjectHolder) convertView.getTag();
		}
		ScoreCategoryBean bean = getList().get(position);
		if (bean == null) {
			return convertView;
		}
		holder.subject.setText(bean.getName());
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
		// the selection changes.
		if (null == checkMap || checkMap.isEmpty() || !checkMap.containsKey(bean.getId())) {
			holder.check.setVisibility(View.INVISIBLE);
			holder.subject.setTextColor(holder.subject.getResources().getColor(R.color.black));
		} else {
			holder.check.setVisibility(View.VISIBLE);
			holder.subject.setTextColor(holder.subject.getResources().getColor(R.color.light_blue));
		}
		return convertView;
	}
	
	static class SubjectHolder {
		TextView subject;
		ImageView check;
	}
	
	public void setCheckMap(Map<Long, ScoreCategoryBean> checkMap) {
		this.checkMap = checkMap;
	}

}
