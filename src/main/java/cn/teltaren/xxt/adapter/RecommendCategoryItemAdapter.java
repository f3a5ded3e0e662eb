/*
 * Renders each CategoryBean as a CheckBox chip whose checked state and text color follow the
 * bean's subscription flag, where 1 means subscribed; it only displays the flag and attaches no
 * listener.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.attention.CategoryBean;

public class RecommendCategoryItemAdapter extends
		XXTWrapBaseAdapter<CategoryBean> {
	private Context mContext;
	private LayoutInflater inflater;

	public RecommendCategoryItemAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.recommend_category_item, null);
			mHolder = new HomeworkHolder();
			mHolder.category = (CheckBox) convertView
					.findViewById(R.id.item_categroy);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HomeworkHolder) convertView.getTag();
		}
		CategoryBean cateCategoryBean = getItem(position);
		if (cateCategoryBean == null) {
			return convertView;
		}

		// Both branches set checked state and color, so a recycled chip never keeps the previous
		// item's look; any flag value other than 1, e.g. 0, renders as unsubscribed.
		if (cateCategoryBean.getIsSubscribe() == 1) {
			mHolder.category.setChecked(true);
			mHolder.category.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			mHolder.category.setChecked(false);
			mHolder.category.setTextColor(mContext.getResources().getColor(
					R.color.attention_black_color));
		}
		// The border background is the same for every item regardless of its state.
		mHolder.category
				.setBackgroundResource(R.drawable.attention_select_color_border_white);

		mHolder.category.setText(cateCategoryBean.getCategoryName());

		return convertView;
	}

	static class HomeworkHolder {
		CheckBox category;
	}
}
