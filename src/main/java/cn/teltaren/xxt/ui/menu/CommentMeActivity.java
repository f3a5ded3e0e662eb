/*
 * Shows a pull-to-refresh list of comment entries for the class album and opens the photo behind a
 * tapped entry. getData sends a list request with a class id chosen from the user role, and
 * onGetResult receives the response. onGetResult replaces dataList with the response, sorts it
 * newest first and fills the adapter. The updata field is set before each request and tells
 * onGetResult how to rebuild the adapter. Paging asks for a larger page from index "0" instead of
 * asking for the next page.
 */
package cn.teltaren.xxt.ui.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.MenuCommentAdapter;
import cn.teltaren.xxt.bean.CommentAndPraiseMe;
import cn.teltaren.xxt.bean.CommentAndPraiseMeList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ClassAlbumActivity;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CommentMeActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	private TextView title;
	private ImageView btn_back;
	private Activity aContext;
	private MenuCommentAdapter adapter;
	private PullToRefreshListView pullListView;
	private ListView listView;
	
	/**
	 * Set to 0 for the first load from onCreate, 1 for a pull-down and -1 for a pull-up;
	 * onGetResult reads it, and nothing sets it back to 0 after a pull.
	 */
	private int updata = 0 ;
	private LinearLayout linear_empty_img;
	/**
	 * Holds only the items of the latest response, sorted newest first; the item click handler
	 * looks items up in it by list position.
	 */
	private final List<CommentAndPraiseMe> dataList = new ArrayList<>();
	//获取评论数据
	private void getData(int type,String pageIndex,int pageSize){
		// The blocking progress dialog appears only for the first load, because a pull already
		// shows the list's own refresh indicator.
		if(updata==0){
		  DialogUtil.showProgressDialog(this, "获取评论列表中，请稍候...");
		  DialogUtil.setDialogCancelable(true);
		}
		// User type 1 requests by ClassAlbumActivity.CLASSIDCLUMP, and types 2 and 3 by the role's
		// class id; any other type sends no request and so gets no onGetResult call.
		Role role = BaseApplication.getRole();
        if (role.getUserType() == 1) {
            ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(this,
                    1, type, pageIndex, pageSize, ClassAlbumActivity.CLASSIDCLUMP, this);
        } else if (role.getUserType() == 2 || role.getUserType() == 3) {
            ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(this,
                    1, type, pageIndex, pageSize, role.getClassId(), this);
        }
	}

	
	private void initview(){
		aContext = this;
		title = (TextView)findViewById(R.id.title);
		linear_empty_img = (LinearLayout) findViewById(R.id.linear_comment_me_empty);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		pullListView = (PullToRefreshListView)findViewById(R.id.comment_listview);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updata = 1;
			if(dataList.size()>0){
				 getData(1, "0", 10);
			  } else {
				 getData(1, "0", 10);
			  }
				
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updata = -1;
			if(dataList.size()>0){
			   // Paging grows the page size instead of the index: with 10 items shown, this asks
			   // for 20 from page "0", and the response replaces the whole list.
			   getData(1, "0", adapter.getCount()+10);
		     } else {
			   getData(1, "0", 10);
		     }
				
			}
		});
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullListView.getRefreshableView();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the pull-to-refresh header row
				CommentAndPraiseMe data  = dataList.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putString("thumb", data.getThumb());
				bundle.putInt("photo_type", 3);
				bundle.putLong("id", data.getPhotoId());
				ClassAlbumIntentUtil.startActivity(CommentMeActivity.this, PhotoDetailsActivity.class, bundle);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_back){
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_me);
		initview();
		// updata is still 0 here, so this response shows the dialog and creates the adapter.
		getData(1, "0", 10);
	}
	
	@Override
	public void onGetResult(String flag, String url, JSONObject obj, int code) {
		// Both loading indicators are cleared first so neither stays visible.
		DialogUtil.closeProgressDialog();
		pullListView.onRefreshComplete();
		List<CommentAndPraiseMe> commentAndList = new ArrayList<>();
		try {
			// On a nonzero code or a null body, only a toast is shown, and dataList and the
			// adapter keep their previous contents.
			if(code == 0 && obj != null){
				CommentAndPraiseMeList bean = JsonUtil.parseObject(obj.toString(), CommentAndPraiseMeList.class);
				dataList.clear();
				if (bean != null && bean.getItems() != null) {
					for (CommentAndPraiseMe data : bean.getItems()) {
						dataList.add(data);
						commentAndList.add(data);
					}
				}
				
				if (dataList == null || dataList.size() == 0) {

					linear_empty_img.setVisibility(View.VISIBLE);
				} else {
                  linear_empty_img.setVisibility(View.GONE);
				}
				
				// A dt that Long.parseLong rejects throws inside this sort. The catch below then
				// skips the adapter update and the title, although dataList and the empty view
				// have already changed.
				Collections.sort(dataList,new DateComparator());
				// The adapter is created on the first load, or later if it does not exist yet.
				if(updata ==0 || adapter == null){
					adapter = new MenuCommentAdapter(aContext);
					adapter.appendToList(dataList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else if(updata == 1){
					// Both pull branches empty the adapter first, because the new list already
					// includes everything that was shown before.
					adapter.clear();
					adapter.appendToTopList(dataList);
					adapter.notifyDataSetChanged();
				} else if(updata == -1){
					adapter.clear();
					adapter.appendToList(dataList);
					adapter.notifyDataSetChanged();

				}
				title.setText("评论我的("+dataList.size()+")");

			} else{
				UIUtil.showToast(aContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, finishing with the slide-right transition so the default handling
		// does not run.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// newest first
	private class DateComparator implements Comparator<CommentAndPraiseMe>{

		@Override
		public int compare(CommentAndPraiseMe data1, CommentAndPraiseMe data2) {
			 // The swapped arguments give descending order by dt read as a decimal long: for
			 // compare("200", "100") the result is negative, so "200" comes first.
			 return Long.compare(Long.parseLong(data2.getDt()), Long.parseLong(data1.getDt()));
		}
		
	}
}
