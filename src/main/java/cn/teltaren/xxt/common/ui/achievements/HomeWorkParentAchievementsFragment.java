/*
 * Shows one homework's uploaded results in a pull-to-refresh staggered grid. The first page loads
 * when the view is created, and further pages load when the grid asks for more. Every request is
 * keyed by the homework bean's id. The bean comes from the constructor, saved state or an EventBus
 * event. Each response callback switches between the content layout and a role-specific empty
 * layout, and it also shows or hides the static showLayout and showBtn of
 * HomeWorkAchievementsActivity. It sets the static isParentEmpty flag too, so all of this state is
 * shared with the hosting activity and with other instances.
 */
package cn.teltaren.xxt.common.ui.achievements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.adapter.HomeworkStaggeredGridViewAdapter;
import cn.teltaren.xxt.common.bean.AchievementsBean;
import cn.teltaren.xxt.common.ui.achievements.show.HomeWorkShowActivity;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.common.widget.library.PullToRefreshStaggeredGridView;
import cn.teltaren.xxt.common.widget.staggered.StaggeredGridView;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import de.greenrobot.event.EventBus;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业成果家长查看界面Fragment
 */
@SuppressLint("ValidFragment")
public class HomeWorkParentAchievementsFragment extends XXTBaseFragment {
	
	
	/**
	 * Static and shared by all instances: it ends up false when a successful response leaves
	 * results in list, and true whenever setLayoutVisibility shows an empty layout.
	 */
	public static boolean isParentEmpty=true;
	
	private Activity context;
	private Context mContext;
	private PullToRefreshStaggeredGridView gridview;
	private RelativeLayout teacherEmptyLayout;
	private RelativeLayout parentEmptyLayout;
	private RelativeLayout contentLayout;
	private TextView showBtn;
	/**
	 * Keeps every loaded result in server order, and the last entry's dt is the cursor for the
	 * next page.
	 */
	private List<AchievementsBean> list= new ArrayList<AchievementsBean>();
	private HomeworkStaggeredGridViewAdapter adapter;
	private ImageView back;
	private Intent intent;
	private Bundle bundle;
	private HomeworkBean bean;
	/**
	 * Page size sent with both the first-page and the next-page requests.
	 */
	private static final int PAGESIZE = 15;
	private Role role;
	private static final int SHOW_PICTURE=101;
	/**
	 * Points at this fragment so the click listener calls startActivityForResult on it, and the
	 * result then reaches onActivityResult below.
	 */
	private XXTBaseFragment fragment;
	
	public HomeWorkParentAchievementsFragment(){
	}
	
