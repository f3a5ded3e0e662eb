/*
 * Shows each subject's score as one line of text.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.score.ScoreDetailSubjectBean;

import score.cn.qtone.xxt.R;

public class ScoreDetailAdapter extends XXTWrapBaseAdapter<ScoreDetailSubjectBean> {

	private LayoutInflater inflater;

	public ScoreDetailAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.score_detail_item, null);
			holder = new SubjectHolder();
			holder.score = (TextView) convertView.findViewById(R.id.detail_item_score);
			convertView.setTag(holder);
		} else {
			holder = (SubjectHolder) convertView.getTag();
		}
		ScoreDetailSubjectBean bean = getList().get(position);
		if (bean == null) {
			return convertView;
		}
		// E.g. subject 数学 with score 95 is shown as 数学：95分.
		holder.score.setText(bean.getSubject() + "：" + bean.getScore() + "分");

		return convertView;
	}

	static class SubjectHolder {
		TextView score;
	}
}
