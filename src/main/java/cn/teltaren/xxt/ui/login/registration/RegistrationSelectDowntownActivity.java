/*
 * Shows a searchable list of districts within a city during registration and broadcasts the chosen
 * one. It follows the same load, sort, filter and select flow as the class picker. Here the
 * request uses the fixed value 2, the literal "-1" in the school position, and the city id. Labels
 * get a "广东 - " prefix only when the inherited pkName equals XXTPackageName.GDXXTPK. Tapping a row
 * closes the city picker if its static instance is set before broadcasting.
 */
package cn.teltaren.xxt.ui.login.registration;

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
import cn.teltaren.xxt.config.XXTPackageName;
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
 * 广东小学堂注册选择小区(AK地址列表)防护类
 * 
 * 
 */
public class RegistrationSelectDowntownActivity extends XXTBaseActivity
	implements IApiCallBack {
    private TextView title;
    private ImageView back;
    private EditText search;
    private LinearLayout refresh;
    private TextView content;
    private ListView listview;
    /**
     * Null until onGetResult parses a reply, and replaced on each non-1 status.
     */
    private List<OpenBussinessItem> list;
    private ListView searchListView;
    private List<OpenBussinessItem> searchList = new ArrayList<OpenBussinessItem>();
    private OpenBusinessAdapter adapter;
    private OpenBusinessAdapter searchAdapter;
    private Intent intent;
    private Bundle bundle;
    private Role role;
    /**
     * Stays 0 unless the application role has a non-zero join id.
     */
    private long joinId = 0;
    private String cityId;
    private String cityName;
    /**
     * Passed through unchanged into the result broadcast.
     */
    private String student;
    /**
     * 账号ID
     */
    private int accountId = 0;
    /**
     * 手机号码
     */
    private String phone = "";

    /**
     * Requires the launch intent to carry extras. Keys that are absent leave cityId and cityName
     * null, and string concatenation then shows them as "null".
     */
    private void getBundle() {
	bundle = getIntent().getExtras();
	if (bundle.containsKey("student")) {
	    student = bundle.getString("student");
	}
	if (bundle.containsKey("cityId")) {
	    cityId = bundle.getString("cityId");
	}
	if (bundle.containsKey("cityName")) {
	    cityName = bundle.getString("cityName");
	}
	if (bundle.containsKey("phone")) {
	    phone = bundle.getString("phone");
	}
	if (bundle.containsKey("accountId")) {
	    accountId = bundle.getInt("accountId");
	}
    }

    private void initView() {
	role = BaseApplication.getRole();
	// init
	title = (TextView) findViewById(R.id.registration_select_city_title);
	back = (ImageView) findViewById(R.id.registration_select_city_btn_back);
	search = (EditText) findViewById(R.id.registration_select_city_search);
	content = (TextView) findViewById(R.id.registration_select_city_content);
	refresh = (LinearLayout) findViewById(R.id.registration_select_city_refresh);
	listview = (ListView) findViewById(R.id.registration_select_city_list);
	searchListView = (ListView) findViewById(R.id.registration_select_city_search_list);

	// init function
	back.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	title.setText("选择地区");
	refresh.setVisibility(View.VISIBLE);
	// With cityName "C", the header reads "广东 - C" in the GD package and "C" otherwise.
	if (pkName.equals(XXTPackageName.GDXXTPK)) {
	    content.setText("广东 - " + cityName);
	} else {
		content.setText(cityName);
	}
	adapter = new OpenBusinessAdapter(this, 1);
	listview.setAdapter(adapter);
	searchAdapter = new OpenBusinessAdapter(this, 1);
	searchListView.setAdapter(searchAdapter);
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
		// Finishing the city picker first leaves neither selection screen behind once this one
		// closes.
		if (RegistrationSelectCityActivity.instance != null) {
		    RegistrationSelectCityActivity.instance.finish();
		}
		Intent intent = new Intent();
		// Uses the ".select.city." action rather than the class picker's, followed by the package
		// name, so a different receiver picks it up.
		intent.setAction("cn.teltaren.xxt.select.city."
			+ ShareData.getInstance().getConfigRead().getPkName());
		intent.putExtra("student", student);
		intent.putExtra("cityId", cityId);
		intent.putExtra("cityName", cityName);
		intent.putExtra("downTownId",
			adapter.getItem(position).getId());
		intent.putExtra(
			"downTownName",
			adapter.getItem(position)
				.getName());
		// For city "C" and district "D", the message is "广东 - C - D" in the GD package and "C - D"
		// otherwise.
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
		    intent.putExtra("downTownMessage", "广东 - "
			    + cityName
			    + " - "
			    + adapter.getItem(position)
				    .getName());
		} else {
		    intent.putExtra("downTownMessage",
			    cityName
				    + " - "
				    + adapter.getItem(position)
					    .getName());
		}
		UIUtil.getLocalBroadcastManager(
			RegistrationSelectDowntownActivity.this.mContext
				.getApplicationContext()).sendBroadcast(intent);
		finish();
	    }
	});
	// Mirrors the main-list handler, but positions index the filtered rows in searchAdapter.
	searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
		if (RegistrationSelectCityActivity.instance != null) {
		    RegistrationSelectCityActivity.instance.finish();
		}
		Intent intent = new Intent();
		intent.setAction("cn.teltaren.xxt.select.city."
			+ ShareData.getInstance().getConfigRead().getPkName());
		intent.putExtra("student", student);
		intent.putExtra("cityId", cityId);
		intent.putExtra("cityName", cityName);
		intent.putExtra("downTownId",
			searchAdapter.getItem(position).getId());
		intent.putExtra(
			"downTownName",
			searchAdapter.getItem(position)
				.getName());
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
		    intent.putExtra("downTownMessage", "广东 - "
			    + cityName
			    + " - "
			    + searchAdapter.getItem(position)
				    .getName());
		} else {
		    intent.putExtra("downTownMessage",
			    cityName
				    + " - "
				    + searchAdapter
					    .getItem(position).getName());
		}
		UIUtil.getLocalBroadcastManager(
			RegistrationSelectDowntownActivity.this.mContext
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
		// The untrimmed length decides which list is shown, so whitespace alone filters by "" and
		// matches every loaded item.
		if (s.length() > 0) {
		    searchListView.setVisibility(View.VISIBLE);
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
     * The request passes the literal "-1" where the class picker passes a school id.
     */
    private void loadData(String ak) {
	if (role != null && role.getJoinId() != 0) {
	    joinId = role.getJoinId();
	}
    	LoginRequestApi.getInstance().findDataForGD(this, accountId, phone, ak,
        		joinId, 2, "-1", cityId, this);
    }

    /**
     * Unlike the class picker, this also skips an empty list. When it skips, the search list keeps
     * whatever rows it last had.
     */
    private void setData(String key) {
	if (list != null && list.size() > 0) {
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
	// The loading row is hidden before the status check, so it also disappears on status 1.
	refresh.setVisibility(View.GONE);
	if (status != 1) {
	    OpenBusinessSelectResponse response = JsonUtil.parseObject(
		    jsonObject.toString(), OpenBusinessSelectResponse.class);
	    // A null or empty item list leaves the adapter's earlier rows on screen.
	    list = response.getItems();
	    if (list != null && list.size() > 0) {
		// Spellings are stored on the items before sorting, because the comparator only reads
		// stored strings.
		for (int i = 0; i < list.size(); i++) {
		    String pinyin = PingYinUtil.converterToSpell(list.get(i).getName());
		    list.get(i).setPingyingStr(pinyin);
		}
		// Sorted in place, so later filtering also yields pinyin order.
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
	 * Applies the same ordering as the class picker's comparator: "#" spellings go last, other
	 * pairs use String.compareTo, and an exception counts the pair as equal.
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