	/**
	 * Requests dereference bean.getId(), so the bean must be set here or restored in onCreate
	 * before onCreateView runs.
	 */
	public HomeWorkParentAchievementsFragment(HomeworkBean bean){
		this.bean = bean;
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment=this;
		View v=inflater.inflate(R.layout.home_work_achievement_parent_activity, null);
		initView(v);
		// Closed only in the getNewAchievements callback, which closes it on every path.
		DialogUtil.showProgressDialog(mContext, "加载作业成果中，请稍候...");
		getNewAchievements();
		return v;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 fragment=this;
		// Restores the bean only when no constructor supplied one, as when the system recreates
		// the fragment through the no-arg constructor.
		if (bean == null && savedInstanceState != null) {
			bean = (HomeworkBean) savedInstanceState.getSerializable("bean");
		}
		// Makes onEvent receive posted HomeworkBean events until onDestroy unregisters.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bean", bean);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
	/**
	 * Switches to the posted homework and starts the pull-to-refresh, whose listener calls
	 * getNewAchievements. It assumes initView has already created gridview.
	 */
	public void onEvent(HomeworkBean bean) {
		this.bean = bean;
		gridview.setRefreshing();
	}
	
	private void initView(View v){
		context = getActivity();
		mContext = v.getContext();
		role = BaseApplication.getRole();
		teacherEmptyLayout = (RelativeLayout) v.findViewById(R.id.home_work_parent_achievements_teacher_empty_layout);
		parentEmptyLayout = (RelativeLayout) v.findViewById(R.id.home_work_parent_achievements_parent_empty_layout);
		showBtn = (TextView) v.findViewById(R.id.home_work_parent_achievements_parent_empty_show);
		contentLayout = (RelativeLayout) v.findViewById(R.id.home_work_parent_achievements_content_layout);
		gridview = (PullToRefreshStaggeredGridView) v.findViewById(R.id.home_work_parent_achievements_gridview);
		
		// Pulling only from the start triggers a refresh, and paging comes from the grid's
		// load-more listener instead.
		gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		adapter = new HomeworkStaggeredGridViewAdapter(context);
		adapter.setFragment(this);
		gridview.setAdapter(adapter);
		
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				getNewAchievements();
			}
		});
		
		gridview.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				getMoreAchievements();
			}
		});
		
		showBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(context, HomeWorkShowActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				fragment.startActivityForResult(intent, SHOW_PICTURE);
			}
		});
		
	}
	
	/**
	 * 获取新的上传成果
	 */
	private void getNewAchievements(){
		
		// Asks for the first page with a cursor of 0L and PAGESIZE items. getMoreAchievements
		// makes the same call with the last item's dt and 2 as the fifth argument.
		HomeWorkRequestApi.getInstance().getResultList(getActivity(), bean.getId(), 2, 0L, 1, PAGESIZE, new IApiCallBack() {
			
			@Override
			public void onGetResult(String actionName, String message,
					JSONObject result, int status) {
				if(status==0){
					try {
						if(result.getInt("state") == 1){
							List<AchievementsBean> newlist = JsonUtil.parseObjectList(result.get("items").toString(), AchievementsBean.class);
							// Clearing both the adapter and list first makes a refresh replace the
							// shown results rather than append to them.
							adapter.clear();
							list.clear();
							list.addAll(newlist);
							adapter.appendToList(list);
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.showToast(mContext, result.getString("msg"));
						}
						
						// This is set provisionally, because when list is empty the branch below
						// calls setLayoutVisibility, which sets it back to true.
						isParentEmpty=false;
						// For userType 2 it shows the activity's share bar with this label when
						// the bar is hidden. For other types it hides the bar if it is visible.
						if(HomeWorkAchievementsActivity.showLayout!=null && HomeWorkAchievementsActivity.showLayout.getVisibility()==View.GONE){
							if(role.getUserType() == 2){
								if(HomeWorkAchievementsActivity.showBtn!=null){
									HomeWorkAchievementsActivity.showBtn.setText("我也要晒作业");
								}
								HomeWorkAchievementsActivity.showLayout.setVisibility(View.VISIBLE);
							}
						}else if(HomeWorkAchievementsActivity.showLayout!=null && HomeWorkAchievementsActivity.showLayout.getVisibility()==View.VISIBLE && role.getUserType() != 2){
							HomeWorkAchievementsActivity.showLayout.setVisibility(View.GONE);
						}
						// When state is not 1, list keeps its earlier contents, so earlier results
						// can stay on screen.
						if(list.size() <= 0){
							 setLayoutVisibility(role.getUserType());
						}else{
							contentLayout.setVisibility(View.VISIBLE);
							teacherEmptyLayout.setVisibility(View.GONE);
							parentEmptyLayout.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// A JSON or parsing failure falls back to the empty layout for the user's
						// role.
						setLayoutVisibility(role.getUserType());
						e.printStackTrace();
					}
				}else{
					setLayoutVisibility(role.getUserType());
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
				// Both steps run on every path, so the dialog and the refresh indicator always
				// end.
				DialogUtil.closeProgressDialog();
				gridview.onRefreshComplete();
			}
		});
	}
	
	/**
	 * userType 1 gets the teacher empty layout, and any other value gets the parent layout that
	 * holds showBtn. The activity's share bar is always hidden afterwards.
	 */
	protected void setLayoutVisibility(int userType){
		contentLayout.setVisibility(View.GONE);
		isParentEmpty=true;
		if(userType == 1){
			teacherEmptyLayout.setVisibility(View.VISIBLE);
			parentEmptyLayout.setVisibility(View.GONE);
		}else{
			parentEmptyLayout.setVisibility(View.VISIBLE);
			teacherEmptyLayout.setVisibility(View.GONE);
		}
		if(HomeWorkAchievementsActivity.showLayout!=null && HomeWorkAchievementsActivity.showLayout.getVisibility()==View.VISIBLE){
			HomeWorkAchievementsActivity.showLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取更多的上传成果
	 */
	private void getMoreAchievements(){
		// With nothing loaded there is no cursor, so only the refresh indicator is ended.
		if(list.size() > 0){
			// The cursor is the dt of the last loaded item: with 15 items loaded it is
			// list.get(14).getDt().
			HomeWorkRequestApi.getInstance().getResultList(getActivity(), bean.getId(), 2, list.get(list.size()-1).getDt(), 2, PAGESIZE, new IApiCallBack() {
				
				@Override
				public void onGetResult(String actionName, String message,
						JSONObject result, int status) {
					if(status==0){
						try {
							if(result.getInt("state") == 1){
								List<AchievementsBean> newlist = JsonUtil.parseObjectList(result.get("items").toString(), AchievementsBean.class);
								// The new page is appended to list, and then the adapter is
								// rebuilt from the whole list.
								list.addAll(newlist);
								adapter.clear();
								adapter.appendToList(list);
								adapter.notifyDataSetChanged();
							}else{
								ToastUtil.showToast(mContext, result.getString("msg"));
							}
							isParentEmpty=false;
							if(list.size() <= 0){
								setLayoutVisibility(role.getUserType());
							}else{
								contentLayout.setVisibility(View.VISIBLE);
								teacherEmptyLayout.setVisibility(View.GONE);
								parentEmptyLayout.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							setLayoutVisibility(role.getUserType());
							e.printStackTrace();
						}
					}else{
						// A failed further page leaves the results already shown.
						if(list.size() <= 0){
							setLayoutVisibility(role.getUserType());
						}
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
					}
					// No progress dialog is opened for paging, so only the indicator needs ending.
					gridview.onRefreshComplete();
				}
			});
		}else{
			gridview.onRefreshComplete();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHOW_PICTURE) {
			// SHOW_PICTURE is the request code used when showBtn opens HomeWorkShowActivity.
			if (resultCode == Activity.RESULT_OK) { //晒作业界面返回后刷新成果列表
				getNewAchievements();
			}
		}
		// A RESULT_OK under request code 111 reloads the first page in the same way.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				getNewAchievements();
			}
		}
	}
}
