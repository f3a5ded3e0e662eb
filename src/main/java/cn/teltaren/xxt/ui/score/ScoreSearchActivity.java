/*
 * Lets the user pick score categories and subjects and returns the chosen ids to the screen that
 * opened it. onCreate requests the search conditions while a progress dialog shows. onGetResult
 * parses them into categoryList and subjectList and sends message 1 to the handler, which
 * preselects the first category and fills both adapters. Item clicks and the two select-all
 * buttons edit the check maps, which are handed to the adapters to redraw. The search button turns
 * the maps into comma-separated id strings, sets them as the activity result and goes back.
 */
package cn.teltaren.xxt.ui.score;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.ScoreCategoryAdapter;
import cn.teltaren.xxt.adapter.ScoreSubjectAdapter;
import cn.teltaren.xxt.bean.score.ScoreCategoryBean;
import cn.teltaren.xxt.bean.score.ScoreSearchOptions;
import cn.teltaren.xxt.bean.score.ScoreSubjectBean;
import cn.teltaren.xxt.http.score.ScoreRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import score.cn.qtone.xxt.R;

/**
 * 成绩搜索界面
 * */
public class ScoreSearchActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private ImageView backImg;
	private RelativeLayout categoryLayout,subjectLayout;
	private TextView categoryArrow,subjectArrow;
	private Drawable arrowOpen,arrowClosed;
	private RadioButton categoryRadioBtn,subjectRadioBtn;
	private boolean isAllCategory = false; // 是否已经选择了所有类型
	private ScoreCategoryAdapter categoryAdapter;
	private List<ScoreCategoryBean> categoryList = null;
	/**
	 * Keyed by category id, so clicking the same item twice removes it again; it is handed to
	 * categoryAdapter through setCheckMap after every change.
	 */
	private Map<Long,ScoreCategoryBean> categoryCheckMap = new HashMap<Long,ScoreCategoryBean>(); // 已经选择的类型列表
	private boolean isAllSubject = false; // 是否已经选择了所有科目
	private ScoreSubjectAdapter subjectAdapter;
	private List<ScoreSubjectBean> subjectList = null;
	/**
	 * Maps subject id to subject name; only the keys are used when subjectIds is built.
	 */
	private Map<Long,String> subjectCheckMap = new HashMap<Long,String>(); // 已经选择的科目列表
	private Button searchBtn;
	private NoScrollListView categoryListView;
	private NoScrollGridView moreSubjectGrid;
	/**
	 * Comma-separated ids sent back to the caller; left empty when nothing or everything of that
	 * kind is selected.
	 */
	private String categoryIds = ""; // 类型ID
	private String subjectIds = ""; // 科目ID
	private boolean isSubjectLayoutEnable = true; // 科目选择是否可用

	private void initView(){
		backImg = (ImageView) findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);

		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);

		// init arrow drawable
		arrowOpen = getResources().getDrawable(R.drawable.arrow_icon_open);
		// Explicit bounds are needed because setCompoundDrawables draws with the drawable's own
		// bounds, and without them the arrows would not show.
		arrowOpen.setBounds(0, 0, arrowOpen.getMinimumWidth(), arrowOpen.getMinimumHeight());
		arrowClosed = getResources().getDrawable(R.drawable.arrow_icon_closed);
		arrowClosed.setBounds(0, 0, arrowClosed.getMinimumWidth(), arrowClosed.getMinimumHeight());

		// category
		categoryLayout = (RelativeLayout) findViewById(R.id.search_category_layout);
		categoryLayout.setOnClickListener(this);

		categoryArrow = (TextView) findViewById(R.id.search_category_arrow);

		categoryRadioBtn = (RadioButton) findViewById(R.id.search_select_all_category);
		categoryRadioBtn.setOnClickListener(this);

		categoryListView = (NoScrollListView) findViewById(R.id.score_category_list);
		categoryAdapter = new ScoreCategoryAdapter(ScoreSearchActivity.this);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Ignores clicks while the adapter is still empty, before the search conditions
				// have arrived.
				if(categoryAdapter.getList() == null || categoryAdapter.getCount() == 0){
					return;
				}
				ScoreCategoryBean bean = categoryAdapter.getItem(position);
				// Each click toggles: an id already in the map is removed, otherwise the bean is
				// added.
				if(categoryCheckMap != null && categoryCheckMap.containsKey(bean.getId())){
					categoryCheckMap.remove(bean.getId());
				}else{
					categoryCheckMap.put(bean.getId(), bean);
				}
				categoryAdapter.setCheckMap(categoryCheckMap);
				categoryAdapter.notifyDataSetChanged();
				// 设置全选checkbox
				if(categoryCheckMap.size() == categoryAdapter.getCount()){
					// The select-all button follows the item clicks: it is checked when every
					// adapter row is in the map (for example 3 of 3) and cleared otherwise (2 of
					// 3).
					categoryRadioBtn.setChecked(true);
				}else{
					if(categoryRadioBtn.isChecked()){
						categoryRadioBtn.setChecked(false);
					}
				}
			}
		});

		// subject
		subjectLayout = (RelativeLayout) findViewById(R.id.search_subject_layout);
		subjectLayout.setOnClickListener(this);

		subjectArrow = (TextView) findViewById(R.id.search_subject_arrow);

		subjectRadioBtn = (RadioButton) findViewById(R.id.search_select_all_subject);
		subjectRadioBtn.setOnClickListener(this);

		moreSubjectGrid = (NoScrollGridView) findViewById(R.id.more_subject_grid);
		moreSubjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(subjectAdapter.getList() == null || subjectAdapter.getCount() == 0){
					return;
				}
				ScoreSubjectBean bean = subjectAdapter.getItem(position);
				if(subjectCheckMap != null && subjectCheckMap.containsKey(bean.getId())){
					subjectCheckMap.remove(bean.getId());
				}else{
					subjectCheckMap.put(bean.getId(), bean.getName());
				}
				subjectAdapter.setCheckMap(subjectCheckMap);
				subjectAdapter.notifyDataSetChanged();
				// 设置全选checkbox
				if(subjectCheckMap.size() == subjectAdapter.getCount()){
					subjectRadioBtn.setChecked(true);
				}else{
					if(subjectRadioBtn.isChecked()){
						subjectRadioBtn.setChecked(false);
					}
				}
			}
		});
		// The grid listener above reads subjectAdapter only when a row is clicked, so the adapter
		// only has to exist by the first click.
		subjectAdapter = new ScoreSubjectAdapter(ScoreSearchActivity.this);
		moreSubjectGrid.setAdapter(subjectAdapter);

	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is sent only by onGetResult after both lists are rebuilt; initData
			// preselects the first category, then each adapter is emptied and refilled from its
			// new list.
			if(msg.what == 1){
				initData();
				categoryAdapter.clear();
				if(categoryList != null){
					categoryAdapter.appendToList(categoryList);
				}
				categoryAdapter.notifyDataSetChanged();
				subjectAdapter.clear();
				if(subjectList != null){
					subjectAdapter.appendToList(subjectList);
				}
				subjectAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Checks the first category by default and stores its id in categoryIds; with a null or empty
	 * list nothing is preselected.
	 */
	private void initData(){ // 初始值：默认选择第一个类型
		if(categoryList != null && categoryList.size()>0){
			ScoreCategoryBean bean = categoryList.get(0);
			if(bean != null){
				categoryIds = bean.getId()+"";
				categoryCheckMap.put(bean.getId(), bean);
			}
		}
		categoryAdapter.setCheckMap(categoryCheckMap);
		// 设置全选checkbox
		if(categoryCheckMap.size() == categoryAdapter.getCount()){
			categoryRadioBtn.setChecked(true);
		}else{
			if(categoryRadioBtn.isChecked()){
				categoryRadioBtn.setChecked(false);
			}
		}
	}

	/**
	 * 科目网格是否可以选择
	 * */
	private void setSubjectGridEnable(boolean isEnable){
		this.isSubjectLayoutEnable = isEnable;
		if(isEnable){
			moreSubjectGrid.setVisibility(View.VISIBLE);
			subjectArrow.setCompoundDrawables(arrowOpen, null, null, null);
			subjectRadioBtn.setClickable(true);
			moreSubjectGrid.setClickable(true);
			moreSubjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if(subjectAdapter.getList() == null || subjectAdapter.getCount() == 0){
						return;
					}
					ScoreSubjectBean bean = subjectAdapter.getItem(position);
					if(subjectCheckMap != null && subjectCheckMap.containsKey(bean.getId())){
						subjectCheckMap.remove(bean.getId());
					}else{
						subjectCheckMap.put(bean.getId(), bean.getName());
					}
					subjectAdapter.setCheckMap(subjectCheckMap);
					subjectAdapter.notifyDataSetChanged();
				}
			});
		}else{
			moreSubjectGrid.setVisibility(View.GONE);
			subjectArrow.setCompoundDrawables(arrowClosed, null, null, null);
			subjectRadioBtn.setChecked(false);
			subjectRadioBtn.setClickable(false);
			moreSubjectGrid.setClickable(false);
			moreSubjectGrid.setOnItemClickListener(null);
			subjectCheckMap.clear();
			subjectAdapter.setCheckMap(subjectCheckMap);
			subjectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int k = v.getId();
		if(k == R.id.btn_back){ // 返回
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(k == R.id.search_btn) { // 搜索
			// A search needs at least one category or subject checked; when both maps are empty a
			// toast asks for a choice and no result is set.
			if(categoryCheckMap == null || categoryCheckMap.isEmpty()){ // 判断是否选择了类型或者科目，如果没有做提示
				if(subjectCheckMap == null || subjectCheckMap.isEmpty()){
					ToastUtil.showToast(getApplicationContext(), "请选择类型或科目！");
					return;
				}
			}
			// A partial category selection is joined into ids. A full selection (map size equals
			// adapter count) or an empty one sends an empty string, so 4 of 4 checked gives "".
			if(categoryCheckMap != null && !categoryCheckMap.isEmpty() && categoryCheckMap.size() != categoryAdapter.getCount()){
				categoryIds = "";
				Iterator<Long> iter = categoryCheckMap.keySet().iterator();
				int type = 0; // 类型
				while(iter.hasNext()){
					long key = iter.next();
					// Ids follow HashMap iteration order, not click order; keys 3 and 7 build
					// "3,7," here, which is trimmed below to "3,7".
					categoryIds += key+",";
					ScoreCategoryBean bean = categoryCheckMap.get(key);
					if(bean != null){
						if(type==0){
							type = bean.getType();
						}else{
							if(bean.getType()!=1){
								type = bean.getType();
							}else{
								if(type==1 && bean.getType()==1){
									type = 1;
								}
							}
						}
					}
				}
			}else{
				categoryIds = ""; // 全选
			}

			// Subjects follow the same rule: partial selections are joined, and full or empty
			// selections send "".
			if(subjectCheckMap != null && !subjectCheckMap.isEmpty() && subjectCheckMap.size() != subjectAdapter.getCount()){
				subjectIds = "";
				Iterator<Long> iter = subjectCheckMap.keySet().iterator();
				while(iter.hasNext()){
					long key = iter.next();
					subjectIds += key+",";
				}
			}else{
				subjectIds = ""; // 全选
			}
			// Drops the trailing comma left by the joining loops; an empty string is left
			// unchanged.
			if(categoryIds != null && categoryIds.length()>0 && categoryIds.endsWith(","))
				categoryIds = categoryIds.substring(0, categoryIds.length()-1);
			if(subjectIds != null && subjectIds.length()>0 && subjectIds.endsWith(","))
				subjectIds = subjectIds.substring(0, subjectIds.length()-1);

			// The ids go back as result extras with RESULT_OK, so the caller receives them only if
			// it started this screen for a result.
			Intent data = new Intent();
			data.putExtra("categoryIds", categoryIds);
			data.putExtra("subjectIds", subjectIds);
			setResult(RESULT_OK, data);
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if(k == R.id.search_category_layout){ // 成绩类型布局
			// The header switches the list between VISIBLE and GONE and swaps the arrow to match.
			if(categoryListView.getVisibility() == View.VISIBLE){
				categoryArrow.setCompoundDrawables(arrowClosed, null, null, null);
				categoryListView.setVisibility(View.GONE);
			}else{
				categoryArrow.setCompoundDrawables(arrowOpen, null, null, null);
				categoryListView.setVisibility(View.VISIBLE);
			}
		} else if(k == R.id.search_subject_layout){
			// Toggles only while isSubjectLayoutEnable is true; it starts out true.
			if(isSubjectLayoutEnable) {
				if (moreSubjectGrid.getVisibility() == View.VISIBLE) {
					subjectArrow.setCompoundDrawables(arrowClosed, null, null, null);
					moreSubjectGrid.setVisibility(View.GONE);
				} else {
					subjectArrow.setCompoundDrawables(arrowOpen, null, null, null);
					moreSubjectGrid.setVisibility(View.VISIBLE);
				}
			}
		}else if(k == R.id.search_select_all_category) { // 全选类型
			// isAllCategory tracks the select-all state itself. The first click checks every
			// category from categoryList, and the next click clears the map and unchecks the
			// button by hand, because clicking a RadioButton never unchecks it.
			if(!isAllCategory){
				isAllCategory = true;
				categoryCheckMap.clear();
				if(categoryList != null && categoryList.size()>0){
					for(ScoreCategoryBean bean : categoryList){
						categoryCheckMap.put(bean.getId(), bean);
					}
				}
			}else{
				isAllCategory = false;
				categoryCheckMap.clear();
				((RadioButton)v).setChecked(false);
			}
			categoryAdapter.setCheckMap(categoryCheckMap);
			categoryAdapter.notifyDataSetChanged();
		} else if(k == R.id.search_select_all_subject) { // 全选科目
			// Works the same two-state way for subjects, filling the map with id-to-name pairs
			// from subjectList.
			if(!isAllSubject){
				isAllSubject = true;
				subjectCheckMap.clear();
				if(subjectList != null && subjectList.size()>0){
					for(ScoreSubjectBean bean : subjectList){
						subjectCheckMap.put(bean.getId(), bean.getName());
					}
				}
			}else{
				isAllSubject = false;
				subjectCheckMap.clear();
				((RadioButton)v).setChecked(false);
			}
			subjectAdapter.setCheckMap(subjectCheckMap);
			subjectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_search);
		initView();
		// The dialog stays up until onGetResult closes it; this activity is also the callback for
		// the searchCondition request.
		DialogUtil.showProgressDialog(this, "数据加载中……");
		ScoreRequestApi.getInstance().searchCondition(this, this, 0);
	}

	@Override
	public void onGetResult(String methodName, String code, JSONObject result, int i) {
		try{
		DialogUtil.closeProgressDialog();
		// Only state "1" with code "100132" is handled, and other responses just close the dialog.
		// A missing state key or a parse failure throws into the catch, which prints the stack
		// trace.
		if(result.getString("state").equals("1")){ // 成功
			if(code.equals("100132")){
				ScoreSearchOptions scoreSearchOptions = JsonUtil.parseObject(result.toString(),ScoreSearchOptions.class);

				// Fresh lists replace the old ones; a null categories or subjects field leaves
				// that list empty rather than null.
				categoryList = new ArrayList<ScoreCategoryBean>();
				if(scoreSearchOptions.getCategories() != null){
					categoryList.clear();
					categoryList.addAll(scoreSearchOptions.getCategories());
				}
				subjectList = new ArrayList<ScoreSubjectBean>();
				if(scoreSearchOptions.getSubjects() != null){
					subjectList.clear();
					subjectList.addAll(scoreSearchOptions.getSubjects());
				}
				// The adapters are updated from the handler, on the looper it was created with,
				// instead of directly in this callback.
				handler.sendEmptyMessage(1);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// Closes the dialog again in finally so it is dismissed even when parsing throws.
			DialogUtil.closeProgressDialog();
		}
	}
}
