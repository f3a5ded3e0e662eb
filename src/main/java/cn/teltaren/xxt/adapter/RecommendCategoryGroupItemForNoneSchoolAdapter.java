/*
 * Binds one group row per RecommendCategoryBean: a section title above a non-scrolling grid of
 * that group's categories. The title color sets the group whose id is 0 apart from the others.
 * Each bind looks up a background drawable for the group in the caller's map. It then builds a
 * fresh RecommendCategoryItemForNoneSchoolAdapter for the grid, passing it that drawable and the
 * shared Handler, so subscription toggles in every group report to the same Handler.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.attention.RecommendCategoryBean;
import cn.teltaren.xxt.view.NoScrollGridView;

import java.util.Map;

/**
 * 推荐和已关注分类的分组适配器，每组内用网格展示分类
 */
public class RecommendCategoryGroupItemForNoneSchoolAdapter extends
		XXTWrapBaseAdapter<RecommendCategoryBean> {
	private Context mContext;
	private LayoutInflater inflater;
	// 种类选中的颜色
	private Map<Long, Integer> selectedColorMap;
	/**
	 * Not used here directly; it is handed to every child grid adapter, which posts 0 or 1 to it
	 * on each toggle.
	 */
	private Handler mHandler;

	public RecommendCategoryGroupItemForNoneSchoolAdapter(Activity mContext,
			Map<Long, Integer> map, Handler handler) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.selectedColorMap = map;
		this.mHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkHolder mHolder = null;
		// Inflates the row and caches its title and grid views only for a new row; recycled rows
		// reuse the holder stored in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.recommend_for_none_school_category_group_item,
					null);
			mHolder = new HomeworkHolder();
			mHolder.sectionName = (TextView) convertView
					.findViewById(R.id.item_section_txt);
			mHolder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.item_section_gridview);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HomeworkHolder) convertView.getTag();
		}
		RecommendCategoryBean recommendCategoryBean = getItem(position);
		// A null group returns the row without binding anything to it.
		if (recommendCategoryBean == null) {
			return convertView;
		}
		mHolder.sectionName.setText(recommendCategoryBean.getName());
		if (recommendCategoryBean.getId() == 0) {
			mHolder.sectionName.setTextColor(mContext.getResources().getColor(
					R.color.attention_section_recommend));
		} else {
			mHolder.sectionName.setTextColor(mContext.getResources().getColor(
					R.color.attention_black_color));
		}

		// Starts from the default background and takes the map's entry only when one exists for
		// this group id; e.g. with the map {5 → X}, group 5 passes X to its grid and group 7
		// passes the default.
		int selectColorId = R.drawable.attention_btn_background_recommend;
		if (selectedColorMap != null
				&& selectedColorMap
						.containsKey(recommendCategoryBean.getId())) {
			selectColorId = selectedColorMap
					.get(recommendCategoryBean.getId());
		}

		// A new child adapter is created on every bind, so a recycled row never keeps the grid
		// adapter of the group it showed before; a null or empty category list hides the grid
		// entirely.
		if (recommendCategoryBean.getCategorys() != null
				&& recommendCategoryBean.getCategorys().size() > 0) {
			mHolder.gridView.setVisibility(View.VISIBLE);
			RecommendCategoryItemForNoneSchoolAdapter recommendCategoryItemForNoneSchoolAdapter = new RecommendCategoryItemForNoneSchoolAdapter(
					mContext, selectColorId, mHandler);
			recommendCategoryItemForNoneSchoolAdapter
					.appendToList(recommendCategoryBean.getCategorys());
			mHolder.gridView
					.setAdapter(recommendCategoryItemForNoneSchoolAdapter);
			recommendCategoryItemForNoneSchoolAdapter.notifyDataSetChanged();
		} else {
			mHolder.gridView.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class HomeworkHolder {
		TextView sectionName;
		NoScrollGridView gridView;
	}
}
