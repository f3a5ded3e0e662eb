/*
 * Shows a paged list of questionnaires with pull-to-refresh at both ends. initData sends a request
 * whose dt and type depend on refreshFlag: the first load sends dt 0 as type 1, a pull-down sends
 * the first item's dt as type 1, and a pull-up sends the last item's dt as type 2. onGetResult,
 * the IApiCallBack, reads the same flag to decide whether to clear, prepend to or append to the
 * adapter. Tapping an open questionnaire opens it in BrowserActivity, and returning from it
 * reloads the list from the start.
 */
package cn.teltaren.xxt.ui.questionnaire;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.QuestionnaireListAdapter;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireBean;
import cn.teltaren.xxt.bean.questionnaire.QuestionnaireList;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 问卷调查列表
 */
public class QuestionnaireListActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private ImageView backImg;
	private Button rewardRecordBtn;
	private LinearLayout llQuestionnaireEmpty;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private QuestionnaireListAdapter adapter;
	private int loadNum = 0;// 是否已显示过首次加载框
	/**刷新-1，初始化;1:刷新更新数据，新数据;2:加载数据，老数据**/
	private int refreshFlag = -1;
	private int pageSize = 10;// 每页加载数
	private long dt = 0L;// 分页参考项的dt
	
	/**
	 * Request code for the browser page; any result carrying it triggers a full reload.
	 */
	private final static int GOTODETAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_list);

		initView();
		initData();
		
	}

	private void initData() {
		// The progress dialog appears only on the first load; later full reloads still see loadNum
		// as 1, so they show no dialog.
		if (refreshFlag == -1) {
			if (loadNum == 0) {
				DialogUtil.showProgressDialog(this, "数据加载中……");
				loadNum = 1;
			}
		}
		// refreshFlag -1 is sent as type 1. For example, after a pull-up whose last item has dt D,
		// the call gets (D, 2, 10).
		HomeRequestApi.getInstance().getQuestionnaireList(this, this, dt,
				refreshFlag < 0 ? 1
						: refreshFlag, pageSize);
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);
		
		rewardRecordBtn = (Button) findViewById(R.id.questionnaire_reward_record_btn);
		rewardRecordBtn.setOnClickListener(this);
		llQuestionnaireEmpty = (LinearLayout) findViewById(R.id.llQuestionnaireEmpty);

		llQuestionnaireEmpty = (LinearLayout) findViewById(R.id.llQuestionnaireEmpty);

		pullListView = (PullToRefreshListView) findViewById(R.id.questionnaire_listview);
		// BOTH turns on the pull-down and the pull-up listeners below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshFlag = 1;
						// An empty adapter sends dt 0, the same as the first load.
						dt = adapter.getFirstItem() != null ? adapter
								.getFirstItem().getDt() : 0l;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshFlag = 2;
						dt = adapter.getLastItem() != null ? adapter
								.getLastItem().getDt() : 0l;
						initData();
					}
				});
		listView = pullListView.getRefreshableView();
		adapter = new QuestionnaireListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code treats position 0 as not a list row and maps position n to adapter item
				// n-1.
				if(position>0){
					QuestionnaireBean questionnaireBean = adapter.getItem(position-1);
					if(questionnaireBean != null){
						if(questionnaireBean.getUrl() != null&&!"".equals(questionnaireBean.getUrl())){
							// Only status 1 opens the page; a tap on any other status does
							// nothing.
							boolean isOLD= questionnaireBean.getStatus()==1?false:true;
							if(!isOLD){
								Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
								//跳转到问卷调查时，需要告知页面进入的状态
								intent.putExtra("url", questionnaireBean.getUrl() + "?CityId=" + role.getAreaAbb()
										+ "&UserId=" + role.getUserId() + "&RoleType="
										+ role.getUserType() + "&Session="+BaseApplication.getSession()
										+"&status=" + questionnaireBean.getStatus());
						        // Started for a result so onActivityResult can reload when the
						        // page returns.
						        startActivityForResult(intent, GOTODETAIL);
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOTODETAIL) {
			// Resetting the flag and dt makes the response clear the list and refill it, as on
			// first load.
			refreshFlag = -1;
			dt = 0l;
			initData();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (id == R.id.questionnaire_reward_record_btn) {
			startActivity(new Intent(this,
					RewardRecordListActivity.class));
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void onGetResult(String path, String errorCode, JSONObject data,
			int statusCode) {
		try {
			// The refresh spinner and the dialog are closed before the response is checked, so
			// they end on both success and failure.
			pullListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			// On failure the empty view is shown, even if rows are already listed.
			if (statusCode == 1 || data == null) {// 失败
				UIUtil.showToast(mContext, "请求失败!");
				llQuestionnaireEmpty.setVisibility(View.VISIBLE);
			} else {// 成功
				// Only this code is parsed; any other code leaves the list and the empty view as
				// they were.
				if ("100712".equals(errorCode)) {
					QuestionnaireList list = JsonUtil.parseObject(
							data.toString(), QuestionnaireList.class);
					List<QuestionnaireBean> plays = list.getItems();
					// The flag is read when the response arrives, so it holds whatever the latest
					// pull set.
					if (refreshFlag == -1) {
						adapter.clear();
						if (plays != null && plays.size() > 0) {
							adapter.appendToList(plays);
						}
					} else {
						if (refreshFlag == 1) {
							adapter.appendToTopList(plays);
						} else if (refreshFlag == 2) {
							if (plays != null && plays.size() > 0) {
								adapter.appendToList(plays);
							}
						}
					}
					// The empty view follows the adapter's total count, not the size of this page.
					if (adapter.getCount() > 0) {
						llQuestionnaireEmpty.setVisibility(View.GONE);
					} else {
						llQuestionnaireEmpty.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Parsing and adapter errors are only printed; the spinner and dialog are already
			// closed above.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the statistics timer that onResume starts on each resume.
		StatisticsRequestApi.getInstance().stopRecordLife(
				StatisticsType.MineTeacherQuestionnaire);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(
				StatisticsType.MineTeacherQuestionnaire);
	}
}
