/*
 * A teacher's notice screen that switches among three lists: received notices, sent notices and
 * drafts. A popup on the title picks the list, and each page is loaded from the server through
 * MsgNotifyRequestApi, with this activity as the callback. onResume and the pull gestures set
 * pullFlag (1 refresh, 2 load more) before calling getData or getDraftData. A refresh clears the
 * backing list and requests from "0"; load more sends the dt of the last loaded item. onGetResult
 * dispatches on apiCode to append notices, append drafts, build the type picker or drop a deleted
 * draft. Type filtering runs locally on loaded items, while picking a month reloads from the
 * server with notiDt set.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.DraftList;
import cn.teltaren.xxt.bean.DraftListItemBean;
import cn.teltaren.xxt.bean.NotifyList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.TeacherDraftAdpater;
import cn.teltaren.xxt.msgnotify.adapter.TeacherNotifyListAdapter;
import cn.teltaren.xxt.msgnotify.model.NoticeTypeBean;
import cn.teltaren.xxt.msgnotify.model.NoticeTypeItemBean;
import cn.teltaren.xxt.msgnotify.util.LogUtil;
import cn.teltaren.xxt.msgnotify.widget.ShadowPopUpWindown;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.widget.picker.DatePicker;
import cn.teltaren.xxt.widget.picker.DoublePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师通知列表
 *
 */
public class TeacherNotifyListActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack,TeacherDraftAdpater.BtnOnClickListenerCallBack{
	private ImageView ivBack;//返回
	private ImageView ivSearch;//搜索
	private TextView tvNoticeTeacherTitle;//标题
	private LinearLayout ll_notice_type;//通知类型
	private LinearLayout ll_choose_time;//选择时间
	/**
	 * Shown only while the sent list is selected; upNoticeTitle toggles it.
	 */
	private ImageView ivSendNotice;
	/**
	 * Filter bar holding the type and time selectors, shown and hidden by the search icon.
	 */
	private LinearLayout ll_notice_content;
	
    /**
     * Built on the first title tap in showOperationPanle and reused after that.
     */
    private PopupWindow popupWindow;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Inner ListView of the pull-to-refresh widget; its adapter is swapped between the notice
	 * adapter and the draft adapter.
	 */
	private ListView pullListView;
	
	private TextView tv_notice_type;//通知类型文本
	private TextView tv_choose_time;//选择时间文本
	
	private ImageView nodata_image;
	private TextView mnodata_textview;
	private LinearLayout mnodata_layout;
	
	
	/**
	 * Mirrors whether ll_notice_content is visible, so the search icon can toggle it.
	 */
	private boolean isClick = false; //判断搜索按钮是否点击
	private LayoutInflater inflater;
	private TeacherNotifyListAdapter adapter;
	private TeacherDraftAdpater teacherDraftAdpater;//草稿适配器
	
	/**
	 * Stays -1 until the first load; getData and getDraftData read it to choose between clearing
	 * and appending.
	 */
	private int pullFlag= -1;	/*1-下拉刷新；2-上拉刷新*/
	/**
	 * "0" means no month filter; otherwise it holds the millisecond start of the picked month,
	 * sent with every list request.
	 */
	private String notiDt = "0"; //通知时间
	/**
	 * Accumulates every loaded notice page; filtered views are built from it and never replace it.
	 */
	private ArrayList<NotifyListBean> mNotifyListBeanlist=new ArrayList<NotifyListBean>();
	private List<DraftListItemBean> draftListBeanList = new ArrayList<DraftListItemBean>();
	/**
	 * Also sent to the server as the list kind for notices; -1 routes requests to the draft API
	 * and the draft adapter.
	 */
	private int msgNotifyType=2; //1收通知、2已发送、-1草稿
	
	
	private DatePicker pickerYearMoth;
	int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based, hence the +1; both values are read once and fix the date
	 * picker's upper bound.
	 */
	int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
	
	 private DoublePicker doublePicker;
	 
	/**
	 * Filled by onChooseNoticeType with "全部" at index 0 followed by the type names; picker indexes
	 * map directly into it.
	 */
	final ArrayList<String> firstData = new ArrayList<>();
	final ArrayList<String> secondData = new ArrayList<>();
	private List<NoticeTypeItemBean> noticeTypeItemBeanList;//类型
	
