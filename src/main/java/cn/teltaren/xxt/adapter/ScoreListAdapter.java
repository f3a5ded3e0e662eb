/*
 * Lists exam results, one row per ScoreItemBean, showing the exam category, its date, the score
 * and a class-average text. Type 1 rows also show a subject badge through setSubject, and type 2
 * rows label the score as a total.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.score.ScoreItemBean;

import score.cn.qtone.xxt.R;

public class ScoreListAdapter extends XXTWrapBaseAdapter<ScoreItemBean> {
	
	private String className;
	
	private Activity mContext;

	private LayoutInflater inflater;

	public ScoreListAdapter(Activity context, String className) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.className = className;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.score_list_item, null);
			holder = new ScoreHolder();
			holder.classDt = (TextView) convertView.findViewById(R.id.score_class_dt);
			holder.subjectIcon = (TextView) convertView.findViewById(R.id.score_subject_icon);
			holder.examName = (TextView) convertView.findViewById(R.id.score_exam_name);
			holder.examDt = (TextView) convertView.findViewById(R.id.score_exam_dt);
			holder.examScore = (TextView) convertView.findViewById(R.id.score_exam_value);
			holder.average = (TextView) convertView.findViewById(R.id.score_exam_average);
			convertView.setTag(holder);
		} else {
			holder = (ScoreHolder) convertView.getTag();
		}
		
		ScoreItemBean bean = getItem(position);
		
		if (bean == null) {
			return convertView;
		}
		
		// Only type 1 shows the subject badge, and setSubject may still hide it when the subject
		// is empty; other types always hide it.
		if (bean.getType() == 1) {
			holder.subjectIcon.setVisibility(View.VISIBLE);
			setSubject(position, holder, bean);
		} else {
			holder.subjectIcon.setVisibility(View.GONE);
		}
		
		holder.examName.setText(bean.getCategory());
		holder.examDt.setText(DateUtil.getMillisecondFormatDate(bean.getDt()));
		
		// E.g. a score of 88 becomes 88分, and for type 2 it becomes 总分：88分; other types keep the
		// bare form.
		String scoreStr = bean.getScore() + "分";
		if (bean.getType() == 2) {
			scoreStr = "总分：" + scoreStr;
		}
		holder.examScore.setText(scoreStr);
		
		holder.average.setVisibility(View.GONE);
		// An average of -1 yields the no-average text instead of a number; e.g. an average of 82
		// yields 班级平均分：82分.
		if (bean.getAverage() == -1) {
			holder.average.setText("暂无班级平均分");
		} else {
			holder.average.setText("班级平均分：" + bean.getAverage() + "分");
		}
		
		return convertView;
	}
	
	private void setClassDateTime(int position, ScoreHolder holder, ScoreItemBean bean) {
		String dt = DateUtil.getMillisecondFormatTime(bean.getDt());
		int month = 0;
		if (dt.length() == 10) {
			month = Integer.valueOf(dt.substring(5, 7));
		}
		String term = "上学期";
		if (month < 3 || month > 8) {
			term = "下学期";
		}
		boolean hasTerm = false;
		if (position > 0) {
			ScoreItemBean prevbean = getItem(position - 1);
			String prevDt = DateUtil.getMillisecondFormatTime(prevbean.getDt());
			int prevMonth = 0;
			if (prevDt.length() == 10) {
				prevMonth = Integer.valueOf(prevDt.substring(5, 7));
			}
			String preTerm = "上学期";
			if (prevMonth < 3 || prevMonth > 8) {
				preTerm = "下学期";
			}
			hasTerm = term.equals(preTerm);
		}
		if (hasTerm) {
			holder.classDt.setVisibility(View.GONE);
		} else {
			holder.classDt.setVisibility(View.VISIBLE);
			holder.classDt.setText(className + "   " + term);
		}
	}
	
	private void setSubject(int position, ScoreHolder holder, ScoreItemBean bean) {
		String subject = bean.getSubject();
		// TextUtils.isEmpty treats null and the empty string alike, so either one hides the badge.
		if (TextUtils.isEmpty(subject)) {
			holder.subjectIcon.setVisibility(View.GONE);
		} else {
			holder.subjectIcon.setVisibility(View.VISIBLE);
			holder.subjectIcon.setText(subject);
		}
	}

	static class ScoreHolder {
		TextView classDt;
		TextView examDt;
		TextView subjectIcon;
		TextView examName;
		TextView examScore;
		TextView average;
	}
}
