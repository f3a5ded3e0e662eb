/*
 * Shows three lists with the same three generated rows and opens HotTopicDetailActivity when any
 * row is tapped. onCreateView inflates the layout, fills the lists in initView and then registers
 * this fragment as the click listener for all three lists.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.ui.hottoppic.HotTopicDetailActivity;
import cn.teltaren.xxt.view.MultiListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HotTopicFragment extends Fragment implements AdapterView.OnItemClickListener{
	private MultiListView prepare;
	private MultiListView nutrition;
	private MultiListView education;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_hot_topic, null);
		
		initView(v);
		
		initListener();
		return v;
	}
	
	private void initListener(){
		prepare.setOnItemClickListener(this);
		nutrition.setOnItemClickListener(this);
		education.setOnItemClickListener(this);
	}
	private void initView(View v) {
		prepare = (MultiListView)v.findViewById(R.id.lv_prepare_exam);
		nutrition = (MultiListView)v.findViewById(R.id.lv_nutrition_exam);
		education = (MultiListView)v.findViewById(R.id.lv_education_yang);
		
		// Each row maps ItemImage and ItemText onto the item layout's image and text views. The
		// row texts end in NO.0, NO.1 and NO.2.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<3;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.person_face_img);
			map.put("ItemText", "高考看什么？NO."+String.valueOf(i));
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), 
				lstImageItem,
				R.layout.hot_topic_item,
				new String[] {"ItemImage","ItemText"}, 
				new int[] {R.id.iv_topic_img,R.id.tv_topic_txt} 
		);
		
		// One adapter instance backs all three lists, so a change to its data shows in every list.
		prepare.setAdapter(saImageItems);
		nutrition.setAdapter(saImageItems);
		education.setAdapter(saImageItems);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Which list or position was tapped makes no difference: every row opens the same activity
		// with no extras.
		startActivity(new Intent(getActivity(), HotTopicDetailActivity.class));
	}
}
