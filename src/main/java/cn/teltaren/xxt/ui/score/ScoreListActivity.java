/*
 * Lists class score records in a pull-to-refresh list and opens the detail screen for a tapped
 * record. Each load goes through initData, which calls scoreSearch with the current refreshFlag,
 * dt, page size and filter ids. onGetResult sorts the reply newest first and then replaces the
 * list (flag -1), prepends to it (pull down, flag 1) or appends to it (pull up, flag 2). The
 * filter ids come back from ScoreSearchActivity through onActivityResult, which resets paging and
 * reloads.
 */
package cn.teltaren.xxt.ui.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ScoreListAdapter;
import cn.teltaren.xxt.bean.score.ScoreItemBean;
import cn.teltaren.xxt.bean.score.ScoreList;
import cn.teltaren.xxt.http.score.ScoreRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import score.cn.qtone.xxt.R;

/**
 * @Description: 班级成绩界面
 */
public class ScoreListActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	private PullToRefreshListView pullListView;
	private ImageView backImg;

	private ScoreListAdapter adapter;
	private ListView listView;

	private LinearLayout loadFailLayout, emptyLayout;
	private Button emptyNoticeBtn;

	private Button searchBtn;
	/**
	 * Limits the progress dialog to the first full load; it is never reset, so full loads after a
	 * search show no dialog.
	 */
	private int loadNum = 0;
	
	/**每次刷新数据量*/
	private int pageSize = 10;
	private final static int SEARCHACTIVITY = 1;// 搜索筛选
	/**
	 * -1 means a full load, 1 a pull-down and 2 a pull-up; onGetResult reads it to decide how the
	 * reply is merged.
	 */
	private int refreshFlag = -1;
	private String categoryIds = "";
	private String subjectIds = "";
	/**
	 * Paging anchor: the first item's dt on pull-down, the last item's on pull-up, and 0 for a
	 * full load or an empty list.
	 */
	private long dt = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_list);
		initView();
		initData();
	}

	private void initData(){
		if(refreshFlag == -1 && loadNum == 0){
			DialogUtil.showProgressDialog(this,"数据加载中……");
			loadNum = 1;
		}
		// refreshFlag -1 is sent as 1, so a full load and a pull-down send the same direction
		// value and differ only in dt.
		ScoreRequestApi.getInstance().scoreSearch(this, this, 0, dt, (refreshFlag<0?1:refreshFlag), pageSize,categoryIds,subjectIds);
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);

		searchBtn = (Button) findViewById(R.id.search_score_btn);
		searchBtn.setOnClickListener(this);
		
		emptyLayout = (LinearLayout) findViewById(R.id.score_main_empty);
		loadFailLayout = (LinearLayout) findViewById(R.id.score_load_failure);
		emptyNoticeBtn = (Button) findViewById(R.id.score_empty_notice_btn);
		emptyNoticeBtn.setOnClickListener(this);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.score_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 1;
				dt = adapter.getFirstItem()!=null?adapter.getFirstItem().getDt():0;
				loadFailLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 2;
				dt = adapter.getLastItem()!=null?adapter.getLastItem().getDt():0;
				loadFailLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				initData();
			}
		});

		listView = pullListView.getRefreshableView();
		adapter = new ScoreListAdapter(ScoreListActivity.this,role!=null?role.getClassName():"");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and the other positions shift by one, so position 3 opens
				// adapter item 2.
				if (position > 0) {
					Intent intent = new Intent(ScoreListActivity.this,
							ScoreDetailActivity.class);
					intent.putExtra("bean", adapter.getItem(position-1));
					startActivity(intent);
					ScoreListActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the search screen applies new filters; resetting refreshFlag to -1
		// and dt to 0 makes the reply replace the whole list.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case SEARCHACTIVITY:
				refreshFlag = -1;
				dt = 0;
				categoryIds = data.getStringExtra("categoryIds");
				subjectIds = data.getStringExtra("subjectIds");
				listView.setSelection(0);
				initData();
				break;
			}
			break;

		}
	}
	
	/**
	 * Sorts by dt in descending order, so newer records come first.
	 */
	private class DateComparator implements Comparator<ScoreItemBean>{
		@Override
		public int compare(ScoreItemBean obj1,ScoreItemBean obj2) {
			if(obj1.getDt()<obj2.getDt()){
				return 1;
			}else{
				return -1;
			}
		}
	}


	/**
	 * reqType 1 is treated as a failed request and shows the failure layout and a toast. The
	 * refresh spinner and dialog are closed before either branch, and only the reply whose
	 * accessToken matches the list request changes the adapter.
	 */
	@Override
	public void onGetResult(String url, String accessToken, JSONObject response,int reqType) {
		try{
			pullListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			if(reqType == 1){
				loadFailLayout.setVisibility(View.VISIBLE);
				UIUtil.showToast(mContext, "请求失败!");
			}else{
				loadFailLayout.setVisibility(View.GONE);
				if("100131".equals(accessToken)){
					ScoreList scoreList = JsonUtil.parseObject(response.toString(), ScoreList.class);
					List<ScoreItemBean> array = scoreList.getItems();
					if(array != null){
						Collections.sort(array, new DateComparator());
					}
					if(refreshFlag == -1){
						adapter.clear();
						if(array!=null && array.size()>0){
							adapter.appendToList(array);
						}
					}else if(refreshFlag == 1){
						adapter.appendToTopList(array);
					}else if(refreshFlag == 2){
						if(array!=null&&array.size()>0){
							adapter.appendToList(array);
						}
					}
					// The empty layout follows the adapter's total count after merging, not this
					// reply alone, so an empty pull-up on a filled list keeps it hidden.
					if (adapter.getCount() > 0) {
						emptyLayout.setVisibility(View.GONE);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_back) {
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (viewId == R.id.search_score_btn) {
			Intent intentToSearch = new Intent(ScoreListActivity.this,
					ScoreSearchActivity.class);
			startActivityForResult(intentToSearch, SEARCHACTIVITY);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (viewId == R.id.score_empty_notice_btn) {
			Toast toast = Toast.makeText(this, "您已提交", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
			// The toast is shown before the notice request is sent; its reply also arrives in
			// onGetResult, which changes the list only for the list request's token.
			ScoreRequestApi.getInstance().scoreReportNotice(ScoreListActivity.this, this);
		}
	}
}
