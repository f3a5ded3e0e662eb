/*
 * Shows a list of recent chats, teacher notices or homework messages loaded from the message
 * database, with the query chosen by the "sendType" intent extra and by the inherited pkName. The
 * list is reloaded on resume, on two local broadcasts and, for three package names, on EventBus
 * item-list events. Tapping a row looks up the person or group in the contacts database and opens
 * a chat screen. If the lookup finds nothing, the activity fetches the contacts from the server
 * instead. The gzip reply is unpacked and stored by a scheduled task, and mHandler then opens the
 * chat or just closes the dialog. The groupid and personid fields carry the tapped row across that
 * round trip.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.xxt.adapter.GroupAndOneListAdapter;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import msg.cn.qtone.xxt.R;

/**
 * The two callback interfaces deliver the contact request results to onGetResult and
 * onGetResultZip, which are called with this activity by refreshContacts.
 */
public class GroupAndOneListActivity extends XXTBaseActivity implements OnClickListener ,OnItemClickListener ,IApiCallBack2, IContactsApiCallBack{

	/**
	 * Pull-to-refresh is switched off in onCreate, so the list only changes through the reload
	 * paths below.
	 */
	private NoScrollPullToRefreshSwipeListView msgListview;
	GroupAndOneListAdapter groupListAdapter;
	Context  mContext;
	public  List<String> urls;
	/**
	 * Buffer used only to join the two notice queries in initdata. It is cleared before each join.
	 */
	private ArrayList<SendGroupsMsgBean> mSendGroupsMsgBeantemp=new ArrayList<SendGroupsMsgBean>();
	private ArrayList<SendGroupsMsgBean> mSendGroupsMsgBean0;
	private ArrayList<SendGroupsMsgBean> mSendGroupsMsgBean1;
	/**
	 * The list currently given to the adapter. Every reload reassigns it and then passes it on
	 * with setList. It starts as an empty list.
	 */
	ArrayList<SendGroupsMsgBean>mSendGroupsMsgBean=new ArrayList<SendGroupsMsgBean>();
	private HighlightImageView addview;
	/**
	 * Last parsed contacts payload. The contacts load task writes it.
	 */
	ContactsBean bean;
	
	private ContactsInformation mContactsInformation=null;
	ContactsGroups mContactsGroups=null;
	
	private SmsReceiver mSmsReceiver;
	
	private TextView tv_title;
	private ImageView mbtn_back;
	
	/**
	 * Selects which list is shown. initdata reads it from the "sendType" extra and uses "1" when
	 * the extra is missing. The string constants below are compared with equals.
	 */
	private String sendtype = "0";
	
	/**
	 * In the reload paths, "1" and "3" both select the chat query. initdata treats every value
	 * other than "4", "5" and "22" as a chat list.
	 */
	private String LIAOTIANTYPE = "1";
	private String LIAOTIANTYPE2 = "3";
	private String LAOSHISHUOTYPE = "4";//老师说
	private String ZUOYETYPE = "5";//作业
	private String ZIXUNTYPE="22";

	/**
	 * Per-user preferences. Its "isupdatecontacts" flag is written false before each contacts
	 * reload triggered by a row tap.
	 */
	private SharedPreferences isupdatecontacts;

