/*
 * Shows a list of notices that can be pulled from either end, backed by a local database cache.
 * Each resume reads the cache. If rows exist it shows them and sends a refresh request; otherwise
 * it shows a progress dialog and requests the first page. Results arrive in onGetResult, which
 * drops deleted items, then either replaces or extends noticeList depending on requestType and
 * rewrites the database from that list. A long press records the row position, and the copy dialog
 * uses it to put that notice's content on the clipboard.
 */
package cn.teltaren.xxt.ui.notice;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SchoolNoticeList;
import cn.teltaren.xxt.bean.SchoolNoticeListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.SchoolNoticeDBHelper;
import cn.teltaren.xxt.http.notice.NoticeRequester;
import cn.teltaren.xxt.notice.adapter.NoticeListAdapter;
import cn.teltaren.xxt.ui.R;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticeActivity extends XXTBaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, IApiCallBack {
	/**
	 * Request kinds; they are also passed on to the requester as its type argument.
	 */
	private static final int REFRESH = 1;
	private static final int LOAD_MORE = 2;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private int offset = 0;
	NoticeListAdapter noticeAdapter;
	ArrayList<SchoolNoticeListBean> noticeList = new ArrayList<SchoolNoticeListBean>();
	private int loadState;
	/**
	 * Number of notices asked for in each request.
	 */
	private int pageSize=10;
	private LinearLayout container;
	private ImageView backButton;
	private HighlightImageView createNoticeButton;
	private ImageView emptyView;
	private ImageView loadFailureView;
	private Context context;
	private SharedPreferences loginPrefs;
	private String userId;
	private String noticeType;
	private Handler handler;
	/**
	 * Written by loadNotices before a request and read in onGetResult to choose replace or append;
	 * the progress-dialog branch leaves it unchanged, so on a first load it is still -1.
	 */
	private int requestType=-1;
	private String packageName;

	/**
	 * REFRESH asks from cursor "0". LOAD_MORE uses the dt of the last loaded notice as the cursor,
	 * so with 10 notices it sends the dt of index 9, and falls back to "0" when the list is empty.
	 * Any other type shows a cancelable progress dialog and then requests like a refresh.
	 */
	void loadNotices(int type) {

		if (type == REFRESH) {
			requestType=REFRESH;
			NoticeRequester.getInstance(context).requestNoticeList("0", type, pageSize,
					this);
		} else if (type == LOAD_MORE) {
			requestType=LOAD_MORE;
			String last = "0";
			if (noticeList != null && noticeList.size() > 0) {
				last = noticeList.get(noticeList.size() - 1).getDt();
			}
			NoticeRequester.getInstance(context).requestNoticeList(last, type, pageSize,
					this);
			
		} else {
			
			DialogUtil.showProgressDialog(this, "正在查询列表，请稍候...");
			DialogUtil.setDialogCancelable(true);
			NoticeRequester.getInstance(context).requestNoticeList("0", REFRESH, pageSize,
					this);
			
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolnotice_activity);
		context=this;
		loginPrefs = this.getSharedPreferences("login.xml",
				Context.MODE_PRIVATE);
		userId = String.valueOf(BaseApplication.getRole().getUserId());
		initViews();
		BaseApplication.getRole().getUserId();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back to the screen reloads the cache and requests again.
		loadFromDatabase();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		
	}

	private void initViews() {
		packageName = ShareData.getInstance().getConfigRead().getPkName();
		TextView title = (TextView) findViewById(R.id.school_notice_title);
		if(pkName.equals("com.kuaike.app")||pkName.equals("cn.qtong.xxt.shandong")||pkName.equals("cn.teltaren.xxt.hebei")){
			title.setText("班级公告");
		}
		Role role=BaseApplication.getRole();
		createNoticeButton=(HighlightImageView)this.findViewById(R.id.creat_school_notice);
		emptyView = (ImageView) this
				.findViewById(R.id.school_notice_empty);
		loadFailureView = (ImageView) this
				.findViewById(R.id.school_notice_load_failure);
		// Only user type 1 gets the create button; a null role hides it.
		if(role!=null&&role.getUserType()==1){
			createNoticeButton.setVisibility(View.VISIBLE);
			createNoticeButton.setOnClickListener(new CreateNoticeListener(this));
		}else{
			createNoticeButton.setVisibility(View.GONE);
		}
		
		backButton = (ImageView) findViewById(R.id.school_notice_btn_back);
		backButton.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.school_notice_refresh_id);
		// BOTH enables pulling from the top and from the bottom of the list.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new RefreshListener(this));
		listView = refreshListView.getRefreshableView();
		noticeAdapter = new NoticeListAdapter(mContext,
				noticeList);
		listView.setAdapter(noticeAdapter);
		listView.setOnItemLongClickListener(this);
		// The handler is created here, before onResume, so cacheNotices can post to it.
		handler=new NoticeHandler(this);
		
	}

	private void loadFromDatabase() {
		try {
			List<SchoolNoticeListBean> list = SchoolNoticeDBHelper
					.getInstance(context).querySchoolNoticeListBean();
			// A non-empty cache is shown at once and then refreshed quietly; an empty cache goes
			// through the -1 branch with the progress dialog. If the query throws, nothing is
			// requested.
			if (list != null && list.size() > 0) {
				cacheNotices(list);
				loadNotices(REFRESH);
			} else {
				loadNotices(-1);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void emptyHook() {
		
	}

	@Override
	public void onGetResult(String action, String failMsg,
			JSONObject jsonObject, int reqcode) {
		// The dialog and the pull animation are ended whatever the outcome.
		DialogUtil.closeProgressDialog();
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
		}
		// Treated as failure. The failure image shows only when the adapter has nothing; cached
		// rows stay visible and just get the toast.
		if(reqcode==1||jsonObject==null){
			if (noticeAdapter == null || noticeAdapter.getCount() <= 0) {
				emptyView.setVisibility(View.GONE);
				loadFailureView.setVisibility(View.VISIBLE);
			}
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			return;
		}
		
		try {
			// Only command 100101 is parsed; any other command skips straight to the empty/visible
			// check below.
			if (jsonObject.getInt("cmd") == 100101) {
				SchoolNoticeList noticefromInfo=new Gson().fromJson(jsonObject.toString(), SchoolNoticeList.class);
				if(noticefromInfo!=null&&noticefromInfo.getItems()!=null&&noticefromInfo.getItems().size()>0){
					Collection<SchoolNoticeListBean> dtWrapper=noticefromInfo.getItems();
					ArrayList<SchoolNoticeListBean> removeList=new ArrayList<SchoolNoticeListBean>();
					//过滤isdel==1的
					for(SchoolNoticeListBean bean:dtWrapper){
						if(bean.getisdel()==1){
							removeList.add(bean);
						}
					}
					dtWrapper.removeAll(removeList);
				
					// A refresh replaces the list with this page; otherwise the page is appended
					// after what is already loaded.
					if(requestType==REFRESH){//刷新
						noticeList.clear();
						//列表清空后再插入数据库
					}
					// The table is emptied and then the whole in-memory list is written back, so
					// it mirrors noticeList. For example, 10 cached notices plus 10 loaded more
					// leaves 20 rows.
					clearDbNotices();
					noticeList.addAll(dtWrapper);
					noticeAdapter.setData(noticeList);
					noticeAdapter.notifyDataSetChanged();
					saveNoticesToDb();
					
					
					
				}
			}
			// After a successful reply with nothing to show, the empty image replaces the failure
			// image.
			if (noticeAdapter != null && noticeAdapter.getCount() > 0) {
				loadFailureView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}else{
				loadFailureView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

	}

	// 缓存公告列表
	private void cacheNotices(List<SchoolNoticeListBean> result) {
		// The cast assumes the database helper returns an ArrayList; the field then points at that
		// list, and message 1 is posted to the handler.
		noticeList = (ArrayList<SchoolNoticeListBean>) result;
		handler.sendEmptyMessage(1);
	}

	private void saveNoticesToDb() {
		try {
			SchoolNoticeDBHelper.getInstance(context).insertSchoolNoticeListBean(
					noticeList);
			Log.d("notice", "insert db list size : "+noticeList);
			
		} catch (SQLException e) {
			Log.d("notice", "insert db err: "+e.toString());
			e.printStackTrace();
		}
	}
	
	private void clearDbNotices(){
		try {
			SchoolNoticeDBHelper.getInstance(context).delAllData();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set by a long press and read by copyNoticeToClipboard.
	 */
	int selectedPosition=-1;
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.school_notice_btn_back) {
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showCopyDialog(position);
		// Returning false does not mark the long click as consumed.
		return false;
	}
	


	private void showCopyDialog(int position){
		selectedPosition=position;
		AlertDialog.Builder dialog=new AlertDialog.Builder(context);
		// The dialog's only button is the copy button.
		dialog.setPositiveButton("复制", new CopyClickListener(this));
		dialog.create().show();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 final void copyNoticeToClipboard(){
		
		// Above HONEYCOMB the content ClipboardManager is used; at or below it, the older text
		// ClipboardManager.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
			android.content.ClipboardManager clipboard =(android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			
			// Positions are shifted down by one: position 1 maps to noticeList index 0. With 5
			// notices, position 3 passes (5 > 2 and 3 >= 1) and copies index 2, while position 0
			// copies nothing.
			if(noticeList.size()>selectedPosition-1&&selectedPosition>=1){
				clipboard.setText(noticeList.get(selectedPosition-1).getContent());
				Toast.makeText(this, "公告内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		}else if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB){
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			 if(noticeList.size()>selectedPosition-1&&selectedPosition>=1){
				clipboard.setText(noticeList.get(selectedPosition-1).getContent());
				Toast.makeText(this, "公告内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
			 }
		}
	}
}
