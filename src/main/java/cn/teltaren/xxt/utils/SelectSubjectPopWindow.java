/*
 * Shows a full-width, content-high, focusable popup that lists three fixed subject names through a
 * SelectSubjectAdapter and passes taps to the listener given to the constructor. The constructor
 * inflates the layout, finds the list and stores the listener. It then calls initData, which fills
 * the adapter, attaches the listener and installs the view.
 */
package cn.teltaren.xxt.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import attention.cn.qtone.xxt.R;

import cn.teltaren.xxt.adapter.SelectSubjectAdapter;
import cn.teltaren.xxt.bean.attention.SubjectBean;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectPopWindow extends PopupWindow{
	private View mMenuView;
	private Activity activity;
	/**
	 * Public, along with adapter, so callers can reach the list and its data after the popup is
	 * built.
	 */
	public ListView listView;
	private AdapterView.OnItemClickListener itemsOnClick;
	public SelectSubjectAdapter adapter;
	
	public SelectSubjectPopWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick) {
		super(context);
		activity = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_subject_listview_layout, null);

		ColorDrawable dw = new ColorDrawable(this.activity.getResources().getColor(R.color.txt_white_color));
	
		this.setBackgroundDrawable(dw);
		
		listView = (ListView) mMenuView.findViewById(R.id.listview);	
		this.itemsOnClick = itemsOnClick;

		// Must stay after the listener and listView are assigned, because initData reads both;
		// called earlier, the list would get a null listener.
		initData();
	}

	/**
	 * The listener receives positions 0 to 2, in the order the names are added here.
	 */
	private void initData() {	
		List<SubjectBean> list = new ArrayList<SubjectBean>();
		SubjectBean bean = new SubjectBean();
		bean.setSubjectName("英语");
		list.add(bean);
		bean = new SubjectBean();
		bean.setSubjectName("数学");	
		list.add(bean);
		bean = new SubjectBean();
		bean.setSubjectName("历史");
		list.add(bean);	
		adapter = new SelectSubjectAdapter(activity, list);
			
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemsOnClick);
		adapter.notifyDataSetChanged();	
		
		this.setContentView(mMenuView);
		
		this.setWidth(LayoutParams.MATCH_PARENT);
   
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
	    this.setFocusable(true);

		
	}

}
