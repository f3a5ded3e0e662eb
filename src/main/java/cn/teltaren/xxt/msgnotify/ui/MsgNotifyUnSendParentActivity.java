/*
 * Lists the parents a notice was not sent to. The first page arrives as a JSON string in the
 * "data" extra, with msgId, msgNotifyDt and the total count. Later pages of 20 are fetched by
 * pulling up, starting with page 2, and onGetResult appends each one to the adapter and advances
 * pageIndex. A long press joins every listed phone number into one comma-separated string. It then
 * shows a full-screen popup whose single action copies that string.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.bean.NotifyPersonList;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyUnsendListAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.LongClickView;

import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
  * @ClassName: MsgNotifyUnSendParentActivity
  * @Description: 通知详情的未发送的家长界面
 */
@SuppressLint("ResourceAsColor")
public class MsgNotifyUnSendParentActivity extends XXTBaseActivity implements IApiCallBack,View.OnClickListener{
	private final String TAG = MsgNotifyUnSendParentActivity.class.getSimpleName();
	private Context mContext;
	private PopupWindow operationPopupWindow;
	private String copyContent;
	/**
	 * Page size for each request, also used to work out whether more pages remain.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * Starts at 2 because the first page came in the intent; raised by one after each non-empty
	 * page.
	 */
	private int pageIndex = 2;
	
	PullToRefreshListView refreshview;
	TeacherMsgNotifyUnsendListAdapter unsendListAdapter;
	ImageView mbackview;
	ListView listView;
	long pressTime;
	List<NotifyPersonBean> beans;
	int msgId;
	String msgNotifyDt;
	/**
	 * Total number of unsent parents from the intent; limits how far pull-up keeps loading.
	 */
	int count;

	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.msg_notify_unsend_parent);
		mContext = this;
		
		getIntentParam();
		
		initView();
		initViewData();
	}
	
	//加载按钮获取数据
	private void getData(){
		// The constant 4 is passed as-is alongside the notice id, time and current page.
		MsgNotifyRequestApi.getInstance().GetMsgNotifyParentList(this,msgId,4, msgNotifyDt,pageIndex,PAGE_SIZE, this);
	}
	//获取传递过来的数据
	private void getIntentParam(){
		
		   Bundle extras = this.getIntent().getExtras();
		   // Extras are read only when "data" is present; otherwise msgId stays 0, beans stays
		   // null and count stays 0.
		   if(extras != null && extras.containsKey("data"))
		   {
			 String data = extras.getString("data");
			 this.msgId =  extras.getInt("msgId",-1);
			 this.msgNotifyDt =  extras.getString("msgNotifyDt");
			 if(!TextUtils.isEmpty(data))
			 {
				// Parsed only for non-empty text, so beans can remain null.
				beans = JsonUtil.parseObjectList(data, NotifyPersonBean.class);
			 }
			 this.count = extras.getInt("count",0);
			
		   }
	}
	
	/**
	 * 初始化view
	*/
	private void initView() {
		mbackview = (ImageView)findViewById(R.id.back_btn);
		mbackview.setOnClickListener(this);
		longClickView = (LongClickView) findViewById(R.id.longClickView);
		longClickView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// 长按时把所有未发送家长的手机号用逗号拼接后供复制
				List<NotifyPersonBean> lstUnsendParent= unsendListAdapter.getListData();
            	// Two parents with phones A and B give "A,B,", keeping the trailing comma.
            	String copyPhone= "";
            	for(NotifyPersonBean bean: lstUnsendParent){
            		copyPhone=copyPhone+bean.getPhone()+",";
                }
            	showOperationPanle(refreshview,copyPhone);
            		
				
				return true;
			}
		});
		refreshview = (PullToRefreshListView)findViewById(R.id.refreshview_parent_msg_notify_unsend);
		longClickView.setReceiver(refreshview);
		refreshview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		refreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With count 45: pageIndex 2 gives 45-20=25, so load; pageIndex 3 gives 5, so
				// load; pageIndex 4 gives -15, so stop with a hint.
				if(count-(pageIndex-1)*PAGE_SIZE<=0)
				{
					ToastUtil.showToast(mContext, R.string.load_data_complete_hint);
					refreshview.onRefreshComplete();
				}
				else
				{
					 getData();
				}
			}
		});
		unsendListAdapter = new TeacherMsgNotifyUnsendListAdapter(mContext);
		refreshview.setAdapter(unsendListAdapter);

	}
    
	
	LongClickView longClickView;

	
	private void initViewData()
	{
	   // The first page from the intent is set directly, with no request made.
	   unsendListAdapter.setListData(beans);
	}
	
	private void showOperationPanle(View root,final String content) {

		// The popup is built once; the copy handler reads the content stored on each long
		// press.
		copyContent = content;
		// The popup is created on the first long press only; later presses reuse it and just
		// update copyContent.
		if (operationPopupWindow == null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popWindow = inflater.inflate(R.layout.copy_popup2, null);

			TextView copy= (TextView) popWindow.findViewById(R.id.popup_copy);
			copy.setText("复制全部");
			copy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Empty text, such as when there are no parents, shows a hint instead of
					// copying.
					if(TextUtils.isEmpty(copyContent))
					{
						ToastUtil.showToast(mContext, "没有可复制的内容");
					}else{
						StringUtil.copy(copyContent, mContext);
						ToastUtil.showToast(mContext, "已复制");
					}
					operationPopupWindow.dismiss();
				}
			});
			popWindow.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch down on the popup's content closes it; returning false lets the
					// touch continue to normal handling.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						if (operationPopupWindow != null
								&& operationPopupWindow.isShowing()) {
							operationPopupWindow.dismiss();
						}
					}
					return false;
				}
			});
			operationPopupWindow = new PopupWindow(popWindow,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			// A background drawable together with focusable and outside-touchable lets touches
			// outside the popup close it.
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		operationPopupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

	}
	
	/**
	 * 更新adapter内容
	 */
	private void updateViewData(List<NotifyPersonBean> notifyPersonBeans) {
		// Appends to the adapter's data rather than replacing it.
		unsendListAdapter.addListData(notifyPersonBeans);
	}	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			MsgNotifyRequestApi.getInstance().CancelRequest(mContext);
			DialogUtil.closeProgressDialog();
			finish();
		}
	}
	//响应返回的数据
	@Override
	public void onGetResult(String requestTag, String apiCode, JSONObject json,
			int status) throws JSONException {
		// The pull indicator is stopped on every response; a non-zero status does nothing more.
		refreshview.onRefreshComplete();
		if (status == 0) {
			int state = json.getInt("state");
			if (state != 1) {
				ToastUtil.showToast(mContext, json.getString("msg"));
				return;
			}
			List<NotifyPersonBean> pageItem =null ;			
			NotifyPersonList personList= JsonUtil.parseObject(json.toString(), NotifyPersonList.class);
			pageItem =personList.getItems();
			// An empty page shows the completion hint and leaves pageIndex unchanged, so the next
			// pull asks for the same page.
			if (pageItem == null || pageItem.isEmpty()) {
				ToastUtil.showToast(mContext, R.string.load_data_complete_hint);
				return;
			}
			// Advanced only after a non-empty page has been received.
			pageIndex++;
			updateViewData(pageItem);		

		}
	}
}
