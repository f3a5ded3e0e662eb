/*
 * Second step of the interest picker: it takes the age sections chosen on the previous screen,
 * requests the recommended categories for them, and lists them grouped by section with course
 * categories removed. The adapter shares the displayed beans and mHandler, and mHandler enables or
 * disables the finish button as the selection changes. Finishing collects every category whose
 * isSubscribe is 1 and submits them as subscriptions. When the reply arrives, the list is stored
 * as JSON in default shared preferences, the main screen opens on tab 1 and both picker screens
 * close.
 */
package cn.teltaren.xxt.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.RecommendCategoryGroupItemForNoneSchoolAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.AttentionSubscribeBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.bean.attention.RecommendCategoryBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	推荐关注未开通学校家长选择感兴趣的内容界面
 */
public class NoneSchoolSelectCategoryActivity extends XXTBaseActivity implements View.OnClickListener{

	private ImageView backBtn;
	private ImageView iv_close;
	private ListView listView;
	
	private ImageView upBtn;
	private ImageView downBtn;
	private TextView finishBtn;
	//私有变量
	private SharedPreferences preference;
	/**
	 * Keys are the age-section ids chosen on the previous screen; the map arrives through the
	 * intent bundle and is also handed to the adapter.
	 */
	private HashMap<Long,Integer> selectedMap;//用户年龄段选择
	
	/**
	 * Comma-separated section ids sent with the category request; it starts as "0" and is only
	 * appended to, so section 0 is always requested along with the chosen ones.
	 */
	private String ageSections = "0";
	
	/**
	 * Holds the device IMEI only when onCreate finds no role or the specific empty-account role;
	 * otherwise it stays null when passed to the subscribe request.
	 */
	private String tempUserId;
	
	private RecommendCategoryGroupItemForNoneSchoolAdapter adapter;

