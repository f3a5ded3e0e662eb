/*
 * Shows a grid of recommended circles and a swipe list of followed circles, both backed by static
 * lists that other code can reach. onCreateView finds the views, wires the click handlers and,
 * under one package name, starts both requests; onResume repeats the circle-list request each time
 * the fragment comes back. Every reply arrives in onGetResult, which routes on actionCode, refills
 * the matching static list, sorts it outside that package, and rebuilds that list's adapter. A tap
 * on either list opens FJCircleInterestTopicActivity with the tapped bean.
 */
package cn.teltaren.xxt.ui.circle.fjcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.adapter.AllSquareListViewAdapter;
import cn.teltaren.xxt.adapter.RecommentSquareScrollViewAdapter;
import cn.teltaren.xxt.bean.LableListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.view.NoScrollGridView;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FJCircleFragment extends XXTBaseFragment implements View.OnClickListener, IApiCallBack {

	private static final int REQUSTCODEFORCIRCLE= 100;
	private SharedPreferences sp;
	private String session;
	/**
	 * Stays -1 until the first onResume sets it to 0, and getSquareList shows the progress dialog
	 * only while it is not 0, so only a request started from initData shows the dialog.
	 */
	private int flag=-1;	
	private Context mcontext;
	/**
	 * Static view references are reassigned by every initView, so they point at the views of the
	 * most recently created fragment.
	 */
	public static NoScrollGridView fjGridview;
	protected static final int GETALLSQUERELIST_INT=101;
	private SwipeListView fjListview;
	AllSquareListViewAdapter allSquareListViewAdapter;
	/**
	 * onGetResult clears and refills these lists in place rather than replacing them, so any
	 * adapter holding the same list object sees the new items.
	 */
	public static List<SquareBean> allSquare=new ArrayList<SquareBean>();
	public static List<SquareBean> recommendSquare=new ArrayList<SquareBean>();
	public static RecommentSquareScrollViewAdapter recommentSquareScrollViewAdapter;
	public static RelativeLayout commanRl;
	private TextView moreCircleTv;
	private Button btn_login;
	private TextView noDataTv;
	private LinearLayout tipLl;
	private int selectType=-1;
	Role role;
	String pageName;
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private String []items={"取消关注"};
	/**
	 * Field initializers run in declaration order, so items is already set here and this array
	 * gets one flag per entry.
	 */
	private boolean[] itemChecked=new boolean[items.length];
	/**
	 * On the refresh message, the recommended adapter is notified only when allSquare already
	 * holds items and that adapter has been built.
	 */
	private Handler handle=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETALLSQUERELIST_INT:
				if (allSquare!=null&&allSquare.size()>0) {
					if (recommentSquareScrollViewAdapter!=null) {
						recommentSquareScrollViewAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores selectType in the field before sending, and passes this fragment as the callback so
	 * the reply comes back through onGetResult.
	 */
	private void getSquareList(int selectType){
		this.selectType = selectType;
		if(flag!=0){
			DialogUtil.showProgressDialog(mcontext, "正在获取圈子数据，请稍候...");
			DialogUtil.setDialogCancelable(true);
		}
		HomeschooleRequestApi.getInstance().homeschooleCircleList(getActivity(), selectType, this);
	}
	/**
	 * Skipped when there is no role or the user id is 112, so in that case only the circle-list
	 * request is sent.
	 */
	final void getMySquareList(){
		Role role=BaseApplication.getRole();
		if(role!=null&&role.getUserId()!=112){
			HomeschooleRequestApi.getInstance().getTopicCircle(getActivity(), this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fj_interest_circle, null);
		mcontext = view.getContext();
		sp=getActivity().getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		session = BaseApplication.getSession();
		// Views must be found before initListener attaches handlers to them, and initData runs
		// last because it may start requests whose replies change those views.
		initView(view);
		initListener();
		initData();
		return view;
	}
	
	private boolean islogin(){
		return !session.equals("");
	}
	private void initListener() {
		btn_login.setOnClickListener(this);
		moreCircleTv.setOnClickListener(this);
		fjGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(getActivity(), FJCircleInterestTopicActivity.class);
				intent.putExtra("bean", recommendSquare.get(position));
				startActivityForResult(intent, REQUSTCODEFORCIRCLE);
				// pageName is set only in onGetResult, so before any reply arrives the statistics
				// call is skipped; role is null when no one is logged in, and the call is then
				// skipped too.
				if ("cn.teltaren.xxt.android.teacher".equals(pageName)&&role!=null&&role.getUserId()!=112) {
					StatisticalUtil.setStatisticaldata("011"+recommendSquare.get(position).getId());
				}
			}
		});		
		fjListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(), FJCircleInterestTopicActivity.class);
				intent.putExtra("bean", allSquare.get(position));
				intent.putExtra("following", 1);
				startActivityForResult(intent, REQUSTCODEFORCIRCLE);
				if ("cn.teltaren.xxt.android.teacher".equals(pageName)&&role.getUserId()!=112) {
					StatisticalUtil.setStatisticaldata("011"+allSquare.get(position).getId());
				}
			}
		});
		
	}
		
	private void initView(View view) {
		fjListview=(SwipeListView) view.findViewById(R.id.fj_interest_circle_listview);
		fjGridview=(NoScrollGridView) view.findViewById(R.id.fj_interest_circle_gridview);
		commanRl=(RelativeLayout) view.findViewById(R.id.rl_command);
		moreCircleTv=(TextView) view.findViewById(R.id.txt_more_circle);
		noDataTv=(TextView) view.findViewById(R.id.tv_no_data);
		btn_login=(Button) view.findViewById(R.id.login_btn);
		tipLl=(LinearLayout) view.findViewById(R.id.ll_tip_data);
		getActivity().getPackageName();
	}
	
	/**
	 * Both branches show the tip area and hide the followed list until a reply fills it; only the
	 * branch with no role, or with user id 112, sets the login prompt text and shows the login
	 * button.
	 */
	private void initData() {
		role=BaseApplication.getRole();
		if(role!=null&&role.getUserId()!=112){
			btn_login.setVisibility(View.GONE);
			tipLl.setVisibility(View.VISIBLE);
			fjListview.setVisibility(View.GONE);
		}else{
			tipLl.setVisibility(View.VISIBLE);
			fjListview.setVisibility(View.GONE);
			noDataTv.setText("想关注自己的兴趣圈子吗？登陆后就可以关注了～");
			btn_login.setVisibility(View.VISIBLE);
		}
		// Under any other package name nothing is requested here, and the first request comes from
		// onResume instead.
		if ("cn.teltaren.xxt.android.teacher".equals(getActivity().getPackageName())) {
			getSquareList(2);
			getMySquareList();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(flag==0){

		}
		// flag is set before the call, so a request made from onResume never shows the progress
		// dialog.
		flag=0;
		getSquareList(2);
	}

	@Override
	public void onGetResult(String tag, String actionCode, JSONObject result, int resultCode) {
		// pageName is set on every reply, even a failed one, which lets the click handlers start
		// sending statistics.
		pageName = getActivity().getPackageName();
		// A resultCode of 1 or a null result is reported with the network-error toast, and the
		// state field is not read.
		if ((resultCode!=1)&&(result!=null)) {
			try {
				if (result.getInt("state")==1) {
					// A NullPointerException here if the parser returns null; squareList itself
					// may be null, and nothing is then added.
					List<SquareBean> squareList=JsonUtil.parseObject(result.toString(), LableListBean.class).getItems();
					// Reply that fills the recommended grid: the grid and its header show only
					// when the list has at least one item.
					if ("100410".equals(actionCode)) {
						if(squareList!=null&&squareList.size()>0){
							fjGridview.setVisibility(View.VISIBLE);
							commanRl.setVisibility(View.VISIBLE);
						}else{
							fjGridview.setVisibility(View.GONE);
							commanRl.setVisibility(View.GONE);
						}
						recommendSquare.clear();
						if(squareList!=null){
							recommendSquare.addAll(squareList);
						}
						if(!"cn.teltaren.xxt.android.teacher".equals(pageName)){
							// Ascending by id: for ids 7 and 3, compare(7, 3) returns 4, which is
							// positive, so 3 is placed before 7.
							Collections.sort(recommendSquare, new Comparator<SquareBean>() {

								@Override
								public int compare(SquareBean lhs,
										SquareBean rhs) {
									return lhs.getId()-rhs.getId();
								}
							});
						}
						initRecommentData();
						// Sent after the new adapter is set, so the handler's refresh reaches the
						// adapter built just above.
						handle.sendEmptyMessage(GETALLSQUERELIST_INT);
						
					} else if("100414".equals(actionCode)) {
						// Reply that fills the followed list. An empty or null reply leaves
						// allSquare unchanged and only switches the views back to the tip.
						if (squareList!=null&&squareList.size()>0) {
							tipLl.setVisibility(View.GONE);
							fjListview.setVisibility(View.VISIBLE);
							allSquare.clear();
							allSquare.addAll(squareList);
						}else{
							Role role=BaseApplication.getRole();
							if(role!=null&&role.getUserId()!=112){
								btn_login.setVisibility(View.GONE);
								tipLl.setVisibility(View.VISIBLE);
								fjListview.setVisibility(View.GONE);
							}else{
								tipLl.setVisibility(View.VISIBLE);
								fjListview.setVisibility(View.GONE);
								noDataTv.setText("想关注自己的兴趣圈子吗？登陆后就可以关注了～");
								btn_login.setVisibility(View.VISIBLE);
							}
						}
						if(!"cn.teltaren.xxt.android.teacher".equals(pageName)){
							// Arguments are swapped in compareTo, so the natural order of
							// createTime is reversed and the largest value comes first.
							Collections.sort(allSquare, new Comparator<SquareBean>() {

								@Override
								public int compare(SquareBean lhs,
										SquareBean rhs) {
									return rhs.getCreateTime().compareTo(lhs.getCreateTime());
								}
							});	
						}
						// Runs after an empty reply as well, rebuilding the adapter over the
						// unchanged allSquare.
						initAllData();
					}
				}else{
					ToastUtil.showToast(mcontext,result.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getActivity(), "网络连接出错，请重试...", 0).show();
		}
		// Reached after success, after an error state, after a JSONException and after a network
		// error, so the dialog opened in getSquareList is always closed.
		DialogUtil.closeProgressDialog();
	}
	
	private void initAllData() {
		// A new adapter is built for every reply instead of reusing the old one; it is bound to
		// the static allSquare list and to this list view.
		allSquareListViewAdapter=new AllSquareListViewAdapter(getActivity(), R.layout.fj_interest_circle_list_item_del, allSquare, fjListview);
		fjListview.setAdapter(allSquareListViewAdapter);
		allSquareListViewAdapter.notifyDataSetChanged();
	}

	private void initRecommentData() {
		recommentSquareScrollViewAdapter=new RecommentSquareScrollViewAdapter(getActivity(), R.layout.fj_interest_circle_gridview_item, recommendSquare);
		fjGridview.setAdapter(recommentSquareScrollViewAdapter);
		recommentSquareScrollViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		if(viewId==R.id.txt_more_circle){
			// Needs at least five recommendations: with 5 the list activity opens, and with 4 a
			// long toast is shown instead.
			if(recommendSquare.size()>4){
				IntentUtil.startActivity(getActivity(), FJCircleListActivity.class);
			}else{
				Toast.makeText(mcontext, "没有更多推荐！", 1).show();
			}
		}else if(viewId==R.id.login_btn){
			IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUSTCODEFORCIRCLE==requestCode) {
			getActivity();
		}
	}
}
