/*
 * Lists class items as buttons showing each item's name, drawing the button at lastPosition with
 * the theme background and all others with the plain one.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.teltaren.xxt.bean.TeacherClassItem;

import telsanor.cn.teltaren.xxt.R;

import java.util.List;

public class MoreGradeAdapter extends BaseAdapter {

	private List<TeacherClassItem>  list;
	private LayoutInflater inflater;
	private int lastPosition=-1;
	
	public MoreGradeAdapter(Activity activity,List<TeacherClassItem> list,int lastPosition){
		this.list=list;
		this.inflater=LayoutInflater.from(activity);
		this.lastPosition=lastPosition;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		if(list!=null&&list.size()>0)
		return list.size();
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		HomeworkHolder  holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.more_grade_adapter, null);
			holder=new HomeworkHolder();
			holder.subject=(Button)convertView.findViewById(R.id.more_subject);
			convertView.setTag(holder);
		}else{
			holder=(HomeworkHolder) convertView.getTag();
		}
		TeacherClassItem item=list.get(position);
		
		holder.subject.setText(item.getName());
		// For example, with lastPosition 2 the third button is highlighted, and -1 highlights
		// none.
		if(lastPosition==position){
			holder.subject.setBackgroundResource(R.drawable.bg_corners_theme_color);
		}else{
			holder.subject.setBackgroundResource(R.drawable.h_work_checkbg);
		}
		return convertView;
	}
	
	static class HomeworkHolder{
		Button subject;
	}

	@Override
	public TeacherClassItem getItem(int position) {
		// Returns null when the list is null or empty.
		if(list!=null&&list.size()>0)
		return list.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the items and the selection together, then redraws.
	 */
	public void setData(List<TeacherClassItem> list,int lastPosition){
		this.list=list;
		this.lastPosition=lastPosition;
		notifyDataSetChanged();
	}
	
	/**
	 * Only records the position; the rows change once the caller triggers a redraw, such as
	 * notifyDataSetChanged.
	 */
	public void setSelection(int position){
		this.lastPosition=position;
	}

}