	/**
	 * Rebuilt on each finish click from the categories being subscribed; SubscribeCallBack
	 * serializes it into preferences.
	 */
	private List<CategoryBean> subscribeCategoryList;
	/**
	 * 从bundle中解析出数据
	 */
	@SuppressWarnings("unchecked")
	private void getBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("selectedMap"))
				selectedMap = (HashMap<Long, Integer>) bundle.getSerializable("selectedMap");
		}
		
		// Appends each key after the leading "0", e.g. keys 2 and 4 yield "0,2,4", in whatever
		// order the HashMap iterates them.
		if (selectedMap != null && !selectedMap.isEmpty()) {
			Iterator<Long> iter = selectedMap.keySet().iterator();
			while (iter.hasNext())
				ageSections += "," + iter.next();
		}
		if (ageSections != null && ageSections.endsWith(",")) {
			ageSections = ageSections.substring(0,ageSections.length() - 1);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		backBtn = (ImageView) findViewById(R.id.btn_back);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		backBtn.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.item_category_list);
		
		upBtn = (ImageView) findViewById(R.id.arrow_up_btn);
		upBtn.setOnClickListener(this);
		downBtn = (ImageView) findViewById(R.id.arrow_down_btn);
		downBtn.setOnClickListener(this);
		finishBtn = (TextView) findViewById(R.id.finish_btn);
		// Finish starts with no listener; setFinishBtnEnable attaches one once a selection exists.
		finishBtn.setOnClickListener(null);
		
		// The adapter receives the same selectedMap and this activity's mHandler, so it can report
		// selection changes back here.
		adapter = new RecommendCategoryGroupItemForNoneSchoolAdapter(this,selectedMap,mHandler);
		listView.setAdapter(adapter);
	}

	private void loadData(){
		DialogUtil.showProgressDialog(this, "加载中...");
		// The reply arrives in RecommendCategoryCallBack, which closes this progress dialog.
		AttentionRequestApi.getInstance().getRecommendCategoryList(NoneSchoolSelectCategoryActivity.this,ageSections,new RecommendCategoryCallBack());
	}

	/**
	 * 设置完成按钮是否可用
	 * @param enable false 时不可用
	 */
	private void setFinishBtnEnable(boolean enable){
		// Disabling detaches the click listener instead of calling setEnabled, so onClick does not
		// receive finish_btn clicks while the button is gray.
		if(!enable){
			finishBtn.setOnClickListener(null);
			finishBtn.setTextColor(getResources().getColor(R.color.attention_light_gray_txt_color));
			finishBtn.setBackgroundResource(R.drawable.attention_next_btn_background_gray);
		}
		else{
			finishBtn.setOnClickListener(this);
			finishBtn.setTextColor(getResources().getColor(R.color.app_theme_color1));
			finishBtn.setBackgroundResource(R.drawable.attention_next_btn_background_white);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id  = v.getId();
		
		if(id == R.id.btn_back){
			finish();
		}
		else if(v == iv_close){
			NoneSchoolSelectSectionActivity.instance.finish();
			finish();
		}
		else if(id == R.id.arrow_up_btn){
			listView.smoothScrollToPosition(0);
		}
		else if(id == R.id.arrow_down_btn){
			listView.smoothScrollToPosition(listView.getCount()-1);
		}
		else if(id == R.id.finish_btn){
			DialogUtil.showProgressDialog(this, "处理中...");
			//完成并跳转主页
			List<RecommendCategoryBean> list = adapter.getList();
			List<AttentionSubscribeBean> subscribeList = new ArrayList<AttentionSubscribeBean>();
			if(subscribeCategoryList == null)
				subscribeCategoryList = new ArrayList<CategoryBean>();
			// Cleared so that repeated clicks do not accumulate entries from earlier attempts.
			subscribeCategoryList.clear();
			if(list != null && list.size() > 0){
				for(RecommendCategoryBean bean:list){
					List<CategoryBean> datalist = bean.getCategorys();
					if(datalist != null && datalist.size() > 0){
						for(CategoryBean data : datalist){
							if(data.getIsSubscribe() == 1){
								subscribeCategoryList.add(data);
								
								AttentionSubscribeBean subscribe = new AttentionSubscribeBean();
								subscribe.setAgeSectionId(data.getAgeSectionId());
								subscribe.setCategoryId(data.getCategoryId());
								subscribeList.add(subscribe);
							}
						}
					}
				}
				
			}
			
			LogUtil.showLog("[app]", "订阅的栏目id："+subscribeList.size());
			// The request is only sent when at least one category is selected.
			if(subscribeList.size() == 0){
				UIUtil.showToast(mContext, "至少选择一个订阅的栏目");
				return;
			}
			
			AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(mContext, subscribeList, tempUserId, 1, new SubscribeCallBack());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_for_none_school_select_category);
		
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		
		Role role = BaseApplication.getRole();
		// A null role, or a role with an empty account, level 0 and user id 112, falls back to the
		// device IMEI as the user id for subscribing.
		if(role == null || (StringUtil.isEmpty(role.getAccount()) && role.getLevel() == 0 && role.getUserId() == 112)){
			this.tempUserId = DeviceUtil.getIMEI();
		}
		
		// Order matters: getBundle fills selectedMap and ageSections, initView hands selectedMap
		// to the adapter, and loadData sends ageSections.
		getBundle();
		
		initView();
		
		loadData();
	}
	
	private class RecommendCategoryCallBack implements IApiCallBack{

		@Override
		public void onGetResult(String serverUrl, String action, JSONObject jsonData, int code) throws JSONException {
			try {
				DialogUtil.closeProgressDialog();
				// Code 0 with a body counts as a completed request; anything else shows the
				// network error toast.
				if(code == 0 && jsonData != null){
					int state = 0;//服务器请求状态
					String msg ="请求失败";
					if(jsonData.has("msg")){
						state = jsonData.getInt("state");
					}
					if(jsonData.has("msg")){
						msg = jsonData.getString("msg");
					}
					// Only state 1 refreshes the list; any other state shows msg, which falls back
					// to the request-failed text.
					if(state == 1){
						if(jsonData.has("ageSectionItems")){
							boolean hasSelect = false;
							//先过滤掉课程的类目
							List<RecommendCategoryBean> sections = new ArrayList<RecommendCategoryBean>();
							List<RecommendCategoryBean> newList = JsonUtil.parseObjectList(jsonData.get("ageSectionItems").toString(), RecommendCategoryBean.class);
							if(newList != null && newList.size() > 0){
								// Builds a copy of each group that holds only the categories whose
								// isCourse is 0. The copies reference the same CategoryBean
								// objects as newList. A group with no categories is still added,
								// as an empty bean.
								for(RecommendCategoryBean bean : newList){
									RecommendCategoryBean newBean = new RecommendCategoryBean();
									List<CategoryBean> newSectionList = new ArrayList<CategoryBean>();
									List<CategoryBean> categorys = bean.getCategorys();
									if(categorys != null && categorys.size() > 0){
										for(CategoryBean c : categorys){
											if(c.getIsCourse() == 0){
												newSectionList.add(c);
											}
										}
										newBean.setCategorys(newSectionList);
										newBean.setName(bean.getName());
										newBean.setId(bean.getId());
									}
									sections.add(newBean);
								}
							}
							
							// Pre-subscribes every category of the group with id 0. Because
							// sections shares these CategoryBean objects, the flag also shows in
							// the adapter, and any such category makes the finish button start
							// enabled.
							if(newList != null && newList.size() > 0){
								for(RecommendCategoryBean bean : newList){
									List<CategoryBean> categorys = bean.getCategorys();
									if(bean.getId() == 0){
										//默认选择0这个类目
										if(categorys != null && categorys.size() > 0){
											for(CategoryBean category:categorys){
												category.setIsSubscribe(1);
												hasSelect = true;
											}
										}
									}
								}
							}
							setFinishBtnEnable(hasSelect);
							// Replaces the adapter contents rather than appending to earlier
							// results.
							adapter.clear();
							adapter.appendToList(sections);
							adapter.notifyDataSetChanged();
						}
					}
					else{
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private class SubscribeCallBack implements IApiCallBack{

		@Override
		public void onGetResult(String serverUrl, String action, JSONObject jsonData, int code) throws JSONException {
			try {
				// Serializes the list built in onClick and stores it under
				// attention_subscribe_category in default shared preferences.
				String result = JsonUtil.toJSONString(subscribeCategoryList);
				LogUtil.showLog("[app]", "将订阅数据保存在本地："+result);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("attention_subscribe_category", result);
				// commit writes synchronously, so the data is saved before the activity navigates
				// away.
				editor.commit();
				
				DialogUtil.closeProgressDialog();
				
				Toast.makeText(mContext, "订阅成功", Toast.LENGTH_SHORT).show();
				
				//跳转到关注主界面
				Bundle bundle = new Bundle();
				// Asks the main activity to open on tab index 1.
				bundle.putInt("currentTab", 1);
				IntentProjectUtil.startActivityByActionName(NoneSchoolSelectCategoryActivity.this, IntentStaticString.MainActivityStr,bundle);
				
				// The section screen may already be gone, so its static reference is checked
				// before finishing it.
				if(NoneSchoolSelectSectionActivity.instance != null)
					NoneSchoolSelectSectionActivity.instance.finish();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
		
	}
	
	/**
	 * Passed to the adapter in initView. A message with what 0 rescans all groups and enables
	 * finish only if some category has isSubscribe 1; any other what enables it unconditionally.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			if(msg.what == 0){
				boolean hasSelect = false;
				List<RecommendCategoryBean> list = adapter.getList();
				if(list != null && list.size() > 0){
					for(RecommendCategoryBean bean:list){
						List<CategoryBean> categoryList = bean.getCategorys();
						if(categoryList != null && categoryList.size() > 0){
							for(CategoryBean category:categoryList){
								if(category.getIsSubscribe() == 1){
									hasSelect = true;
									break;
								}
							}
						}
						
						// The inner break only leaves the category loop, so this also stops the
						// group loop once a subscribed category is found.
						if(hasSelect){
							break;
						}
					}
				}
				
				setFinishBtnEnable(hasSelect);
			}
			else{
				setFinishBtnEnable(true);
			}
		};
	};
}
