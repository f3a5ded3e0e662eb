/*
 * Binds CentsTaskBean rows from the XXTWrapBaseAdapter base into a task layout: the task name, a
 * points count in a fixed colour, a fixed label string, and one of two images chosen by the
 * completion flag. The layout's views are looked up once and kept in a tagged holder.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsTaskBean;
import cn.teltaren.xxt.ui.BaseApplication;

public class OneTaskBeanAdapter extends XXTWrapBaseAdapter<CentsTaskBean> {

	private LayoutInflater inflater;
	private Context context;
	private Role role;
	
	public OneTaskBeanAdapter(Context context)
	{
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		role=BaseApplication.getRole();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The holder is stored as the view's tag when the view is inflated and read back when the
		// view is recycled.
		OneTaskHolder  holder=null;
		if(convertView==null)
		{
			holder=new OneTaskHolder();
			convertView = inflater.inflate(R.layout.cents_one_task_layout, null);
			
			holder.taskName=(TextView)convertView.findViewById(R.id.one_taskName);
			holder.centCountPerTask=(TextView) convertView.findViewById(R.id.one_centCountPerTask);
			holder.task_show=(TextView) convertView.findViewById(R.id.one_task_show);
			holder.task_img=(ImageView) convertView.findViewById(R.id.one_task_img_arrow);
			holder.task_img_new=(ImageView) convertView.findViewById(R.id.one_task_img_right);
			convertView.setTag(holder);
		}else {
			holder = (OneTaskHolder) convertView.getTag();
		}
		
		CentsTaskBean centsTaskBean=getItem(position);
		holder.taskName.setText(centsTaskBean.getTaskName());
		
		// Logs the completion flag and name of every row on each bind.
		LogUtil.showLog("[app]", "是否完成呢,1表示完成，0表示未完成:"+centsTaskBean.getIsCompletedTask());
		// Only a value of 1 counts as completed and shows task_img_new; any other value shows
		// task_img. Both branches set both visibilities, so a recycled row never keeps the other
		// state.
		if(centsTaskBean.getIsCompletedTask()==1)
		{
			holder.task_img.setVisibility(View.GONE);
			holder.task_img_new.setVisibility(View.VISIBLE);
		}else
		{
			holder.task_img_new.setVisibility(View.GONE);
			holder.task_img.setVisibility(View.VISIBLE);
		}
		
		LogUtil.showLog("[app]", "任务名称:"+centsTaskBean.getTaskName());
		LogUtil.showLog("[app]", "任务是否完成:"+centsTaskBean.getIsCompletedTask());
		
		
		holder.centCountPerTask.setTextColor(context.getResources().getColor(R.color.cents_onetask_color));
		// Prefixing with "" turns the int count into a String; passing a bare int to setText would
		// be read as a string resource id.
		holder.centCountPerTask.setText(""+centsTaskBean.getCentCountPerTask());
		
		holder.task_show.setText(context.getResources().getString(R.string.one_task_count));
		return convertView;
	}

	/**
	 * Its fields are private, but the enclosing adapter can still reach them because this is a
	 * nested class.
	 */
	public static class OneTaskHolder
	{
	    private TextView taskName;
	    private TextView centCountPerTask;
	    private TextView task_show;
	    private ImageView task_img;
	    private ImageView task_img_new;


	}
}
