/*
 * Lists the cities open for registration, fetched on create and shown sorted by the spelling of
 * their names, with a refresh indicator until the reply arrives. Tapping a city opens the district
 * screen and passes through the city plus the student, phone and account extras; this screen stays
 * open underneath. The static instance lets a later screen finish it.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.PingYinUtil;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.OpenBusinessAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 注册选择城市，选中后到 RegistrationSelectDowntownActivity 选地区（地区页选中后关闭本页）
 */
public class RegistrationSelectCityActivity extends XXTBaseActivity implements IApiCallBack {

	public static Activity instance = null;

	private LinearLayout refresh;
	private OpenBusinessAdapter adapter;
	/**
	 * Passed through unchanged to the district screen.
	 */
	private String student = "";
	private String phone = "";
	private int accountId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_select_city_activity);
		instance = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			student = bundle.getString("student", "");
			phone = bundle.getString("phone", "");
			accountId = bundle.getInt("accountId", 0);
		}
		((TextView) findViewById(R.id.registration_select_city_title)).setText("选择城市");
		((TextView) findViewById(R.id.registration_select_city_content))
				.setText(XXTPackageName.GDXXTPK.equals(pkName) ? "广东" : "");
		// Search is hidden; the content line above shows 广东 only for the package named by GDXXTPK
		// and is blank otherwise.
		findViewById(R.id.registration_select_city_search).setVisibility(View.GONE);
		findViewById(R.id.registration_select_city_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh = (LinearLayout) findViewById(R.id.registration_select_city_refresh);
		// Shown now and hidden by the first reply, whether it succeeded or not.
		refresh.setVisibility(View.VISIBLE);
		ListView listview = (ListView) findViewById(R.id.registration_select_city_list);
		adapter = new OpenBusinessAdapter(this, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenBussinessItem item = adapter.getItem(position);
				Intent intent = new Intent(RegistrationSelectCityActivity.this, RegistrationSelectDowntownActivity.class);
				intent.putExtra("student", student);
				intent.putExtra("cityId", item.getId());
				intent.putExtra("cityName", item.getName());
				intent.putExtra("phone", phone);
				intent.putExtra("accountId", accountId);
				startActivity(intent);
			}
		});
		// With no current role the join id is 0.
		long joinId = role != null ? role.getJoinId() : 0;
		// 级别 1 为城市，没有上级 id
		LoginRequestApi.getInstance().findDataForGD(this, accountId, phone, "", joinId, 1, "-1", "", this);
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject jo, int status) {
		refresh.setVisibility(View.GONE);
		if (status != 0 || jo == null) {
			return;
		}
		OpenBusinessSelectResponse response = JsonUtil.parseObject(jo.toString(), OpenBusinessSelectResponse.class);
		List<OpenBussinessItem> list = response == null ? null : response.getItems();
		// A failed or empty reply leaves the list as it was.
		if (list != null && list.size() > 0) {
			for (OpenBussinessItem item : list) {
				// Each item's spelling is set before the sort with the district screen's
				// comparator.
				item.setPingyingStr(PingYinUtil.converterToSpell(item.getName()));
			}
			Collections.sort(list, new RegistrationSelectDowntownActivity.PinyinComparator());
			// Clearing before appending makes a repeated reply replace the list rather than double
			// it.
			adapter.clear();
			adapter.appendToList(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer instance is kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
