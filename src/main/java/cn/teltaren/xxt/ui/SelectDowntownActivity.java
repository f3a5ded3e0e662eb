/*
 * Shows the districts of the city passed in the launching intent, lets the user filter them by
 * typing, and returns the chosen one to the caller. onCreate reads the extras in getBundle, wires
 * views in initView, then calls loadData. The response arrives in onGetResult, which fills list,
 * stores each item's pinyin, sorts with PinyinComparator and shows the items in the main adapter.
 * afterTextChanged swaps the full list for a second ListView that setData fills by substring
 * match. A click in either list packs the city and district into an Intent and finishes with
 * RESULT_OK.
 */
package cn.teltaren.xxt.ui;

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
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.login.LoginRequestApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 广东版本区县选择页面
 */
public class SelectDowntownActivity extends XXTBaseActivity implements
		IApiCallBack {

	private ImageView back;
	private EditText search;
	private TextView content;
	private LinearLayout refresh;
	private TextView title;
	private ListView listview, searchListView;
	/**
	 * Full result of the last parsed response; stays null until onGetResult sets it, and setData
	 * does nothing while it is null or empty.
	 */
	private List<OpenBussinessItem> list;
	private OpenBusinessAdapter adapter, searchAdapter;
	private Role role;
	private String cityId;
	private String student; // 当前注册的身份
	private Bundle bundle;
	private String cityName;
	private Intent intent;

	/**
	 * Keeps 0 unless the current role reports a nonzero join id.
	 */
	private long joinId = 0;
	/**
	 * Reused buffer for filtered matches; setData clears it before each pass.
	 */
	private List<OpenBussinessItem> searchList = new ArrayList<OpenBussinessItem>();

	private String phone = "";
	private int accountId = 0;

	/**
	 * 接收页面传回的值
	 */
	private void getBundle() {
		// Each key is read only when present, so a missing key keeps the field's initial value,
		// for example phone "" and accountId 0.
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
			// Read with getInt, so the caller must put accountId as an int.
			accountId = bundle.getInt("accountId");
		}
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		role = BaseApplication.getRole();

		title = (TextView) findViewById(R.id.registration_select_city_title);
		back = (ImageView) findViewById(R.id.registration_select_city_btn_back);
		search = (EditText) findViewById(R.id.registration_select_city_search);
		content = (TextView) findViewById(R.id.registration_select_city_content);
		refresh = (LinearLayout) findViewById(R.id.registration_select_city_refresh);
		listview = (ListView) findViewById(R.id.registration_select_city_list);
		searchListView = (ListView) findViewById(R.id.registration_select_city_search_list);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setText("选择地区");
		// Loading indicator stays visible until onGetResult hides it.
		refresh.setVisibility(View.VISIBLE);
		// 关联广东版本
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
			content.setText("广东 - " + cityName);
		} else {
			content.setText(cityName);
		}

		// Separate adapters let filtering replace the search results without disturbing the sorted
		// full list.
		adapter = new OpenBusinessAdapter(this, 1);
		listview.setAdapter(adapter);

		searchAdapter = new OpenBusinessAdapter(this, 1);
		searchListView.setAdapter(searchAdapter);

		/**
		 * item的点击事件
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("student", student);
				intent.putExtra("cityId", cityId);
				intent.putExtra("cityName", cityName);
				// The item is taken from the adapter behind this list, so position matches the row
				// that was tapped.
				intent.putExtra("downTownId",
						adapter.getItem(position)
								.getId());
				intent.putExtra("downTownName",
						adapter.getItem(position)
								.getName());
				// For city "C" and district "D", the message is "广东 - C - D" in the Guangdong
				// package and "C - D" otherwise.
				if (pkName.equals(XXTPackageName.GDXXTPK)) {
					intent.putExtra(
							"downTownMessage",
							"广东"
									+ " - "
									+ cityName
									+ " - "
									+ adapter
											.getItem(position).getName());
				} else {
					intent.putExtra("downTownMessage", cityName
							+ " - "
							+ adapter.getItem(position)
									.getName());
				}

				setResult(intent);
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("student", student);
				intent.putExtra("cityId", cityId);
				intent.putExtra("cityName", cityName);
				// Here position indexes searchAdapter, the filtered matches, not the full list.
				intent.putExtra("downTownId",
						searchAdapter.getItem(position)
								.getId());
				intent.putExtra("downTownName",
						searchAdapter.getItem(position)
								.getName());
				if (pkName.equals(XXTPackageName.GDXXTPK)) {
					intent.putExtra(
							"downTownMessage",
							"广东"
									+ " - "
									+ cityName
									+ " - "
									+ searchAdapter
											.getItem(position).getName());
				} else {
					intent.putExtra(
							"downTownMessage",
							cityName
									+ " - "
									+ searchAdapter
											.getItem(position).getName());
				}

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
					// An empty box shows the full list again; searchAdapter keeps its last matches
					// until the next filter.
					searchListView.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 发送网络请求加载数据
	 */
	private void loadData(String schoolName) {
		// joinId keeps its earlier value when there is no role or its join id is 0.
		if (role != null && role.getJoinId() != 0) {
			joinId = role.getJoinId();
		}
		LoginRequestApi.getInstance().findDataForGD(this, accountId, phone,
				schoolName, joinId, 2, "-1", cityId, this);
	}

	/**
	 * 设置数据,进行搜索结果数据的匹配与显示
	 * 
	 * @param where
	 *            匹配的关键字
	 */
	private void setData(String where) {
		// Filtering needs loaded data; before the response arrives, typing only switches which
		// list is visible.
		if (list != null && list.size() > 0) {
			searchList.clear();
			for (OpenBussinessItem item : list) {
				// Case-sensitive substring match on the display name; the stored pinyin is not
				// used here.
				if (item.getName().contains(where)) {
					searchList.add(item);
				}
			}
			searchAdapter.clear();
			searchAdapter.appendToList(searchList);
			searchAdapter.notifyDataSetChanged();
		}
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
		// Order matters: extras must be read before initView shows cityName, and initView must
		// create the adapters and read role before loadData sends the request.
		getBundle();
		initView();
		loadData("");
	}

	@Override
	public void onGetResult(String actionId, String code, JSONObject result,
			int status) {
		// The indicator is hidden for every status.
		refresh.setVisibility(View.GONE);
		// With status 1 the lists stay as they were; any other status is parsed as a response.
		if (status == 1) {
		} else {
			OpenBusinessSelectResponse response = JsonUtil
					.parseObject(result.toString(),
							OpenBusinessSelectResponse.class);
			list = response.getItems();

			if (list != null && list.size() > 0) {
				// 进行添加拼音匹配
				for (int i = 0; i < list.size(); i++) {
					// Pinyin is stored on each item so PinyinComparator can sort by it.
					String str = PingYinUtil
							.converterToSpell(list.get(i).getName());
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

	/**
	 * 用于进行拼音的排序处理
	 */
	public static class PinyinComparator implements
			Comparator<OpenBussinessItem> {
		/**
		 * Orders items by stored pinyin, with "#" items last: "b", "#", "a" sorts to "a", "b",
		 * "#".
		 */
		@Override
		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {

			try {
				String py1 = o1.getPingyingStr();
				String py2 = o2.getPingyingStr();
				// "#" items are placed last; two "#" items compare as equal.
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
