/*
 * The activity is its own callback for both requests and tells them apart by cmd. Loading on
 * create fills the parents list, which the adapter shares. A tap sends a toggle for that parent,
 * and a successful toggle triggers a full reload, so the checked state always comes from the
 * server rather than a local flip. Errors from either request only toast.
 */
package cn.teltaren.xxt.pcg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ClassParent;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.pcg.adapter.SettingListViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The teacher sets the parent committee of the class: the class's parents (cmd 100153), each
 * checked when on the committee; a tap puts the parent on (type 1) or off (type 0) the committee
 * (cmd 100152). Opened from the committee entry ("from" 0) or the committee group's members
 * ("from" 1).
 */
public class SettingListActivity extends XXTBaseActivity implements IApiCallBack, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private SettingListViewAdapter mAdapter;
	/**
	 * The same list instance is handed to the adapter and is only cleared and refilled, never
	 * replaced, so notifyDataSetChanged is enough to refresh it.
	 */
	private List<ClassParent> parents = new ArrayList<ClassParent>();
	private long classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_list);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getIntExtra("from", 0) == 0 ? "设置家委" : "家委成员");
		findViewById(R.id.tvBack).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lvParents);
		mAdapter = new SettingListViewAdapter(this);
		mAdapter.setData(parents);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		classId = role.getClassId();
		ParentCommiteeGroupRequestApi.getInstance().getClassParents(this, classId, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClassParent p = parents.get(position);
		// This flips membership: a parent with isCommitteeman 1 is sent type 0 to remove, and any
		// other value is sent type 1 to add. For example, 0 gives type 1.
		int type = p.getIsCommitteeman() == 1 ? 0 : 1;
		ParentCommiteeGroupRequestApi.getInstance().setParentCommittee(this, classId, type,
				String.valueOf(p.getUserId()), this);
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject json, int code) {
		// A failure of either request ends here and leaves the shown list unchanged.
		if (code != 0 || json == null) {
			ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
			return;
		}
		if (json.optInt("state") != 1) {
			ToastUtil.showToast(mContext, json.optString("msg"));
			return;
		}
		// The toggle reply carries no list, so the parents are reloaded to pick up the new flags.
		if ("100152".equals(cmd)) {
			ParentCommiteeGroupRequestApi.getInstance().getClassParents(this, classId, this);
			return;
		}
		// Any other cmd is treated as the parents list. Clearing first keeps a reload from
		// duplicating rows, and a missing "items" array leaves the list empty.
		parents.clear();
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			parents.addAll(JsonUtil.parseObjectList(items.toString(), ClassParent.class));
		}
		mAdapter.notifyDataSetChanged();
	}
}
