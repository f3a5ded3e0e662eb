/*
 * Builds the home index screen: grids and lists filled with items made in code, two vote counters
 * and a row of section titles. initView finds every view and sets the adapters. initListener must
 * run after it, because it registers this fragment on the views that initView stored. Taps on list
 * or grid items go to a detail activity chosen by the parent's id. Taps on the counters raise
 * them, and taps on section titles either open the hot-topic detail page or check a static field
 * of HomeActivity.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.EducationInfoAdapter;
import cn.teltaren.xxt.adapter.TeachGuidAdapter;
import cn.teltaren.xxt.bean.EducationInfoBean;
import cn.teltaren.xxt.bean.TeachGuidBean;
import cn.teltaren.xxt.ui.HomeActivity;
import cn.teltaren.xxt.ui.hometeach.HomeTeachGuidDetailActivity;
import cn.teltaren.xxt.ui.hottoppic.HotTopicDetailActivity;
import cn.teltaren.xxt.ui.schoolinfo.SchoolInofDetailActivity;
import cn.teltaren.xxt.ui.teachinfo.TeachInfoDetailActivity;
import cn.teltaren.xxt.ui.teachresource.TeachResourceDetailActivity;
import cn.teltaren.xxt.view.MultiGridView;
import cn.teltaren.xxt.view.MultiListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private MultiGridView gv;//家校精选
	private MultiListView lv;//教育资讯
	private MultiListView teachLv;//家校指导
	private MultiGridView portalGv;//校园门户
	private MultiGridView hotAppGv;//统一支持平台
	/**
	 * agree and disagree are the tap targets; agreetv and disagreetv show the counts they raise.
	 */
	private ImageView agree;
	private ImageView disagree;
	private TextView agreetv;
	private TextView disagreetv;
	
	/**标题导航*/
	private LinearLayout llHotTopic;
	private TextView hotTopicTv;
	private TextView teachResourcTv;
	private TextView educationInfoTv;
	private TextView homeSchoolGuidTv;
	private TextView schoolPortTv;
	private TextView hotAppsTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_index, null);
		
		initView(v);
		
		initListener();
		return v;
	}
	
	private void initListener(){
		gv.setOnItemClickListener(this);
		lv.setOnItemClickListener(this);
		teachLv.setOnItemClickListener(this);
		// hotAppGv gets no item listener, so tapping its items does nothing.
		portalGv.setOnItemClickListener(this);
		
		// Both counters and every title text send their clicks to the single onClick below, which
		// tells them apart by view id.
		agree.setOnClickListener(this);
		disagree.setOnClickListener(this);
		
		llHotTopic.setOnClickListener(this);
		
		hotTopicTv.setOnClickListener(this);
		teachResourcTv.setOnClickListener(this);
		educationInfoTv.setOnClickListener(this);
		homeSchoolGuidTv.setOnClickListener(this);
		schoolPortTv.setOnClickListener(this);
		hotAppsTv.setOnClickListener(this);
	}

	private void initView(View v) {
		gv = (MultiGridView)v.findViewById(R.id.gv_teach_resource);
		lv = (MultiListView)v.findViewById(R.id.lv_education_info);
		teachLv = (MultiListView)v.findViewById(R.id.lv_teach_guid);
		portalGv = (MultiGridView)v.findViewById(R.id.gv_school_portal);
		hotAppGv = (MultiGridView)v.findViewById(R.id.gv_hot_app);
		agree = (ImageView)v.findViewById(R.id.but_agree);
		disagree = (ImageView)v.findViewById(R.id.but_disagree);
		agreetv = (TextView)v.findViewById(R.id.tv_agree);
		disagreetv = (TextView)v.findViewById(R.id.tv_disagree);
		llHotTopic = (LinearLayout)v.findViewById(R.id.ll_hot_topic);
		hotTopicTv = (TextView)v.findViewById(R.id.tv_hot_topic);
		teachResourcTv = (TextView)v.findViewById(R.id.tv_teach_resource);
		educationInfoTv = (TextView)v.findViewById(R.id.tv_education_info);
		homeSchoolGuidTv = (TextView)v.findViewById(R.id.tv_home_teach_guid);
		schoolPortTv = (TextView)v.findViewById(R.id.tv_school_port);
		hotAppsTv = (TextView)v.findViewById(R.id.tv_hot_apps);
		//家校精选
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Four items, each with the same drawable and a text running from NO.0 to NO.3.
		for(int i=0;i<4;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.person_face_img);
			map.put("ItemText", "NO."+String.valueOf(i));
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), 
				lstImageItem,
				R.layout.home_teach_resource_item,
				new String[] {"ItemImage","ItemText"}, 
				new int[] {R.id.iv_img,R.id.tv_text} 
		);
		gv.setAdapter(saImageItems);
		//教育资讯
		List<EducationInfoBean> infoBeans = new ArrayList<EducationInfoBean>();
		// Two items with identical title and content fill the list through EducationInfoAdapter
		// and its item layout.
		EducationInfoBean bean1 = new EducationInfoBean();
		bean1.setTitle("哈尔滨老师索礼");
		bean1.setCotent("人民网哈尔滨9月18日电（方圆）9月12日，哈尔滨市依兰县高级教授冯...");
		infoBeans.add(bean1);
		EducationInfoBean bean2 = new EducationInfoBean();
		bean2.setTitle("哈尔滨老师索礼");
		bean2.setCotent("人民网哈尔滨9月18日电（方圆）9月12日，哈尔滨市依兰县高级教授冯...");
		infoBeans.add(bean2);
		lv.setAdapter(new EducationInfoAdapter(getActivity(), R.layout.home_education_info_item, infoBeans));
		//家校指导
		List<TeachGuidBean> guidBeans = new ArrayList<TeachGuidBean>();
		// Two identical guidance items, each with title, content and date, go to TeachGuidAdapter.
		TeachGuidBean guidBean = new TeachGuidBean();
		guidBean.setTitle("孩子交际，从小做起");
		guidBean.setCotent("孩子交际，从小做起孩子交际，从小做起孩子交际，从小做起");
		guidBean.setDate("2012年1月30日");
		guidBeans.add(guidBean);
		TeachGuidBean guidBean1 = new TeachGuidBean();
		guidBean1.setTitle("孩子交际，从小做起");
		guidBean1.setCotent("孩子交际，从小做起孩子交际，从小做起孩子交际，从小做起");
		guidBean1.setDate("2012年1月30日");
		guidBeans.add(guidBean1);
		teachLv.setAdapter(new TeachGuidAdapter(getActivity(), R.layout.home_teach_guid_item, guidBeans));
		
		//校园门户
		ArrayList<HashMap<String, Object>> lstPortalItem = new ArrayList<HashMap<String, Object>>();
		// Portal item texts put a fixed place-name prefix before NO.0 to NO.3.
		for(int i=0;i<4;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.person_face_img);
			map.put("ItemText", "福建"+"NO."+String.valueOf(i));
			lstPortalItem.add(map);
		}
		SimpleAdapter saPortalItems = new SimpleAdapter(getActivity(), 
				lstPortalItem,
				R.layout.home_scholl_portal_item,
				new String[] {"ItemImage","ItemText"}, 
				new int[] {R.id.iv_school_img,R.id.tv_school_name} 
		);
		portalGv.setAdapter(saPortalItems);
		
		//统一支持
		ArrayList<HashMap<String, Object>> lstAppItem = new ArrayList<HashMap<String, Object>>();
		// App items carry a third key, ItemIntroduce, so the key and view-id arrays below each
		// have three entries and must stay in matching order.
		for(int i=0;i<4;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.person_face_img);
			map.put("ItemText", "应用"+"NO."+String.valueOf(i));
			map.put("ItemIntroduce", "应用介绍"+"NO."+String.valueOf(i));
			lstAppItem.add(map);
		}
		SimpleAdapter saAppItems = new SimpleAdapter(getActivity(), 
				lstAppItem,
				R.layout.home_hot_app_item,
				new String[] {"ItemImage","ItemText","ItemIntroduce"}, 
				new int[] {R.id.iv_app_img,R.id.tv_app_name,R.id.tv_app_introduce} 
		);
		hotAppGv.setAdapter(saAppItems);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Chooses the activity by the id of the tapped list or grid. Position and id are ignored,
		// so every item in a section opens the same activity with no extras. Other parents fall
		// through with no action.
		if(parent.getId() == R.id.gv_teach_resource){
			startActivity(new Intent(getActivity(), TeachResourceDetailActivity.class));
		}else if(parent.getId() == R.id.lv_education_info){
			startActivity(new Intent(getActivity(), TeachInfoDetailActivity.class));
		}else if(parent.getId() == R.id.lv_teach_guid){
			startActivity(new Intent(getActivity(), HomeTeachGuidDetailActivity.class));
		}else if(parent.getId() == R.id.gv_school_portal){
			startActivity(new Intent(getActivity(), SchoolInofDetailActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//点赞
		if(id == R.id.but_agree){
			// Reads the current count back from the label, so the label must hold a decimal
			// integer: "3" becomes "4", and any other text makes parseInt throw
			// NumberFormatException.
			int i = Integer.parseInt(agreetv.getText().toString());
			agreetv.setText((i+1)+"");
		}else if(id == R.id.but_disagree){
			int i = Integer.parseInt(disagreetv.getText().toString());
			disagreetv.setText((i+1)+"");
			//话题导航
		}else if(id == R.id.ll_hot_topic){
			// The header row opens the detail activity directly. Each title text below instead
			// calls setChecked(true) on a static field of HomeActivity, which must already be set
			// when the title is tapped.
			startActivity(new Intent(getActivity(), HotTopicDetailActivity.class));
		}else if(id == R.id.tv_hot_topic){
			HomeActivity.hotTopic.setChecked(true);
		}else if(id == R.id.tv_teach_resource){
			HomeActivity.teachResource.setChecked(true);
		}else if(id == R.id.tv_education_info){
			HomeActivity.educationInfo.setChecked(true);
		}else if(id == R.id.tv_home_teach_guid){
			HomeActivity.homeTeachGuid.setChecked(true);
		}else if(id == R.id.tv_school_port){
			HomeActivity.schoolPort.setChecked(true);
		}else if(id == R.id.tv_hot_apps){
			HomeActivity.hotApp.setChecked(true);
		}
	}
}
