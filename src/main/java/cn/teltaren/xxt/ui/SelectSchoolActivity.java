/*
 * Shows the schools of the district and city passed in the launching intent, lets the user filter
 * them by typing, and returns the chosen school to the caller. onCreate reads the extras in
 * getBundle, wires views in initView, then calls loadData. onGetResult parses the response, stores
 * each item's pinyin and sorts with PinyinComparator before showing the items. afterTextChanged
 * swaps the full list for a filtered list that setData fills. A click in either list sends back
 * the earlier choices, the school and the account details with RESULT_OK.
 */
package cn.teltaren.xxt.ui;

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
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册的时候选择学校页面
 */
public class SelectSchoolActivity extends XXTBaseActivity implements
		IApiCallBack {

	/**
	 * Static reference set to the running screen in initView; it keeps the most recently created
	 * instance.
	 */
	public static Activity instance;
	private ImageView back;
	private EditText search;
	private TextView content;
	private LinearLayout refresh;
	private TextView title;
	private ListView listview, searchListView;
	/**
	 * Full result of the last accepted response; stays null until onGetResult sets it.
	 */
	private List<OpenBussinessItem> list;
	private OpenBusinessAdapter adapter, searchAdapter;
	private Role role;
	private TextView promptContent;

	private Bundle bundle;
	private String cityName = "";
	private String cityId = "";
	private String downTownId = "";
	/**
	 * Defaults to 1 when the caller passes no userType.
	 */
	private int userType = 1;

	private Intent intent;

	private long joinId = 0;
	private List<OpenBussinessItem> searchList = new ArrayList<OpenBussinessItem>();

	private String phone = "";
	private int accountId = 0;

	/**
	 * 接收页面传回的值
	 */
	private void getBundle() {
		// Each key is read only when present; missing keys keep their initial values, and
		// accountId and userType must be put as ints.
		bundle = getIntent().getExtras();
		if (bundle.containsKey("userType")) {
			userType = bundle.getInt("userType");
		}
		if (bundle.containsKey("accountId")) {
			accountId = bundle.getInt("accountId");
		}
		if (bundle.containsKey("cityName")) {
			cityName = bundle.getString("cityName");
		}
		if (bundle.containsKey("cityId")) {
			cityId = bundle.getString("cityId");
		}
		if (bundle.containsKey("phone")) {
			phone = bundle.getString("phone");
		}
		if (bundle.containsKey("downTownId")) {
			downTownId = bundle.getString("downTownId");
		}

	}

	/**
	 * 初始化页面
	 */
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

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setText("选择学校");
		promptContent.setText("没找到您的学校?去添加吧!");
		// Loading indicator stays visible until onGetResult hides it.
		refresh.setVisibility(View.VISIBLE);
		// Unlike the district screen, the header shows only the city name, with no province
		// prefix.
		content.setText(cityName);

		adapter = new OpenBusinessAdapter(this, 1);
		listview.setAdapter(adapter);

		searchAdapter = new OpenBusinessAdapter(this, 1);
		searchListView.setAdapter(searchAdapter);

		/**
		 * 选中一个item的事件
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the intent field; each click builds a fresh Intent before filling it.
				intent = new Intent();
				intent.putExtra("userType", userType);
				intent.putExtra("cityId", cityId);
				intent.putExtra("downTownId", downTownId);
				intent.putExtra("schoolId",
						adapter.getItem(position)
								.getId());
				intent.putExtra("schoolName",
						adapter.getItem(position)
								.getName());

				// accountId and phone are passed back unchanged so the caller can continue with
				// them.
				intent.putExtra("accountId", accountId);
				intent.putExtra("phone", phone);
				// For city "C" and school "S" the message is "C - S"; the district is not
				// included.
				intent.putExtra(
						"showMessage",
						cityName
								+ " - "
								+ adapter
										.getItem(position).getName());

				setResult(intent);
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent();
				intent.putExtra("userType", userType);
				intent.putExtra("cityId", cityId);
				intent.putExtra("downTownId", downTownId);
				// Position indexes searchAdapter, the filtered matches, not the full list.
				intent.putExtra("schoolId",
						searchAdapter.getItem(position)
								.getId());
				intent.putExtra("schoolName",
						searchAdapter.getItem(position)
								.getName());

				intent.putExtra("accountId", accountId);
				intent.putExtra("phone", phone);

				intent.putExtra(
						"showMessage",
						cityName
								+ " - "
								+ searchAdapter
										.getItem(position).getName());
				setResult(intent);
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

				// Length is checked before trimming, so spaces alone still show the search list,
				// filtered by "", which every name contains.
				if (s.length() > 0) {
					searchListView.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					setData(s.toString().trim());
				} else {
					// An empty box shows the full list again; searchAdapter keeps its last
					// matches.
					searchListView.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 网络请求加载数据
	 */
	private void loadData(String schoolName) {
		// joinId keeps its earlier value when there is no role or its join id is 0.
		if (role != null && role.getJoinId() != 0) {
			joinId = role.getJoinId();
		}
		// The downTownId received from the caller is passed with the request.
		LoginRequestApi.getInstance().findDataForGD(this, accountId, phone,
				schoolName, joinId, 3, downTownId, cityId, this);
	}

	private void setData(String where) {
		// 数据尚未加载时不做匹配
		if (list == null) {
			return;
		}
		// Unlike the district screen, an empty loaded list still runs this pass and clears the
		// search results.
		searchList.clear();
		for (OpenBussinessItem item : list) {
			// Case-sensitive substring match on the display name; pinyin is not used.
			if (item.getName().contains(where)) {
				searchList.add(item);
			}
		}
		searchAdapter.clear();
		searchAdapter.appendToList(searchList);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Overload taking only the Intent: sets RESULT_OK with it and closes this screen.
	 */
	private void setResult(Intent intent) {
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_city_activity);
		// Extras must be read before initView shows cityName, and initView must create the
		// adapters and read role before loadData runs.
		getBundle();
		initView();
		loadData("");

	}

	@Override
	public void onGetResult(String actionId, String code, JSONObject result,
			int status) {
		// The indicator is hidden for every status, including ignored ones.
		refresh.setVisibility(View.GONE);
		if (status == 1) {

		} else {
			// Only responses with code "10008" are parsed; any other code leaves the lists
			// unchanged.
			if ("10008".equals(code)) {
				OpenBusinessSelectResponse response = JsonUtil
						.parseObject(result.toString(),
								OpenBusinessSelectResponse.class);
				list = response.getItems();
				if (list != null && list.size() > 0) {
					// 进行添加拼音匹配
					for (int i = 0; i < list.size(); i++) {
						// Pinyin is stored on each item so PinyinComparator can sort by it.
						String str = PingYinUtil.converterToSpell(list.get(i)
								.getName());
						list.get(i).setPingyingStr(str);
					}
					// Sorting before appending makes the main list appear in pinyin order.
					Collections.sort(list, new PinyinComparator());
					adapter.clear();
					adapter.appendToList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 实现拼音的排序
	 */
	public static class PinyinComparator implements
			Comparator<OpenBussinessItem> {
		/**
		 * Orders items by stored pinyin with "#" items last: "b", "#", "a" sorts to "a", "b", "#".
		 */
		@Override
		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {

			try {
				String py1 = o1.getPingyingStr();
				String py2 = o2.getPingyingStr();
				// Items whose pinyin is "#" go to the end; two "#" entries compare as equal.
				if ("#".equals(py1)) {
					return "#".equals(py2) ? 0 : 1;
				} else if ("#".equals(py2)) {
					return -1;
				}
				// Plain String.compareTo, so ordering is case-sensitive by character code.
				return py1.compareTo(py2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception during comparison, such as a null pinyin, is printed and the pair is
			// treated as equal.
			return 0;
		}
	}
}
