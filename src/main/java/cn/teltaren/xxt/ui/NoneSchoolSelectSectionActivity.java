/*
 * First step of the interest picker: it shows four fixed school levels in a grid with ids 1 to 4
 * and lets the user toggle any of them. The next button sends the chosen ids, as a serializable
 * map, to NoneSchoolSelectCategoryActivity. That button is wired only while at least one level is
 * selected. A static instance reference lets the category screen close this one when the picker
 * finishes or is closed.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.adapter.RecommendSectionItemForNoneSchoolAdapter;
import cn.teltaren.xxt.bean.attention.AgeSectionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	推荐关注未开通学校家长选择孩子年龄段界面
 */
public class NoneSchoolSelectSectionActivity extends XXTBaseActivity implements View.OnClickListener{

	/**
	 * Set in onCreate and read by NoneSchoolSelectCategoryActivity to finish this screen; it holds
	 * the most recently created instance.
	 */
	public static Activity instance;
	
	private ImageView iv_close;
	private GridView sectionGridView;
	private TextView nextStepBtn;
	//私有变量
	private HashMap<Long,Integer> selectedMap = new HashMap<Long,Integer>();//用户年龄段选择
	
	private RecommendSectionItemForNoneSchoolAdapter adapter;
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		sectionGridView = (GridView) findViewById(R.id.item_section_gridview);
		nextStepBtn = (TextView) findViewById(R.id.next_step_btn);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		nextStepBtn.setOnClickListener(null);
		
		// The adapter shares selectedMap, so calling notifyDataSetChanged after a toggle lets it
		// redraw the selection from the map.
		adapter = new RecommendSectionItemForNoneSchoolAdapter(this,selectedMap);
		sectionGridView.setAdapter(adapter);
		
		sectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				AgeSectionBean bean = adapter.getItem(position);
				if (bean == null)
					return;
				// Toggles membership: tapping an id that is present removes it, otherwise it is
				// added with value 0, so only key presence matters; e.g. tapping id 2 twice leaves
				// the map empty.
				if (selectedMap.containsKey(bean.getId())) {
					selectedMap.remove(bean.getId());
				} else {
					selectedMap.put(bean.getId(), 0);
				}
				adapter.notifyDataSetChanged();
				
				// The next button is enabled by attaching the listener only while the map has
				// entries; emptying the map detaches the listener and grays the button.
				if(selectedMap != null && !selectedMap.isEmpty()){
					nextStepBtn.setOnClickListener(NoneSchoolSelectSectionActivity.this);
					nextStepBtn.setTextColor(getResources().getColor(R.color.app_theme_color1));
					nextStepBtn.setBackgroundResource(R.drawable.attention_next_btn_background_white);
				}
				else{
					nextStepBtn.setOnClickListener(null);
					nextStepBtn.setTextColor(getResources().getColor(R.color.attention_light_gray_txt_color));
					nextStepBtn.setBackgroundResource(R.drawable.attention_next_btn_background_gray);
				}
			}
		});
	}

	private void loadData(){
		String [] temp = {"幼儿园","小学","初中","高中"};
		
		List<AgeSectionBean> datalist = new ArrayList<AgeSectionBean>();
		for(int i=0;i<temp.length;i++){
			AgeSectionBean bean = new AgeSectionBean();
			// Ids are 1-based: index 0 becomes id 1, so the four levels get ids 1 to 4, and these
			// become the ageSections that the next screen sends.
			bean.setId(i+1);
			bean.setName(temp[i]);
			datalist.add(bean);
		}
		adapter.clear();
		adapter.appendToList(datalist);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		int id  = v.getId();
		if(id == R.id.next_step_btn){
			Bundle bundle = new Bundle();
			// HashMap is Serializable, so the map can travel in the bundle; the category screen
			// reads it back under the same key.
			bundle.putSerializable("selectedMap", selectedMap);
			IntentUtil
					.startActivity(this, NoneSchoolSelectCategoryActivity.class,bundle);
		}
		else if(v == iv_close){
			// Closing stores IS_HAS_OPENED as true in shared preferences before the screen
			// finishes.
			SharedPreferencesUtil.saveBoolean(this, "IS_HAS_OPENED", true);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_for_none_school_select_section);
		
		this.instance = this;
		
		initView();
		
		loadData();
		
	}
	
	private class SectionCallBack implements IApiCallBack{

		@Override
		public void onGetResult(String serverUrl, String action, JSONObject jsonData, int code) throws JSONException {
			try {
				DialogUtil.closeProgressDialog();
				
				String [] temp = {"幼儿园","小学","初中","高中"};
				
				List<AgeSectionBean> datalist = new ArrayList<AgeSectionBean>();
				for(int i=0;i<temp.length;i++){
					AgeSectionBean bean = new AgeSectionBean();
					bean.setId(i+1);
					bean.setName(temp[i]);
					datalist.add(bean);
				}
				adapter.clear();
				adapter.appendToList(datalist);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
