/*
 * Shows a paged photo timeline, either the signed-in user's own album or another publisher's
 * album, chosen by whether a ClassCircleData extra with a publisher name was passed in. Each
 * onResume calls initData, which sets the title, creates a fresh adapter and requests the first
 * page. Pull-down reloads from the start, and pull-up requests the page after the last shown item.
 * The fields dt and pullType are set before each request and read again in onGetResult. That
 * handler flattens the returned day groups into single messages, then either replaces the list
 * contents or appends them.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.AlbumUserDynamicItemAdapter;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.classcircle.CircleNewsListBean;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.bean.classcircle.OtherAlbumBean;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;

import telsanor.cn.qtone.xxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 *
 */
public class AlbumUserDynamicActivity extends XXTBaseActivity implements IApiCallBack{
	private LinearLayout linearLayoutNoData;
	private RelativeLayout relativeLayout_msg;
	private PullToRefreshListView pullToRefreshListView;
	private ImageView iv_back;
	private TextView title;
    private Button btn_publish_circle;
    private AlbumUserDynamicItemAdapter adapter;
    /**
     * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the dt
     * of the last item already shown.
     */
    private long dt = 0;
    /**
     * Taken from the "classId" extra, default 0; only the other-user request sends it.
     */
    private int claId = 0;
    private int pageSize = 20;
	/**
	 * 1 means the next response replaces the list, 2 means it is appended.
	 */
	private int pullType = 1;
    /**
     * Reused for every response: cleared and refilled in onGetResult before being handed to the
     * adapter.
     */
    private List<CircleNewsListBean> circleNewsListBeen=new ArrayList<>();
    private List<OtherAlbumBean> list;
	private String titleStr;
    /**
     * Decides whether an empty first page also shows the publish button.
     */
    private boolean isMyAlbum=false;
	private ClassCircleData circleData;
	private List<TeacherClassItem> classList;
	private String viewAreaAbb;//区域简称
	private int viewUserId;//相册拥有者的id
	private int viewUserType;//相册拥有者的类型
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_user_dynamic_layout);
		mContext=this;
		// Views must be looked up before addListener attaches click handlers to them; loading
		// happens later, in onResume.
		initModule();
		addListener();
	}
    /**
     * 监听
     */
	private void addListener() {
		relativeLayout_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,NewsMessageListActivity.class);
				intent.putExtra("flag", "");
				startActivity(intent);
			}
		});
		btn_publish_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,CreateAlbumActivity.class);
				// Handed on as received from this activity's own intent, so it is null if the
				// caller passed no "classList".
				intent.putExtra("classList", (Serializable)classList);
				intent.putExtra("flag", "back");
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 初始化UI控件，获取传值,控件监听
	 */
	private void initModule() {
		title = (TextView) findViewById(R.id.title);
		titleStr = getIntent().getStringExtra("title");
		relativeLayout_msg = (RelativeLayout) findViewById(R.id.relativeLayout_msg);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		btn_publish_circle = (Button) findViewById(R.id.btn_publish_circle);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		linearLayoutNoData = (LinearLayout) findViewById(R.id.linearLayoutNoData);
		// Its presence (checked as null or not) selects the own or other-user request in the pull
		// handlers.
		circleData = (ClassCircleData) getIntent().getSerializableExtra("circleData");
		classList= (List<TeacherClassItem>)getIntent().getSerializableExtra("classList");
		claId=getIntent().getIntExtra("classId", 0);
	    //用于下拉刷新的控件的设置
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType=1;
				dt=0;
				if (circleData==null) {
					getMyAlbumList();//获取我的相册列表
				}else{
					getOtherAlbumList();//获取其他人的相册列表
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = 2;
				// The cursor is the last adapter item's dt string parsed as a long, e.g. "12345"
				// gives 12345. With no adapter or no last item it stays 0, and then no request is
				// made and only the refresh indicator is stopped.
				dt = adapter != null && adapter.getLastItem() != null ? Long.parseLong(adapter.getLastItem().getDt()) : 0;
				if(dt > 0){
					if (circleData==null) {
						getMyAlbumList();//获取我的相册列表
					}else{
						getOtherAlbumList();//获取其他人的相册列表
					}
				}else{
					pullToRefreshListView.onRefreshComplete();
				}
			}
        });
	}
	
	/**
	 * 获取我的相册列表
	 */
	public void getMyAlbumList() {
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		ClassCircleRequestApi.getInstance().getMyAlbumList(mContext,dt,pageSize,this);
	}
	
	/**
	 * 获取其他人的相册列表
	 */
	public void getOtherAlbumList(){
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		// Publisher fields are re-read from circleData on each call, so circleData must be
		// non-null here.
		viewAreaAbb=circleData.getPublisherArea();
		viewUserId=circleData.getPublisherId();
		viewUserType=circleData.getPublisherType();
		ClassCircleRequestApi.getInstance().getOtherAlbumList(mContext,claId,viewAreaAbb,viewUserId,viewUserType,pageSize,dt,this);
	}
	
	/**
	 * 数据的初始化
	 */
	private void initData() {
		// Resets paging so each resume reloads the first page rather than continuing from an old
		// cursor.
		pullType=1;
		dt=0;
		if (circleData!=null&&!TextUtils.isEmpty(circleData.getPublisherName())) {
			title.setText(circleData.getPublisherName());
			relativeLayout_msg.setVisibility(View.GONE);
			getOtherAlbumList();
			isMyAlbum=false;
		}else{
			title.setText("我的相册");
			relativeLayout_msg.setVisibility(View.VISIBLE);
			getMyAlbumList();
			isMyAlbum=true;
		}
		// A new adapter replaces the previous one on every resume, created after the request has
		// been started.
		adapter=new AlbumUserDynamicItemAdapter(this);
		pullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public void onGetResult(String servertag, String requestCode,JSONObject jsonObject, int ret) throws JSONException {
		// Closed first so the dialog goes away on every outcome, including failures.
		DialogUtil.closeProgressDialog();
		if (ret == 0 && jsonObject != null) {
			// Cleared so a failed or unmatched response cannot reuse the previous response's list.
			list = null;
			try {
				int state = jsonObject.getInt("state");
				if (state == 1) {
					// Both request codes read the same "dayPhotoList" field into the same bean
					// type.
					if ("120106".equals(requestCode)) {//获取我的相册列表
						list = JsonUtil.parseObjectList(jsonObject.get("dayPhotoList").toString(), OtherAlbumBean.class);
						LogUtil.showLog("[app]", "总共有:" + list.size());
					}else if ("120107".equals(requestCode)) {//获取其他人的相册列表
						list = JsonUtil.parseObjectList(jsonObject.get("dayPhotoList").toString(), OtherAlbumBean.class);
						LogUtil.showLog("[app]", "总共有:" + list.size());
					}
				}else{
					// Any state other than 1 shows the server's "msg" text.
					ToastUtil.showToast(mContext, jsonObject.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs even after a failed state or parse error. The flat list is rebuilt from the
				// list parsed from this response, which is null if this one failed.
				circleNewsListBeen.clear();
				if (list != null) {
					for (OtherAlbumBean album : list) {
						// Example: two days holding 3 and 2 messages give 5 entries, each stamped
						// with its own day's dt and remark, so a later pull-up takes its cursor
						// from the last entry.
						for (CircleNewsListBean teacherCircleBean : album.getMessageList()) {
							teacherCircleBean.setDt(album.getDt());
							teacherCircleBean.setPhotoDayRemark(album.getPhotoDayRemark());
							circleNewsListBeen.add(teacherCircleBean);
						}
					}
				}

				switch (pullType) {
					case 1:
						// Clearing before inserting makes a first page replace everything shown,
						// not add to it.
						if(circleNewsListBeen != null && circleNewsListBeen.size()>0){
							pullToRefreshListView.setVisibility(View.VISIBLE);
							linearLayoutNoData.setVisibility(View.GONE);
							adapter.clear();
							adapter.appendToTopList(circleNewsListBeen);
						}else{
							pullToRefreshListView.setVisibility(View.GONE);
							// An empty first page hides the list; the publish button appears only
							// on the user's own album.
							if (isMyAlbum) {
								linearLayoutNoData.setVisibility(View.VISIBLE);
								btn_publish_circle.setVisibility(View.VISIBLE);
							}else{
								linearLayoutNoData.setVisibility(View.VISIBLE);
								btn_publish_circle.setVisibility(View.GONE);
							}
						}
						break;
					case 2:
						// Appends the next page; an empty page adds nothing and leaves the
						// existing items visible.
						adapter.appendToList(circleNewsListBeen);
						break;
				}
				pullToRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		}else{
			// A non-zero ret or missing JSON only stops the refresh indicator and leaves the list
			// and dialog state untouched.
			pullToRefreshListView.onRefreshComplete();
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including coming back from screens started here,
		// so the list reloads each time.
		initData();
	}
}
