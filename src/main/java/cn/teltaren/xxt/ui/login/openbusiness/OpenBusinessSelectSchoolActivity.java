/*
 * Shows a searchable list of schools for the area and city passed in, and hands the chosen school
 * on. onCreate reads the student, area, city and reply id from the launching intent, builds the
 * views, then asks LoginRequestApi for the list with this activity as callback. onGetResult fills
 * in each item's pinyin, sorts with PinyinComparator and loads the adapter. Typing in the search
 * box filters the held list by pinyin or name prefix. A tap either posts the selection on EventBus
 * and closes, or opens OpenBusinessSelectClassActivity with the same extras.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.OpenBusinessAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenBusinessSelectSchoolActivity extends XXTBaseActivity implements
		IApiCallBack {
	private ImageView backBtn;
	private EditText searchContent;
	private TextView schoolTitle, schoolData;
	private ListView listView;
	private static int TYPE = 1;
	private OpenBusinessAdapter mAdapter;
	/**
	 * Set to this screen in onCreate; it keeps pointing at the last instance created.
	 */
	public static Activity instance;
	private OpenBusinessSelectResponse response;
	/**
	 * mList holds the full sorted result; mTempList is a scratch list refilled on every non-empty
	 * search.
	 */
	private List<OpenBussinessItem> mList, mTempList;

	private String student;
	private String areaAbb;

	private String areaName;
	private String cityName;
	private String replyId;

	private AsyncTask asyncTask;
	private TextView askKefu;
	private LinearLayout refresh_layout;

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.open_business_select_city_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenBusinessSelectSchoolActivity.this.finish();
			}
		});

		schoolTitle = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		schoolTitle.setText("选择学校");
		schoolData = (TextView) findViewById(R.id.open_business_select_city_top_title);
		schoolData.setText(areaName + " - " + cityName);

		refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
		// The loading indicator stays visible until onGetResult hides it.
		refresh_layout.setVisibility(View.VISIBLE);

		searchContent = (EditText) findViewById(R.id.et_search);

		listView = (ListView) findViewById(R.id.open_business_select_city_list);
		mAdapter = new OpenBusinessAdapter(this, TYPE);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				final Intent intent = new Intent();
				intent.putExtra("student", student);
				intent.putExtra("areaAbb", areaAbb);
				intent.putExtra("areaName", areaName);
				intent.putExtra("cityName", cityName);
				// replyId and schoolID both carry the tapped item's id.
				intent.putExtra("replyId",
						mAdapter.getItem(position)
								.getId());
				intent.putExtra("schoolName",
						mAdapter.getItem(position)
								.getName());
				intent.putExtra("schoolID",
						mAdapter.getItem(position)
								.getId());
				// With isTransSchool set, the filled intent goes out as an EventBus event instead
				// of starting the class screen.
				if (getIntent()
						.getBooleanExtra("isTransSchool", false)) {
					EventBus.getDefault().post(intent);
					finish();
				} else {
					intent.setClass(OpenBusinessSelectSchoolActivity.this,
							OpenBusinessSelectClassActivity.class);
					startActivity(intent);
				}

			}
		});

		searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Matching uses the trimmed input and case-sensitive startsWith: with input "ab",
				// an item is kept if its pinyin string or its name begins with "ab".
				String str = s.toString().trim();
				int length = str.length();

				if (length > 0) {
					mTempList.clear();

					for (int i = 0; i < mList.size(); i++) {
						OpenBussinessItem res = mList.get(i);
						if (res.getPingyingStr().startsWith(str)
								|| res.getName().startsWith(str)) {
							mTempList.add(res);
						}
					}

					// Clearing first keeps old rows from showing beside the new matches.
					mAdapter.clear();
					mAdapter.appendToList(mTempList);

				} else if (length == 0) {
					mAdapter.clear();
					mAdapter.appendToList(mList);
				}

				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void loadData(String orderId) {
		// The fixed 0 and 3 go with the reply id and area code; the reply arrives in onGetResult
		// because this activity is the callback.
		LoginRequestApi.getInstance().findData(OpenBusinessSelectSchoolActivity.this,
				orderId, 0, 3, replyId, areaAbb, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_business_select_city_activity);

		instance = this;

		mList = new ArrayList<OpenBussinessItem>();
		mTempList = new ArrayList<OpenBussinessItem>();

		student = getIntent().getStringExtra("student");
		areaAbb = getIntent().getStringExtra("areaAbb");
		areaName = getIntent().getStringExtra("areaName");
		replyId = getIntent().getStringExtra("replyId");
		cityName = getIntent().getStringExtra("cityName");

		initView();
		// Runs after initView because onGetResult uses refresh_layout and mAdapter, which initView
		// creates.
		loadData("");
	}

	@Override
	public void onGetResult(String requestUrl, String resultCode,
			JSONObject response, int pageFlag) {

		// Hidden whatever pageFlag is, so the loader never stays up.
		refresh_layout.setVisibility(View.GONE);

		// Results with pageFlag 1 are ignored apart from hiding the loader.
		if (pageFlag != 1) {
			// A non-null result replaces mList, so later searches filter the fresh result rather
			// than the initial empty list.
			List<OpenBussinessItem> items = JsonUtil.parseObject(response.toString(),
					OpenBusinessSelectResponse.class).getItems();
			if (items != null) {
				mList = items;
			}
			// An empty or missing result leaves the adapter's rows as they were.
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					// Pinyin is set before sorting because both PinyinComparator and the search
					// filter read it.
					String pinyinStr = PingYinUtil.getSpelling(mList.get(i)
							.getName());
					mList.get(i).setPingyingStr(pinyinStr);
				}
				Collections.sort(mList, new PinyinComparator());
				mAdapter.clear();
				mAdapter.appendToList(mList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Orders items by pinyin; entries whose pinyin is "#" go last.
	 */
	public static class PinyinComparator implements
			Comparator<OpenBussinessItem> {

		@Override
		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
			try {
				String str1 = o1.getPingyingStr();
				String str2 = o2.getPingyingStr();
				if ("#".equals(str1)) {
					return 1;
				}
				if ("#".equals(str2)) {
					return -1;
				}
				return str1.compareTo(str2);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

}
