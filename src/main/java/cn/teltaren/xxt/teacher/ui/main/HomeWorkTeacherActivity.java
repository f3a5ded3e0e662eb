package cn.teltaren.xxt.teacher.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.ui.notice.HomeWorkNoticeActivity;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.teacher.adapter.HomeworkTeacherSearchResultAdapter;
import cn.teltaren.xxt.teacher.ui.create.CreateHomeworkActivity;
import cn.teltaren.xxt.teacher.ui.draft.HomeWorkDraftActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 教师作业列表Activity
 */
public class HomeWorkTeacherActivity extends XXTBaseActivity implements OnClickListener, OnItemLongClickListener {
	private DisplayMetrics metric;
	private HighlightImageView more;
	private int screenHeight;
	private int screenWidth;
	private ListView listview;
	private IntentFilter intentFilter;
	private MyBroadcastReceiver broadcastReceiver;
	private List<HomeworkBean> homeworkList = new ArrayList<HomeworkBean>();
	private TextView newMsgIcon;
	private TextView newMsgIcon2;
	private HomeworkTeacherSearchResultAdapter adapter;
	private PullToRefreshListView pulllistview;
	private ImageView back, add, iv_empty;
	private TextView icon;
	private Intent intent;
	/**
	 * This is the number of items requested for each page, on the first load and on each pull-up.
	 */
	private static final int PAGESIZE = 10;
	private PopupWindow popupWindow;
	public final static int TITLE_RIGHT = 1;
	private MsgDBHelper dbHelper;
	private SendGroupsMsgBean msgBean = null;
	private static final int SEND_HW_INT = 100;
	private Activity context;
	private Context mContext;
	private View llTeacherHomeWorkEmpty;//作业为空时显示的layout
	View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_teacher_activity);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		initView();
		initBroadcastReceiver();
		DialogUtil.showProgressDialog(this, "正在加载作业列表，请稍候...");
		getNewData(0);
	}

	private void initBroadcastReceiver() {
		this.intentFilter = new IntentFilter("cn.teltaren.xxt.hw.refresh");
		this.broadcastReceiver = new MyBroadcastReceiver();
		// Refresh requests are received through the local broadcast manager only. The receiver is
		// removed again in onDestroy.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(
				this.broadcastReceiver, this.intentFilter);
	}

	private void initView() {
		this.context = this;
		mContext = this;
		this.screenWidth = this.metric.widthPixels;
		this.screenHeight = this.metric.heightPixels;
		this.back = (ImageView) findViewById(R.id.homework_teacher_back);
		this.icon = (TextView) findViewById(R.id.homework_teacher_icon);
		this.more = (HighlightImageView) findViewById(R.id.homework_teacher_imagview);
		
		this.back.setOnClickListener(this);
		this.more.setOnClickListener(this);
		this.pulllistview = (PullToRefreshListView) findViewById(R.id.homework_teacher_listview);
		
		// BOTH lets a pull down reload the first page and a pull up fetch the next page.
		this.pulllistview.setMode(Mode.BOTH);
		this.pulllistview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The empty layout is hidden before each pull, so it can only come back when a
				// response finds no items.
				llTeacherHomeWorkEmpty.setVisibility(View.GONE);
				getNewData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				llTeacherHomeWorkEmpty.setVisibility(View.GONE);
				getMoreData();
			}

		});
		this.listview = this.pulllistview.getRefreshableView();

		this.adapter = new HomeworkTeacherSearchResultAdapter(this.context,
				R.layout.home_work_search_teacher_result_layout,
				this.homeworkList, this.screenWidth);
		setListHead();
		this.listview.setAdapter(this.adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isItemCanClick && position >= 2){
					// 列表前有两个header，需减去偏移
					HomeworkBean bean = homeworkList.get(position - 2);
					Bundle bundle=new Bundle();
					bundle.putSerializable("bean", bean);
					IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.HomeWorkCheckActivityStr, bundle);
				}
			}

		});
		this.listview.setOnItemLongClickListener(this);
		newMsgIcon = (TextView) findViewById(R.id.homework_teacher_icon);
	}

	private void setListHead() {
		headerView = getLayoutInflater().inflate(
				R.layout.homework_list_top, null);
		this.add = (ImageView) headerView.findViewById(R.id.homework_add);
		this.llTeacherHomeWorkEmpty = headerView.findViewById(R.id.empty_layout);
		this.iv_empty = (ImageView) headerView.findViewById(R.id.iv_empty);
		headerView.setBackgroundColor(getResources().getColor(R.color.home_work_layout_background));
		this.add.setOnClickListener(this);
		this.add.setVisibility(View.VISIBLE);
		// This inflated layout is one header in the list. The click handler accounts for the
		// header count when mapping a position to homeworkList.
		this.listview.addHeaderView(headerView);
	}
	private void getNewData(long dt){
		HomeWorkRequestApi.getInstance().HomeworkList(this, dt, 1, PAGESIZE,new IApiCallBack(){

			@Override
			public void onGetResult(String id, String tag,
					JSONObject obj, int op) {
				if(op==0&&obj!=null){
					try {
						if(obj.getInt("state")==1){
							HomeWorkTeacherActivity.this.headerView.setVisibility(View.VISIBLE);
							llTeacherHomeWorkEmpty.setVisibility(View.GONE);
							List<HomeworkBean> list=JsonUtil.parseObjectList(obj.get("items").toString(), HomeworkBean.class);
							// A dt of 0 means a full reload that replaces the list. Any other dt
							// appends the response to the loaded items.
							if (dt == 0) {
								HomeWorkTeacherActivity.this.homeworkList.clear();
								HomeWorkTeacherActivity.this.homeworkList.addAll(list);
							} else {
								HomeWorkTeacherActivity.this.homeworkList.addAll(list);
							}
							// Each pass walks the whole list, so a page load also re-tags items
							// loaded earlier. Only the first item of each run of the same bucket
							// gets a tab. Items whose bucket matches the one before are left with
							// whatever tab they already held. For example, today, today,
							// yesterday, earlier puts tabs on items 0, 2 and 3 only.
							if(homeworkList != null && homeworkList.size() >0){
								String temp = null;
								for(HomeworkBean data : homeworkList){
									// Buckets are found by substring search on the formatted date.
									// Any text without "昨天" or "今天" falls into "更早".
									String timeTab = DateUtil.getDateForHomework(data.getDt());
									if(timeTab.indexOf("昨天") != -1){
										timeTab = "昨天";
									}else if(timeTab.indexOf("今天") != -1){
										timeTab = "今天";
									}else{
										timeTab = "更早";
									}
									if(temp == null || !temp.equals(timeTab)){
										data.setTimeTab(timeTab);
									}
									temp = timeTab;
								}
							}
							adapter.notifyDataSetChanged();
							// The empty layout lives inside the list header, so it is shown only
							// when no homework is loaded. Item clicks are taken only while rows are loaded.
							if(HomeWorkTeacherActivity.this.homeworkList.size() <=0 && adapter.getCount() <=0){
								isItemCanClick = false;
								llTeacherHomeWorkEmpty.setVisibility(View.VISIBLE);
							} else{
								isItemCanClick = true;
								llTeacherHomeWorkEmpty.setVisibility(View.GONE);
							}
							
						}else{
							// On a non-success state, the whole header is hidden, including the
							// add button and the empty layout.
							HomeWorkTeacherActivity.this.headerView.setVisibility(View.GONE);
							ToastUtil.showToast(mContext, obj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(mContext, "解析数据出错！");
					}
				}else{
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
				// The progress dialog and the refresh indicator are closed on every path,
				// including parse errors and network failures.
				DialogUtil.closeProgressDialog();
				HomeWorkTeacherActivity.this.pulllistview.onRefreshComplete();
			}
			
		});
	}
	private void getMoreData(){
		// With nothing loaded there is no dt to page from. The pull-up is closed at once so the
		// refresh indicator does not stay open.
		if(homeworkList.size()>0){
			HomeworkBean data = homeworkList.get(homeworkList.size()-1);
			// Paging is keyed on the dt of the last loaded item, passed with type 2. The first
			// page uses type 1 and a dt from the caller.
			HomeWorkRequestApi.getInstance().HomeworkList(this, data.getDt(), 2, PAGESIZE,new IApiCallBack(){
	
				@Override
				public void onGetResult(String id, String tag,
						JSONObject obj, int op) {
					if(op==0&&obj!=null){
						try {
							if(obj.getInt("state")==1){
								
								List<HomeworkBean> list=JsonUtil.parseObjectList(obj.get("items").toString(), HomeworkBean.class);
								HomeWorkTeacherActivity.this.homeworkList.addAll(list);
								if(homeworkList != null && homeworkList.size() >0){
									String temp = null;
									for(HomeworkBean data : homeworkList){
										String timeTab = DateUtil.getDateForHomework(data.getDt());
										if(timeTab.indexOf("昨天") != -1){
											timeTab = "昨天";
										}else if(timeTab.indexOf("今天") != -1){
											timeTab = "今天";
										}else{
											timeTab = "更早";
										}
										if(temp == null || !temp.equals(timeTab)){
											data.setTimeTab(timeTab);
										}
										temp = timeTab;
									}
								}
								adapter.notifyDataSetChanged();
								if(HomeWorkTeacherActivity.this.homeworkList.size() <=0 && adapter.getCount() <=0){
									isItemCanClick = false;
									llTeacherHomeWorkEmpty.setVisibility(View.VISIBLE);
								} else{
									isItemCanClick = true;
									llTeacherHomeWorkEmpty.setVisibility(View.GONE);
								}
							}else{
								ToastUtil.showToast(mContext, obj.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
					}
					HomeWorkTeacherActivity.this.pulllistview.onRefreshComplete();
				}
				
			});
		}else{
			pulllistview.onRefreshComplete();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch(requestCode){
			case SEND_HW_INT:
				// After a new homework is sent, the list is reloaded from the first page so the
				// newest items come first.
				getNewData(0);
				break;
			}
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.homework_teacher_back) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.homework_teacher_imagview) {
			showOperationPanle(v);
		} else if (v.getId() == R.id.homework_add) {
			// For the GD package, the role check can stop the create screen from opening. The same
			// check guards the create entry in the popup.
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to3(HomeWorkTeacherActivity.this, role)) {
					return;
				}
			}
			// SEND_HW_INT is the request code that onActivityResult uses to reload after a send.
			IntentUtil.startActivityForResult(this, CreateHomeworkActivity.class, SEND_HW_INT, null);
		}
	}

	protected void showOperationPanle(View v) {
		// The popup and its listeners are built once and reused. The unread badge below is
		// refreshed on every show.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(
					R.layout.homework_teacher_title_popup, null);
			TextView sendHwView = (TextView) popupView
					.findViewById(R.id.homework_teacher_title_send_hw);
			TextView draftView = (TextView) popupView
					.findViewById(R.id.homework_teacher_title_draft);
			TextView messageView = (TextView) popupView
					.findViewById(R.id.homework_teacher_title_message);
			TextView searchView = (TextView) popupView
					.findViewById(R.id.homework_teacher_title_search_hw);
			this.newMsgIcon2 = (TextView) popupView
					.findViewById(R.id.homework_teacher_title_icon);
			
			sendHwView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeWorkTeacherActivity.this.popupWindow.dismiss();
					if (XXTPackageName.GDXXTPK.equals(pkName)) {
						if (!UserLevelFilterUtil.userLevelFilterGD2to3(HomeWorkTeacherActivity.this, role)) {
							return;
						}
					}
					IntentUtil.startActivityForResult(HomeWorkTeacherActivity.this, CreateHomeworkActivity.class,
							SEND_HW_INT, null);
				}
			});
			draftView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeWorkTeacherActivity.this.popupWindow.dismiss();
					HomeWorkTeacherActivity.this.intent = new Intent(
							HomeWorkTeacherActivity.this.mContext,
							HomeWorkDraftActivity.class);
					HomeWorkTeacherActivity.this
							.startActivity(HomeWorkTeacherActivity.this.intent);
					HomeWorkTeacherActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			messageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeWorkTeacherActivity.this.popupWindow.dismiss();
					HomeWorkTeacherActivity.this.intent = new Intent(
							HomeWorkTeacherActivity.this.context,
							HomeWorkNoticeActivity.class);
					HomeWorkTeacherActivity.this
							.startActivity(HomeWorkTeacherActivity.this.intent);
				}
			});
			searchView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeWorkTeacherActivity.this.popupWindow.dismiss();
					HomeWorkTeacherActivity.this.intent = new Intent(
							HomeWorkTeacherActivity.this.context,
							HomeWorkSearchActivity.class);
					HomeWorkTeacherActivity.this
							.startActivity(HomeWorkTeacherActivity.this.intent);
				}
			});
			HomeWorkTeacherActivity.this.popupWindow = new PopupWindow(
					popupView, -2, -2);
			this.popupWindow.setAnimationStyle(R.style.AnimationPreview);
			this.popupWindow.setFocusable(true);
			this.popupWindow.setOutsideTouchable(true);
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The window is built with width -2 (wrap content), and getWidth returns that value. So
		// xOffset is -2 + 10 = 8 pixels.
		int xOffset = popupWindow.getWidth() + 10;
		this.popupWindow.showAsDropDown(v, xOffset, 0);

		try {
			this.msgBean = this.dbHelper.queryNewShouYe(7);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (this.msgBean != null) {
			// getUnreadcount must hold a decimal integer. This parse is outside the try, so any
			// other text throws here.
			if (Integer.parseInt(this.msgBean.getUnreadcount()) == 0) {
				this.newMsgIcon.setVisibility(View.INVISIBLE);
				this.newMsgIcon2.setVisibility(View.INVISIBLE);
			} else {
				this.newMsgIcon.setVisibility(View.VISIBLE);
				this.newMsgIcon2.setVisibility(View.VISIBLE);
			}
		} else {
			this.newMsgIcon.setVisibility(View.INVISIBLE);
			this.newMsgIcon2.setVisibility(View.INVISIBLE);
		} 
		
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action reloads the list from the first page.
			if (intent.getAction().equals("cn.teltaren.xxt.hw.refresh")) {
				getNewData(0);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// This stops the statistics recording started in onResume.
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusHW);
		if (this.broadcastReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					this.broadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusHW);
		if (this.dbHelper == null) {
			try {
				this.dbHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If getInstance threw, dbHelper is still null. The resulting exception is caught here,
		// and msgBean keeps its earlier value.
		try {
			this.msgBean = this.dbHelper.queryNewShouYe(7);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.msgBean != null) {
			// Same rule as in the panel: the unread count must parse as an integer, since this
			// parse is not caught.
			if (Integer.parseInt(this.msgBean.getUnreadcount()) == 0) {
				this.newMsgIcon.setVisibility(View.INVISIBLE);
				// newMsgIcon2 exists only after the popup has been opened once, so it can be null
				// here.
				if (this.newMsgIcon2 != null) {
					this.newMsgIcon2.setVisibility(View.INVISIBLE);
				}
			} else {
				this.newMsgIcon.setVisibility(View.VISIBLE);
				if (this.newMsgIcon2 != null) {
					this.newMsgIcon2.setVisibility(View.VISIBLE);
				}
			}
		} else {
			this.newMsgIcon.setVisibility(View.INVISIBLE);
			if (this.newMsgIcon2 != null) {
				this.newMsgIcon2.setVisibility(View.INVISIBLE);
			}
		}
		// This runs on every resume, including the first one right after onCreate. So the first
		// start requests the list twice.
		getNewData(0);
	}

    boolean isItemCanClick = true;
    private int onSelectPos = -1;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed, so the normal click handling still
        // applies.
        return false;
    }

    private void CopyDialog(int position){
        // The position is stored so the dialog's copy action knows which item to copy.
        onSelectPos = position;
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
            builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                copyContent();
            }
        });
        builder.create().show();
    }

    @TargetApi(11)
    @SuppressWarnings("deprecation")
    private void copyContent()
    {
        int currentapiVersion=android.os.Build.VERSION.SDK_INT;

        // Above API 11 the content clipboard is used; at 11 and below the older text clipboard is
        // used. Both branches copy the same item.
        if (currentapiVersion > 11) {
            ClipboardManager clipboard =  (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            // A selected position p copies homeworkList[p - 1], and only when p is at least 1 and
            // p - 1 is within the list.
            if(homeworkList.size()>onSelectPos-1&&onSelectPos>=1){
                clipboard.setText(homeworkList.get(onSelectPos-1).getContent());
                Toast.makeText(mContext,"作业内容成功复制到粘贴板",Toast.LENGTH_SHORT).show();
            }
        } else if (currentapiVersion <= 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            if(homeworkList.size()>onSelectPos-1&&onSelectPos>=1){
                clipboard.setText(homeworkList.get(onSelectPos-1).getContent());
                Toast.makeText(mContext,"作业内容成功复制到粘贴板",Toast.LENGTH_SHORT).show();
            }
        }
    }

}
