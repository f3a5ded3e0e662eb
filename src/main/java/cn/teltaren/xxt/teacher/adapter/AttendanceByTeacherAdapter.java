/*
 * Shows each attendance category as a row holding a circular progress bar and a label. The bar's
 * text is the category's student count and its maximum is the total given to the constructor. Each
 * bind animates the progress from 0 up to that count over one second. The start colour is chosen
 * by attendance type.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.teacher.model.AttendanceByTeacherModel;
import cn.teltaren.xxt.widget.CircleProgressBar;

import java.util.List;

import lecho.lib.hellocharts.util.ChartUtils;

import schoolbehavior.cn.qtone.xxt.R;

public class AttendanceByTeacherAdapter extends BaseAdapter {

	private List<AttendanceByTeacherModel> mLists;
	private Context mContext;
	/**
	 * Shared maximum for every row's progress bar, fixed at construction.
	 */
	private int total;

	public AttendanceByTeacherAdapter(Context context, List<AttendanceByTeacherModel> mLists, int total) {
		this.mContext = context;
		this.mLists = mLists;
		this.total = total ;
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 rows, so getView is never asked for a position.
		if (mLists !=null && mLists.size() > 0) {
			return mLists.size();
		} else {
			return 0;
		}
	}

	@Override
	public AttendanceByTeacherModel getItem(int position) {
		if (mLists !=null && mLists.size() > 0) {
			return mLists.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homework_list_item, null);

			viewHolder.custom_progress = (CircleProgressBar)convertView.findViewById(R.id.custom_progress);
			viewHolder.tv_subject = (TextView)convertView.findViewById(R.id.tv_subject);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Reads mLists directly rather than through getItem, because getCount has already ruled
		// out a null or empty list.
		AttendanceByTeacherModel model = mLists.get(position);
		// The format pattern is just the count as text, so a stuNum of 7 shows "7".
		viewHolder.custom_progress.setProgressTextFormatPattern(model.getStuNum() + "");//人数
		viewHolder.custom_progress.setProgressTextColor(Color.parseColor("#000000"));
		viewHolder.custom_progress.setProgressTextSize(18);

		// Types 0 to 3 get fixed start colours; any other value falls back to ChartUtils.pickColor().
		if (model.getAttendanceType() == 0) {
			viewHolder.custom_progress.setProgressStartColor(ChartUtils.COLOR_GREEN);
		} else if (model.getAttendanceType() == 1) {
			viewHolder.custom_progress.setProgressStartColor(ChartUtils.COLOR_ORANGE);
		} else if (model.getAttendanceType() == 2) {
			viewHolder.custom_progress.setProgressStartColor(ChartUtils.COLOR_VIOLET);
		} else if (model.getAttendanceType() == 3) {
			viewHolder.custom_progress.setProgressStartColor(ChartUtils.COLOR_RED);
		}else {
			viewHolder.custom_progress.setProgressStartColor(ChartUtils.pickColor());
		}

		viewHolder.tv_subject.setText(model.getAttendanceName());

		// The animation is started on every bind, so a row scrolled back into view replays it from
		// 0.
		simulateProgress(viewHolder, model);

		return convertView;
	}

	private void simulateProgress(final ViewHolder viewHolder, AttendanceByTeacherModel model) {
		// Example: with a total of 40 and a stuNum of 10, the bar ends at progress 10 of a maximum
		// of 40.
		viewHolder.custom_progress.setMax(total);
		// ofInt steps through whole numbers from 0 to the count. Each update reads the boxed
		// Integer value and sets it as the bar's progress.
		ValueAnimator progressAnimator = ValueAnimator.ofInt(0, model.getStuNum());
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (Integer) animation.getAnimatedValue();
				viewHolder.custom_progress.setProgress(progress);
			}
		});
		progressAnimator.setDuration(1000);
		progressAnimator.start();
	}

	private static class ViewHolder {
		public CircleProgressBar custom_progress;
		public TextView tv_subject;
	}

}
