/*
 * Handles taps in an FJCircleListActivity list by opening FJCircleInterestTopicActivity without
 * waiting for a result, passing that activity's allSquare entry at the tapped position as the bean
 * extra.
 */
package cn.teltaren.xxt.ui.circle.fjcircle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.xxt.bean.SquareBean;

import java.io.Serializable;

class FJCircleListItemClickListener implements AdapterView.OnItemClickListener {

	final FJCircleListActivity activity;

	FJCircleListItemClickListener(FJCircleListActivity c) {
		activity = c;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,
				FJCircleInterestTopicActivity.class);
		intent.putExtra("bean", (Serializable) activity.allSquare.get(position));
		activity.startActivity(intent);
		// Statistics go out only when the activity's pkName equals the checked package and its
		// role's user id is not 112.
		if ("cn.teltaren.xxt.android.teacher".equals(activity.pkName)&&activity.role.getUserId()!=112) {
			StatisticalUtil.setStatisticaldata("011"+((SquareBean) activity.allSquare.get(position)).getId());
		}
	}

}
