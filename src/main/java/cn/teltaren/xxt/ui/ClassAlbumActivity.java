/*
 * Shows the class albums as a grid and opens one album's page when a cell is tapped. For user
 * types 2 and 3, onCreate skips the list: it opens FramgentActivity for the role's own class and
 * finishes. For other roles it keeps the role's type and classId. onResume then requests the album
 * list when the type is 1. onGetResult loads the reply into dataList, sorted by descending id, and
 * hands it to the adapter. Statistics recording starts in onResume and stops in onDestroy.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.GridViewAdapter;
import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class ClassAlbumActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private Context context;
	private ImageView backview;
	private GridView gridview;
	private GridViewAdapter adapter;
	/**
	 * Item clicks index this list by grid position, so it must stay in the same order as the
	 * adapter's contents.
	 */
	private final List<ClassAlbum> dataList = new ArrayList<ClassAlbum>();
	private int type;
	private int classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_album_main);
		context = ClassAlbumActivity.this;
		// These two user types never see the list; the class id and name come straight from the
		// role.
		if (role != null
				&& (role.getUserType() == 2 || role.getUserType() == 3)) {
			Bundle bun = new Bundle();
			bun.putString("classId", String.valueOf(BaseApplication.getRole()
					.getClassId()));
			bun.putString("name", BaseApplication.getRole().getClassName());
			Intent intent = new Intent(ClassAlbumActivity.this,
					FramgentActivity.class);
			intent.putExtras(bun);
			startActivity(intent);
			finish();
		} else {
			// Otherwise type and classId are stored for getData and the click handler.
			if (role == null) {
				finish();
			} else {
				type = role.getUserType();
				classId = role.getClassId();
			}
		}
		this.initView();
	}

	private void initView() {
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
			if (BaseApplication.getRole().getUserType() == 1) {
				TextView titleView = (TextView) findViewById(R.id.title);
				titleView.setText("相册");
			}
		}
		// The dialog is closed by the branches of onGetResult.
		DialogUtil.showProgressDialog(context, "数据加载中……");
		backview = (ImageView) findViewById(R.id.btn_back);
		backview.setOnClickListener(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The screen width is passed to GridViewAdapter along with this activity.
		int width = wm.getDefaultDisplay().getWidth();
		adapter = new GridViewAdapter(context, this, width);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setSelector(R.drawable.item_press_black10_selector);
		adapter.notifyDataSetChanged();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getId is a string, so a non-numeric id makes parseInt throw here.
				CLASSIDCLUMP = Integer
						.parseInt(dataList.get(position).getId());
				Bundle bundle = new Bundle();
				// Type 1 passes the tapped album's id, type 2 passes the role's classId, and any
				// other type puts no classId in the bundle.
				if (type == 1) {
					bundle.putString("classId", "" + dataList.get(position)
							.getId());
				} else if (type == 2) {
					bundle.putString("classId", String.valueOf(classId));
				}

				bundle.putString("name", dataList.get(position).getName());
				ClassAlbumIntentUtil.startActivity(ClassAlbumActivity.this,
						FramgentActivity.class, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with startRecordLife in onResume.
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusAlbum);
		super.onDestroy();
	}

	@Override
	public void onGetResult(String action, String strResult, JSONObject result,
			int isError) {
		try {
			// A null result or cmd of -1 closes the progress dialog and ends here.
			if (result == null || result.getInt("cmd") == -1) {
				DialogUtil.closeProgressDialog();
				UIUtil.showToast(context, "无法响应您请求的服务!");
				return;
			}

			if (isError == 0) {
				DialogUtil.closeProgressDialog();
				// Cleared first, so a second response after another resume replaces the list
				// instead of appending to it.
				dataList.clear();
				ClassAlbumList data = JsonUtil.parseObject(result.toString(),
						ClassAlbumList.class);
				if (data != null && data.getItems() != null) {
					for (ClassAlbum classs : data.getItems()) {
						dataList.add(classs);
					}
					// An empty item list shows the iv_no view instead of grid content.
					if (data.getItems().size() < 1) {
						findViewById(R.id.iv_no).setVisibility(View.VISIBLE);
					}
				}
				// Sorting before clear and appendToList keeps adapter positions equal to dataList
				// positions; ids "3", "10", "7" end up as 10, 7, 3.
				Collections.sort(dataList, new DateComparator());
				adapter.clear();
				adapter.appendToList(dataList);
				adapter.notifyDataSetChanged();
			} else {
				DialogUtil.closeProgressDialog();
				UIUtil.showToast(context, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		// Uses the type and classId stored in onCreate.
		ClassAlbumRequestApi.getInstance().classAlbumList(this, type, classId,
				this);
	}

	/**
	 * Sorts albums by id, newest (largest id) first.
	 */
	private class DateComparator implements Comparator<ClassAlbum> {
		@Override
		public int compare(ClassAlbum lhs, ClassAlbum rhs) {
			// Returns 1 when lhs has the smaller numeric id, which puts larger ids first; ids are
			// parsed again on every comparison.
			ClassAlbum class1 = lhs;
			ClassAlbum class2 = rhs;
			if (Integer.parseInt(class1.getId()) < Integer.parseInt(class2
					.getId())) {
				return 1;
			}
			return -1;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Static, so the value set by the last item click is shared by every instance.
	 */
	public static int CLASSIDCLUMP = 0;

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusAlbum);
		// Only type 1 loads the list, because types 2 and 3 were redirected in onCreate.
		if (role != null && role.getUserType() == 1) {
			getData();
		}
	}
}
