/*
 * Shows homework grouped by subject: each HomWorkTeacherListModel becomes one row with the subject
 * name and a nested NoScrollListView. That nested list is filled by a new HomeWorkListAdapter over
 * the subject's class list. The isTeacher flag from the constructor is passed unchanged to every
 * nested adapter. getView inflates a row or reuses a recycled one, then rebinds both views on each
 * call.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.teacher.model.HomWorkTeacherListModel;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

public class HomeWorkAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HomWorkTeacherListModel> homeWorkList = new ArrayList<HomWorkTeacherListModel>();
	
	private Context mContext;
	/**
	 * Holds only the nested adapter from the latest bind; every row's list gets its own instance.
	 */
	private HomeWorkListAdapter adapter;
	private boolean isTeacher ;

	public HomeWorkAdapter(Context c,
			List<HomWorkTeacherListModel> pathList , boolean isTeacher) {
		inflater = LayoutInflater.from(c);
		this.homeWorkList = pathList;
		this.mContext = c;
		this.isTeacher = isTeacher ;
	}


	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		if (null != homeWorkList && homeWorkList.size() > 0) {
            return homeWorkList.size();
        } else {
            return 0;
        }
	}

	@Override
	public HomWorkTeacherListModel getItem(int pos) {
		// Null only when the list is null or empty; an out-of-range pos on a non-empty list still
		// throws.
		if (null != homeWorkList && homeWorkList.size() > 0) {
			return homeWorkList.get(pos);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// The row layout is inflated and its views cached in a ViewHolder only when no recycled
		// view is offered.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.teacher_homework_item_layout, null);
			holder.listView = (NoScrollListView)convertView.findViewById(R.id.listViewHomeWork);//嵌套listview
			holder.tv_subject = (TextView)convertView.findViewById(R.id.tv_subject);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		} 
		setData(holder,homeWorkList.get(pos));
		return convertView;
	}
	/**
	 * 直接加载数据
	 * @param holder
	 * @param bean
	 */
	private void setData(ViewHolder holder ,HomWorkTeacherListModel bean){
		holder.tv_subject.setText(bean.getSubjectName());//科目名字
		// A new nested adapter is built on every bind, so a recycled row never keeps the previous
		// subject's classes.
		adapter = new HomeWorkListAdapter(mContext, bean.getClassList(),isTeacher );
		holder.listView.setAdapter(adapter);
	}
	
	private static class ViewHolder {
		NoScrollListView listView;
		TextView tv_subject;
	}
}
