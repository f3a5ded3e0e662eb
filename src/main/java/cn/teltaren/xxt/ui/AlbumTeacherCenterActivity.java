/*
 * Opens the album module and, depending on the role's user type, either forwards straight to
 * AlbumClassCenterActivity or shows a pull-to-refresh list of class albums. For types 2 and 3 it
 * starts the class page with the role's class id and name and finishes itself; for type 1 and
 * other types it stays only while the role has an account. The list loads in onResume (type 1
 * only) and on each pull; replies reach onGetResult, which refills dataList, sorts it by id, and
 * hands it to the adapter. Tapping an album opens AlbumClassCenterActivity for that entry.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.AlbumClassItemAdapter;
import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.bean.ClassAlbumList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;


import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 相册模块---老师端
 */
public class AlbumTeacherCenterActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	 
	Context mContext;
	private ImageView backview;
	// 列表
	private PullToRefreshListView pullListView;
	private ListView listView;
	int type;
	int classId;
	private RelativeLayout btn_more;
	/**
	 * Filled only by onGetResult and read by the item click handler, so list positions map to its
	 * indices after the header offset.
	 */
	final List<ClassAlbum> dataList = new ArrayList<ClassAlbum>();
	private AlbumClassItemAdapter adapter;
	/**
	 * Lets only the first load show the progress dialog; later pulls show just the pull header.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_teacher_center_layout);
		mContext=this;
		initUserInfo();
		// Needs type from initUserInfo; finish() here does not stop onCreate, so initView still
		// runs afterwards.
		getClassCenterPage();
		initView();
	}
	
	private void initUserInfo(){
		// role may be null here; getClassCenterPage's null test then closes the activity.
		if(role!=null){
			type=role.getUserType();
			classId=role.getClassId();
		}
	}
	
	private void getClassCenterPage(){
		if(role!=null){
			// Types 2 and 3 send classId as a string because AlbumClassCenterActivity.getBundle
			// reads it with getString and parses it.
			switch (type) {	
			case 1:
				if(role.getAccount()==null){
					finish();
				}
				break;
			case 2:
			
				Bundle bundle = new Bundle();
				bundle.putString("classId", String.valueOf(classId));
				bundle.putString("name",role.getClassName());
				Intent intent=new Intent(mContext, AlbumClassCenterActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case 3:
				
				bundle = new Bundle();
				bundle.putString("classId", String.valueOf(classId));
				bundle.putString("name",role.getClassName());
				intent=new Intent(mContext, AlbumClassCenterActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			default:
				if(role.getAccount()==null){
					finish();
				}
		      break;
			}
		}else{
			// In this branch role is already null, so the first test holds and the activity always
			// finishes.
			if(role==null||role.getAccount()==null){	
				finish();	
			}
		}
	}

	private void initView() {
		backview = (ImageView) findViewById(R.id.btn_back);
		backview.setOnClickListener(this);	
		pullListView = (PullToRefreshListView) findViewById(R.id.album_center_listview);
		// Only the pull-down gesture triggers a refresh; the list has no load-more at the end.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getAllClassListAlbum();
			}
		});
		listView = pullListView.getRefreshableView();
		adapter = new AlbumClassItemAdapter(mContext);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 下拉刷新的头部占第一个位置
				Bundle bundle = new Bundle();	
				if(type==1){
		            // For example, tapping the first album gives position 1 and reads dataList
		            // index 0; types other than 1 and 2 put no classId, so the class page keeps
		            // its previous static id.
		            bundle.putSerializable("classId", ""+dataList.get(position-1).getId());
				}
				else if(type==2){
		             bundle.putString("classId", String.valueOf(classId));	
				}
				/** 把班级名传过去，用于在展示班级首页Activity的标题上使用*/
				bundle.putString("name", dataList.get(position-1).getName());
				Intent intent = new Intent(mContext,AlbumClassCenterActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
			}
		});
	
		btn_more=(RelativeLayout) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list on every resume, for instance when returning from a class page.
		if (role != null) {
			if (role.getUserType() == 1) {
				getAllClassListAlbum();
			}
		}
	}

	final void getAllClassListAlbum() {		
		if (isFirst) {
			DialogUtil.showProgressDialog(mContext, "数据加载中……");
			isFirst = false;
		}
		// This activity is passed both as the context and as the callback, so the reply arrives in
		// onGetResult.
		ClassAlbumRequestApi.getInstance().classAlbumList(this, type,
				classId, this);

	}

	@Override
	public void onGetResult(String requestUrl, String responseMsg,
			JSONObject response, int currentTab) throws JSONException {
		// Stops the pull spinner first, whatever the response holds.
		pullListView.onRefreshComplete();
		try {
			// getInt throws JSONException when "cmd" is missing, which lands in the catch below
			// with the JSON error toast.
			if (currentTab == 0 && response != null
					&& response.getInt("cmd") != -1) {
				
				if (response.getInt("cmd") == 10051) {
					
					/**
					 * 解析返回数据
					 */
					dataList.clear();
					ClassAlbumList classAlbumList = JsonUtil.parseObject(
							response.toString(), ClassAlbumList.class);
					
					if (classAlbumList != null && classAlbumList.getItems() != null
							&& classAlbumList.getItems().size() != 0) {
						for (Iterator<ClassAlbum> iterator = classAlbumList
								.getItems().iterator(); iterator.hasNext();) {
							ClassAlbum type2 = iterator
									.next();
							dataList.add(type2);
						}
						if (classAlbumList.getItems().size() < 1) {
						}
					}
					
					// Orders by numeric id, largest first: ids "3", "10", "7" end up as 10, 7, 3.
					Collections.sort(dataList, new DateComparator());
					adapter.clear();
					adapter.appendToList(dataList);
					adapter.notifyDataSetChanged();
					DialogUtil.closeProgressDialog();
					
			} else {
					UIUtil.showToast(mContext,"请求失败!");
					DialogUtil.closeProgressDialog();
				}
			} else {
				UIUtil.showToast(mContext,"无法响应您请求的服务!");
				DialogUtil.closeProgressDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext,",JSON异常,请求失败!");
		}
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_more) {
			// The popup opens only when UserLevelFilterUtil.userLevelFilterGD2to4 returns true for
			// the application-wide role.
			if(UserLevelFilterUtil.userLevelFilterGD2to4(this, BaseApplication.getRole())){
			Intent intent = new Intent(this, ChoicePicPopup.class);
			intent.putExtra("classId", classId);
			startActivity(intent);
			}
		}
	
	}
	
	private class DateComparator implements Comparator<ClassAlbum> {
		
		public int compare(ClassAlbum info1, ClassAlbum info2) {
			// Returns 1 when the first id is smaller, which puts larger ids first; equal ids give
			// -1, and ids must be numeric strings for Integer.parseInt.
			return Integer.parseInt(info1.getId()) < Integer.parseInt(info2.getId())?1:-1;
		}
	}
}
