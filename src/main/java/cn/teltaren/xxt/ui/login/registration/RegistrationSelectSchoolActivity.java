/*
 * Shows a city's schools during registration. The list is fetched once when the screen opens and
 * filtered on the device as the user types. onCreate reads the incoming extras, wires the views,
 * then asks LoginRequestApi for the schools. The reply arrives in onGetResult, which gives each
 * item its pinyin spelling, sorts by it and fills the main list. Any text in the search box swaps
 * the main list for a second list of matching names. Tapping a school in either list opens the
 * class-selection screen, while the add-school row opens a form screen instead.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.PingYinUtil;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.OpenBusinessAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 注册_选择当前城市学校..
 */
public class RegistrationSelectSchoolActivity extends XXTBaseActivity implements
		IApiCallBack {

	private TextView title;
	private ImageView back;
	private EditText search;
	private TextView content;
	private TextView promptContent;
	private LinearLayout refresh;
	private ListView listview;
	private LinearLayout chooseSchool;

	// 搜索
	private ListView searchListView;

	/**
	 * Holds the current search matches. It is reused for every keystroke and cleared at the start
	 * of setData.
	 */
	private final List<OpenBussinessItem> searchList = new ArrayList<OpenBussinessItem>();
	/**
	 * Null until a reply with items arrives, then replaced by that reply's sorted items. setData
	 * treats null as no matches.
	 */
	private List<OpenBussinessItem> list;
	private OpenBusinessAdapter adapter;
    private OpenBusinessAdapter searchAdapter;
    private Bundle bundle;
    private  Intent intent;
    /**
     * Static, so it keeps the most recently initialised instance of this screen, readable from
     * other classes.
     */
    public static Activity instance;
    

    /**
     * Used only by loadData, to supply joinId.
     */
    private Role role;
    
	// 账号类型
	private int userType = 1;
	private String cityName = "";
	private String cityId = "";
	private String downTownId = "";
	private String phone = "";
	private long joinId = 0 ;
	private int accountId = 0;

	/**
	 * Each key is read only when present, so absent extras keep the field defaults. The launching
	 * intent must carry an extras bundle, since it is used without a null check.
	 */
	private void getBundle() {
		bundle = getIntent().getExtras();
		if(bundle.containsKey("userType")){
			userType = bundle.getInt("userType");
		}
		if(bundle.containsKey("accountId")){
			accountId = bundle.getInt("accountId");
		}
		if(bundle.containsKey("cityName")){
			cityName = bundle.getString("cityName");
		}
		if(bundle.containsKey("cityId")){
			cityId = bundle.getString("cityId");
		}
		if(bundle.containsKey("phone")){
			phone = bundle.getString("phone");
		}
		if(bundle.containsKey("downTownId")){
			downTownId = bundle.getString("downTownId");
		}
	}
	private void initView(){
		// Recorded before any listener is set, so instance is available as soon as the views are
		// wired.
		instance = this;
		role= BaseApplication.getRole();
		title = (TextView) findViewById(R.id.registration_select_city_title);
		back = (ImageView) findViewById(R.id.registration_select_city_btn_back);
		search = (EditText) findViewById(R.id.registration_select_city_search);
		content = (TextView) findViewById(R.id.registration_select_city_content);
		refresh = (LinearLayout) findViewById(R.id.registration_select_city_refresh);
		listview = (ListView) findViewById(R.id.registration_select_city_list);
		searchListView = (ListView) findViewById(R.id.registration_select_city_search_list);
		chooseSchool = (LinearLayout) findViewById(R.id.registration_select_city_choose_school);
		promptContent = (TextView) findViewById(R.id.registration_select_city_prompt_content);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The add-school screen receives userType, accountId, cityId and downTownId, but not phone
		// or cityName.
		chooseSchool.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(RegistrationSelectSchoolActivity.this, RegistrationAddMessageActivity.class);
				// Overwrites the bundle read in getBundle; getBundle has already copied its values
				// into fields, so nothing is lost.
				bundle=new Bundle();
				bundle.putInt("userType", userType);
				bundle.putInt("accountId", accountId);
				bundle.putString("cityId", cityId);
				bundle.putString("downTownId", downTownId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		title.setText("选择学校");
		promptContent.setText("没找到您的学校?去添加吧!");
		// Stays visible until onGetResult runs, whatever the reply is.
		refresh.setVisibility(View.VISIBLE);
		content.setText(cityName);
		adapter = new OpenBusinessAdapter(RegistrationSelectSchoolActivity.this,1);
		listview.setAdapter(adapter);
		
		searchAdapter = new OpenBusinessAdapter(RegistrationSelectSchoolActivity.this,1);
		searchListView.setAdapter(searchAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
    			intent=new Intent(RegistrationSelectSchoolActivity.this, RegistrationSelectClassActivity.class);
				bundle=new Bundle();
				bundle.putInt("userType", userType);
				bundle.putString("cityId", cityId);
				bundle.putString("downTownId", downTownId);
				// The position indexes the adapter's contents, which are the sorted items from
				// onGetResult.
				bundle.putString("schoolId", adapter.getItem(position).getId());
				bundle.putString("schoolName", adapter.getItem(position).getName());
				bundle.putInt("accountId", accountId);
				bundle.putString("phone", phone);
				// For city "A" and school "B" the message is "A - B".
				bundle.putString("showMessage", cityName+" - "+adapter.getItem(position).getName());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		// The position here indexes the filtered subset, so items must be read from searchAdapter
		// rather than adapter.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
    			intent=new Intent(RegistrationSelectSchoolActivity.this, RegistrationSelectClassActivity.class);
				bundle=new Bundle();
				bundle.putInt("userType", userType);
				bundle.putString("cityId", cityId);
				bundle.putString("downTownId", downTownId);
				bundle.putString("schoolId", searchAdapter.getItem(position).getId());
				bundle.putString("schoolName", searchAdapter.getItem(position).getName());
				bundle.putInt("accountId", accountId);
				bundle.putString("phone", phone);
				bundle.putString("showMessage", cityName+" - "+searchAdapter.getItem(position).getName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length check uses the untrimmed text, but setData gets the trimmed text. A
				// lone space shows the search list and filters with "", which every name contains,
				// so all items appear.
				if (s.length() > 0) {

					searchListView.setVisibility(View.VISIBLE);
					chooseSchool.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
					setData(s.toString().trim());
				} else {
					searchListView.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * joinId changes only when a role exists and its joinId is non-zero; otherwise the previous
	 * value, initially 0, is sent. This activity receives the result in onGetResult.
	 */
	private void loadData(String input){
	    if(role!=null){
	        if(role.getJoinId()!=0){
	            joinId = role.getJoinId();
            }
	    }
		LoginRequestApi.getInstance().findDataForGD(this, accountId, phone, input, joinId, 3, downTownId, cityId, this);
	}
	
	/**
	 * Matching is a plain substring test on the name, so it is case-sensitive and ignores pinyin.
	 * Matches keep the sorted order of list, and a null list leaves the search results empty.
	 */
	private void setData(String input){
		searchList.clear();
		if (list != null) {
			for (OpenBussinessItem u : list) {
				if (u.getName().contains(input)) {
					searchList.add(u);
				}
			}
		}
		// Clearing before appending replaces the adapter's contents instead of adding to them.
		searchAdapter.clear();
		searchAdapter.appendToList(searchList);
		searchAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_select_city_activity);
		getBundle();
		initView();
		loadData("");
	}

	@Override
	public void onGetResult(String action, String errorId, JSONObject result,int actionType) {
		// Hidden on every callback, including failed ones.
		refresh.setVisibility(View.GONE);
		// Items are parsed only when actionType is not 1 and errorId is "10008". Any other reply
		// leaves list and both adapters unchanged.
		if (actionType!=1) {
			if ("10008".equals(errorId)) {
				OpenBusinessSelectResponse op = JsonUtil.parseObject(result.toString(), OpenBusinessSelectResponse.class);
				// list is replaced even when the reply has no items. In that case the adapter
				// keeps showing its earlier contents.
				list = op.getItems();
				if (list != null && list.size() > 0) {
					// 获取全拼
					for (int i = 0; i < list.size(); i++) {
						// Spellings must be set before sorting, because PinyinComparator reads
						// them.
						String pinyin = PingYinUtil.converterToSpell(list.get(i).getName());
						list.get(i).setPingyingStr(pinyin);
					}
					// 排序
					Collections.sort(list, new PinyinComparator());
					// The adapter gets the same list object that setData later filters.
					adapter.clear();
					adapter.appendToList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 根据拼音进行排序
	 */
	public static class PinyinComparator implements Comparator<OpenBussinessItem> {

		@Override
		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
			// A spelling of "#" sorts after every other spelling. A null spelling in o1 throws
			// inside the try and the pair counts as equal.
			String str1 = null;
			String str2 = null;

			try {
				str1 = o1.getPingyingStr();
				str2 = o2.getPingyingStr();
				if ("#".equals(str1)) {
					return 1;
				}
				if ("#".equals(str2)) {
					return -1;
				}
				// Lexicographic order by character, so "bei" comes before "beijing", which comes
				// before "shang".
				return str1.compareTo(str2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

	}

}
