/*
 * Lists the classes of one school, sorted by the pinyin of their names, with substring search, and
 * returns the chosen class to the caller. The caller passes school, city, account and display
 * details as extras. onCreate reads them, builds the views and sends one findDataForGD request,
 * whose reply fills the list in onGetResult. A tap in either list builds a result Intent with the
 * school and class ids and names plus a combined label, sets it as RESULT_OK and finishes.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectClassBySchoolActivity extends XXTBaseActivity implements
		IApiCallBack {

	/**
	 * Set in initView to the most recently initialised instance; nothing in this class clears it.
	 */
	public static Activity instance = null;
	private TextView title, content;
	private TextView promptContent;
	private ImageView back;
	private LinearLayout refresh;
	private ListView listview;
	private ListView searchListView;
	private EditText search;
	/**
	 * Sorted full result. It stays null until a successful reply, and it is the list that search
	 * scans.
	 */
	private List<OpenBussinessItem> list;
	private OpenBusinessAdapter adapter;
	private OpenBusinessAdapter searchAdapter;
	private List<OpenBussinessItem> searchList = new ArrayList<OpenBussinessItem>();
	private Intent intent;
	private Bundle bundle;
	private String schoolId = "";
	private String schoolName = "";
	private String showMessage = "";
	private String cityId = "";
	private String downTownId = "";
	private String phone = "";
	private int userType = 1;
	private long joinId = 0;
	private Role role;
	private int accountId = 0;

	/**
	 * Assumes the launching intent has extras. Each key is optional, and a missing key keeps the
	 * field default.
	 */
	private void getBundle() {
		bundle = this.getIntent().getExtras();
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
		instance = this;
		role = BaseApplication.getRole();
		title = (TextView) findViewById(R.id.registration_select_city_title);
		back = (ImageView) findViewById(R.id.registration_select_city_btn_back);
		search = (EditText) findViewById(R.id.registration_select_city_search);
		content = (TextView) findViewById(R.id.registration_select_city_content);
		refresh = (LinearLayout) findViewById(R.id.registration_select_city_refresh);
		listview = (ListView) findViewById(R.id.registration_select_city_list);
		searchListView = (ListView) findViewById(R.id.registration_select_city_search_list);
		promptContent = (TextView) findViewById(R.id.registration_select_city_prompt_content);
		title.setText("选择班级");
		promptContent.setText("没找到您的班级?去添加吧!");
		refresh.setVisibility(View.VISIBLE);
		// The caller's showMessage becomes the text under the title.
		content.setText(showMessage);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new OpenBusinessAdapter(this, 1);
		listview.setAdapter(adapter);
		searchAdapter = new OpenBusinessAdapter(this, 1);
		searchListView.setAdapter(searchAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent bd = new Intent();
				// The action ends with the package name from ShareData's config; for example,
				// package "x" gives "cn.teltaren.xxt.select.class.x".
				bd.setAction("cn.teltaren.xxt.select.class."
						+ ShareData.getInstance().getConfigRead().getPkName());
				bd.putExtra("schoolId", schoolId);
				bd.putExtra("schoolName", schoolName);
				bd.putExtra("classId", adapter.getItem(
						position).getId());
				bd.putExtra("className", adapter.getItem(
						position).getName());
				// The label joins school and class with " - ", so school "一中" and class "三班" give
				// "一中 - 三班".
				bd.putExtra("classMessage", schoolName + " - "
						+ adapter.getItem(position).getName());
				// This goes to the private one-argument setResult below, which returns the Intent
				// and closes the screen.
				setResult(bd);
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent bd = new Intent();
				bd.setAction("cn.teltaren.xxt.select.class."
						+ ShareData.getInstance().getConfigRead().getPkName());
				bd.putExtra("schoolId", schoolId);
				bd.putExtra("schoolName", schoolName);
				bd.putExtra("classId", searchAdapter.getItem(
						position).getId());
				bd.putExtra("className", searchAdapter
						.getItem(position).getName());
				bd.putExtra("classMessage", schoolName + " - "
						+ searchAdapter.getItem(position).getName());
				setResult(bd);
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
				// An empty box brings back the full list. Otherwise the text is trimmed, so input
				// of only spaces matches every class.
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
	 * 加载数据
	 * 
	 * @param openName
	 */
	private void loadData(String openName) {
		if (null != role && role.getJoinId() != 0) {
			joinId = role.getJoinId();
		}
		// The request is scoped by the schoolId and cityId from the extras, and the reply arrives
		// in onGetResult through this callback.
		LoginRequestApi.getInstance().findDataForGD(this, accountId, phone,
				openName, joinId, 4, schoolId, cityId, this);
	}

	/**
	 * 搜索
	 * 
	 * @param key
	 */
	private void setData(String key) {
		// Case-sensitive substring match on the display name; matches keep the sorted order of the
		// full list.
		searchList.clear();
		if (null == list) {
			return;
		}
		for (OpenBussinessItem item : list) {
			if (item.getName().contains(key)) {
				searchList.add(item);
			}
		}
		searchAdapter.clear();
		searchAdapter.appendToList(searchList);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * 按拼音排序，"#" 排在最后
	 * 
	 */
	public static class PinyinComparator implements
			Comparator<OpenBussinessItem> {

		/**
		 * Example: "erban" vs "sanban" is negative, so "erban" sorts first, and any name vs "#"
		 * returns -1, which keeps "#" items last.
		 */
		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
			try {
				String py1 = o1.getPingyingStr();
				String py2 = o2.getPingyingStr();
				// Items whose pinyin is "#" sort last; two "#" items compare as equal.
				if ("#".equals(py1)) {
					return "#".equals(py2) ? 0 : 1;
				} else if ("#".equals(py2)) {
					return -1;
				} else {
					return py1.compareTo(py2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

	@Override
	public void onGetResult(String url, String action, JSONObject jsonObject,
			int ststus) throws JSONException {
		// The progress area is hidden for every reply, including failures.
		refresh.setVisibility(View.GONE);
		// There are three outcomes. Status 1 or a null body shows a network error; state 1 fills
		// the list; any other state shows the server's "msg". A missing "state" key throws
		// JSONException, which this method declares.
		if (ststus != 1 && null != jsonObject) {
			if (jsonObject.getInt("state") == 1) {
				OpenBusinessSelectResponse response = JsonUtil.parseObject(
						jsonObject.toString(), OpenBusinessSelectResponse.class);
				list = response.getItems();
				if (null != list && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// Pinyin is computed once per item here and stored, so sorting only
						// compares stored strings.
						String pingyingStr = PingYinUtil.converterToSpell(list
								.get(i).getName());
						list.get(i).setPingyingStr(pingyingStr);
					}
					// The sort happens in place, so search results and the main adapter share one
					// order.
					Collections.sort(list, new PinyinComparator());
					adapter.clear();
					adapter.appendToList(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				String msg = jsonObject.getString("msg");
				// An empty msg still shows a toast, just with empty text.
				ToastUtil.showToast(mContext, TextUtils.isEmpty(msg) ? "" : msg);
			}
		} else {
			ToastUtil.showToast(mContext, "网络连接出错，请检查网络...");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city_activity);
		// getBundle must run before loadData, since the request uses schoolId, cityId, accountId
		// and phone from the extras.
		getBundle();
		initView();
		loadData("");
	}

	private void setResult(Intent bd) {
		// -1 is Activity.RESULT_OK, and finishing right away delivers bd to the caller.
		setResult(-1, bd);
		finish();
	}
}