	//交给列表适配器使用的Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Registered in initReceiver and unregistered in onDestroy. For each handled action it runs
	 * the query again for the current sendtype. The adapter is updated only when the result is
	 * non-empty, so an empty result leaves the previous rows on screen.
	 */
	public class SmsReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// A broadcast flagged homeworkchange is ignored before its action is even checked.
			boolean homeworkchange = intent.getBooleanExtra("homeworkchange", false);
			if(homeworkchange){
				return;
			}
			if(ModuleBroadcastAction.MESSAGETIP.equals(intent.getAction())){
				// MESSAGETIP reloads only when the HasDateChange extra is true.
				if(intent.getBooleanExtra("HasDateChange",false)==true){
					try {
						if(sendtype.equals(LIAOTIANTYPE)||sendtype.equals(LIAOTIANTYPE2)){
							// The package name picks the argument 0 or 1 for queryNewMessageList.
							// The same choice is repeated in every chat reload.
							if(pkName.equals("cn.teltaren.xxt.guangdong")){
								mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(0);
							}else{
								mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(1);
							}
						}else if(sendtype.equals(LAOSHISHUOTYPE)){

						}else if(sendtype.equals(ZUOYETYPE)){
							mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewZuoyeMessageList();
						}
					} catch (Exception e) {
						// If the query throws, mSendGroupsMsgBean keeps its earlier value, and the
						// size check below shows that value again.
						e.printStackTrace();
					}
					// updateEmptyView can only hide the empty layout, so this check never switches
					// back to the empty state.
					if(mSendGroupsMsgBean.size()>0){
						groupListAdapter.setList(mSendGroupsMsgBean);
						groupListAdapter.notifyDataSetChanged();
						updateEmptyView();
					}
				}
			}
			// Unlike MESSAGETIP, no extra is checked here. Every sendtype other than "4" and "5"
			// falls through to the chat query, including "22".
			if(ModuleBroadcastAction.MESSAGEDBCHANGET.equals(intent.getAction())){
				try {
					if(sendtype.equals(LAOSHISHUOTYPE)){
						
					}else if(sendtype.equals(ZUOYETYPE)){
						mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewZuoyeMessageList();
					}else{
						if(pkName.equals("cn.teltaren.xxt.guangdong")){
							mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(0);
						}else{
							mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mSendGroupsMsgBean.size()>0){
					groupListAdapter.setList(mSendGroupsMsgBean);
					groupListAdapter.notifyDataSetChanged();
					updateEmptyView();
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grop_chat_activity);
		mContext = this ;
		// The file name joins user id and user type. For example, user 42 with type 1 gives
		// "42_1_isupdatecontacts.xml".
		isupdatecontacts = getSharedPreferences(BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType() + "_isupdatecontacts.xml", Context.MODE_PRIVATE);
		metric = new DisplayMetrics();
		screenWidth = metric.widthPixels;
		addview=(HighlightImageView) this.findViewById(R.id.add_disgroup);
		addview.setOnClickListener(this);
		
		msgListview=(NoScrollPullToRefreshSwipeListView) findViewById(R.id.msg_listview);
		msgListview.setMode(Mode.DISABLED);
		msgListview.setNextFocusLeftId(-1);
		msgListview.setOnItemClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		mbtn_back=(ImageView) findViewById(R.id.btn_back);
		mbtn_back.setOnClickListener(this);
				
		// The receiver is registered before initdata builds groupListAdapter, which the receiver
		// uses.
		initReceiver();

		initdata();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mSmsReceiver is null only if onCreate stopped before initReceiver ran.
		if(mSmsReceiver!=null){
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(mSmsReceiver);
		}
	}
	
	/**
	 * Runs once from onCreate. It fixes sendtype, builds the adapter in one of four branches, then
	 * sets the title and the empty state.
	 */
	private void initdata() {
		
		Intent in=getIntent();
		if(in!=null){
			sendtype = in.getStringExtra("sendType");
		}
		if(sendtype==null){
			sendtype="1";
		}
		try {
			// Notice lists hide the add-group button.
			if (sendtype.equals(LAOSHISHUOTYPE)) {
				
				addview.setVisibility(View.GONE);
				// For one package name, notices come from two queries with "0" and "1", joined
				// with the "0" rows first. For example, 3 rows plus 2 rows gives a 5-row list.
				// Other packages use queryNewMessageList2 alone.
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					mSendGroupsMsgBeantemp.clear();
					mSendGroupsMsgBean0 = MsgDBHelper.getInstance().queryNewMessageList3("0");
					mSendGroupsMsgBean1 = MsgDBHelper.getInstance().queryNewMessageList3("1");
					
					for (int i = 0; i < mSendGroupsMsgBean0.size(); i++) {
						mSendGroupsMsgBeantemp.add(mSendGroupsMsgBean0.get(i));
					}
					for (int i = 0; i < mSendGroupsMsgBean1.size(); i++) {
						mSendGroupsMsgBeantemp.add(mSendGroupsMsgBean1.get(i));
					}
					// From here on, mSendGroupsMsgBean is the same object as
					// mSendGroupsMsgBeantemp, so a later clear() of the buffer empties the shown
					// list until it is reassigned.
					mSendGroupsMsgBean = mSendGroupsMsgBeantemp;
				}else{
					mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewMessageList2();
				}
				groupListAdapter = new GroupAndOneListAdapter(mContext,mSendGroupsMsgBean,handler,msgListview);
				msgListview.setAdapter(groupListAdapter);
			} else if(sendtype.equals(ZUOYETYPE)){
				addview.setVisibility(View.GONE);
				mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewZuoyeMessageList();
				groupListAdapter = new GroupAndOneListAdapter(mContext,mSendGroupsMsgBean,handler,msgListview);
				msgListview.setAdapter(groupListAdapter);
			}else if(sendtype.equals(ZIXUNTYPE)){				
				addview.setVisibility(View.VISIBLE);
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewMessageList(0);
				}else{
					mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewMessageList(1);
				}
				groupListAdapter = new GroupAndOneListAdapter(mContext,mSendGroupsMsgBean,handler,msgListview);
				msgListview.setAdapter(groupListAdapter);
			}else {
				addview.setVisibility(View.VISIBLE);
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewMessageList(0);
				}else{
					mSendGroupsMsgBean = MsgDBHelper.getInstance().queryNewMessageList(1);
				}
				groupListAdapter = new GroupAndOneListAdapter(this,mSendGroupsMsgBean,handler,msgListview);
				msgListview.setAdapter(groupListAdapter);
			}
		} catch (Exception e) {
			// A failed query is only logged. The title and empty-state code below still runs.
			e.printStackTrace();
		}



