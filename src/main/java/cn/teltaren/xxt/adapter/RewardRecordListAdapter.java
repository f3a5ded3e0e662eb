/*
 * Lists reward records, each with a title, a labelled publish time and a status line. The status
 * text decides the row's tone: records whose status is 已发放 or 未中奖 show title and status in gray,
 * and all others show them in black. Title and status are parsed as HTML, and a null value shows
 * as empty text.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.questionnaire.RewardRecordBean;

import settings.cn.qtone.xxt.R;

public class RewardRecordListAdapter extends XXTWrapBaseAdapter<RewardRecordBean> {

	private LayoutInflater inflater;
	private Activity mContext;

	public RewardRecordListAdapter(Activity context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.questionnaire_reward_record_list_item, null);
			holder = new ScoreHolder();
			holder.title = (TextView) convertView.findViewById(R.id.reward_item_name);
			holder.dt = (TextView) convertView.findViewById(R.id.reward_item_dt);
			holder.status = (TextView) convertView.findViewById(R.id.reward_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ScoreHolder) convertView.getTag();
		}
		RewardRecordBean bean = getItem(position);
		if (bean == null) {
			return convertView;
		}
		// The null check sends a missing status to the black branch; both views are recolored on
		// every bind, so recycled rows do not keep another record's tone.
		if (null != bean.getStatus()
				&& ("已发放".equals(bean.getStatus()) || "未中奖".equals(bean.getStatus()))) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
			holder.status.setTextColor(mContext.getResources().getColor(R.color.questionnaire_gray));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.status.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		holder.title.setText(null !=bean.getTitle() ? Html.fromHtml(bean.getTitle()) : "");
		// The raw dt value goes through two DateUtil conversions before it is shown after the
		// fixed label.
		holder.dt.setText("发布时间：" + DateUtil.getDynamicFormateDate(DateUtil.getMillisecondFormatDateTo24(bean.getDt())));
		holder.status.setText(null != bean.getStatus() ? Html.fromHtml(bean.getStatus()) : "");
		return convertView;
	}

	static class ScoreHolder {
		TextView title;
		TextView dt;
		TextView status;
	}

}
