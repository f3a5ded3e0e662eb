/*
 * Fills the rows of an age-section list from AgeSectionBean items and highlights the one row whose
 * id equals the stored selected id. getView reuses a recycled row's ViewHolder through the view
 * tag, sets the section name, then picks the highlighted or normal colours. setSelectedId only
 * stores the new id and does not refresh rows, so the highlight moves only when rows are bound
 * again.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.attention.AgeSectionBean;

/**
 * 类描述: 该类主要负责年龄区间列表数据的填充
 */
public class AgeSectionItemAdapter extends XXTWrapBaseAdapter<AgeSectionBean> {

	/**
	 * Created once from the constructor's context and reused for every row inflated in getView.
	 */
	private LayoutInflater inflater;
	private Context mContext;
	//选中
	private long selectedId = -1;

	public AgeSectionItemAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null ){
			convertView = inflater.inflate(R.layout.add_subscription_age_section_item , null);
			viewHolder = new ViewHolder();

			viewHolder.bgLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			//名字
			viewHolder.sectionName = (TextView) convertView.findViewById(R.id.section_item_tv);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AgeSectionBean data = getItem(position);

		// A null item returns the row untouched, so a recycled row keeps whatever text and colours
		// it showed before.
		if (data == null)
			return convertView;

		viewHolder.sectionName.setText(data.getName());

		// Both branches set the background and the text colour, so a recycled row never keeps the
		// highlight of the item it last showed.
		if (selectedId == data.getId()) {
			viewHolder.bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.add_subscription_check_s));
			viewHolder.sectionName.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
		}else{
			viewHolder.bgLayout.setBackgroundColor(mContext.getResources().getColor(R.color.add_subscription_check_n));
			viewHolder.sectionName.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	public final class ViewHolder{
		TextView sectionName;
		LinearLayout bgLayout;
	}

	public long getSelectedId() {
		return selectedId;
	}

	/**
	 * Changes only the stored id; rows already on screen keep their old colours until they are
	 * bound again.
	 */
	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}
}
