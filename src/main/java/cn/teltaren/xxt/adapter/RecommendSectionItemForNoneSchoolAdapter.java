/*
 * Renders age-section choices as CheckBox chips whose checked state comes from a caller-supplied
 * map keyed by section id. A checked chip gets a background picked from the section name and
 * writes that drawable ID back into the map, so any holder of the same map can read which
 * background each selected section uses. An unchecked chip gets a name-based text color on a
 * common light background. The two private lookups test the same keywords in the same order, so
 * the background and text color for one section stay paired.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.attention.AgeSectionBean;

import java.util.HashMap;

/**
 * 年级段适配器，选中的年级段记录其背景资源ID
 */
public class RecommendSectionItemForNoneSchoolAdapter extends
		XXTWrapBaseAdapter<AgeSectionBean> {
	private Context mContext;
	private LayoutInflater inflater;
	private HashMap<Long, Integer> selectedMap;

	public RecommendSectionItemForNoneSchoolAdapter(Context mContext,
			HashMap<Long, Integer> selectedMap) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.selectedMap = selectedMap;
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
		AgeSectionBean item = getItem(position);
		if (item == null) {
			return convertView;
		}

		mHolder.checkbox.setText(item.getName());

		// Only the presence of the key decides the check; the stored value is overwritten below.
		if (selectedMap != null && selectedMap.containsKey(item.getId())) {
			mHolder.checkbox.setChecked(true);
		} else {
			mHolder.checkbox.setChecked(false);
		}

		// Reads the state just set, so selectedMap is non-null whenever this branch runs, because
		// a chip is only checked after containsKey succeeded.
		if (mHolder.checkbox.isChecked()) {
			mHolder.checkbox.setTextColor(mContext.getResources().getColor(
					R.color.white));
			int drawbleId = getBackgroundDrawableId(item);
			mHolder.checkbox.setBackgroundResource(drawbleId);
			// Refreshes the entry on each bind; e.g. a selected section whose name contains 初中
			// stores the junior-high drawable under its id.
			selectedMap.put(item.getId(), drawbleId);
		} else {
			int colorId = getTextColorId(item);
			mHolder.checkbox.setTextColor(mContext.getResources().getColor(
					colorId));
			mHolder.checkbox
					.setBackgroundResource(R.drawable.attention_btn_background_light_blue);
		}

		return convertView;
	}

	static class HomeworkHolder {
		CheckBox checkbox;
	}

	/**
	 * @discription: 根据年级名称配置对应背景图片资源ID
	 * @Title: getBackgroundDrawableId
	 * @return int drawableId
	 */
	private int getBackgroundDrawableId(AgeSectionBean ageSectionBean) {
		// Keywords are tested in order and the first match wins, so a name containing both 小学 and
		// 初中 gets the primary-school drawable; a null name, or one with no keyword, gets the
		// recommend drawable.
		int drawableId;
		if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("幼儿园")) {
			drawableId = R.drawable.attention_btn_background_kindergarten;
		} else if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("小学")) {
			drawableId = R.drawable.attention_btn_background_primary_school;
		} else if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("初中")) {
			drawableId = R.drawable.attention_btn_background_junior_high_school;
		} else if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("高中")) {
			drawableId = R.drawable.attention_btn_background_senior_middle_school;
		} else {
			drawableId = R.drawable.attention_btn_background_recommend;
		}
		return drawableId;
	}

	/**
	 * 
	 * @discription: 根据年级名称配置对应文字颜色ID
	 * @Title: getTextColorId
	 * @return int colorId
	 */
	private int getTextColorId(AgeSectionBean ageSectionBean) {
		// Uses the same keyword order as getBackgroundDrawableId but returns a color resource ID,
		// which the caller resolves through getResources().getColor before use.
		int colorId;
		if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("幼儿园")) {
			colorId = R.color.attention_section_kindergarten;
		} else if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("小学")) {
			colorId = R.color.attention_section_primary_school;
		} else if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("初中")) {
			colorId = R.color.attention_section_junior_high_school;
		} else if (ageSectionBean.getName() != null
				&& ageSectionBean.getName().contains("高中")) {
			colorId = R.color.attention_section_senior_middle_school;
		} else {
			colorId = R.color.attention_section_recommend;
		}
		return colorId;
	}
}
