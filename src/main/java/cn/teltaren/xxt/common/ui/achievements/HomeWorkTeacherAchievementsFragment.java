/*
 * Loads the result items of one homework into a pull-to-refresh staggered grid and switches
 * between the grid and an empty layout. Pulling down, an OK result from a started screen, or a
 * HomeworkBean event reloads the first page and replaces the list. Reaching the grid's end loads
 * the next page, keyed by the last item's dt, and appends it. Layout state is shared with
 * HomeWorkAchievementsActivity through its static showLayout and showBtn and through the static
 * isTeacherEmpty flag. bean must be set before onCreateView, through the constructor or saved
 * state, because the first load reads bean.getId().
 */
package cn.teltaren.xxt.common.ui.achievements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 教师端作业成果列表页面
 */
@SuppressLint("ValidFragment")
public class HomeWorkTeacherAchievementsFragment extends XXTBaseFragment {

	public HomeWorkTeacherAchievementsFragment() {
	}

	/**
	 * Used when the fragment is created directly; after recreation the no-argument constructor
	 * runs and onCreate restores bean from the saved state.
	 */
	public HomeWorkTeacherAchievementsFragment(HomeworkBean bean) {
		this.bean = bean;
	}
	
	/**
	 * Both the first-page and the next-page requests ask for this many items.
	 */
	private final static int PAGESIZE = 15;
	private final static int SHOW_PICTURE = 0x0065;
	private RelativeLayout teacherEmptyLayout;
	private TextView teacherShowBtn;
	private PullToRefreshStaggeredGridView gridview;
	private HomeworkStaggeredGridViewAdapter adapter;
	/**
	 * Kept in step with the adapter's items; its last element's dt is the cursor for the next
	 * page.
	 */
	private List<AchievementsBean> list = new ArrayList<AchievementsBean>();
	private RelativeLayout parentEmptyLayout, contentLayout;
	private Role role;
	private HomeworkBean bean;
	/**
	 * Static, so it is shared by every instance; it is cleared after a userTag 0 response is
	 * handled without exception and set again by setLayoutVisibility.
	 */
	public static boolean isTeacherEmpty = true;
	private Intent intent;
	private Bundle bundle;
	private XXTBaseFragment fragment;
	private Activity context;
	private Context mContext;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes reload the first page on RESULT_OK; any other result leaves the list
		// as it is.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				getNewAchievements();
			}
		}
		if (requestCode == SHOW_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				getNewAchievements();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		// Restores the bean only when the constructor gave none; the key matches
		// onSaveInstanceState.
		if (bean == null && savedInstanceState != null) {
			bean = (HomeworkBean) savedInstanceState.getSerializable("bean");
		}
		// Paired with the unregister in onDestroy so that onEvent stops being delivered.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bean", bean);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment = this;
		View view = inflater.inflate(R.layout.home_work_achievement_teacher_activity, null);
		initView(view);
		// Closed in the getNewAchievements callback, which runs closeProgressDialog after every
		// branch.
		DialogUtil.showProgressDialog(mContext, "加载作业成果中，请稍候...");
		getNewAchievements();
		return view;
	}
	
	/**
	 * 	获得最新的作业成果
	 */ 
	private void getNewAchievements(){
		// Starts from cursor 0, while getMoreAchievements passes the last item's dt and 2 instead.
		HomeWorkRequestApi.getInstance().getResultList(getActivity(), bean.getId(), 
				1, 0, 1, PAGESIZE, new IApiCallBack() {
			@Override
			public void onGetResult(String serviceName, String code,
					JSONObject obj, int userTag) {
				// A userTag of 0 counts as a delivered response; any other tag shows the
				// network-error toast and the empty layout.
				if (userTag == 0) {
					try {
						if (obj.getInt("state") == 1) {
							List<AchievementsBean> result = JsonUtil
									.parseObjectList(obj.get("items")
											.toString(),AchievementsBean.class);
							// Clearing both the list and the adapter makes a refresh replace the
							// items instead of appending duplicates.
							list.clear();
							list.addAll(result);
							adapter.clear();
							adapter.appendToList(list);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(
									mContext, obj.getString("msg"));
						}
						// Cleared even when state is not 1, as long as no exception was thrown.
						isTeacherEmpty = false;
						// Teachers (userType 1) get the activity's show layout made visible with
						// its button text; for other users a visible show layout is hidden.
						if (HomeWorkAchievementsActivity.showLayout != null&& HomeWorkAchievementsActivity.showLayout.getVisibility() == View.GONE) {
								if(role
									.getUserType() == 1){
									if (HomeWorkAchievementsActivity.showBtn != null) {
										HomeWorkAchievementsActivity.showBtn.setText("我要晒优秀作业");
									}
									HomeWorkAchievementsActivity.showLayout.setVisibility(View.VISIBLE);
								}
						}else if(HomeWorkAchievementsActivity.showLayout!=null&&HomeWorkAchievementsActivity.showLayout.getVisibility()== View.VISIBLE){
							if(role.getUserType() != 1){
								HomeWorkAchievementsActivity.showLayout.setVisibility(View.GONE);
							}
						}
						// When state is not 1 the list is not cleared, so earlier items keep the
						// content layout shown.
						if (list.size() > 0) {
							contentLayout.setVisibility(View.VISIBLE);
							teacherEmptyLayout.setVisibility(View.GONE);
							parentEmptyLayout.setVisibility(View.GONE);
						} else {
							setLayoutVisibility(role.getUserType());
						}
					} catch (Exception e) {
						// A missing state or items field lands here and shows the empty layout,
						// even if items were already loaded.
						setLayoutVisibility(role.getUserType());
						e.printStackTrace();
					}
				} else {
					setLayoutVisibility(role.getUserType());
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
				// Runs after every branch, ending both the dialog and the pull animation.
				DialogUtil.closeProgressDialog();
				gridview.onRefreshComplete();
			}
			
		} );
	
	}
	
	/**
	 *  获得更多的作业成果
	 */
	private void getMoreAchievements(){
		// With no items there is no cursor, so the load only ends the refresh indicator.
		if(list.size()>0){
			// For example, after a first page of 15 items, the 15th item's dt is the cursor and
			// the returned page is appended after it.
			HomeWorkRequestApi.getInstance().getResultList(getActivity(), bean.getId(), 
					1, list.get(list.size()-1).getDt(), 2, PAGESIZE, new IApiCallBack() {
				@Override
				public void onGetResult(String serviceName, String code,
						JSONObject obj, int userTag) {
					if (userTag == 0) {
						try {
							if (obj.getInt("state") == 1) {
								List<AchievementsBean> result = JsonUtil
										.parseObjectList(obj.get("items")
												.toString(),AchievementsBean.class);
								// Only the new page goes to the adapter, because the adapter
								// already holds the earlier items.
								list.addAll(result);
								adapter.appendToList(result);
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showToast(
										mContext, obj.getString("msg"));
							}
							isTeacherEmpty = false;
							if (list.size() > 0) {
								contentLayout.setVisibility(View.VISIBLE);
								teacherEmptyLayout.setVisibility(View.GONE);
								parentEmptyLayout.setVisibility(View.GONE);
							} else {
								setLayoutVisibility(role.getUserType());
							}
						} catch (Exception e) {
							setLayoutVisibility(role.getUserType());
							e.printStackTrace();
						}
					} else {
						// A failed load-more keeps the items already shown; the empty layout
						// appears only when nothing is loaded.
						if (list.size() == 0) {
							setLayoutVisibility(role.getUserType());
						}
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
					}
					gridview.onRefreshComplete();
				}
				
			} );
		
		}else{
			gridview.onRefreshComplete();
		}
	}
	
	/**
	 * 初始化View控件
	 */
	private void initView(View view){
		context = getActivity();
		// The adapter below casts this context to Activity.
		mContext = view.getContext();
        role = BaseApplication.getRole();
        teacherEmptyLayout = (RelativeLayout) view.findViewById(R.id.home_work_teacher_achievements_teacher_empty_layout);
        teacherShowBtn = (TextView) view.findViewById(R.id.home_work_teacher_achievements_teacher_empty_show);
        parentEmptyLayout = (RelativeLayout) view.findViewById(R.id.home_work_teacher_achievements_parent_empty_layout);
        contentLayout = (RelativeLayout) view.findViewById(R.id.home_work_teacher_achievements_content_layout);
        gridview = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.home_work_teacher_achievements_gridview);
        // Only pull-down triggers refresh; loading more comes from the grid's separate load-more
        // listener.
        gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new HomeworkStaggeredGridViewAdapter((Activity)mContext);
        adapter.setFragment(this);
        gridview.setAdapter(adapter);
        gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<StaggeredGridView> p) {
						getNewAchievements();
				 }});
        gridview.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener(){
			@Override
			public void onLoadmore() {
				getMoreAchievements();
			}
			
		});
        
        teacherShowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current bean to the show screen; starting it through the fragment
				// routes the result back to onActivityResult with SHOW_PICTURE.
				intent = new Intent(context, HomeWorkShowActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean",bean);
				intent.putExtras(bundle);
				fragment.startActivityForResult(intent, SHOW_PICTURE);
			}
		});
        
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus delivers HomeworkBean posts here; the bean is swapped, then the grid is put into
	 * refresh state so the refresh listener reloads the first page for the new id.
	 */
	public void onEvent(HomeworkBean bean){
		this.bean = bean;
		gridview.setRefreshing();
	}
	
	/**
	 * 根据userType显示对应的空布局，并隐藏HomeWorkAchievementsActivity中的showLayout
	 * @param userType
	 */
	protected void setLayoutVisibility (int userType) {
		
		// 将该教师端Fragment的contentLayout不可见
		contentLayout.setVisibility(View.GONE);
		// userType 1 gets the teacher empty layout, which holds the show button; every other type
		// gets the parent empty layout.
		isTeacherEmpty = true;
		if (userType == 1) {
			teacherEmptyLayout.setVisibility(View.VISIBLE);
			parentEmptyLayout.setVisibility(View.GONE);
		} else {
			parentEmptyLayout.setVisibility(View.VISIBLE);
			teacherEmptyLayout.setVisibility(View.GONE);
		}
		// The activity's show layout is hidden whenever an empty layout is shown.
		if (HomeWorkAchievementsActivity.showLayout != null && HomeWorkAchievementsActivity.showLayout.getVisibility() == View.VISIBLE) {
			HomeWorkAchievementsActivity.showLayout.setVisibility(View.GONE);
		}
	}
	
}
