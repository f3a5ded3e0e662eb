/*
 * Reuses the city-picker layout as a relation picker. onCreate retitles it, hides search, shows
 * the refresh indicator and requests the list with itself as callback. onGetResult hides the
 * indicator and fills the adapter, and a row tap returns that item's name and id and finishes.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.http.setting.SettingApi;

import org.json.JSONObject;

/**
 * 选择与学生的关系：列表来自服务器（cmd 50017），选中的关系以 relationName、relationID 返回。
 */
public class SelectRelationActivity extends XXTBaseActivity implements IApiCallBack {

	private OpenBusinessAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city_activity);
		((TextView) findViewById(R.id.registration_select_city_title)).setText("选择关系");
		findViewById(R.id.registration_select_city_search).setVisibility(View.GONE);
		// Shown as a loading sign until onGetResult hides it, whatever the outcome.
		findViewById(R.id.registration_select_city_refresh).setVisibility(View.VISIBLE);
		findViewById(R.id.registration_select_city_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new OpenBusinessAdapter(this, 1);
		ListView listview = (ListView) findViewById(R.id.registration_select_city_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenBussinessItem item = adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("relationName", item.getName());
				data.putExtra("relationID", item.getId());
				// The title bar's back finishes without setResult, so in that case the caller gets
				// RESULT_CANCELED and no data.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		SettingApi.getInstance().getRelationListGD(this, this);
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject json, int status) {
		// Hidden first, so a failed or empty reply still ends the loading sign; the list then
		// stays empty.
		findViewById(R.id.registration_select_city_refresh).setVisibility(View.GONE);
		if (status == 0 && json != null) {
			OpenBusinessSelectResponse response = JsonUtil.parseObject(json.toString(), OpenBusinessSelectResponse.class);
			// A reply that does not parse, or has no items, leaves the current rows untouched.
			if (response != null && response.getItems() != null) {
				// Clearing before appending keeps a repeated answer from doubling the rows.
				adapter.clear();
				adapter.appendToList(response.getItems());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
