/*
 * Shows point rules: each CentsPrincipleBean supplied through the XXTWrapBaseAdapter base becomes
 * a row with its task name, description and per-task point count, whose wording depends on the
 * task type.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsPrincipleBean;
import cn.teltaren.xxt.ui.BaseApplication;

public class CentsPrincipleAdapter extends XXTWrapBaseAdapter<CentsPrincipleBean> {
	
	private LayoutInflater inflater;
	private Context context;
	private Role role;
	
	/**
	 * Holds the three text views of one row so recycled rows skip findViewById.
	 */
	private static class CentsPrincipleHolder {
		/**标题*/
        private TextView title;
        /**内容*/
        private TextView content;
        /**加分*/
        private TextView count;
    }
	
	public CentsPrincipleAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.role =  BaseApplication.getRole();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CentsPrincipleHolder holder;
		if (convertView == null) {
			holder = new CentsPrincipleHolder();
			convertView = inflater.inflate(R.layout.cents_principle_item, null);
			holder.count = (TextView) convertView.findViewById(R.id.tv_cents_principle_count);
			holder.content = (TextView) convertView.findViewById(R.id.tv_cents_principle_content);
			holder.title = (TextView) convertView.findViewById(R.id.tv_cents_principle_title);
			convertView.setTag(holder);
		} else {
			holder = (CentsPrincipleHolder) convertView.getTag();
		}
		
		CentsPrincipleBean cb = getItem(position);
		holder.title.setText(cb.getTaskName());
		holder.content.setText(cb.getTextPerTask());
		
		// Types 1 and 2 pick different format resources for the same count, e.g. a count of 5 goes
		// into cents_principle_count for type 1 and cents_principle_count1 for type 2; any other
		// type leaves the count view's existing text, which on a recycled row is the previous
		// item's.
		int taskType = cb.getTaskType();
		int centCountPerTask = cb.getCentCountPerTask();
		if(taskType == 1){
			holder.count.setText(String.format(context.getResources().getString(R.string.cents_principle_count), centCountPerTask));
		}else if(taskType == 2){
			holder.count.setText(String.format(context.getResources().getString(R.string.cents_principle_count1), centCountPerTask));
		}
		
		return convertView;
	}
	
	
}
