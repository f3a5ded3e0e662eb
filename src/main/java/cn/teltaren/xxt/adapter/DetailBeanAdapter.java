/*
 * Binds CentsDetailBean entries into cents_detail_item_multi rows showing an amount, an item name,
 * a formatted time and, for list type 4, an operator name. DetailHolder caches the four text views
 * in the row tag, so recycled rows skip the lookups. setType applies to every row, so set it
 * before the list is shown or refresh afterwards.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.cents.CentsDetailBean;

/**
 * 金币明细
 */
public class DetailBeanAdapter extends XXTWrapBaseAdapter<CentsDetailBean>{
	
	private LayoutInflater inflater;
	private int type;
	private String operator;
	private Context context;
	
	public DetailBeanAdapter(Context context){
		inflater=LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailHolder holder;
		if(convertView == null) {
			holder = new DetailHolder();
			convertView= inflater.inflate(R.layout.cents_detail_item_multi, null);
			holder.gold_number=(TextView)convertView.findViewById(R.id.gold_detail_number);
			holder.gold_action=(TextView)convertView.findViewById(R.id.gold_detail_action);
			holder.gold_time=(TextView)convertView.findViewById(R.id.gold_detail_time);
			//活动用
			holder.gold_user_name=(TextView)convertView.findViewById(R.id.gold_user_name);
			convertView.setTag(holder);
		} else {
			holder = (DetailHolder)convertView.getTag();
		}
		CentsDetailBean gb=getItem(position);
		// An amount string containing + gets cents_onetask_color and anything else gets
		// cents_detail_color1. For example, +20 takes the first color and -5 the second.
		// getCentCountitem must be non-null.
		if (gb.getCentCountitem().indexOf("+")!=-1) {
			holder.gold_number.setText(gb.getCentCountitem());
			holder.gold_number.setTextColor(context.getResources().getColor(R.color.cents_onetask_color));
		}else{
			holder.gold_number.setText(gb.getCentCountitem());
			holder.gold_number.setTextColor(context.getResources().getColor(R.color.cents_detail_color1));
		}
		holder.gold_action.setText(gb.getItemName());
		holder.gold_time.setText(DateUtil.getMillisecondFormatTime(gb.getDt()));
		// Type 4 shows the operator line. Calling setSingleLine(true) after setMaxLines(6) leaves
		// each view on one line, with an ellipsis at the end.
		if(type == 4){
			holder.gold_action.setMaxLines(6);
			holder.gold_action.setSingleLine(true);
			holder.gold_action.setEllipsize(TextUtils.TruncateAt.END);
			holder.gold_user_name.setText(gb.getOperator());
			holder.gold_user_name.setMaxLines(6);
			holder.gold_user_name.setEllipsize(TextUtils.TruncateAt.END);
			holder.gold_user_name.setSingleLine(true);
			if (gb.getItemName().contains("成长值兑换")||gb.getItemName().contains("流量转赠")) {
				// Hidden for these entries; other type 4 entries set it back to visible below.
				holder.gold_user_name.setVisibility(View.INVISIBLE);
			} else {
				holder.gold_user_name.setVisibility(View.VISIBLE);
			}
			
		}else{
			// Other types remove the operator line from the layout entirely.
			holder.gold_user_name.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	
	public void setType(int type) {
		this.type = type;
	}


	private static class DetailHolder{
		private TextView gold_number;
		private TextView gold_action;
		private TextView gold_time;
		private TextView gold_user_name;
	}
	
}