	/**
	 * Index into draftListBeanList of the draft whose delete is in flight; read when the delete
	 * response arrives.
	 */
	private int draftPosition=-1; //点击删除草稿回去的位置、进行删除操作
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_notify_list);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// initModule must run before addListener because the listeners attach to the views it
		// looks up; initData only starts an asynchronous type request.
		initModule();
		initData();
		onYearMonthPicker();
		addListener();
	}
	

	private void initModule() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.parent_msg_notify_refresh_id);
		ivSendNotice = (ImageView) findViewById(R.id.send_notice_iv);
		
		tvNoticeTeacherTitle = (TextView) findViewById(R.id.tv_notice_teacher_title);
		ll_notice_content = (LinearLayout) findViewById(R.id.ll_notice_content);
		ll_notice_type = (LinearLayout) findViewById(R.id.ll_notice_type);
		ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
		
		tv_notice_type =  (TextView) findViewById(R.id.tv_notice_type);
		tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);

		// The notice adapter is installed first, matching the default msgNotifyType of 2.
		pullListView = pullToRefreshListView.getRefreshableView();
		adapter = new TeacherNotifyListAdapter(mContext);
		teacherDraftAdpater = new TeacherDraftAdpater(mContext,this);
		pullListView.setAdapter(adapter);
		
		mnodata_layout = (LinearLayout)inflater.inflate(R.layout.teacher_msg_notify_no_list, null);
		mnodata_textview = (TextView)mnodata_layout.findViewById(R.id.nodata_text);//text
		nodata_image = (ImageView)mnodata_layout.findViewById(R.id.nodata_image);//image
		nodata_image.setImageResource(R.drawable.guide_nodata);
		mnodata_textview.setText("还没有通知内容哦");
	    ((ViewGroup) pullListView.getParent()).addView(mnodata_layout);
	    pullListView.setEmptyView(mnodata_layout);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads the current list from the start, which covers the first load and any
		// changes made in the send or detail screens.
		pullFlag = 1;
		if(msgNotifyType == -1){ //-1草稿
			getDraftData();
		}else{
			getData();
		}
		
	}

	private void initData() {
		getNoticeType();
	}

	private void getData() {
		DialogUtil.showProgressDialog(mContext, "正在加载，请稍后...");
		// For load more, the last loaded item's dt is the cursor, with direction 2 and a page size
		// of 10. If nothing is loaded yet there is no cursor, so only the spinner and dialog are
		// closed.
		if(pullFlag == 2){
			if(mNotifyListBeanlist != null && mNotifyListBeanlist.size()>0){
				MsgNotifyRequestApi.getInstance().GetMsgNotifyList(mContext, mNotifyListBeanlist.get(mNotifyListBeanlist.size()-1).getDt(), 2,10, msgNotifyType,"", notiDt, this);
				LogUtil.d(this,"getData more ");
			}else{
				pullToRefreshListView.onRefreshComplete();
				DialogUtil.closeProgressDialog();
			}
		}else{
			// Cleared before the request so the response starts a fresh list. For example, a
			// refresh requests from "0" and appends 10 items; a pull-up then sends item 9's dt.
			mNotifyListBeanlist.clear();
			MsgNotifyRequestApi.getInstance().GetMsgNotifyList(mContext, "0", 1,10, msgNotifyType,"", notiDt, this);
			LogUtil.d(this,"getData refresh ");
		}
		
	}
	
	
	/**
	 * 获取草稿数据
	 */
	public void getDraftData(){
		DialogUtil.showProgressDialog(mContext, "正在加载，请稍后...");
		// Same paging scheme as getData, with draftListBeanList as the cursor source; notiDt is
		// passed before the direction and size here.
		if(pullFlag == 2){
			if(draftListBeanList != null && draftListBeanList.size()>0){
				MsgNotifyRequestApi.getInstance().GetDraftNotifyList(mContext, draftListBeanList.get(draftListBeanList.size()-1).getDt(),notiDt, 2, 10, this);
				LogUtil.d(this,"getData more ");
			}else{
				pullToRefreshListView.onRefreshComplete();
				DialogUtil.closeProgressDialog();
			}
		}else{
			draftListBeanList.clear();
			MsgNotifyRequestApi.getInstance().GetDraftNotifyList(mContext, "0",notiDt, 1, 10, this);
			LogUtil.d(this,"getData refresh ");
		}		
	}
	
	/**
	 * 更新数据
	 * @param notifyListBeanList
	 */
	private void updateUI(List<NotifyListBean> notifyListBeanList) {
		if(notifyListBeanList!=null && notifyListBeanList.size()>0){
			for(NotifyListBean bean : notifyListBeanList){
				// Read state comes from the local database (kind 4, keyed by msgId). A missing
				// record or a failed query leaves this null, and the item counts as read (1).
				SendGroupsMsgBean queryMsgBean = null;
				try {
					queryMsgBean = MsgDBHelper.getInstance().QueryOnceMsg(4, String.valueOf(bean.getMsgId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (queryMsgBean != null) {
					bean.setIsRead(queryMsgBean.getIsReaded());
				} else {
					bean.setIsRead(1);
				}
				
			}
		}
		mNotifyListBeanlist.addAll(notifyListBeanList);
		// The adapter receives the whole accumulated list, so any type filter shown before is
		// replaced by the unfiltered view.
		adapter.setData(mNotifyListBeanlist);
	}

	private void addListener() {
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivSendNotice.setOnClickListener(this);
		tvNoticeTeacherTitle.setOnClickListener(this);
		ll_notice_type.setOnClickListener(this);
		ll_choose_time.setOnClickListener(this);
		
		// BOTH enables pull down for a refresh and pull up for the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullFlag = 1;
				if (msgNotifyType != -1) {
					getData();
				} else {
					getDraftData();
				}
				
				// A reload shows the unfiltered list, so the type label is reset to match.
				tv_notice_type.setText("全部");
				
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullFlag = 2;
				if (msgNotifyType != -1) {
					getData();
				}else {
					getDraftData();
				}
				tv_notice_type.setText("全部");
			}
		});
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/** 草稿bean **/
				if(msgNotifyType == -1) {
					// Drafts are read through the list's own adapter, while the notice branches
					// below read the notice adapter directly at position - 1.
					DraftListItemBean draftListItemBean = (DraftListItemBean) parent.getAdapter().getItem(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean",draftListItemBean);
					Intent intent = new Intent(mContext, TeacherSendMsgNotifyActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}
				
				/** 通知bean **/
				if(msgNotifyType == 2){ //已发送
					NotifyListBean notifyListBean = adapter.getItem(position-1);
					if(notifyListBean != null){
						// The in-memory flag updates this row; the database update is what
						// survives, since updateUI rereads it on the reload at onResume.
						notifyListBean.setIsRead(1);
						try {
							MsgDBHelper.getInstance().UpdateOnceMsg(4, notifyListBean.getMsgId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent_details = new Intent(mContext,TeacherNotifyDetailsActivity.class);
						intent_details.putExtra("bean", notifyListBean);
						startActivity(intent_details);
					}
				}else{ //收通知
					// Received notices open the parent-style details screen, tagged with a "from"
					// extra naming this screen.
					NotifyListBean notifyListBean = adapter.getItem(position-1);
					if(notifyListBean != null){
						notifyListBean.setIsRead(1);
						try {
							MsgDBHelper.getInstance().UpdateOnceMsg(4, notifyListBean.getMsgId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Intent intent = new Intent();
						intent.setClass(mContext, ParentNotifyDetailsActivity.class);
						intent.putExtra("bean", notifyListBean);
						intent.putExtra("from", "TeacherNotify");
						startActivity(intent);
					}
				}
			}
		});
		
	}

	
	/**
	 * 草稿点击删除按钮
	 * @param draftListItemBeanList
	 */
	@Override
	public void btnOnClickListener(DraftListItemBean draftListItemBeanList,int position) {
		DialogUtil.showProgressDialog(mContext, "正在删除草稿，请稍后...");
		// The index is looked up in the full draft list instead of using position, because the
		// adapter may show a filtered subset. For example, position 0 of a filtered view can be
		// index 3 in the full list.
		draftPosition = draftListBeanList.indexOf(draftListItemBeanList);
		MsgNotifyRequestApi.getInstance().DeleteDraft(mContext,draftListItemBeanList.getDraftId(), this);
	}
	
	/**
	 * 类型
	 */
	private void getNoticeType(){
		MsgNotifyRequestApi.getInstance().getNoticeType(this, this);
	}
	
	/**
	 * 通知类型选择器
	 * 二级联动选择器
	 */
	  public void onChooseNoticeType() {
		  // Runs once per type response, after noticeTypeItemBeanList is set; each name is
		  // appended in server order.
		  for (int i = 0; i < noticeTypeItemBeanList.size(); i++) {
			  firstData.add(noticeTypeItemBeanList.get(i).getNoticeTypeName());

		  }

		  // Inserting "全部" at index 0 makes picker index 0 mean "no filter".
		  firstData.add(0,"全部");
		  doublePicker = new DoublePicker(this, firstData, secondData);
		  doublePicker.setDividerVisible(true);
          doublePicker.setSelectedIndex(0,0);

	  }
	  
	  
	  /**
	   * 获取类型
	   * @param typename
	   */
	  private void getNoticeTypeData(String typename) {
		  // Filtering only matches pages already loaded; it never fetches more. "全部" restores the
		  // full accumulated list.
		  if(msgNotifyType == -1){ //草稿
			  if(typename.equals("全部")){
				  teacherDraftAdpater.setData(draftListBeanList);
				  return;
			  }else{
				  List<DraftListItemBean> list=new ArrayList<DraftListItemBean>();
				  for(DraftListItemBean item:draftListBeanList){
					  if(item.getNoticeTypeName().equals(typename)){
						  list.add(item);
					  }
				  }
				  teacherDraftAdpater.setData(list);
			  }
			  
		  }else{
			  if(typename.equals("全部")){
				  adapter.setData(mNotifyListBeanlist);
				  return;
			  }else{
				  List<NotifyListBean> list=new ArrayList<NotifyListBean>();
				  for(NotifyListBean item:mNotifyListBeanlist){
					  if(item.getNoticeTypeName().equals(typename)){
						  list.add(item);
					  }
				  }
				  adapter.setData(list);
			  }
		  }
 
	  }
	  
	
	// 滚轮年月选择器
	public void onYearMonthPicker() {
		// The range runs from January 2005 to December of the current year, with the current month
		// preselected.
		pickerYearMoth = new DatePicker(this, 1);
		pickerYearMoth.setRangeStart(2005, 1); // 2005/1
		pickerYearMoth.setRangeEnd(currentYear, 12);
		pickerYearMoth.setSelectedItem(currentYear, currentMonth);
	}

	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_back){
			finish();
		}else if(v.getId() == R.id.send_notice_iv){ //发送通知
			Intent intent = new Intent(TeacherNotifyListActivity.this,TeacherSendMsgNotifyActivity.class);
			startActivity(intent);
			
		}else if(v.getId() == R.id.tv_notice_teacher_title){
			showOperationPanle(v);
			
		}else if(v.getId() == R.id.iv_search){
			if(isClick){
				isClick = false;
				ll_notice_content.setVisibility(View.GONE);
			}else{
				isClick = true;
				ll_notice_content.setVisibility(View.VISIBLE);
			}
			
		}else if(v.getId() == R.id.ll_notice_type){//通知类型
			
			// doublePicker stays null until the type response has arrived and onChooseNoticeType
			// has built it.
			if(doublePicker == null){
				ToastUtil.showToast(mContext, "暂未查询到类型信息");
				return;
			}
			
			doublePicker.show();
			// The listener is set again on every open, replacing the previous one.
			doublePicker.setOnPickListener(new DoublePicker.OnPickListener() {
				@Override
				public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
					String selecteFirst=firstData.get(selectedFirstIndex);
					
					tv_notice_type.setText(selecteFirst);
					getNoticeTypeData(selecteFirst);
				}
			});
			
		}else if(v.getId() == R.id.ll_choose_time){//选择日期
			pickerYearMoth.show();
			pickerYearMoth.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
				@Override
				public void onDatePicked(String year, String month) {
					// Picking a month reloads an unfiltered list, so the type label falls back to
					// "全部" once types are loaded, or "类型" before that.
					tv_notice_type.setText(firstData.size()>0?firstData.get(0):"类型");
					tv_choose_time.setText(year + "年" + month + "月");
					getNotiDtData(year, month);
				}
			});
		}
	}
	
	/***
	 * 时间内容
	 * 
	 * @param year
	 * @param month
	 */
	private void getNotiDtData(String year, String month) {
		pullFlag = 1;
		Calendar calendar = Calendar.getInstance();
		// The picked month string is 1-based and Calendar is 0-based, so "3" becomes index 2, at
		// day 1, 00:00. Seconds and milliseconds keep the values from getInstance. A non-numeric
		// string throws NumberFormatException.
		calendar.set(Integer.parseInt(year),Integer.parseInt(month) - 1, 1, 0, 0);
		notiDt = "" + calendar.getTimeInMillis();
		if(msgNotifyType != -1){
			getData();
			// After a refresh has cleared the list, this redraws it empty until the response
			// arrives.
			adapter.notifyDataSetChanged();
		}else {
			getDraftData();
			teacherDraftAdpater.notifyDataSetChanged();
		}

	}

	@Override
	public void onGetResult(String message, String apiCode, JSONObject result, int status)throws JSONException {
		// Every response, including type and delete responses, ends the pull spinner and the
		// progress dialog first.
		pullToRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		// status 0 marks a completed call. Within it, state 4 means no data and is ignored
		// silently; any other state except 1 shows the server's msg.
		if(status == 0){
			try {
				int state = result.getInt("state");//状态
				
				if(state == 4){ //没有数据
					return;
				}else if(state != 1){
					ToastUtil.showToast(mContext,result.getString("msg"));
					return;
				}
				
				// apiCode selects the request: 100105 is a notice page, 100111 a draft page,
				// 100110 the type list and 10072 a draft delete.
				if("100105".equals(apiCode)){
					List<NotifyListBean> notifyListBeanList = JsonUtil.parseObject(result.toString(), NotifyList.class).getItems();
					if (notifyListBeanList != null && notifyListBeanList.size() != 0) {
						updateUI(notifyListBeanList);
					}else{
						LogUtil.i(this, "No beans!");
						ToastUtil.showToast(mContext,"没有更多了");
					}
				}else if("100111".equals(apiCode)){
					List<DraftListItemBean> draftList = JsonUtil.parseObject(result.toString(), DraftList.class).getItems();
					if (draftList != null && draftList.size() != 0) {
						// Draft pages are appended, and the adapter receives the whole list, which
						// clears any draft filter view.
						draftListBeanList.addAll(draftList);
						teacherDraftAdpater.setData(draftListBeanList);
					} else {
						ToastUtil.showToast(mContext,"没有更多了");
						LogUtil.i(this, "No beans!");
					}
					
				}else if("100110".equals(apiCode)){
					NoticeTypeBean noticeTypeBean = JsonUtil.parseObject(result.toString(), NoticeTypeBean.class);
					noticeTypeItemBeanList = noticeTypeBean.getItems();
					onChooseNoticeType();
					
				}else if("10072".equals(apiCode)){//删除草稿
					ToastUtil.showToast(mContext,"草稿删除成功");
					// draftPosition is the index in draftListBeanList of the draft tapped for
					// delete; an active type filter is applied again so its list drops the draft.
					draftListBeanList.remove(draftPosition);
					// An index above 0 means the label holds a real type name. "全部" gives 0 and
					// the reset label "类型" gives -1; in those cases the full list is redrawn.
					if(firstData.indexOf(tv_notice_type.getText().toString()) > 0){
						getNoticeTypeData(tv_notice_type.getText().toString());
					}else{
						teacherDraftAdpater.notifyDataSetChanged();
					}
					
				}
				
			}  catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
			}
			
		}else{
			ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
		}
		
	}
	
	
	 protected void showOperationPanle(View anchorView) {
	        // Built only once; the three click handlers call upNoticeTitle, which dismisses this
	        // same window.
	        if (popupWindow == null) {
	            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View view = inflater.inflate(R.layout.teacher_notice_title_popup, null);

	            TextView tv_draft_box = (TextView) view.findViewById(R.id.tv_draft_box);
	            TextView tv_receive_notification = (TextView) view.findViewById(R.id.tv_receive_notification);
	            TextView tv_sent_notice = (TextView) view.findViewById(R.id.tv_sent_notice);
	            
	            tv_draft_box.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
                       upNoticeTitle("草稿箱",-1);	
	                }
	            });

	            tv_receive_notification.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	upNoticeTitle("收通知",1);	
	                }
	            });

	            tv_sent_notice.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	upNoticeTitle("已发送",2);
	                }
	            });
	            // The 130 x 155 dp size is converted to pixels for the current screen.
	            popupWindow = new ShadowPopUpWindown(this, view, dp2px(130), dp2px(155));
	            popupWindow.setFocusable(true);
	            popupWindow.setOutsideTouchable(true);
	            // PopupWindow needs a background drawable for outside touches to dismiss it on
	            // older platform versions.
	            popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        }
	        popupWindow.showAsDropDown(anchorView);
	   }
	 
	 private void upNoticeTitle(String title,int type){
		 popupWindow.dismiss();
		 tvNoticeTeacherTitle.setText(title);
		 // Only the sent list offers the compose button.
		 ivSendNotice.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		 
		 if (isClick) {// 收起筛选栏
				isClick = false;
				ll_notice_content.setVisibility(View.GONE);
			}
		 
		 // Switching lists clears the month filter, the type label and the time label, and
		 // collapses the filter bar above.
		 notiDt = "0";
		 tv_notice_type.setText("类型");
		 tv_choose_time.setText("时间");
		 
		 pullFlag = 1;
		 msgNotifyType = type; //通知类型
		 if(msgNotifyType != -1){
			 // The adapter is swapped before loading, so the response fills the adapter that is
			 // actually displayed.
			 pullListView.setAdapter(adapter);
			 getData();
		 }else {
			 pullListView.setAdapter(teacherDraftAdpater);
			 getDraftData();
		 }
	 }
	 
	    private int dp2px(int dp) {
	        // For example, 130 dp at density 2.0 gives 260 px; the cast drops any fraction.
	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	    }

}