		// Title by sendtype. Types "1", "3" and "22" all get the chat title.
		if(sendtype.equals(LAOSHISHUOTYPE)){
			if("cn.teltaren.xxt.guangdong".equals(pkName)||
					"com.kuaike.app".equals(pkName)){
			tv_title.setText("通知");
			}else{				
			tv_title.setText("老师说");
			}
		}else if(sendtype.equals(ZUOYETYPE)){
			tv_title.setText("作业");
		}else{
			tv_title.setText("聊天");
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.nodata_layout);
		TextView tv = (TextView) findViewById(R.id.nodata_text);
		ImageView image =(ImageView) findViewById(R.id.nodata_image);
		// The empty-state layout and the list are mutually exclusive. This is decided here, and
		// the list is shown again by updateEmptyView when later refreshes fill it.
		if(mSendGroupsMsgBean!=null&&mSendGroupsMsgBean.size()>0){
			ll.setVisibility(View.GONE);
			msgListview.setVisibility(View.VISIBLE);
			
		}else{
			msgListview.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
			// Only the notice type sets its own empty-state text and image. Other types keep the
			// layout's defaults.
			if(sendtype.equals(LAOSHISHUOTYPE)){
				if("cn.teltaren.xxt.guangdong".equals(pkName)){
				tv.setText("还没有收到新的通知哦");
				}else{
				tv.setText("今天还没收到老师的消息");
				}
				image.setBackgroundResource(R.drawable.nodata_teacher_icon);
			}
			
		}
	
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// EventBus registration here is paired with the unregister in onPause for the same three
		// package names.
		if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
			EventBus.getDefault().register(this);
		}
		try {
			// Only chat and notice types query again. For "5" and "22", the current list is passed
			// back to the adapter unchanged. The notice reload always uses queryNewMessageList2,
			// not the joined query from initdata.
			if(sendtype.equals(LIAOTIANTYPE)||sendtype.equals(LIAOTIANTYPE2)){
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(0);
				}else{
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(1);
				}
			}else if(sendtype.equals(LAOSHISHUOTYPE)){
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					mSendGroupsMsgBeantemp.clear();
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList2();
				}else{
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList2();
				}
			}
			groupListAdapter.setList(mSendGroupsMsgBean);
			groupListAdapter.notifyDataSetChanged();
			updateEmptyView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")){
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reset so that a contact found on an earlier tap is never opened for this one.
		mContactsInformation = null;
		// Row data comes from the ViewHolder tag, not from position. A row without such a tag is
		// ignored.
		Object o=view.getTag();
		if (o instanceof GroupAndOneListAdapter.ViewHolder) {
			GroupAndOneListAdapter.ViewHolder holder = (GroupAndOneListAdapter.ViewHolder) o;
			SendGroupsMsgBean msg = holder.getSendGroupsMsgBean();
			// Group id "0" marks a row with a single person. Any other id is a group conversation.
			if (msg.getGroupId().equals("0")) {
				// Notice rows first mark their unread messages as read with type 4, then open the
				// notice list or history screen, depending on the package.
				if (sendtype.equals(LAOSHISHUOTYPE)) {
					if(pkName.equals("cn.teltaren.xxt.guangdong")){
					try {
						MsgDBHelper.getInstance().updateUnReadSumMsg2(
								String.valueOf(msg.getReceiverId()),
								String.valueOf(msg.getSenderId()), "", "", 4);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					IntentProjectUtil.startActivityByActionNameStringValue(this,
							IntentStaticString.ParentMsgNotifyListActivityStr,
							"teacherid",String.valueOf(msg.getSenderId()));
					}else{
						if(pkName.equals("com.kuaike.app")||pkName.equals("cn.qtong.xxt.shandong")||pkName.equals("cn.teltaren.xxt.hebei")){
							try {
								MsgDBHelper.getInstance().updateUnReadSumMsg4(4,
										msg.getSubSendType(),String.valueOf(msg.getReceiverId()),
										String.valueOf(msg.getSenderId()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							IntentProjectUtil.startActivityByActionNameStringValue(this,
									IntentStaticString.ParentMsgNotifyListActivityStr,
									"teacherid",String.valueOf(msg.getSenderId()));
							
							
						}else {
							try {
								MsgDBHelper.getInstance().updateUnReadSumMsg2(
										String.valueOf(msg.getReceiverId()),
										String.valueOf(msg.getSenderId()), "", "", 4);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The history screen gets the teacher, who is the row's sender, as
							// "receiverId", along with issend 2.
							Intent  intent = new Intent(this,LaoshiShuoHistoryActivity.class);
							intent.putExtra("name", msg.getSenderName());
							intent.putExtra("receiverId", String.valueOf(msg.getSenderId()));
							intent.putExtra("usertype", String.valueOf(msg.getSenderType()));
							intent.putExtra("issend", 2);
							startActivity(intent);
						}
					}
				} 
				else if (!sendtype.equals(ZUOYETYPE)){
					try {
						String receiverid="";
						// Picks the other party. If the current user 7 sent a row to 12, the
						// partner is the receiver 12. If 12 sent to 7, the partner is the sender
						// 12.
						if(String.valueOf(msg.getSenderId()).equals(String.valueOf(BaseApplication.getRole().getUserId()))){
							receiverid=String.valueOf(msg.getReceiverId());
						}else{
							receiverid=String.valueOf(msg.getSenderId());
						}
						// A null groupid tells mHandler message 1 to look up personid rather than
						// a group.
						groupid = null;
						personid = receiverid;
						mContactsInformation = ContactsDBHelper
								.getInstance(mContext).queryOneInfromation(receiverid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt.zhejiang")){
						if(mContactsInformation!=null){
							Intent intent = new Intent(getApplicationContext(), CommunicationActivity.class);
							Bundle val = new Bundle();
							val.putSerializable("personContacts", mContactsInformation);
							intent.putExtras(val);
							startActivity(intent);
						}else{
							// The contact is not stored locally. The flag is cleared both in the
							// static field and in preferences, a non-cancelable dialog is shown,
							// and the contacts are requested. The chat opens later from mHandler.
							Contacts_Utils.islogin = false ;
							Editor editor = isupdatecontacts.edit();
							editor.putBoolean("isupdatecontacts", Contacts_Utils.islogin);
							editor.commit();
							DialogUtil.showProgressDialog(mContext, "正在加载");
							DialogUtil.setDialogCancelable(false);
							refreshContacts();
						}
					}else{
						if(mContactsInformation!=null){
							Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
							Bundle val = new Bundle();
							val.putSerializable("personContacts", mContactsInformation);
							intent.putExtras(val);
							startActivity(intent);
						}else{
							Contacts_Utils.islogin = false ;
							Editor editor = isupdatecontacts.edit();
							editor.putBoolean("isupdatecontacts", Contacts_Utils.islogin);
							editor.commit();
							DialogUtil.showProgressDialog(mContext, "正在加载");
							DialogUtil.setDialogCancelable(false);
							refreshContacts();
						}
					}
				} 
			}else{
				// Kept so that mHandler can look the group up again once the contacts reload has
				// finished.
				groupid=msg.getGroupId();
				try {
					mContactsGroups = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupid);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				if(mContactsGroups!=null){
					if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt.zhejiang")){
						Intent intent = new Intent(getApplicationContext(), CommunicationActivity.class);
						Bundle val = new Bundle();
						val.putSerializable("groups", mContactsGroups);
						intent.putExtras(val);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
						Bundle val = new Bundle();
						val.putSerializable("groups", mContactsGroups);
						intent.putExtras(val);
						startActivity(intent);
					}
				}else{
					// When the group is missing, only the listed package names reload. For any
					// other package the tap does nothing.
					if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("teltaren.xxt.gz")||pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt")){
						Contacts_Utils.islogin = false ;
						Editor editor = isupdatecontacts.edit();
						editor.putBoolean("isupdatecontacts", Contacts_Utils.islogin);
						editor.commit();
						DialogUtil.showProgressDialog(mContext, "正在加载");
						DialogUtil.setDialogCancelable(false);
						refreshContacts();
					}
				}
			}
		}
	}

	/**
	 * 数据库发生改变时接受广播刷新UI
	 */
	private void initReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ModuleBroadcastAction.MESSAGETIP);
		mFilter.addAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
		mSmsReceiver = new SmsReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(mSmsReceiver,mFilter);
	}

	private void updateEmptyView(){
		if(mSendGroupsMsgBean!=null&&mSendGroupsMsgBean.size()>0){
			findViewById(R.id.nodata_layout).setVisibility(View.GONE);
			msgListview.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Has no body. The list refresh for this event is done in onEventMainThread.
	 */
	public void onEvent(Event.ItemListEvent event){
		
	}
	//收到ItemListEvent时在主线程刷新列表
	public void onEventMainThread(Event.ItemListEvent event) {
		try {
			if(sendtype.equals(LIAOTIANTYPE)||sendtype.equals(LIAOTIANTYPE2)){
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(0);
				}else{
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList(1);
				}
			}else if(sendtype.equals(LAOSHISHUOTYPE)){
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					mSendGroupsMsgBeantemp.clear();
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList2();
				}else{
					mSendGroupsMsgBean=MsgDBHelper.getInstance().queryNewMessageList2();
				}
			}
			groupListAdapter.setList(mSendGroupsMsgBean);
			groupListAdapter.notifyDataSetChanged();
			updateEmptyView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onGetResult(String cmdapi, ContactsBean data, int result) {
		// Result 1 returns without posting anything. Any other value posts message 2, which closes
		// the dialog and refreshes the cached group list.
		if(result==1){
			return;
		}else{
			Message msg = new Message();
			msg.what=2;
			mHandler.sendMessage(msg);
		}
		
	}

	/**
	 * Message 1 follows a successful contacts import. It reloads the group for groupid, or the
	 * person for personid, and opens its chat. Message 2 only closes the dialog and refreshes. Both broadcast the member-count
	 * update and reload the cached group list.
	 */
	Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
		if(msg.what==1){
			DialogUtil.closeProgressDialog();
			try {
				// groupid is the value last set by a group row click. A one-to-one row click clears
				// it and sets personid, and the person is then looked up instead.
				if(groupid!=null){
					mContactsGroups=ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupid);
				}else{
					mContactsGroups=null;
					mContactsInformation=ContactsDBHelper.getInstance(mContext).queryOneInfromation(personid);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Intent intent = new Intent();
			// Broadcast locally after every reload, whether it succeeded or failed.
			intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
			UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
			//更新联系人列表
			try {
				// Replaces the application-wide group list with a fresh querygroup3 result after
				// the insert.
				BaseApplication
				.setMcontactsgrouplist(ContactsDBHelper
						.getInstance(GroupAndOneListActivity.this)
						.querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A found group takes precedence. A person opens only when the tap was on a one-to-one
			// row.
			if(mContactsGroups!=null){
				// Group chats here use CommunicationActivity for one package name, while the
				// person branch below uses it for three.
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					Intent intent2 = new Intent(getApplicationContext(), CommunicationActivity.class);
					Bundle val = new Bundle();
					val.putSerializable("groups", mContactsGroups);
					intent2.putExtras(val);
					startActivity(intent2);
				}else{
					Intent intent2 = new Intent(getApplicationContext(), ChatActivity.class);
					Bundle val = new Bundle();
					val.putSerializable("groups", mContactsGroups);
					intent2.putExtras(val);
					startActivity(intent2);
				}
			}else if(groupid==null&&mContactsInformation!=null){
				Intent intent2;
				if(pkName.equals("cn.teltaren.xxt.guangdong")||pkName.equals("cn.teltaren.xxt.android.teacher")||pkName.equals("cn.teltaren.xxt.zhejiang")){
					intent2 = new Intent(getApplicationContext(), CommunicationActivity.class);
				}else{
					intent2 = new Intent(getApplicationContext(), ChatActivity.class);
				}
				Bundle val = new Bundle();
				val.putSerializable("personContacts", mContactsInformation);
				intent2.putExtras(val);
				startActivity(intent2);
			}
				
		}else if(msg.what==2){
			DialogUtil.closeProgressDialog();
			Intent intent = new Intent();
			intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
			UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
			//更新联系人列表
			try {
				BaseApplication.setMcontactsgrouplist(ContactsDBHelper
						.getInstance(mContext).querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	};
	
	private DisplayMetrics metric;
	String groupid;
	String personid;
	@Override
	public void onClick(View v) {
		// Back finishes the activity. The add button opens the group contacts screen with
		// formeIndex 1.
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.finish();
		} else if (id == R.id.add_disgroup) {
			Bundle b = new Bundle();
			b.putInt("formeIndex", 1);
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GroupContactsActivityStr, b);
		}
	}
	
	/**
	 * Builds the contacts request with cmd "10021" and type "1". One package name calls
	 * contactsMobile and the rest call contactsMobile2. Replies arrive in onGetResult or
	 * onGetResultZip.
	 */
	private void refreshContacts(){

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10021");
		params.put("type", "1");
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			ContactsRequestApi.getInstance().contactsMobile(params,role.getUserId(), this, this);
		}else{
			ContactsRequestApi.getInstance().contactsMobile2(params,role.getUserId(), this, this);
		}
		
	}
	
	/**
	 * Parses the JSON with JsonUtil and logs the raw text. Any exception yields null, which the
	 * caller turns into message 2.
	 */
	static  ContactsBean analyticalContactsJson(String arg0){
		ContactsBean bean=null;
		try{						
			bean=JsonUtil.parseObject(arg0,ContactsBean.class);
			LogUtil.showLog("GroupAndOneListActivity", "通讯录数据=="+arg0);
			
		}catch(Exception e){	
			bean = null;
		}	
	
		return bean;
	}


	@Override
	public void onGetResultZip(String cmdapi, String zipurl, byte[] response,int result) {
		// Result 1 is ignored. A null response posts nothing, and only a non-null body is handed
		// to the load task.
		if(result==1){
			return;
		}else{
			if(response!=null){
				AsynLoadContacts(response, result);			
			}
			
		}
	
	}
	
	/**
	 * Read chunk size, in bytes, for unpacking the gzip reply.
	 */
	private  static final  int  BUFFER  =  1024 ;
	/**
	 * Queues a TaskScheduler task that unpacks, parses and stores the contacts. Outcomes reach the
	 * UI only through mHandler: message 1 on success and message 2 on every failure.
	 */
	private void AsynLoadContacts(final byte[] response, int result) {
		QueryTask<Object> AsynloadGroupsContacts=new QueryTask<Object>("asynLoadContactsTask") {
			
			@Override
			public void doTask(Object dataObject) {
				try {
					GZIPInputStream GZIPin = new GZIPInputStream(new ByteArrayInputStream(response));
					ByteArrayOutputStream outStr = new ByteArrayOutputStream();
					byte[] buffer = new  byte [ BUFFER ];  
					int  n  =  0 ;
					// Each read returns at most 1024 bytes, and the loop stops at -1. A 2500-byte
					// payload takes at least three reads, for example 1024, 1024 and 452.
					while ( (n  =  GZIPin.read(buffer, 0 , BUFFER)) != - 1 ) {
				    	  outStr.write(buffer,  0 , n); 
					}
					byte[] bytes=outStr.toByteArray();
					outStr.close();		
					GZIPin.close();
							
					// new String(byte[]) decodes with the platform default charset.
					String contactsJson = new String(bytes);
					bean = analyticalContactsJson(contactsJson);
					// When parsing fails, nothing is stored and message 2 is posted so the
					// progress dialog closes.
					if(bean==null){
						bean=new ContactsBean();
						mHandler.sendEmptyMessage(2);
						return;
					}
					
					// The current user id is stamped on the bean before it is written, so the
					// stored contacts belong to this user.
					bean.setUserId(role.getUserId());
					
					ContactsDBHelper.getInstance(mContext).insetContactsBean(bean);
					// Message 1 is posted only after the insert returns. Any exception on the way
					// posts message 2 instead.
					mHandler.sendEmptyMessage(1);
				
				} catch (SQLException e) {
				
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} catch (IOException e) {
				
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}finally{
					// Runs on every path, including the early return for a failed parse, and sets
					// the contact processing state to 1.
					Contacts_Utils.changeContactDataProcessState(mContext, 1);
				}
				
				
			}
		};
		// The task runs only once it is taken from the TaskScheduler queue. The method returns at
		// once.
		TaskScheduler.getInstance().addTask(AsynloadGroupsContacts);
		
	}

}
