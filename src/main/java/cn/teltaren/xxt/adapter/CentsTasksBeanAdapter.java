/*
 * Binds each daily cents task to a row of the cents_everydaytask_item layout, caching the row's
 * views in a holder stored as the view's tag. For each task it shows the reward per completion,
 * the done count over the total, the task name and a fixed hint string. It then picks the trailing
 * image by whether the task's current count equals its total.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsTaskBean;
import cn.teltaren.xxt.ui.BaseApplication;

public class CentsTasksBeanAdapter extends XXTWrapBaseAdapter<CentsTaskBean> {

    private LayoutInflater inflater;
    private Role role;
    private Context context;
    public CentsTasksBeanAdapter(Context context){
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    	role = BaseApplication.getRole();
    }

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		TaskBeanHolder hodler=null;
		// Rows are inflated only when no recycled view is passed in; recycled rows reuse the
		// holder from their tag.
		if(view==null){
			hodler=new TaskBeanHolder();
			view=inflater.inflate(R.layout.cents_everydaytask_item, null);
			hodler.centCountPerTask=(TextView) view.findViewById(R.id.centCountPerTask);
			hodler.currentTimesPerTask=(TextView) view.findViewById(R.id.currentTimesPerTask);

			hodler.taskName=(TextView) view.findViewById(R.id.taskName);
			hodler.task_show=(TextView) view.findViewById(R.id.task_show);
			hodler.totalTimesPerTask=(TextView) view.findViewById(R.id.totalTimesPerTask);
			hodler.task_img = (ImageView) view.findViewById(R.id.task_img);
			view.setTag(hodler);
		}else{
			hodler=(TaskBeanHolder) view.getTag();
		}
		
		CentsTaskBean bean=getItem(position);
		
		// Numbers are concatenated with "" so setText receives text rather than an int that would
		// be read as a string resource id.
		hodler.centCountPerTask.setText(bean.getCentCountPerTask()+"");//每完成一次任务获得的智慧币
		hodler.centCountPerTask.setTextColor(context.getResources().getColor(R.color.cents_onetask_color));
		hodler.currentTimesPerTask.setText(bean.getCurrentTimesPerTask()+"");//当前该任务完成次数
		hodler.currentTimesPerTask.setTextColor(context.getResources().getColor(R.color.cents_onetask_color));
		hodler.taskName.setText(bean.getTaskName()+"");//完成的task_name
		// The slash is prepended here so the total, shown next to the current count, reads like
		// "2/3".
		hodler.totalTimesPerTask.setText("/"+bean.getTotalTimesPerTask());//完成任务总的次数
		hodler.task_show.setText(context.getResources().getString(R.string.one_task_count));//任务提示
		
		//任务次数已满时显示已完成图标
		if(bean.getCurrentTimesPerTask() == bean.getTotalTimesPerTask()){
			// Reached only on exact equality: 3 of 3 shows the exchange_pressed image, while 2 of
			// 3, or a count above the total such as 4 of 3, shows cents_next. Both branches set an
			// image, so a recycled row never keeps the previous task's one.
			Drawable drawable = context.getResources().getDrawable(R.drawable.exchange_pressed);
			hodler.task_img.setImageDrawable(drawable);
		}else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.cents_next);
			hodler.task_img.setImageDrawable(drawable);
		}

		return view;
	}
	private static class TaskBeanHolder
	{
		private TextView centCountPerTask;//每完成一次任务获得的智慧币
		private TextView currentTimesPerTask;//当前该任务完成次数
		private TextView totalTimesPerTask;//完成任务总次数
		private TextView isCompletedTask;
		private TextView task_show;//TASK的提示
		private TextView taskName;
		private TextView textPerTask;
		private TextView taskUrl;
		private ImageView task_img;
	}

}
