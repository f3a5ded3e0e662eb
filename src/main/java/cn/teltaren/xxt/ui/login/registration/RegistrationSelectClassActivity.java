/*
 * Shows a searchable list of a school's classes during registration and reports the chosen class
 * through a local broadcast. onCreate reads the launch extras, then binds the views and listeners.
 * It then asks LoginRequestApi for items using the fixed value 4, the school id and the city id.
 * onGetResult parses the reply, stores a pinyin spelling on each item, sorts the items with
 * PinyinComparator and fills the main list. Typing swaps in a second list, filtered by substring
 * from the loaded items. Tapping a row closes the school picker if its static instance is set,
 * broadcasts the school and class, then finishes this screen.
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
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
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

/***
 * 广东小学堂注册选择行政班级防护类
 * 
 * 
 */
public class RegistrationSelectClassActivity extends XXTBaseActivity implements
	IApiCallBack {
    private TextView title;
    private ImageView back;
    private EditText search;
    private LinearLayout refresh;
    private TextView content;
    private ListView listview;
    /**
     * Full server result, null until onGetResult stores it; setData filters from it, so searching
     * before the reply arrives does nothing.
     */
    private List<OpenBussinessItem> list;
    private LinearLayout chooseSchool;
    private ListView searchListView;
    /**
     * Reused buffer, cleared at the start of each filter pass and then copied into searchAdapter.
     */
    private List<OpenBussinessItem> searchList = new ArrayList<OpenBussinessItem>();
    private OpenBusinessAdapter adapter;
    private OpenBusinessAdapter searchAdapter;
    private Intent intent;
    private Bundle bundle;
    private Role role;
    /**
     * Keeps 1 when the extras lack "userType"; it is only forwarded to the add-grade screen.
     */
    private int userType = 1;
    /**
     * Stays 0 unless the application role has a non-zero join id, which loadData copies in before
     * the request.
     */
    private long joinId = 0;
    /**
     * 账号ID
     */
    private int accountId = 0;
    /**
     * 手机号码
     */
    private String phone = "";
    /**
     * 学校名称
     */
    private String schoolName = "";
    /**
     * 学校id
     */
    private String schoolId = "";
    /**
     * 页面顶部显示的内容
     */
    private String showMessage = "";
    /**
     * 城市id
     */
    private String cityId = "";
    /***
     * 地区id
     */
    private String downTownId = "";
    /**
     * Static reference to the latest created instance, set in initView and never cleared in this
     * class.
     */
    public static Activity instance;
    private TextView promptContent;

    /**
     * Requires the launch intent to carry extras, because bundle is dereferenced without a null
     * check. Each key that is present overwrites its field, and a missing key leaves the default
     * above.
     */
    private void getBundle() {
	bundle = getIntent().getExtras();
	if (bundle.containsKey("userType")) {
	    userType = bundle.getInt("userType");
	}
	if (bundle.containsKey("accountId")) {
	    accountId = bundle.getInt("accountId");
	}
	if (bundle.containsKey("cityId")) {
	    cityId = bundle.getString("cityId");
	}
	if (bundle.containsKey("downTownId")) {
	    downTownId = bundle.getString("downTownId");
	}
	if (bundle.containsKey("schoolId")) {
	    schoolId = bundle.getString("schoolId");
	}
	if (bundle.containsKey("schoolName")) {
	    schoolName = bundle.getString("schoolName");
	}
	if (bundle.containsKey("phone")) {
	    phone = bundle.getString("phone");
	}
	if (bundle.containsKey("showMessage")) {
	    showMessage = bundle.getString("showMessage");
	}
    }

    private void initView() {
	// Published before any view work, so the static reference is set as soon as the layout is
	// bound.
	instance = this;
	role = BaseApplication.getRole();
	// init
	title = (TextView) findViewById(R.id.registration_select_city_title);
	back = (ImageView) findViewById(R.id.registration_select_city_btn_back);
	search = (EditText) findViewById(R.id.registration_select_city_search);
	content = (TextView) findViewById(R.id.registration_select_city_content);
	refresh = (LinearLayout) findViewById(R.id.registration_select_city_refresh);
	listview = (ListView) findViewById(R.id.registration_select_city_list);
	searchListView = (ListView) findViewById(R.id.registration_select_city_search_list);
	chooseSchool = (LinearLayout) findViewById(R.id.registration_select_city_choose_school);
	promptContent = (TextView) findViewById(R.id.registration_select_city_prompt_content);

	// init data
	title.setText("选择班级");
	// The add-class row is hidden here, so its click listener below cannot fire while it stays
	// GONE.
	chooseSchool.setVisibility(View.GONE);
	promptContent.setText("没找到您的班级?去添加吧!");
	// The loading row stays visible until onGetResult hides it, which it does for any status.
	refresh.setVisibility(View.VISIBLE);
	content.setText(showMessage);

	// init function
	back.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	chooseSchool.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Forwards the location and account extras to the add-grade screen, but not phone or
		// showMessage.
		intent = new Intent(RegistrationSelectClassActivity.this,
			RegistrationSelectAddGradeActivity.class);
		bundle = new Bundle();
		bundle.putInt("userType", userType);
		bundle.putInt("accountId", accountId);
		bundle.putString("cityId", cityId);
		bundle.putString("downTownId", downTownId);
		bundle.putString("schoolId", schoolId);
		bundle.putString("schoolName", schoolName);
		intent.putExtras(bundle);
		startActivity(intent);
	    }
	});
	// Separate adapters let filtering replace the search rows without touching the full sorted
	// list.
	adapter = new OpenBusinessAdapter(this, 1);
	listview.setAdapter(adapter);
	searchAdapter = new OpenBusinessAdapter(this, 1);
	searchListView.setAdapter(searchAdapter);
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
		// Closing the school picker first means that, once this screen finishes, neither selection
		// screen is left on the stack.
		if (RegistrationSelectSchoolActivity.instance != null) {
		    RegistrationSelectSchoolActivity.instance.finish();
		}
		Intent intent = new Intent();
		// Receivers must register this exact action, which ends with the configured package name.
		// For a package name P it reads "cn.teltaren.xxt.select.class.P".
		intent.setAction("cn.teltaren.xxt.select.class."
			+ ShareData.getInstance().getConfigRead().getPkName());
		intent.putExtra("schoolId", schoolId);
		intent.putExtra("schoolName", schoolName);
		intent.putExtra("classId",
			adapter.getItem(position).getId());
		intent.putExtra(
			"className",
			adapter.getItem(position)
				.getName());
		// The combined label joins the school and class names, so school "A" and class "B" give "A
		// - B".
		intent.putExtra("classMessage", schoolName
			+ " - "
			+ adapter.getItem(position).getName());
		// Sent through a local broadcast manager obtained for the application context, so only
		// receivers inside this app process get it.
		UIUtil.getLocalBroadcastManager(
			RegistrationSelectClassActivity.this.mContext
				.getApplicationContext()).sendBroadcast(intent);
		finish();
	    }
	});
	// Same result as a tap on the main list, but positions index the filtered rows in
	// searchAdapter.
	searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
		if (RegistrationSelectSchoolActivity.instance != null) {
		    RegistrationSelectSchoolActivity.instance.finish();
		}
		Intent intent = new Intent();
		intent.setAction("cn.teltaren.xxt.select.class."
			+ ShareData.getInstance().getConfigRead().getPkName());
		intent.putExtra("schoolId", schoolId);
		intent.putExtra("schoolName", schoolName);
		intent.putExtra("classId",
			searchAdapter.getItem(position).getId());
		intent.putExtra(
			"className",
			searchAdapter.getItem(position)
				.getName());
		intent.putExtra("classMessage", schoolName
			+ " - "
			+ searchAdapter.getItem(position)
				.getName());
		UIUtil.getLocalBroadcastManager(
			RegistrationSelectClassActivity.this.mContext
				.getApplicationContext()).sendBroadcast(intent);
		finish();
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
		// The length check uses the untrimmed text. Typing two spaces gives length 2 and then
		// setData(""), and because every name contains "" the search list shows all loaded items.
		if (s.length() > 0) {
		    searchListView.setVisibility(View.VISIBLE);
		    listview.setVisibility(View.GONE);
		    setData(s.toString().trim());
		} else {
		    // Clearing the box brings back the full list; the search list keeps its last rows
		    // until the next filter.
		    searchListView.setVisibility(View.GONE);
		    listview.setVisibility(View.VISIBLE);
		}
	    }
	});
    }

    /**
     * ak is the search key sent to the server, and onCreate passes "". The reply arrives in
     * onGetResult, because this activity is passed as the callback.
     */
    private void loadData(String ak) {
	// 如果role不为null
	if (role != null&&role.getJoinId()!=0) {
	    joinId = role.getJoinId();
	}
	LoginRequestApi.getInstance().findDataForGD(this, accountId, phone, ak,
		joinId, 4, schoolId, cityId, this);
    }

    /**
     * Matching is a case-sensitive substring test on each item's name, and the results keep the
     * pinyin order of list.
     */
    private void setData(String key) {
	// 数据未加载完成时不做过滤
	if (list == null) {
	    return;
	}
	searchList.clear();
	for (OpenBussinessItem item : list) {
	    if (item.getName().contains(key)) {
		searchList.add(item);
	    }
	}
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
    public void onGetResult(String action, String msg, JSONObject jsonObject,
	    int status) {
	refresh.setVisibility(View.GONE);
	// Only a status other than 1 is parsed; with status 1 the lists keep their current rows.
	if (status != 1) {
	    OpenBusinessSelectResponse response = JsonUtil.parseObject(
		    jsonObject.toString(), OpenBusinessSelectResponse.class);
	    // list is replaced even when the reply is null or empty, and in that case the adapter is
	    // not updated. A null list then makes setData return early.
	    list = response.getItems();
	    if (list != null && list.size() > 0) {
		// Each spelling is computed once and stored on its item, so the comparator only reads
		// strings.
		for (int i = 0; i < list.size(); i++) {
		    String pinyin = PingYinUtil.converterToSpell(list.get(i).getName());
		    list.get(i).setPingyingStr(pinyin);
		}
		// Sorts in place. setData reads the same list, so the filtered results come out in pinyin
		// order too.
		Collections.sort(list, new PinyinComparator());
		adapter.clear();
		adapter.appendToList(list);
		adapter.notifyDataSetChanged();
	    }
	}
    }

    /**
     * 拼音排序类
     */
    public static class PinyinComparator implements Comparator<OpenBussinessItem> {

	/**
	 * An item spelled "#" sorts after any other: comparing "beijing" with "#" returns -1. Other
	 * pairs use String.compareTo. A null spelling on the first item throws inside the try, and the
	 * pair then counts as equal.
	 */
	@Override
	public int compare(OpenBussinessItem o1,
		OpenBussinessItem o2) {
	    String pinYin1 = "";
	    String pinYin2 = "";
	    try {
		pinYin1 = o1.getPingyingStr();
		pinYin2 = o2.getPingyingStr();
		if ("#".equals(pinYin1)) {
		    return 1;
		}
		if ("#".equals(pinYin2)) {
		    return -1;
		}
		return pinYin1.compareTo(pinYin2);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return 0;
	}

    }
}
