/*
 * Shows a grid of tool entries and lets the user pick which ones appear on the home page. A
 * settings button switches between browse mode, where the unchecked list is shown and taps go to
 * GdHuDongMsgToolsListener, and edit mode, where the full list is shown and taps flip check flags.
 * Leaving edit mode needs at least four checked tools, saves through GdMsgToolsListHelper, reports
 * statistics and closes with RESULT_OK. A local broadcast and EventBus events redraw the grid
 * while it is open.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.gdMsgHelper.GdMsgToolsListHelper;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.GuangdongToolsAdapter;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.view.HIndPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class ToolsActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private ImageView backview;
	private TextView toolstitle;
	private TextView toolssettings;
	private GridView mtoolsgridview;
	/**
	 * Points at whichever helper list the current mode loaded, so it is replaced each time
	 * updateToolsList runs.
	 */
	ArrayList<ToolsBean> mtoolbeanlist;
	HIndPopupWindow hind;
	private TextView txt_notice;
	private LinearLayout llMoreEmpty;
	/**
	 * True while in edit mode; the update handler reads it to rebuild the grid in the same mode.
	 */
	private boolean isedit;
	private AdapterView.OnItemClickListener onItemClickListener;
	private GdHuDongMsgToolsListener gdHuDongMsgToolsListener;
	GuangdongToolsAdapter mtoolsadapter;
	View popu_view;
	private MsgDBHelper msgDBHelper = null;
	/**
	 * Set when edit mode is entered, so that the next exit from edit mode also closes the
	 * activity.
	 */
	private boolean isOK = false;
	private String toolsstring = "";
	private View empty_notice;
	
	private MyCenterReceiver centerReceiver;

	/**
	 * Listens on the local broadcast manager for the update action and forwards it to handler,
	 * which rebuilds the grid in the current mode.
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.gd.msg.tools.update".equals(action)) {	
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guangdong_tools_activity_layout);
		try {

			// If getInstance throws, msgDBHelper stays null and is still passed to
			// MapComparator.InitUnRead later.
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		llMoreEmpty = (LinearLayout) findViewById(R.id.llMoreEmpty);
		txt_notice = (TextView) findViewById(R.id.txt_notice);
		backview = (ImageView) findViewById(R.id.guangdong_tools_public_back_image);
		toolstitle = (TextView) findViewById(R.id.guangdong_tools_title);
		toolssettings = (TextView) findViewById(R.id.guangdong_tools_settings_id);
		
		empty_notice = findViewById(R.id.empty_notice);

		mtoolsgridview = (GridView) findViewById(R.id.guangdong_tools_gridview_id);
		// Runs before initdata so the back and settings buttons respond once the first grid is
		// built.
		initListener();
		// Registered here and unregistered in onDestroy on the same local broadcast manager.
		registerReceiver();
		initdata();

		firstShowPopWindow();
	}

	private void initListener() {
		backview.setOnClickListener(this);
		toolssettings.setOnClickListener(this);

	}

	private void initdata() {
		gdHuDongMsgToolsListener = new GdHuDongMsgToolsListener(mContext, role);
		// Used only in edit mode: a tap logs the tool name and toggles its check flag instead of
		// opening the tool.
		onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToolsBean toolBean = mtoolbeanlist.get(position);
				CountUtil.onEvent(ToolsActivity.this, toolBean.getName());
				UpdateGridView(toolBean);

			}
		};
		updateToolsList(false);	
	}

	/**
	 * Picks the data and click behaviour by mode: true loads the full list with the toggle
	 * listener, false loads the unchecked list with the opening listener. It then builds a new
	 * adapter and sets the empty-state views.
	 */
	private void updateToolsList(boolean ischeck) {
		if (ischeck) {
			mtoolbeanlist = GdMsgToolsListHelper.getInstance().getmToolBeanList();
			mtoolsgridview.setOnItemClickListener(onItemClickListener);
		} else {
			 mtoolbeanlist = GdMsgToolsListHelper.getInstance().getmUnCheckedToolBeanList();
			mtoolsgridview.setOnItemClickListener(gdHuDongMsgToolsListener);
		}

		// The return value is ignored here, while onResume and onEventMainThread assign it back to
		// mtoolbeanlist.
		MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		 mtoolsadapter = new GuangdongToolsAdapter(this, mtoolbeanlist, isedit);
			mtoolsgridview.setAdapter(mtoolsadapter);
			mtoolsadapter.notifyDataSetChanged();
	// An empty list hides the grid. The two package names checked below show llMoreEmpty, and
	// every other package shows empty_notice.
	if (mtoolbeanlist.isEmpty()) {
			if ("cn.teltaren.xxt.guangdong".equals(pkName)||"teltaren.xxt.gz".equals(pkName)) {
				llMoreEmpty.setVisibility(View.VISIBLE);
				mtoolsgridview.setVisibility(View.GONE);
			} else {
				empty_notice.setVisibility(View.VISIBLE);
			mtoolsgridview.setVisibility(View.GONE);
			}
		} else {
			if ("cn.teltaren.xxt.guangdong".equals(pkName)||"teltaren.xxt.gz".equals(pkName)) {

				llMoreEmpty.setVisibility(View.GONE);
				mtoolsgridview.setVisibility(View.VISIBLE);
			
			} else {
				empty_notice.setVisibility(View.GONE);
			mtoolsgridview.setVisibility(View.VISIBLE);
			}
		}
	}

	private void firstShowPopWindow() {
		popu_view = findViewById(R.id.popu_view);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and unregistered on pause, so list events only redraw the grid
		// while it is in the foreground.
		EventBus.getDefault().register(this);
		// mtoolsadapter already exists here, because onCreate built it through initdata.
		mtoolbeanlist = MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		mtoolsadapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Flips the check flag of every bean whose type equals the tapped bean's type, using the
	 * tapped bean's current flag to choose the new value, then redraws the grid.
	 */
	final void UpdateGridView(ToolsBean toolbean) {

		for (int i = 0; i < mtoolbeanlist.size(); i++) {
			ToolsBean bean = mtoolbeanlist.get(i);
			if (bean.getType() == toolbean.getType()) {
				if (toolbean.getIscheck() == 1)
					bean.setIscheck(0);
				else
					bean.setIscheck(1);
			}

		}
		mtoolsadapter.notifyDataSetChanged();
	}

	/**
	 * Created at construction on the main thread, so updates from the receiver are applied on the
	 * UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			updateToolsList(isedit);
		};
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.guangdong_tools_public_back_image) {
			this.finish();
		} else if (id == R.id.guangdong_tools_settings_id) {

			// Tapping the button twice walks through a cycle. The first tap enters edit mode and
			// the label changes away from the settings text. The second tap, if checkCount passes,
			// saves, restores that label and leaves isOK true. The check below then reports and
			// finishes.
			if (isedit) {

				// Stays in edit mode with nothing saved when fewer than four tools are checked.
				if (!checkCount()) {
					return;
				}
				isedit = false;
				toolstitle.setText("更多功能");
				toolssettings.setText("设置");
				txt_notice.setVisibility(View.GONE);
				// The saved choices are kept here before the list is reloaded in browse mode.
				toolsstring = GdMsgToolsListHelper.getInstance().saveData();
				updateToolsList(false);
				
			} else {
				isedit = true;
				txt_notice.setVisibility(View.VISIBLE);
				toolstitle.setText("首页设置");
				toolssettings.setText("完成");
				updateToolsList(true);
				isOK = true;
			}
			// This is true only right after a successful exit from edit mode, because entering
			// edit mode changes the label first.
			if (toolssettings.getText().toString().trim().equals("设置") && isOK) {

				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					sendMessage("user_select_more_functions", "2", 1, GdMsgToolsListHelper.getInstance().getChecknamelist(), "1");
				}
				CountUtil.onEvent(this,"user_select_more_functions");
				setResult(Activity.RESULT_OK,getIntent());
				finish();

			}
		}
	}

	@Override
	protected void sendMessage(String event, String funcid, int role, String content, String enentype) {
		/** 此处可以直接判断，广东流量统计 */
		if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
			if (this.role == null) {
				// 广东调用用户手动选择功能接口
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, funcid, "1", event, role, content, enentype,
						new IApiCallBack() {

							public void onException(String tag, Exception exception, int errorCode) {

							}

							@Override
							public void onGetResult(String tag, String resultStr, org.json.JSONObject resultJson, int resultCode) {

							}
						});
			} else {
				StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, funcid, "1", event, role, content, enentype,
						new IApiCallBack() {
							@Override
							public void onGetResult(String tag, String resultStr, JSONObject resultJson, int resultCode) {
							}

							public void onException(String tag, Exception exception, int errorCode) {
							}
						});
			}
		}
	}

	/**
	 * Counts beans with a check flag of 1. Fewer than four shows a centred toast and returns
	 * false. For example, three checked tools block saving, and four are accepted.
	 */
	private boolean checkCount() {
		boolean isOK = false;
		int count = 0;
		for (ToolsBean bean : mtoolbeanlist) {
			if (bean.getIscheck() == 1) {
				count++;
			}
		}

		if (count < 4) {
			Toast toast = Toast.makeText(this, "至少选择4个功能到首页", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			isOK = false;
		} else {
			isOK = true;
		}

		return isOK;
	}

	public void onEvent(Event.ItemListEvent toolsListEvent) {
	}

	/**
	 * Runs on the main thread for each ItemListEvent and redraws the grid through the existing
	 * adapter.
	 */
	public void onEventMainThread(Event.ItemListEvent toolsListEvent) {
		mtoolbeanlist = MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		mtoolsadapter.notifyDataSetChanged();
	}

	@Override
	public void onGetResult(String tag, String resultStr, JSONObject resultJson, int resultCode) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The null check covers the case where registerReceiver never ran.
		if(centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		}
	}
	
	private void registerReceiver(){
		IntentFilter itf=new IntentFilter("com.gd.msg.tools.update");
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, itf);
	}
}
