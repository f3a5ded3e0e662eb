/*
 * Shows a course list with an edit mode, where an edit button switches the adapter between display
 * type 0 and edit type 1 and reveals a delete bar. The adapter starts from the empty list returned
 * by getList. onClick keeps flag and the delete-button visibility in step. A Handler and Runnable
 * pair can read the ListView's measured height on one pass and write it back as a fixed layout
 * height.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.MyCourseAdapter;
import cn.teltaren.xxt.bean.attention.StoreBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{

	/**返回按钮*/
	private ImageView btn_back;
	/**编辑按钮*/
	private TextView mycourse_edit;
	/**列表刷新控件*/
	private PullToRefreshListView pullToRefreshListView;
	/**listview对象*/
	private ListView listView;
	/**我的课程的适配器*/
	private MyCourseAdapter adapter;
	
	/**是否是编辑的状态*/
	private int flag = 0;
	/**删除按钮*/
	private Button delete_btn;
	
	/**空跟错误数据显示控件**/
	private View emptyView;
	
	private RelativeLayout empty_data;
	private RelativeLayout error_data;
	private int try_again = 0;
	
	private LinearLayout btn_root;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_mycourse_layout);
		initView();
	}
	
	/**
	 * Accepts only messages tagged 0x1234, the tag the runnable below uses, and unboxes msg.obj as
	 * an Integer height.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0x1234){
				setListViewHeight(listView, (int)msg.obj);
				LogUtil.showLog("[app]","Handler中动态设置高度成功了");
			}
		}
	};
	
	/**
	 * Reads the current ListView height and sends it to the handler, which applies it as the fixed
	 * layout height.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int height = listView.getHeight();
			LogUtil.showLog("[app]", "ListView控件的高度为:"+listView.getHeight());
			Message msg = Message.obtain();
			msg.what = 0x1234;
			msg.obj = height;
			handler.sendMessage(msg);
		}
	};
	
	private void initView(){
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		mycourse_edit = (TextView) findViewById(R.id.mycourse_edit);
		mycourse_edit.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mycourse_listview);
		listView = pullToRefreshListView.getRefreshableView();
		/**设置上拉加载更多*/
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The adapter receives the activity and screenWidth.
		adapter = new MyCourseAdapter(this,screenWidth);
		listView.setAdapter(adapter);//设置适配器
		// getList returns a new empty list, so the adapter starts with no rows and the empty panel
		// shows.
		adapter.appendToTopList(getList());
		adapter.setType(0);
		
		/**空和错误信息的布局*/
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.attention_mystore_emptydata, null);
		((ViewGroup)listView.getParent()).addView(emptyView);
		empty_data = (RelativeLayout)emptyView.findViewById(R.id.empty_data);
		error_data = (RelativeLayout)emptyView.findViewById(R.id.error_data);
		TextView try_again_loading = (TextView)emptyView.findViewById(R.id.try_again_loading);
		try_again_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		/**设ListView为空的布局*/
		listView.setEmptyView(emptyView);
		
		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		// Must run after delete_btn is bound, because it also hides the delete button.
		getControlViewVisibleEmpty();
		
		// btn_root is bound here; onClick shows and hides it together with delete_btn.
		btn_root = (LinearLayout)findViewById(R.id.btn_root);
		
	}
	
	private List<StoreBean> getList(){
		return new ArrayList<StoreBean>();
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_back){
			finish();
		}else if(id == R.id.mycourse_edit){
			/**编辑*/
			if(flag==0){
				// Edit mode: the adapter switches to type 1, the label changes to "完成", and the
				// delete bar appears.
				adapter.setType(1);
				mycourse_edit.setText("完成");
				delete_btn.setVisibility(View.VISIBLE);
				btn_root.setVisibility(View.VISIBLE);
				flag = 1;
			}else if(flag==1){
				adapter.setType(0);
				mycourse_edit.setText("编辑");
				flag = 0;
				delete_btn.setVisibility(View.GONE);
				btn_root.setVisibility(View.GONE);
			}
			LogUtil.showLog("[app]","标志flag="+flag);
		}else if(id == R.id.delete_btn){
			/**删除*/
			adapter.clearData();
			delete_btn.setVisibility(View.GONE);
			btn_root.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetResult(String requestKey, String error, JSONObject personObject, int lastKey) throws JSONException {
		
	}
	
	/**
	 * Both helpers hide delete_btn as well as switching panels, so the delete button never shows
	 * next to the empty or error panel.
	 */
	private void getControlViewVisibleEmpty(){
		empty_data.setVisibility(View.VISIBLE);
		error_data.setVisibility(View.GONE);
		delete_btn.setVisibility(View.GONE);
	}
	
	private void getControlViewVisibleError(){
		empty_data.setVisibility(View.GONE);
		error_data.setVisibility(View.VISIBLE);
		delete_btn.setVisibility(View.GONE);
	}

	/**
	* @Description: 动态设置ListView的高度
	* @param listView
	*/
	public void setListViewHeight(ListView listView) {

	// Measures each row unconstrained (measure(0, 0)) and sums the heights plus the gaps between
	// rows, e.g. three 100-pixel rows with divider height 0 give 300; a missing adapter leaves the
	// layout unchanged.
	Adapter listAdapter = listView.getAdapter();
	if (listAdapter == null) {
	return;
	}
	int totalHeight = 0;
	for (int i = 0; i < listAdapter.getCount(); i++) {
	View listItem = listAdapter.getView(i, null, listView);
	listItem.measure(0, 0);
	totalHeight += listItem.getMeasuredHeight();
	}
	ViewGroup.LayoutParams params = listView.getLayoutParams();
	params.height = totalHeight+ listView.getDividerHeight() * (listAdapter.getCount() - 1);
	listView.setLayoutParams(params);
	}
	
	/**
	 * Sets the list to the exact pixel height given, as used by the handler.
	 */
	private void setListViewHeight(ListView listView,int height){
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = height;
		listView.setLayoutParams(lp);
		LogUtil.showLog("[app]","动态设置高度成功");
	}
}
