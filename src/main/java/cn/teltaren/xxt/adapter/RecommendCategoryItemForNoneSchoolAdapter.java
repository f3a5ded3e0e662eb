/*
 * Renders a group's categories as CheckBox chips and lets a tap flip each CategoryBean's
 * subscription flag in place. Subscribed chips use the background resource chosen by the parent
 * group, or a default when none was given. Unsubscribed chips share one light background. Every
 * toggle posts an empty message to the Handler, with what set to 0 after unsubscribing and 1 after
 * subscribing, and then redraws the grid.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.attention.CategoryBean;

/**
 * 分组内的分类适配器，点击切换订阅状态并通过Handler通知
 */
public class RecommendCategoryItemForNoneSchoolAdapter extends
		XXTWrapBaseAdapter<CategoryBean> {
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * Background resource for subscribed chips; a value of 0 or below falls back to the default
	 * drawable.
	 */
	private int selectColorId;
	private Handler mHandler;

	public RecommendCategoryItemForNoneSchoolAdapter(Context mContext,
			int selectColorId, Handler handler) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.selectColorId = selectColorId;
		this.mHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.recommend_for_none_school_item, null);
			mHolder = new HomeworkHolder();
			mHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.item_checkbox);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HomeworkHolder) convertView.getTag();
		}
		final CategoryBean item = getItem(position);
		if (item == null) {
			return convertView;
		}
		if (item.getIsSubscribe() == 1) {
			mHolder.checkbox.setChecked(true);
			mHolder.checkbox.setTextColor(mContext.getResources().getColor(
					R.color.white));
			// 需要显示的背景图片的资源ID
			if (selectColorId > 0) {
				mHolder.checkbox.setBackgroundResource(selectColorId);
			} else {
				mHolder.checkbox
						.setBackgroundResource(R.drawable.attention_btn_background_recommend);
			}
		} else {
			mHolder.checkbox.setChecked(false);
			mHolder.checkbox.setTextColor(mContext.getResources().getColor(
					R.color.attention_gray_color));
			mHolder.checkbox
					.setBackgroundResource(R.drawable.attention_btn_background_light_blue);
		}

		mHolder.checkbox.setText(item.getCategoryName());
		// The listener is replaced on every bind, so a recycled chip always acts on the bean at
		// its current position, captured here as the final item.
		mHolder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the list's own bean, so the change stays in the data and is
				// what the redraw reads back.
				if (item.getIsSubscribe() == 1) {
					// 当前状态为选中，则取消选中
					item.setIsSubscribe(0);
					mHandler.sendEmptyMessage(0);
				} else {
					item.setIsSubscribe(1);
					mHandler.sendEmptyMessage(1);
				}
				// Redraws so the chip's check, text color and background follow the new flag.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class HomeworkHolder {
		CheckBox checkbox;
	}
}
