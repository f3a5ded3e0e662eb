/*
 * Shows a pull-to-refresh list of campus news posts for one circle, loaded page by page from a
 * server request and narrowed by a search box that reads the local database. flagInt carries the
 * load mode from the trigger (onResume, pull down, pull up) to the asynchronous onGetResult
 * callback, which either replaces linkedList or appends to it. linkedList is the list the adapter
 * renders. Tapping a row opens a detail screen, and its result edits or removes that row in place.
 * detailFlag skips the reload in the next onResume after returning from a detail or picture view.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;

import homecircles.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 *学校Fragment
 */
public class FjSchoolDynamicTypeFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener,
		IApiCallBack {
	/**
	 * Load mode read by getSchoolDynamic and onGetResult: -1 until the first resume, 0 reloads the
	 * first page, 1 appends the next page.
	 */
	private int flagInt = -1;
	private ListView lv;
	private SchoolDynamicAdapter adapter;

	private EditText searchEt;
	private Context context;
	/**
	 * The adapter is built on this same list, so changes appear only after notifyDataSetChanged or
	 * a new adapter.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	/**
	 * Request code for the detail screen, matched again in onActivityResult.
	 */
	private static int DELETECODE = 100;
	private PullToRefreshListView listview;
	/**
	 * Number of posts asked for per request.
	 */
	private int pageSize = 15;
	/**
	 * True means the next onResume reloads; lookPic and a successful detail result set it false
	 * for one resume, and onResume sets it back to true.
	 */
	private boolean detailFlag = true;
	private String pageName = "";
	private ImageView noDataImg;
	TextView tip;
	View headerView;
	private RedNotReceiver redNotReceiver;
	// 收到消息4时发送隐藏家校圈红点的广播
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 4) {
				Intent mIntent = new Intent();
				mIntent.putExtra("circleId", circleId);
				mIntent.setAction("cn.teltaren.xxt.fj.redHomeCircleGONE");
				UIUtil.getLocalBroadcastManager(getActivity()).sendBroadcast(mIntent);
			}
		}
	};

	/**
	 * Registered only for the click-gone action in registBroadCast, and logs each broadcast it
	 * receives.
	 */
	public class RedNotReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.showLog("dgl", "FjSchoolDynamicTypeFragment:取消红点");
			if (intent.getAction().equals("cn.teltaren.xxt.fj.redHomeCircleClickGONE"))
			{
			}
		}

	}

	private int circleId;

	public FjSchoolDynamicTypeFragment() {
	}

	/**
	 * circleId is sent with every list request and put into the broadcast from handler1.
	 */
	public FjSchoolDynamicTypeFragment(int circleId) {
		this.circleId = circleId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// context is set only in onCreateView, so no request is made before the views exist.
		if (null != context) {
			flagInt = 0;
			if (detailFlag) {
				getSchoolDynamic(1);
			}
			detailFlag = true;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.school_dynamic, null);
		context = view.getContext();
		initView(view);
		initOnItemClickListener();
		registBroadCast();
		return view;
	}

	/**
	 * Uses the local broadcast manager, and onDestroy unregisters from the same manager.
	 */
	private void registBroadCast() {
		IntentFilter intentFilterRedNoSchool = new IntentFilter();
		intentFilterRedNoSchool.addAction("cn.teltaren.xxt.fj.redHomeCircleClickGONE");
		redNotReceiver = new RedNotReceiver();
		UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(redNotReceiver,
				intentFilterRedNoSchool);
	}

	/**
	 * Fills the list from cached news with circleId 1 and adds the search header. If the database
	 * throws, the adapter is still set over whatever linkedList holds. The tip shows only when a
	 * cached CampusList is found.
	 */
	private void init() {
		lv.addHeaderView(headerView);
		List<CampusNews> news = new ArrayList<CampusNews>();
		CampusList list = null;
		try {
			HomeschooleDBHelper db = HomeschooleDBHelper.getInstance(context);
			list = db.queryCampusList();
			List<CampusNews> lists = db.queryCampusNews();
			for (CampusNews campusNews : lists) {
				if (campusNews.getCircleId() == 1) {
					news.add(campusNews);
				}
			}
			linkedList.clear();
			linkedList.addAll(news);
			// lookPic clears detailFlag, so coming back from the picture view does not reload the
			// list.
			adapter = new SchoolDynamicAdapter(context, linkedList, 1) {
				@Override
				public void lookPic() {
					super.lookPic();
					detailFlag = false;
				}

			};
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			adapter = new SchoolDynamicAdapter(context, linkedList, 1) {
				@Override
				public void lookPic() {
					super.lookPic();
					detailFlag = false;
				}
			};
			lv.setAdapter(adapter);
		}
		if (null != list) {
			tip.setVisibility(View.VISIBLE);
			tip.setText("今天有" + list.getCircleUsers() + "位老师、家长在讨论话题");
		}
	}

	private void initOnItemClickListener() {
		lv.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String time = null;
				// A failure reading the stored time only leaves the label unchanged; the refresh
				// still runs.
				try {
					time = new UpdatedTimeUtil(getActivity()).getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != time && !"".equals(time)) {
					listview.setLastUpdatedLabel("最近刷新时间:" + time);
				}
				flagInt = 0;
				getSchoolDynamic(1);
				// 存储刷新的时间
				UpdatedTimeUtil updatedTimeUtil = new UpdatedTimeUtil(getActivity());
				updatedTimeUtil.saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil
						.dateToString(DateUtil.getDate(Long.parseLong(System.currentTimeMillis() + "")))));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode 1 makes getSchoolDynamic use the last row's timestamp as the paging cursor.
				flagInt = 1;
				getSchoolDynamic(2);
			}
		});
	}

	/**
	 * 初始化控件
	 * 
	 * @param view 视图
	 */
	private void initView(View view) {
		pageName = ShareData.getInstance().getConfigRead().getPkName();
		headerView = getActivity().getLayoutInflater().inflate(R.layout.search_edit, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.school_dynamic_listview);
		tip = (TextView) headerView.findViewById(R.id.tv_tip);
		lv = listview.getRefreshableView();
		searchEt = (EditText) headerView.findViewById(R.id.et_search);
		noDataImg = (ImageView) view.findViewById(R.id.iv_show);
		// BOTH allows pulling from either end; afterTextChanged switches this while a search is
		// active.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On blur, a box with text keeps the _n background and an empty box gets _s; on
				// focus it always gets _n.
				if (!hasFocus) {
					if (!"".equals(searchEt.getText().toString()))
						searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
					else
						searchEt.setBackgroundResource(R.drawable.search_et_bg_s);
				} else {
					searchEt.setBackgroundResource(R.drawable.search_et_bg_n);
				}
			}
		});
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty key reloads all cached news, and any other key runs the database
				// search. Either way only rows with circleId 1 are kept, and they replace the
				// shown list. A SQLException leaves the list as it was.
				String seachKey = s.toString();
				List<CampusNews> list = new ArrayList<CampusNews>();
				try {
					List<CampusNews> lists;
					if (!"".equals(seachKey)) {
						lists = HomeschooleDBHelper.getInstance(getActivity()).searchCampusNews(seachKey);
					} else {
						lists = HomeschooleDBHelper.getInstance(getActivity()).queryCampusNews();
					}
					for (CampusNews campusNews : lists) {
						if (campusNews.getCircleId() == 1) {
							list.add(campusNews);
						}
					}
					linkedList.clear();
					linkedList.addAll(list);
					adapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// While a key is present, pulling is disabled, so a pull cannot replace or extend
				// the filtered rows with server pages.
				if (!"".equals(seachKey)) {
					listview.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}

	/**
	 * 动态的详情页面
	 * 
	 * @param parent 父视图
	 * @param view 视图
	 * @param position 点击位置
	 * @param id ID
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parent.getId();
		Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
		// Subtracts one from the clicked position, so row position 1 maps to linkedList index 0.
		// The opened row is kept for onActivityResult.
		campusNews = linkedList.get(position - 1);
		intent.putExtra("CampusNews", campusNews);
		startActivityForResult(intent, DELETECODE);
	}

	/**
	 * Row last opened in the detail screen; onActivityResult finds it in linkedList with remove or
	 * indexOf.
	 */
	CampusNews campusNews;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETECODE) {
			// Any successful result blocks the reload in the following onResume, so the local edit
			// stays visible.
			if (resultCode == getActivity().RESULT_OK) {
				detailFlag = false;
				String flag = data.getStringExtra("flag");
				int count = data.getIntExtra("count", 0);
				if (flag.equals("delete")) {
					linkedList.remove(campusNews);
					adapter.notifyDataSetChanged();
				} else if ("praise".equals(flag)) {
					// Swaps in the object returned by the detail screen with the new comment
					// count. For index 3: add puts it at 3 and shifts the old row to 4, then
					// remove(4) drops the old one.
					int index = linkedList.indexOf(campusNews);
					CampusNews c = (CampusNews) data.getSerializableExtra("campusNews");
					c.setCommentCount(count);
					linkedList.add(index, c);
					linkedList.remove(index + 1);
					adapter.notifyDataSetChanged();
				} else {
					// Other flags keep the same object and only update its comment count, using
					// the same add-then-remove swap.
					int index = linkedList.indexOf(campusNews);
					campusNews.setCommentCount(count);
					linkedList.add(index, campusNews);
					linkedList.remove(index + 1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 请求动态接口
	 * 
	 * @param pulleType 1下拉刷新，2上拉加载
	 */
	private void getSchoolDynamic(int pulleType) {
		// Each request starts from cursor "0" in modes -1 and 0. Mode 1 sends getDt of the last
		// row, so the server returns posts after it. The progress dialog appears only in mode -1,
		// and pulleType is passed through as 1 or 2.
		if (getActivity().getPackageName().equals("cn.teltaren.xxt.guangdong")) {
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pulleType, 0,
						circleId, 0, BaseApplication.getRole().getClassId(), this);
			} else {
				if (flagInt == 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pulleType, 0,
							circleId, 0, BaseApplication.getRole().getClassId(), this);
				} else if (flagInt == 1) {
					// With no rows there is no cursor, so it shows a toast and ends the pull
					// without a request.
					if (linkedList.size() > 0) {
						HomeschooleRequestApi.getInstance().homeschooleList(getActivity(),
								linkedList.get(linkedList.size() - 1).getDt(), pageSize, pulleType, 0, circleId,
								0, BaseApplication.getRole().getClassId(), this);
					} else {
						Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
						listview.onRefreshComplete();
					}
				}
			}
		} else {
			if (flagInt == -1) {
				DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pulleType, 0,
						circleId, 0, BaseApplication.getRole().getClassId(), this);
			} else {
				if (flagInt == 0) {
					HomeschooleRequestApi.getInstance().homeschooleList(getActivity(), "0", pageSize, pulleType, 0,
							circleId, 0, BaseApplication.getRole().getClassId(), this);
				} else if (flagInt == 1) {
					if (linkedList.size() > 0) {
						HomeschooleRequestApi.getInstance().homeschooleList(getActivity(),
								linkedList.get(linkedList.size() - 1).getDt(), pageSize, pulleType, 0, circleId,
								0, BaseApplication.getRole().getClassId(), this);
					} else {
						Toast.makeText(getActivity(), "没有动态", Toast.LENGTH_SHORT).show();
						listview.onRefreshComplete();
					}
				}
			}
		}
	}

	@Override
	public void onGetResult(String requestUrl, String cmd, JSONObject response, int errorCode) {
		// Only a response for command 10041 with errorCode other than 1 is handled. Every other
		// case shows the network error toast.
		if (errorCode != 1 && "10041".equals(cmd) && null != response) {
			DialogUtil.closeProgressDialog();
			CampusList campusList = JsonUtil.parseObject(response.toString(), CampusList.class);
			if (campusList == null || campusList.getItems() == null) {
				return;
			}
			Collection<CampusNews> news = campusList.getItems();
			Collection<CampusNews> css = new ArrayList<CampusNews>();
			// Collects posts with status 2 and removes them from news before the list is updated.
			for (Iterator<CampusNews> cs = news.iterator(); cs.hasNext();) {
				CampusNews c = cs.next();
				if (c.getStatus() == 2) {
					css.add(c);
				}
			}
			news.removeAll(css);
			// Mode -1 builds a fresh adapter and shows the empty image when no posts remain.
			if (flagInt == -1) {
				DialogUtil.closeProgressDialog();
				linkedList.clear();
				linkedList.addAll(campusList.getItems());
				adapter = new SchoolDynamicAdapter(context, linkedList, 1) {
					@Override
					public void lookPic() {
						super.lookPic();
						detailFlag = false;
					}
				};
				lv.setAdapter(adapter);
				if (linkedList.size() <= 0) {
					noDataImg.setVisibility(View.VISIBLE);
				} else {
					noDataImg.setVisibility(View.GONE);
				}
			}

			// A refresh replaces all rows with the filtered page. It builds an adapter only if
			// none exists yet.
			if (flagInt == 0) {
				linkedList.clear();
				linkedList.addAll(news);
				if (adapter == null) {
					adapter = new SchoolDynamicAdapter(context, linkedList, 1) {
						@Override
						public void lookPic() {
							super.lookPic();
							detailFlag = false;
						}
					};
					lv.setAdapter(adapter);
				}
				if (linkedList.size() <= 0) {
					noDataImg.setVisibility(View.VISIBLE);
				} else {
					noDataImg.setVisibility(View.GONE);
				}
			}

			// Mode 1 appends the page after the current rows; an empty page leaves them unchanged.
			if (flagInt == 1) {
				if (news.size() > 0) {
					linkedList.addAll(news);
				}
			}
			tip.setText("今天有" + campusList.getCircleUsers() + "位老师、家长在讨论话题");
			// Ensures an adapter exists before the final notify, whatever the mode.
			if (adapter == null) {
				adapter = new SchoolDynamicAdapter(context, linkedList, 1) {
					@Override
					public void lookPic() {
						super.lookPic();
						detailFlag = false;
					}
				};
				lv.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToast(context, "网络连接出错，请重试...");
		}
		// Ends the pull animation after both the handled and the error branch.
		listview.onRefreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != redNotReceiver) {
			UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(redNotReceiver);
		}
	}
}
