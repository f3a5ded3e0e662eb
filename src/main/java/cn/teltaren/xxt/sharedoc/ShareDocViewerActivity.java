/*
 * Shows which members of one class have viewed a shared document and which have not. The document
 * id comes from the "id" extra, and the class comes from the first item of the "list" extra.
 * getData requests the view status through ShareDocRequestApi. onGetResult parses a "100163" reply
 * into two lists, colours the counts in the two headings and refreshes two grid adapters. Tapping
 * the title opens ShareDocSelectClassActivity with the same list, and the class that screen posts
 * on EventBus arrives in onEventMainThread, which switches classId and reloads.
 */
package cn.teltaren.xxt.sharedoc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.bean.ShareDocViewStatusBean;
import cn.teltaren.xxt.bean.ShareDocViewerBean;
import cn.teltaren.xxt.http.sharedoc.ShareDocRequestApi;
import cn.teltaren.xxt.sharedoc.adapter.ShareDocViewerAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sharedocument.cn.qtone.xxt.R;

/**
 * 共享资料已查看，未查看详情页面
 */
public class ShareDocViewerActivity extends XXTBaseActivity implements
		IApiCallBack, View.OnClickListener {
	private Context mContext;
	private ImageView back;
	private NoScrollGridView notViewGridview, viewGridview;
	private LinearLayout mcontentlinearlayout;
	private ShareDocViewerAdapter notViewAdapter, viewAdapter;
	private ArrayList<ShareDocViewerBean> notViewerList = new ArrayList<ShareDocViewerBean>();
	private ArrayList<ShareDocViewerBean> viewerList = new ArrayList<ShareDocViewerBean>();
	private PullToRefreshScrollView mRefreshListView;
	private TextView title;
	private String className;
	// 当前刷新的列表视图
	private ScrollView pullListView = null;
	/**
	 * This is the class list from the intent; it is passed unchanged to the class picker and is
	 * not updated when the class changes.
	 */
	private ArrayList<ShareDocViewStatusBean> linkedList = new ArrayList<ShareDocViewStatusBean>();
	/**
	 * -1 marks an unknown id; getData sends no request unless both classId and docId are above 0.
	 */
	private int classId = -1;
	private int docId = -1;
	private TextView notViewerTitle;
	private TextView viewerTitle;

	/** 获取列表数据 */
	private void getData() {
		// For example, with no "id" extra docId stays -1, so no request is sent and both grids
		// keep their empty lists.
		if (classId > 0 && docId > 0) {
			showDialog("正在查询资料详情，请稍候...");
			// This activity is passed both as the context and as the callback, so the reply is
			// delivered to onGetResult.
			ShareDocRequestApi.getInstance().ShareDocViewStatus(this, this,
					classId, docId);
		}
	}

	private void initContentLinearLayout() {// 动态加载布局文件，以进一步加载gridview层
		// The layout is inflated with no parent; initView later adds it as the single child of the
		// refreshable ScrollView.
		mcontentlinearlayout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.sharedoc_viewer_content_layout, null);
		viewerTitle = (TextView) mcontentlinearlayout
				.findViewById(R.id.share_doc_viewer_title);
		notViewerTitle = (TextView) mcontentlinearlayout
				.findViewById(R.id.share_doc_notViewer_title);
		notViewGridview = (NoScrollGridView) mcontentlinearlayout
				.findViewById(R.id.share_doc_notViewer_grid_view);

		viewGridview = (NoScrollGridView) mcontentlinearlayout
				.findViewById(R.id.share_doc_viewer_grid_view);

		// The adapters start on the initial empty lists; onGetResult later gives them new list
		// objects, because parsing replaces both fields.
		notViewAdapter = new ShareDocViewerAdapter(mContext);
		notViewAdapter.setListContacts(notViewerList);
		notViewGridview.setAdapter(notViewAdapter);
		notViewGridview.setVisibility(View.VISIBLE);
		notViewGridview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long click unconsumed, so the view's other handling
				// still runs after the refresh.
				notViewAdapter.notifyDataSetChanged();
				return false;
			}
		});
		// The grid is disabled, so it is only used to display the members.
		notViewGridview.setEnabled(false);

		viewAdapter = new ShareDocViewerAdapter(mContext);
		viewAdapter.setListContacts(viewerList);
		viewGridview.setAdapter(viewAdapter);
		viewGridview.setVisibility(View.VISIBLE);
		viewGridview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				viewAdapter.notifyDataSetChanged();
				return false;
			}
		});
		viewGridview.setEnabled(false);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (ImageView) this.findViewById(R.id.btn_back);
		// This lookup runs before the content layout, which reuses the same id, is attached, so it
		// finds the activity's own title; onClick relies on that id.
		title = (TextView) this.findViewById(R.id.share_doc_viewer_title);

		// init title
		title.setText(className);
		title.setOnClickListener(this);
		back.setOnClickListener(this);

		// 下拉刷新
		mRefreshListView = (PullToRefreshScrollView) this
				.findViewById(R.id.receiver_list_view);
		// Pulling is disabled, so the empty listener below never fires; data loads only in
		// onCreate and after a class change.
		mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置刷新监听事件
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});

		pullListView = mRefreshListView.getRefreshableView();
		initContentLinearLayout();
		// This must follow initContentLinearLayout, which creates mcontentlinearlayout.
		pullListView.addView(mcontentlinearlayout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedoc_viewer_activity);
		mContext = this;
		EventBus.getDefault().register(this);
		// docId defaults to -1 when the "id" extra is absent.
		docId = getIntent().getIntExtra("id", -1);
		this.linkedList = (ArrayList<ShareDocViewStatusBean>) getIntent()
				.getExtras().getSerializable("list");
		if (this.linkedList != null && this.linkedList.size() > 0) {
			// The first class in the list is shown first; if the list is missing or empty,
			// className stays null and classId stays -1.
			this.className = this.linkedList.get(0).getClassName();
			this.classId = this.linkedList.get(0).getClassId();
		}
		initView();
		// 加载数据
		if (classId > 0 && docId > 0) {
			// The non-cancelable dialog is shown only when the same guard in getData will send a
			// request.
			DialogUtil.showProgressDialog(mContext, "正在加载 ...请稍候！");
			DialogUtil.setDialogCancelable(false);
		}
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(ShareDocViewStatusBean event) {
	}

	/**
	 * Runs on the main thread, so the title can be set directly; docId and linkedList are kept,
	 * and only classId changes before the reload.
	 */
	public void onEventMainThread(ShareDocViewStatusBean event) {
		if (event != null) {
			this.classId = event.getClassId();
			this.title.setText(event.getClassName());
			getData();
		}
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject result, int status) {
		// The refresh indicator and the dialog are cleared before the status branch, so neither
		// stays on screen after a failure.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		switch (status) {
		case 0:
			try {
				int state = result.getInt("state");
				// Any state other than 1 shows the server code and message, then closes the
				// screen.
				if (state != 1) {
					Toast.makeText(mContext,
							"Error Code:" + state + " " + result.getString("msg"),
							Toast.LENGTH_SHORT).show();
					this.finish();
					return;
				}
				if ("100163".equals(cmd)) {
					// getJSONArray throws JSONException when a key is missing, which leads to the
					// failure toast below and leaves the current lists in place.
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONArray viewArr = jsonObject.getJSONArray("viewItems");
					JSONArray notViewArr = jsonObject
							.getJSONArray("notViewItems");
					viewerList = (ArrayList<ShareDocViewerBean>) JSON.parseArray(
							viewArr.toString(), ShareDocViewerBean.class);
					notViewerList = (ArrayList<ShareDocViewerBean>) JSON.parseArray(
							notViewArr.toString(), ShareDocViewerBean.class);
					ForegroundColorSpan redSpanTwo = new ForegroundColorSpan(
							Color.RED);
					ForegroundColorSpan greenspan = new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.app_theme_color1));
					// For example, with 12 members not viewed, temp is "未查看12人" and countLength is
					// 2, so the red span covers characters 3 to 5, which is "12".
					int countLength = String.valueOf(notViewerList.size())
							.length();
					String temp = "未查看" + notViewerList.size() + "人";
					SpannableStringBuilder spanStr = new SpannableStringBuilder(
							temp);
					spanStr.setSpan(redSpanTwo, "未查看".length(),
							"未查看".length() + countLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					notViewerTitle.setText(spanStr);
					// 已查看
					String temp2 = "已查看" + viewerList.size() + "人";
					// countLength is recomputed so the green span covers exactly the digits of the
					// viewed count.
					countLength = String.valueOf(viewerList.size()).length();
					SpannableStringBuilder spanStr2 = new SpannableStringBuilder(
							temp2);
					spanStr2.setSpan(greenspan, "已查看".length(),
							"已查看".length() + countLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewerTitle.setText(spanStr2);

					// list
					notViewAdapter.setListContacts(notViewerList);
					viewAdapter.setListContacts(viewerList);
					notViewAdapter.notifyDataSetChanged();
					viewAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, R.string.toast_msg_get_fail,
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			// Any status other than 0 only shows the generic failure toast, and the screen stays
			// open.
			Toast.makeText(mContext, R.string.toast_msg_get_fail,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.share_doc_viewer_title) {
			// 查询班级列表
			Intent intent = new Intent(ShareDocViewerActivity.this,
					ShareDocSelectClassActivity.class);
			Bundle bundle = new Bundle();
			// The picker gets the same class list that this screen received.
			bundle.putSerializable("list", linkedList);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
