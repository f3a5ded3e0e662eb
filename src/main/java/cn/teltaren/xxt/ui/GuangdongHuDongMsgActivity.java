/*
 * A home screen that shows a paged grid of tools, a list of messages, a class group list, a text
 * notice and an image carousel of activities, and a sign-in button. Message data comes from the
 * local MsgDBHelper database. InitDataGd reloads it inside a Task1 queued on TaskManager, and the
 * handler's what 1 and what 2 messages push the reloaded lists into the two adapters and rebuild
 * the tool pages. Reloads are triggered by EventBus events, by local broadcasts caught by
 * MyCenterReceiver (pull-to-refresh sends one of these to this same activity), and by a 60-second
 * Timer. Network answers from the sign, notice, token and committee requests all arrive in one
 * onGetResult and are dispatched on their cmd value.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.gdMsgHelper.GdMsgToolsListHelper;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeScrollView;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.adapter.GuangdongAppAdapter;
import cn.teltaren.xxt.adapter.GuangdongMsgListAdapter;
import cn.teltaren.xxt.bean.CommitteeGroupUserList;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.bean.activity.ActivityBean;
import cn.teltaren.xxt.bean.huodong.ExtendHuoDongItem;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.chinaMobile.MobileAgent;
import com.gc.flashview.FlashView;
import com.task.TaskManager;
import com.zendeza.cloud.util.ShareRequestHandler;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广东话动界面
 */

public class GuangdongHuDongMsgActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack,IContactsApiCallBack,
		ShareRequestHandler {
	XxtScrollLayout mScrollLayout;
	PageControlView pageControl;
	/**
	 * Tracks how many tool pages exist so that reaching the last page triggers a refresh; it must
	 * exist before showTools runs, because showTools rebinds it.
	 */
	DataLoading dataLoad;
	ImageView btn_sign;
	private Intent intent;

	private LinearLayout mscanview;
	private RelativeLayout mparenttitleview;
	private CircleImageView mparentimageicon;
	private TextView banzhurenview;
	private TextView classview;
	private TextView moretoolsview;
	LinearLayout txt_notice_linear;
	private ImageView txt_notice_close_img;
	
	/**
	 * Per-user preferences file whose name is built from the user id and user type, for example
	 * "5_2_isupdatecontacts.xml" for user 5 of type 2.
	 */
	SharedPreferences isupdatecontacts;
	private TextView txt_notice_content;
	private TextView txt_lines;
	private FlashView mhuodongimageview;
	NoScrollListView banjiqunliaoview;
	
	// 工具下拉带你列表数据
	ArrayList<ToolsBean> mtoolbeanlist;
	
	private static final byte UPDATE_TOOLS_LIST = 1;

	/**
	 * Details of the last notice or banner item whose URL holds "token"; they are kept here so the
	 * later cmd 10084 answer can build the final URL and open it.
	 */
	String HuoDongId;
	String HuoDongImage;
	int HuoDongNeedLogin;
	String HuoDongTitle;
	String HuoDongURL;
	String groupid;
	
	ArrayList<SendGroupsMsgBean> toolsmsgsendmsgandsmsbean=new ArrayList<SendGroupsMsgBean>();
	
	private static final float APP_PAGE_SIZE = 4.0f;
	public int n=0;
	SwipeScrollView lv = null;
	/**
	 * Main message list shown by newAdapter. InitDataGd and HideMsg replace the list object rather
	 * than filling it, which is why the handler hands it to the adapter again with setList.
	 */
	ArrayList<SendGroupsMsgBean> currentsendmsgandsmsbean=new ArrayList<SendGroupsMsgBean>();
	/**
	 * Second message list loaded by InitDataGd; Comparelist sorts it separately and appends it
	 * after the main list.
	 */
	ArrayList<SendGroupsMsgBean> currentsendCPmsgandsmsbean=new ArrayList<SendGroupsMsgBean>();
	/**
	 * Class group list shown by qunliaoAdapter; HideMsg may remove entries from it according to
	 * the disabled-group settings.
	 */
	ArrayList<SendGroupsMsgBean> classgroupsendmsgandsmsbean=new ArrayList<SendGroupsMsgBean>();
	/**
	 * Per-user tools preferences, named from user id and type like the contacts file; meditor is
	 * its editor.
	 */
	private SharedPreferences toolsshare;
	private SharedPreferences.Editor meditor;
	GuangdongMsgListAdapter qunliaoAdapter;
	GuangdongMsgListAdapter newAdapter;
	PullToRefreshSwipeScrollView pullListView; 
	//添加消息View
	private LinearLayout mcontentlinearlayout;
	TextView hudong_jiaweilist_devide_id;
	MsgDBHelper msgDBHelper = null;
	
	SwipeMenuListView hudong_listview;
	
	private AnimationDrawable animationDrawable;
	/**
	 * Image URLs for the carousel, rebuilt from extendHuoDongBeanListImage each time a cmd 10075
	 * answer arrives.
	 */
	private List<String> uris = new ArrayList<String>();
	/**
	 * Notices whose type is "1"; only the first is shown in the notice bar and used by its click
	 * handler.
	 */
	private List<ExtendHuoDongBean> extendHuoDongBeanListWord = new ArrayList<ExtendHuoDongBean>();
	/**
	 * The notice currently in the bar; when it is closed or auto-hidden its isChecked flag becomes
	 * 1 and it is stored, so the next cmd 10075 answer keeps it hidden.
	 */
	private ExtendHuoDongBean  extendStoreHuoDongBean;
	List<ExtendHuoDongBean> extendHuoDongBeanListImage = new ArrayList<ExtendHuoDongBean>();
	/**
	 * Advertisement items from the cmd 10071 answer; the list is cleared and refilled on each
	 * answer.
	 */
	private List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	/**
	 * Created by getGuanggaoData and cancelled and set to null in onPause.
	 */
	private Timer mTimer = null;
	private List<ActivityBean> activityList=new ArrayList<ActivityBean>();
	/**
	 * Placeholder at the end of a notice URL; cmd 10084 cuts exactly this many characters (seven)
	 * off the URL's end before appending the received token.
	 */
	private String TokenStr = "{token}";
	private CommitteeGroupUserList mCommitteeGroupUserList; 
	private List<ContactsGroups> mcontactsgrouplist;
	ContactsInformation mContactsInformation = null;
	ContactsGroups mContactsGroups = null;
	/**
	 * Main-thread handler shared by all refresh paths. what 1 refreshes the class group list, what
	 * 2 refreshes the message list, rebuilds the tool pages and ends the pull-to-refresh
	 * animation.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 更新群聊value.
				// Takes the app-wide group list, which cmd 10021 and the contacts callback keep
				// current.
				mcontactsgrouplist = BaseApplication.getMcontactsgrouplist();
				LogUtil.showLog("未读消息","msg0");
				// sendEmptyMessage leaves obj null, so the avatar reload here runs only for a
				// message posted with an Integer obj.
				if (msg.obj instanceof Integer) {
					if (mparentimageicon != null) {
						mparentimageicon.setImageUrl(role.getAvatarThumb(),
								RequestManager.getImageLoader());
					}
				}
				// setList is needed because InitDataGd may have swapped in a new list object that
				// the adapter does not yet hold.
				qunliaoAdapter.setList(classgroupsendmsgandsmsbean);
				break;
			case 2:
				LogUtil.showLog("未读消息","msg1");
				newAdapter.setList(currentsendmsgandsmsbean);// 更新家校信息
				// Rebuilding the tool grid on every what 2 also recomputes the unread marks on the
				// tools.
				showTools();
				pullListView.onRefreshComplete();
				break;
			}
		}
	};
	private Button btn_instant_see;

	Context mContext;

	/**
	 * Routes a tap on the message list by the message's send type; most branches mark the message
	 * read in the database, call upNewmsg to redraw, open a target screen and return.
	 */
	public AdapterView.OnItemClickListener msglistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap while the list is empty is ignored, so get(position) below is never reached on
			// an empty list.
			if (currentsendmsgandsmsbean.size()==0) {
				return;
			}
			SendGroupsMsgBean msg = currentsendmsgandsmsbean.get(position);
			LogUtil.showLog("guangdong2",msg.getSendType()+"  "+msg.getSendRemark()+"  "+msg.getCpParentPortalMsg()+"   "+msg.getCpParentTitleName()
					+"    "+msg.getMsgTitle()+"   "+msg.getMsgContent()+"  "+msg.getSendMsgsType());
			// Send types 1, 40, 4, 3, 16 and 5 are handled in this block; every other type falls
			// through to the generic viewer path further down.
			if (msg.getSendType() == 1|| msg.getSendType() == 40
					|| msg.getSendType() == 4
					|| msg.getSendType() == 3
					|| msg.getSendType() == 16
					|| msg.getSendType() == 5) {

				SendGroupsMsgBean bean = new SendGroupsMsgBean();
				bean = currentsendmsgandsmsbean.get(position);
				bean.setRead(1);
				// For type 16 the class id is the part before ":" in the first ";"-separated entry
				// of the unread list, for example "12:A;13:B" gives "12:A" and then 12; a null
				// unread list ends the tap with nothing opened.
				if (msg.getSendType() == 16) {
					String className="";
					if(bean.getUnreadList()!=null){
						className = bean.getUnreadList().split(";")[0];
					}else{
						return;
					}
					int classId=Integer.parseInt(className.split(":")[0]);
			
					ContactsBean mcontactsbean = new ContactsBean();
					mcontactsbean.setContacts_classid((long) (classId));
					ContactsInformation mcontactsclass = new ContactsInformation();
					try {
						mcontactsclass = ContactsDBHelper.getInstance(mContext)
								.querystudent5(mcontactsbean);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					// No local class record, or one without a school name, is treated as the user
					// having left the class: a toast is shown and nothing is opened.
					if (mcontactsclass == null
							|| mcontactsclass.getContacts_schoolname() == null) {
						Toast.makeText(mContext,
								"您已被移除本班,无法查看本班通讯录",
								Toast.LENGTH_SHORT).show();
							}else{
				     	msgDBHelper.UpdateGuangdongMsgList(bean);
					// After 10 ms the teacher list is read again and the last type-16 entry in it
					// is broadcast as read, so an open viewer can update; an empty result
					// broadcasts an empty bean.
					handler.postDelayed(new Runnable() {
						public void run() {
							SendGroupsMsgBean bean = new SendGroupsMsgBean();
							try {
								ArrayList<SendGroupsMsgBean> bean1 = msgDBHelper
										.QueryGuangdongMsgListForTeacher();
								if (bean1 != null && bean1.size() >= 1) {
									for (int i = 0; i < bean1.size(); i++) {
										// The loop keeps overwriting bean, so the last type-16
										// entry wins when several exist.
										if (bean1.get(i).getSendType() == 16) {
											bean = bean1.get(i);
											bean.setRead(1);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent();
							intent.setAction(GdMsgViewActivity.GD_PUSH_MSG_VIEW_TO_APPSUM_ACTION);
							intent.putExtra("GdMsgObj", bean);
							UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
						}
					}, 10);

					try {
						Bundle bundle = new Bundle();
						bundle.putSerializable("GdMsgObj", msg);
						bundle.putString("title", "家校通");
						bundle.putString("newMsg", "false");
						IntentProjectUtil.startActivityByActionName(mContext,"gd"+IntentStaticString.GdMsgViewActivityStr_TEST, bundle);
					} catch (Exception e) {
						Toast.makeText(mContext, "请暂停使用", 1).show();
						e.printStackTrace();
					}
							}
					return;
				}
				
				// Type 5 only needs its read flag stored; it then continues to the common viewer
				// launch below.
				if (msg.getSendType() == 5
						) {
					SendGroupsMsgBean msgbean=msg;
					msgDBHelper.UpdateGuangdongMsgList(msgbean);
				}
				upNewmsg();
				// Type 4 opens the cents main screen instead of the message viewer.
				if (msg.getSendType() == 4) {
					SendGroupsMsgBean bean1 = currentsendmsgandsmsbean
							.get(position);
					bean1.setRead(1);
					msgDBHelper.UpdateGuangdongMsgList(bean1);
					upNewmsg();
					try {
						Bundle bundle = new Bundle();
						IntentProjectUtil.startActivityByActionName(mContext,"gd"+IntentStaticString.GdCentsMainActivity, bundle);
					} catch (Exception e) {
						Toast.makeText(mContext, "请暂停使用", 1).show();
						e.printStackTrace();
					}
					return;
				}

				// Type 3 needs the role's school year start to be loaded; without it the user gets
				// a retry toast and stays here, otherwise this screen finishes after opening the
				// attendance screen.
				if (msg.getSendType() == 3) {
					SendGroupsMsgBean msgbean=msg;
					msgDBHelper.UpdateGuangdongMsgList(msgbean);				
					try {
						if (role.getSchoolYearBegin()==null) {
							Toast.makeText(mContext, "网络异常，请重试", 0).show();
							return;
						}
							IntentProjectUtil.startActivityByActionName(mContext,"gd"+IntentStaticString.AttendSendActivity, null);
							finish();
					} catch (Exception e) {
						Toast.makeText(mContext, "请暂停使用", 1).show();
						e.printStackTrace();
					}
					return;
				}
// Stores the read flag for the remaining types before the viewer opens.
if(msg.getSendType() == 1||msg.getSendType() == 14||msg.getSendType() == 26){
	SendGroupsMsgBean bean1 = currentsendmsgandsmsbean
			.get(position);
	bean1.setRead(1);
	msgDBHelper.UpdateGuangdongMsgList(bean1);
	upNewmsg();
}

				// The viewer is started for result code 1, so returning with RESULT_OK makes
				// onActivityResult send what 2 and redraw the list. The title is "家校通" when the
				// send messages type is 1, otherwise "班级群聊".
				Bundle b = new Bundle();
				b.putSerializable("FromMsgList", bean);
				b.putString("title",
						msg.getSendMsgsType() == 1 ? "家校通" : "班级群聊");
				b.putString("fromType", "hulist");
				b.putInt("position", position);
				b.putBoolean("isEdit", false);
				if (msg.getSendType() == 26) {
					b.putString("cpmsgTitle", msg.getCpParentTitleName());
				}
				IntentProjectUtil.startActivityByActionNameForResult((Activity) mContext,IntentStaticString.GdMsgViewActivity, 1,b);
				return;
			}else if (msg.getSendType() == 200&&pkName.equals(XXTPackageName.officialPackage)) {
								IntentProjectUtil.startActivityWithParamsFROMMSG(mContext,IntentStaticString.NoticeForSchool, null);
								return;
							}

			
			// Generic path: the tapped message is matched by id against a fresh teacher-list
			// query; if nothing matches or the query throws, bean1 stays a new empty bean and that
			// is what the viewer receives.
			SendGroupsMsgBean bean1 = new SendGroupsMsgBean();
			SendGroupsMsgBean bean = new SendGroupsMsgBean();
			bean = currentsendmsgandsmsbean.get(position);
			
			try {
				ArrayList<SendGroupsMsgBean> bean2 = msgDBHelper
						.QueryGuangdongMsgListForTeacher();
				for(int i=0; i<bean2.size(); i++){
					if(bean2.get(i).getId().equals(
							bean.getId())){
						bean1 = bean2.get(i);
					}
				}
			} catch (Exception e) {
			}

			Bundle bundle = new Bundle();

			bundle.putSerializable("FromMsgList", bean1);
			bundle.putString(
					"title",
					currentsendmsgandsmsbean.get(position)
							.getSendMsgsType() == 1 ? "家校通" : "班级群聊");
			bundle.putSerializable("GdMsgObj", bean1);
			bundle.putInt("position", position);
			bundle.putBoolean("isEdit", false);
			bundle.putInt("sendType", msg.getSendType());
		
		
		    msgDBHelper.UpdateGuangdongMsgList(bean1);//更新红点
			upNewmsg();
			
			
			// Types 22, 33 and 10 open the child card screen and types 18 the health check screen,
			// each finishing this screen; all other types open the message viewer with the bundle
			// built above.
			if(msg.getSendType() == 22||msg.getSendType() == 33||msg.getSendType()==10){
				try {
					IntentProjectUtil.startActivityByActionName(mContext, "gd" + IntentStaticString.CardChild,null);
					finish();
				} catch (Exception e) {
					Toast.makeText(mContext, "请暂停使用", 1).show();
					e.printStackTrace();
				}
				return;
			}
			if(msg.getSendType()==18){
				try {
					IntentProjectUtil.startActivityByActionName(mContext, "gd" + IntentStaticString.HealthCheck,null);
					finish();
				} catch (Exception e) {
					Toast.makeText(mContext, "请暂停使用", 1).show();
					e.printStackTrace();
				}
				return;
			}
			try {
				IntentProjectUtil.startActivityByActionName(mContext,"gd"+IntentStaticString.GdMsgViewActivityStr_TEST, bundle);
			} catch (Exception e) {
				Toast.makeText(mContext, "请暂停使用", 1).show();
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * Handles taps on the class group list: the entry is marked read in the class group table,
	 * then user type 1 opens the message viewer while every other user type opens the group send
	 * screen.
	 */
	public AdapterView.OnItemClickListener classgrouplistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			if (!(classgroupsendmsgandsmsbean.size() > 0)) {
				return;
			}
			SendGroupsMsgBean bean = new SendGroupsMsgBean();
			bean = classgroupsendmsgandsmsbean.get(position);
			// A type 5 entry with an empty end time, or the literal text "null", ignores the tap
			// entirely and is not marked read.
			if (bean.getSendType() == 5) {
				String time2=bean.getEndTime();
				if(time2==null||time2.equals("")||time2.equals("null")){
					return;
				}
				SendGroupsMsgBean bean1 = new SendGroupsMsgBean();
				bean1 = classgroupsendmsgandsmsbean.get(position);
				bean1.setRead(1);
				msgDBHelper.UpdateGuangdongMsgListForClassGroup(bean1);
			} else {
				SendGroupsMsgBean bean1 = new SendGroupsMsgBean();
				bean1 = classgroupsendmsgandsmsbean.get(position);
				bean1.setRead(1);
				msgDBHelper.UpdateGuangdongMsgListForClassGroup(bean1);
			}
			upNewmsg();
			bundle.putSerializable("FromClassGroupList", bean);
			bundle.putString("fromType", "classlist");
			bundle.putInt("position", position);
			LogUtil.showLog("_titlea", bean.getSendContent());
			// Only user type 1 gets the send remark as title and goes on to the viewer launch at
			// the end of this method.
			if (role.getUserType() == 1) {
				bundle.putString("title", classgroupsendmsgandsmsbean.get(position).getSendRemark());
			} else {
				try {
				IntentProjectUtil.startActivityByActionName(mContext,"gd"+IntentStaticString.TeacherSendGroupMsgActivity, null);
					return;
				} catch (Exception e) {
					Toast.makeText(mContext, "请暂停使用", 1).show();
					e.printStackTrace();
				}
				return;
			}
			IntentProjectUtil.startActivityByActionName(mContext,"gd"+IntentStaticString.GdMsgViewActivityStr_TEST, bundle);
			
		}
	};
	/**
	 * Only redraws the class group adapter; used by the contacts callback after the group cache
	 * has been reloaded.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				qunliaoAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * One adapter per tool page; showTools rebuilds this list and updateonResume notifies every
	 * adapter in it.
	 */
	List<GuangdongAppAdapter> guangdongAppAdapterList = new ArrayList<GuangdongAppAdapter>();
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	/**
	 * Read from login.xml with default true, then written false, so the sign popup path runs on
	 * the first creation for a user id.
	 */
	private Boolean isSignPopupShow;
	private int userType;
	private ImageView img_popup,img_close;

	private MyCenterReceiver centerReceiver;//接收到通知刷新本班群聊数量
	private List<DisableGroups> mDisableGroupslist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guangdong_hudong_msg_layout);
		mDelayHandler=new Handler();
		mContext = this;
		// The loading dialog is skipped for user id 112 and for a level 1 user in the guangdong
		// package.
		if(role!=null&&role.getUserId()!=112){
			if(!"cn.teltaren.xxt.guangdong".equals(pkName) || role.getLevel()!=1){
				DialogUtil.showProgressDialog(mContext, "正在加载，请稍候...");
			}
		}
		// The role is re-read from the application here; everything below uses this copy.
		role = BaseApplication.getRole();
		userType = BaseApplication.getRole().getUserType();
        try {
        	//获取数据库打开
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        isupdatecontacts=getSharedPreferences(BaseApplication.getRole().getUserId()+"_"+BaseApplication.getRole().getUserType()+"_isupdatecontacts.xml", Context.MODE_PRIVATE);
		currentsendmsgandsmsbean.clear();
		currentsendCPmsgandsmsbean.clear();
		toolsshare = getSharedPreferences(role.getUserId() + "_"+ role.getUserType() + "_toolsitem.xml", Context.MODE_PRIVATE);
		meditor = toolsshare.edit();
		// The receiver is registered before the views exist; its branches only touch adapters when
		// a broadcast arrives later.
		registerReceiver();//注册广播接收器
		// initView must run before initAdapter, because initAdapter attaches adapters to list
		// views that initView looks up.
		initView();
		initAdapter();
		// Created before the first what 2, since showTools binds it to the scroll layout.
		dataLoad = new DataLoading();
		getGuanggaoData();
		if(role!=null&&role.getUserId()!=112){
			// The sign status request is delayed by 10 s and skipped for user id 112.
			handler.postDelayed(new Runnable() {
				public void run() {
					getUserSign();
				}
			}, 10000);
		}
		GdMsgToolsListHelper.getInstance().initGdMsgToolsList(mContext, role, 300);
		// Keeps the helper's checked-tool list; showTools and updateonResume read it on every
		// refresh.
		mtoolbeanlist=GdMsgToolsListHelper.getInstance().getmCheckedToolBeanList();

		// First draw of the tool grid; the message lists were just cleared and stay empty until a
		// Task1 reloads them.
		handler.sendEmptyMessage(2);
		UIHandler=new Handler();
		
	}

	/**
	 * 注册广播接收器
	 * centerReceiver
	 */

	private void registerReceiver() {
		// Registered with the local broadcast manager, so only senders inside this process reach
		// it; onDestroy unregisters it.
		centerReceiver = new MyCenterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.teltaren.xxt.guangdong.updatemembercount");
		filter.addAction("cn.teltaren.xxt.guangdong.loadcontacts.error");
		filter.addAction("com.gd.msg.tools.update");
		filter.addAction("cn.teltaren.xxt.guangdong.msgactivity.update");
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so EventBus events reach this screen only
		// while it is in the foreground.
		EventBus.getDefault().unregister(this);
		LogUtil.showLog("[app]","执行onPause方法了,判断小公仔是否消失");
		if (role.getAccount() != null) {	
			if (role.getUserType() == 2) {
				boolean issign = false;
				// Loads the sign preferences for this account and user type into
				// TaskUtils.preferences before the "sign" value is read.
				TaskUtils.getSignPreference(mContext,role.getAccount(), String.valueOf(role.getUserType()));
				// A stored sign value of 1 hides the sign button for user type 2, except for user
				// id 112.
				if (TaskUtils.preferences.getInt("sign", 0) == 1) {
					issign = true;
				} 
					if(issign && role!=null && role.getUserType() == 2 && role.getUserId() != 112){
					btn_sign.setVisibility(View.GONE);
				}
			}	
		}
		Contacts_Utils.notificationFlag = 0;
		// Stops the periodic refresh; getGuanggaoData, which creates a new timer, is called from
		// onCreate.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		// Reloads all contact groups into mContactsGroupsList.
		getclassgroupcount();
		// Recomputes tool unread marks and reattaches the message adapter each time the screen
		// returns.
		updateonResume();
		if (mparentimageicon != null && role != null) {
			mparentimageicon.setImageUrl(role.getAvatarThumb(),RequestManager.getImageLoader());
		}
		mDelayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
	}

	/**
	 * 获取用户签到状态
	 */

	final void getUserSign() {
		// The answer arrives in onGetResult, where the isSignIn field decides whether the sign
		// button shows.
		CentsRequestApi.getInstance().CentsCenter(this, this);//用户签到接口
	}
	
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}



	/**
	 * Fills mContactsGroupsList from the contacts database; on SQLException the previous value is
	 * kept.
	 */
	private void getclassgroupcount() {
		try {
			mContactsGroupsList = ContactsDBHelper.getInstance(mContext).queryGroupsAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (mContactsGroupsList != null && mContactsGroupsList.size() > 0) {
			
		}
	}

	/** The tools chosen for the tab (with their unread marks), four a page on the scroll layout's pages. */
	final void showTools() {
		// Unread marks are set on the tool beans before the pages are built, so each page shows
		// current marks.
		MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		// Number of pages is the tool count divided by the page size, rounded up; with a page size
		// of 4, nine tools give ceil(2.25) = 3 pages and an empty list gives 0.
		int pages = (int) Math.ceil(mtoolbeanlist.size() / (float) GuangdongAppAdapter.APP_PAGE_SIZE);
		// Old pages and adapters are dropped first; without this, each what 2 would stack another
		// full set of grids.
		mScrollLayout.removeAllViews();
		guangdongAppAdapterList.clear();
		for (int i = 0; i < pages; i++) {
			GridView grid = new GridView(mContext);
			// Each adapter gets its page index and the full tool list.
			GuangdongAppAdapter adapter = new GuangdongAppAdapter(mContext, i, mtoolbeanlist);
			guangdongAppAdapterList.add(adapter);
			grid.setAdapter(adapter);
			grid.setNumColumns(GuangdongAppAdapter.APP_PAGE_SIZE);
			grid.setOnItemClickListener(new GdHuDongMsgToolsListener(mContext, role));
			mScrollLayout.addView(grid);
		}
		pageControl = (PageControlView) mcontentlinearlayout.findViewById(R.id.pageControl);
		pageControl.bindScrollViewGroup(mScrollLayout);
		// Rebinding refreshes DataLoading's page count after the rebuild.
		dataLoad.bindScrollViewGroup(mScrollLayout);
		// The page indicator shows only when there is more than one page.
		pageControl.setVisibility(pages > 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Recreates the database helper if onCreate failed to get it, then refreshes unread marks and
	 * redraws every tool page.
	 */
	private void updateonResume() {
		if(msgDBHelper==null){
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		MapComparator.InitUnRead(mtoolbeanlist, msgDBHelper);
		for (GuangdongAppAdapter adapter : guangdongAppAdapterList) {
			adapter.notifyDataSetChanged();
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Reattaching the adapter makes the list view draw the current message list from
				// scratch.
				hudong_listview.setAdapter(newAdapter);
			}
		});
	}

	/**
	 * The timer is created only when none exists; it is scheduled only for the guangdong package
	 * and users other than 112.
	 */
	private void getGuanggaoData() {
		if (mTimer == null) {
			mTimer = new Timer();
			if(role!=null&&role.getUserId()!=112){
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					// First run is immediate, then every 60 * 1000 = 60,000 ms; each run sends
					// what 2, which the handler delivers on the main thread.
					mTimer.schedule(new Task(), 0, 60 * 1000);			
				}
			}
		}
	}


	private void initAdapter() {
		// Both adapters start with the current list objects; later reloads hand them the new
		// objects through setList.
		qunliaoAdapter = new GuangdongMsgListAdapter(this,classgroupsendmsgandsmsbean, role);
		banjiqunliaoview.setAdapter(qunliaoAdapter);
			newAdapter = new GuangdongMsgListAdapter(this,currentsendmsgandsmsbean, role);
			hudong_listview.setAdapter(newAdapter);
	}
	private void gotoGDCentsMemberActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("fromType", "101");
		IntentProjectUtil.startActivityByActionName(this,IntentStaticString.GDCentsMemberActivity,bundle);
		finish();
	}
	

	private void initView() {		
		if(role.getAccount() != null){
			if(role.getUserType() == 2){
			}
		}
		pullListView = (PullToRefreshSwipeScrollView)findViewById(R.id.guangdong_msg_refreshlistview_id);

		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pulling down sends a local broadcast that MyCenterReceiver turns into a Task1 reload;
		// what 2 then ends the refresh animation.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SwipeScrollView> refreshView) {		
				Intent intent = new Intent("cn.teltaren.xxt.guangdong.msgactivity.update");
				UIUtil.getLocalBroadcastManager(GuangdongHuDongMsgActivity.this).sendBroadcast(intent);
			}
		});
		btn_sign = (ImageView) findViewById(R.id.gd_sign_btn);
		// The sign button's background is a frame animation started right away.
		btn_sign.setBackgroundResource(R.anim.cents_sign_anim);
		animationDrawable = (AnimationDrawable) btn_sign.getBackground();
		animationDrawable.start();
		btn_sign.setOnClickListener(this);

		
		
		preference = getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		isSignPopupShow = preference.getBoolean(role.getUserId() + "_isSignPopupShow", true);
		if(isSignPopupShow){
			editor = preference.edit();
			editor.putBoolean(role.getUserId() + "_isSignPopupShow", false);
			editor.commit();
		}
		// The sign popup opens only for user types 1 and 2, users other than 112, and only when
		// the running activity is the main activity.
		if(isSignPopupShow && role!=null&&role.getUserId()!=112 && (role.getUserType() == 2 || role.getUserType() == 1)&&getRunningActivityName().equals("cn.teltaren.gdxxt.ui.MainActivity")){
			LogUtil.showLog("[app]", "只有在主页才能弹出来");
			startActivity(new Intent(this, CentsSignPopup.class));
		}
		
		
		// The scrolling content is a separate inflated layout that is added into the
		// pull-to-refresh view further down, so its views are looked up on it; the more-tools text
		// is looked up on the activity layout.
		mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.guangdong_hudong_msg_content_layout, null);
		mparenttitleview = (RelativeLayout) mcontentlinearlayout.findViewById(R.id.guangdong_parent_titlelayout);	
		// User type 1 does not see the title section with avatar, class and head teacher.
		if(role.getUserType()==1){
			mparenttitleview.setVisibility(View.GONE);
		}else{
			mparenttitleview.setVisibility(View.VISIBLE);
		}
		mparentimageicon = (CircleImageView) mcontentlinearlayout.findViewById(R.id.guangdong_hudong_image_icon1);
		mparentimageicon.setImageUrl(role.getAvatarThumb(), RequestManager.getImageLoader());
		banzhurenview = (TextView) mcontentlinearlayout.findViewById(R.id.guangdong_hudong_banzhuren_id);
		classview = (TextView) mcontentlinearlayout.findViewById(R.id.guangdong_parent_classview_id);
		if(role.getClassName() != null){
			// Shows class name and student count, for example "ClassA(45)人".
			classview.setText(role.getClassName()+"("+ String.valueOf(role.getClassStudents())+")人");
		}
		if(role.getClassTeacher() == null){
			banzhurenview.setVisibility(View.GONE);
		}else{
			banzhurenview.setText("班主任："+role.getClassTeacher());
		}
		mscanview = (LinearLayout) mcontentlinearlayout.findViewById(R.id.guangdong_hudong_scan_id);
		mscanview.setOnClickListener(this);
		mScrollLayout = (XxtScrollLayout)mcontentlinearlayout. findViewById(R.id.guangdong_ScrollLayoutTest);
		moretoolsview = (TextView) findViewById(R.id.guangdong_more_tools_id);
		txt_notice_linear = (LinearLayout) mcontentlinearlayout.findViewById(R.id.guangdong_txt_notice_linear);
		txt_notice_close_img = (ImageView) mcontentlinearlayout.findViewById(R.id.guangdong_txt_notice_close_img);
		txt_notice_content = (TextView) mcontentlinearlayout.findViewById(R.id.guangdong_txt_notice_content);
		txt_lines = (TextView) mcontentlinearlayout.findViewById(R.id.txt_line);
		txt_notice_linear.setOnClickListener(this);
		txt_notice_close_img.setOnClickListener(this);
		moretoolsview.setOnClickListener(this);
		//界面点击
		hudong_jiaweilist_devide_id = (TextView) mcontentlinearlayout.findViewById(R.id.hudong_jiaweilist_devide_id);
		mhuodongimageview = (FlashView) mcontentlinearlayout.findViewById(R.id.guangdong_hudong_image_id);
		banjiqunliaoview = (NoScrollListView) mcontentlinearlayout.findViewById(R.id.guangdong_hudong_qunliao_listview);
		banjiqunliaoview.setOnItemClickListener(classgrouplistener);
		
		//新消息
		hudong_listview = (SwipeMenuListView) mcontentlinearlayout.findViewById(R.id.guangdong_hudong_msg_listView);
		hudong_listview.setOnItemClickListener(msglistener);
		
		// List rows of view type 1 get no swipe menu; every other row gets an 80 dp delete item.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 1:
					break;
				default:
					SwipeMenuItem deleteItem = new SwipeMenuItem(
      					getApplicationContext());
      			deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.gd_menu_color2)));
      			deleteItem.setWidth(dp2px(80));
      			deleteItem.setTitle("删除");
      			deleteItem.setTitleSize(18);
      			deleteItem.setTitleColor(getResources().getColor(R.color.white));
      			menu.addMenuItem(deleteItem);
				}
				
			}
		};

		// 设置CRListView菜单创建器
		hudong_listview.setMenuCreator(creator);
		// 设置监听器
		hudong_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the delete item, the only one the creator adds.
				switch (index) {
				case 0:
					DeleMsgItem(position);
					break;
				}
			}
		});
		
		lv = pullListView.getRefreshableView();
		// The content layout is placed inside the refreshable scroll view, and the list is
		// registered with it so that swipe gestures reach the list.
		lv.addView(mcontentlinearlayout);
		lv.setSwipeMenuListView(hudong_listview);
		// The sign button is hidden without an account and for user types 1 and 3.
		if(role.getAccount()==null || role.getUserType()==1 || role.getUserType()==3){
			btn_sign.setVisibility(View.GONE);
		}
	}

	private Handler UIHandler;
	
	private SwipeMenuCreator creator;
	
	/**
	 * Converts dp to pixels with the screen's display metrics; 80 dp on a density of 2.0 gives 160
	 * px.
	 */
	final int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,getResources().getDisplayMetrics());
	}
	/**
	 * Synchronized, so Task1 runs queued close together do not interleave their reloads. The main
	 * list comes from the teacher query for user type 1 and from the parent query otherwise, and
	 * HideMsg then filters the fresh lists.
	 */
	final synchronized void InitDataGd() {
		currentsendmsgandsmsbean.clear();
		classgroupsendmsgandsmsbean.clear();
		if (role.getUserType() == 1) {
			currentsendmsgandsmsbean=msgDBHelper.QueryGuangdongMsgListForTeacher();
			} else {
				currentsendmsgandsmsbean=msgDBHelper.QueryGuangdongMsgListForParent();
		}
		currentsendCPmsgandsmsbean=msgDBHelper.QueryGuangdongCPMsgList();
		classgroupsendmsgandsmsbean = msgDBHelper.QueryGuangdongMsgListForClassGroup();
		

		HideMsg();
	}

	/**
	 * Applies the disabled-group settings. Each entry with status 1 uses its type as the switch,
	 * any other status counts as 0; for example entries {status 1, type 20} and {status 0, type
	 * 24} remove only the first type-44 class group entry.
	 */
	final void HideMsg() {
		mDisableGroupslist = BaseApplication.getmDisableGroupslist();
		int Switch = 0;
		try {
			mcontactsgrouplist = ContactsDBHelper.getInstance(mContext).querygroup3();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (mDisableGroupslist != null && mDisableGroupslist.size() > 0) {
			for (DisableGroups bean : mDisableGroupslist) {
				if (bean.getStatus() == 1) {
					// Only entries whose status is 1 have an effect; every other entry is treated
					// as switch 0 and skipped.
					Switch = bean.getType();
				} else {
					Switch = 0;
				}
				if (Switch == 24) {//屏蔽家庭号
					for (SendGroupsMsgBean bean3 : classgroupsendmsgandsmsbean) {
						if (bean3.getSendType() == 45) {
							// The break right after the removal stops the for-each loop before it
							// steps on the changed list; only the first match is removed.
							classgroupsendmsgandsmsbean.remove(bean3);
							break;
						}
					}
				} else
				if (Switch == 20) {//屏蔽班级群聊
					for (SendGroupsMsgBean bean3 : classgroupsendmsgandsmsbean) {
						if (bean3.getSendType() == 44) {
							classgroupsendmsgandsmsbean.remove(bean3);
							break;
						}
					}
				} else if (Switch == 21) {
					// Switch 21 affects only user type 1 and builds a new main list without type 3
					// messages.
					if (role != null && role.getUserType() == 1) {
						ArrayList<SendGroupsMsgBean> sgmb = new ArrayList<SendGroupsMsgBean>();
						for (SendGroupsMsgBean bean3 : currentsendmsgandsmsbean) {
							if (bean3.getSendType() != 3) {
								sgmb.add(bean3);
							}
						}
						currentsendmsgandsmsbean = sgmb;
					}
				}
			}
		}
	}
	/**
	 * Deletes a swiped message from the list, the adapter and the database, but only for send
	 * types 1, 3, 40, 4, 16, 5, 14 and 26; any other type only shows a toast.
	 */
	final void DeleMsgItem(int position) {//位置
		SendGroupsMsgBean sg=currentsendmsgandsmsbean.get(position);
		if (sg.getSendType() == 1
				|| sg.getSendType() == 3 || sg.getSendType() == 40
				|| sg.getSendType() == 4 || sg.getSendType() == 16
				|| sg.getSendType() == 5 || sg.getSendType() == 14
				|| sg.getSendType() == 26) {
			// The backward scan stops at the index equal to position, so exactly the swiped row is
			// removed.
			for (int i = currentsendmsgandsmsbean.size() - 1; i >= 0; i--) {
				if (i == position) {
					currentsendmsgandsmsbean.remove(i);
					break;
				}
			}
			newAdapter.setList(currentsendmsgandsmsbean);
			newAdapter.notifyDataSetChanged();
			// The database row is deleted by message id together with send type.
			msgDBHelper.deletePublicMsgByMsgId(sg.getMsgId(), sg.getSendType());
			upNewmsg();
		} else {
			Toast.makeText(mContext, "只能删除聊天记录！", Toast.LENGTH_LONG).show();
			return;
		}
		
	}
	
	
	/**
	 * Posts what 2 after 10 ms, so database writes made just before are in place when the list is
	 * redrawn.
	 */
	final void upNewmsg() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 10);
	}

	
	public void onEvent(Event.ItemListEvent event) {
	}
	
	/**
	 * Each ItemListEvent queues a full reload; events arrive only between the EventBus register in
	 * onResume and the unregister in onPause.
	 */
	public void onEventMainThread(Event.ItemListEvent event) {
    Task1 task = new Task1("onEventMainThread");
    TaskManager.getInstance().addTask(task);
	}
	
	
	/**
	 * Sorts both message lists and appends the second list after the first, so its messages always
	 * follow the main ones.
	 */
	final void Comparelist() {
		Collections.sort(currentsendmsgandsmsbean, new Comparator<SendGroupsMsgBean>() {
			@Override
			public int compare(SendGroupsMsgBean p1, SendGroupsMsgBean p2) {
				int count=0;
				// Send types above 1 all collapse to rank 2; types 0 and 1 keep their value.
				int p1sendtype = Integer.parseInt(p1.getSendType() + "");
				if (p1sendtype > 1) {
					p1sendtype = 2;
				}
				if (p1sendtype == 3) {
					p1sendtype = 1;
				}
				if (p1sendtype == 4) {
					p1sendtype = 3;
				}
				int p2sendtype = Integer.parseInt(p2.getSendType() + "");
				if (p2sendtype > 1) {
					p2sendtype = 2;
				}
				if (p2sendtype == 3) {
					p2sendtype = 1;
				}
				if (p2sendtype == 4) {
					p2sendtype = 3;
				}
				// A receive time starting with "07" maps to "07:00:00", anything else to
				// "08:10:00"; a null value becomes the text "null", whose prefix "nu" takes the
				// second case.
				String p1rong=(((p1.getRongtime() + "").substring(0, 2)).equals("07"))?"07:00:00":"08:10:00";
				String p2rong=(((p2.getRongtime() + "").substring(0, 2)).equals("07"))?"07:00:00":"08:10:00";
				
				// Messages from different days (first 10 characters of the time) compare by day,
				// time slot and rank joined with "_".
				if(!p1.getTime().subSequence(0, 10).equals(p2.getTime().subSequence(0, 10))){
					count=BaseApplication.Dec(p1.getTime().subSequence(0, 10) + " "+ p1rong+"_"+p1sendtype, p2.getTime().subSequence(0, 10) + " "+ p2rong+"_"+p2sendtype);
					}else{
						String stata="_0";
							// On the same day both keys get the same suffix, "_1" when p1's rank
							// is at least p2's and "_0" otherwise; for p1 type 5 (rank 2) and p2
							// type 1 the suffix is "_1".
							stata=p1sendtype-p2sendtype>=0?"_1":"_0";
					count=BaseApplication.Dec(p1.getTime() + " "+ p1rong+stata, p2.getTime() + " "+ p2rong+stata);
					}
				return count;
			}
		});
		// The second list is ordered with the same rules as the main list.
		Collections.sort(currentsendCPmsgandsmsbean, new Comparator<SendGroupsMsgBean>() {
			@Override
			public int compare(SendGroupsMsgBean p1, SendGroupsMsgBean p2) {
				int count=0;
				String p1rong=(((p1.getRongtime() + "").substring(0, 2)).equals("07"))?"07:00:00":"08:10:00";
				String p2rong=(((p2.getRongtime() + "").substring(0, 2)).equals("07"))?"07:00:00":"08:10:00";
				int p1sendtype = Integer.parseInt(p1.getSendType() + "");
				if (p1sendtype > 1) {
					p1sendtype = 2;
				}
				if (p1sendtype == 3) {
					p1sendtype = 1;
				}
				if (p1sendtype == 4) {
					p1sendtype = 3;
				}
				int p2sendtype = Integer.parseInt(p2.getSendType() + "");
				if (p2sendtype > 1) {
					p2sendtype = 2;
				}
				if (p2sendtype == 3) {
					p2sendtype = 1;
				}
				if (p2sendtype == 4) {
					p2sendtype = 3;
				}
				if(!p1.getTime().subSequence(0, 10).equals(p2.getTime().subSequence(0, 10))){
					count=BaseApplication.Dec(p1.getTime().subSequence(0, 10) + " "+ p1rong+"_"+p1sendtype, p2.getTime().subSequence(0, 10) + " "+ p2rong+"_"+p2sendtype);
					}else{
						String stata="_0";
							stata=p1sendtype-p2sendtype>=0?"_1":"_0";
					count=BaseApplication.Dec(p1.getTime() + " "+ p1rong+stata, p2.getTime() + " "+ p2rong+stata);
					}
				return count;
			}
		});
		currentsendmsgandsmsbean.addAll(currentsendCPmsgandsmsbean);
	}
	

	@Override
	protected void sendMessage(String apptype, String type, int value,
	           String reserve1, String reserve2) {
	    // The statistics call takes true when there is no role and false otherwise, with fixed 103
	    // and "1"; both answers are ignored.
	    if (role == null) {
	        StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
	                103, type, "1", apptype, value, reserve1, reserve2, new IApiCallBack() {
	                    @Override
	                    public void onGetResult(String requestTag, String requestType, JSONObject response, int code) {
	                    }
	                });
	    } else {
	        StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false,
	                103, type, "1", apptype, value, reserve1, reserve2, new IApiCallBack() {
	                    @Override
	                    public void onGetResult(String requestTag, String requestType, JSONObject response, int code) {
	                    }
	                });
	    }
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		// More tools needs the user level check to pass; the statistics event is sent only in the
		// guangdong package, and the tools screen is opened for result code 1 so a RESULT_OK
		// return redraws through onActivityResult.
		if (viewId == R.id.guangdong_more_tools_id) {
			if(UserLevelFilterUtil.userLevelFilterGD2to5((Activity)mContext, role)){
				if (pkName.equals("cn.teltaren.xxt.guangdong")){
					sendMessage("user_more_functions", "2", 1, "2", "1");
					MobileAgent.onEvent(this, "user_more_functions");
				}
				IntentProjectUtil.startActivityByActionNameForResult(GuangdongHuDongMsgActivity.this,IntentStaticString.GuangdongToolsActivityStr,1);
			}
		} else if (viewId == R.id.gd_sign_btn) {
			long classId = role.getClassId();
			LogUtil.showLog("[app]", "这里点击的时候需要暂时禁用掉,等服务端返回来才回调");
			// The button stays disabled until the answer arrives; a failed cmd 100115 answer
			// enables it again.
			btn_sign.setEnabled(false);
			CentsRequestApi.getInstance().CentsRecord(this, classId, TaskIDEnum.SIGN.getTaskId(), this);
		} else if (viewId == R.id.guangdong_txt_notice_linear) {
			// The notice bar is made visible only when the word list is not empty, so index 0
			// exists when it can be tapped.
			ExtendHuoDongBean bean = extendHuoDongBeanListWord.get(0);
			// URLs containing "token" first need a token: the details are saved and the
			// AppOnceEnter answer (cmd 10084) opens the page.
			if(bean.getUrl().contains("token")){
				HuoDongImage = bean.getImage();
				HuoDongId = bean.getId() + "";
				HuoDongTitle = bean.getTitle();
				HuoDongURL = bean.getUrl();
				HuoDongNeedLogin = bean.getNeedLogin();
				FoundRequestApi.getInstance().AppOnceEnter(this, "", this);
			}else{
				String url = bean.getUrl();
				// When login is needed, city, user id, role type, session, class id, school id and
				// phone are appended as query parameters.
				if(bean.getNeedLogin()==1){
					HuoDongURL = bean.getUrl() + "&CityId=" + role.getAreaAbb()
							+ "&UserId=" + role.getUserId() + "&RoleType="
							+ role.getUserType() + "&Session=" + BaseApplication.getSession()
							+ "&classId=" + role.getClassId() + "&schoolId="
							+ role.getSchoolId() + "&phone=" + role.getPhone();
					url = HuoDongURL;
				}
				gotoBrowser(url,bean.getId(),bean.getTitle());
			}

		} else if (viewId == R.id.guangdong_txt_notice_close_img) {
			// Closing hides the bar and stores the notice as checked, so the next load keeps it
			// hidden.
			txt_notice_linear.setVisibility(View.GONE);
			updateExtendHuoDongBean();
		} else if (viewId == R.id.guangdong_hudong_scan_id) {
				Intent intent = new Intent();
				intent.setAction("gd"+IntentStaticString.ClassOrQrCodeActivityStr);
				intent.putExtra("type", 1);
				// The class id goes through String.valueOf and Long.parseLong so the extra is
				// stored as a long.
				intent.putExtra("classId", Long.parseLong(String.valueOf(role.getClassId())));
				intent.putExtra("className", role.getClassName());
					intent.putExtra("classThumb", "");
				startActivity(intent);
		}
	}

	/**
	 * Marks the shown notice as checked and stores it; it relies on extendStoreHuoDongBean having
	 * been set by a cmd 10075 answer.
	 */
	private void updateExtendHuoDongBean() {
		extendStoreHuoDongBean.setIsChecked(1);
		try {
			msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	final void gotoflashView(String comandStr) {
		startActivity(new Intent(comandStr));
	}
	
	
	@Override
	public void onGetResult(String requestTag, String requestType,
			JSONObject response, int code) {
		// The pull-to-refresh animation ends for every answer, before any check.
		pullListView.onRefreshComplete();
		try {
			// A code 1 returns right away and leaves the progress dialog open.
			if (code == 1) {
				return;
			}
		// A null response or cmd -1 only closes the dialog.
		if (response == null || response.getInt("cmd") == -1) {
			DialogUtil.closeProgressDialog();
			return;
		}
			if (code == 0) {
				int cmd = response.getInt("cmd");
			if(cmd==100115){
				// State 1 hides the sign button and stores sign = 1; any other state enables the
				// button again and shows a retry toast.
				if(response.getInt("state") == 1){
					btn_sign.setVisibility(View.GONE);
					TaskUtils.editor.putInt("sign", 1).commit();
				}else{
					btn_sign.setEnabled(true);
					LogUtil.showLog("[app]", "签到按钮又可以用了");
					ToastUtil.showToast(mContext, "签到失败，请稍候重试吧");
				}
				
			}else if(cmd == 100114){
				// isSignIn 1 stores sign = 1 and hides the button, any other value stores 0 and
				// shows it; an answer without the field changes nothing.
				if(response.has("isSignIn")){
					if (response.getInt("isSignIn") == 1) {
						TaskUtils.editor.putInt("sign", 1).commit();
						btn_sign.setVisibility(View.GONE);
					} else {
						TaskUtils.editor.putInt("sign", 0).commit();
						btn_sign.setVisibility(View.VISIBLE);
					}
				}
				
			}else if(cmd==10071){
				//广告数据
				HomeGuangGaoItem items=JsonUtil.parseObject(response.toString(), HomeGuangGaoItem.class);
				// A missing or item-less answer returns before the dialog is closed and leaves
				// dataList2 as it was.
				if(items==null || items.getItems()==null){
					return;
				}
					dataList2.clear();
				ArrayList<GuangGaoBean> guangao = items.getItems();
					List<GuangGaoBean> list = new ArrayList<GuangGaoBean>();
					for (GuangGaoBean guagao : guangao) {
						dataList2.add(guagao);
						list.add(guagao);
				}
			}else if(cmd==10021){
				// The broadcast makes MyCenterReceiver redraw the class group list; the app-wide
				// group cache is then reloaded from the database.
				Intent intent = new Intent();
				intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
				UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
				try {
					BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this).querygroup3());
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
				
			}else if(cmd==10075){
				// Also starts the committee check, whose cmd 100023 answer in turn requests the
				// parent list (cmd 100151).
				ParentCommiteeGroupRequestApi.getInstance().checkIsCommittee(this, this);
				
				ExtendHuoDongItem extendHuoDongBeans = JsonUtil.parseObject(response.toString(), ExtendHuoDongItem.class);
				// No items hides the divider line and the carousel and returns, leaving the notice
				// bar as it was.
				if(extendHuoDongBeans == null || extendHuoDongBeans.getItems() == null || extendHuoDongBeans.getItems().size() == 0){
					txt_lines.setVisibility(View.GONE);
					mhuodongimageview.setVisibility(View.GONE);
					return;
				}

				uris.clear();
				extendHuoDongBeanListWord.clear();
				extendHuoDongBeanListImage.clear();
				for (ExtendHuoDongBean ext : extendHuoDongBeans.getItems()) {
                    // Items of type "1" are text notices, all others are carousel images; a
                    // non-numeric type throws and ends this answer through the outer catch.
                    if (Integer.parseInt(ext.getType()) == 1) {
                        extendHuoDongBeanListWord.add(ext);
                    }else{
                    	extendHuoDongBeanListImage.add(ext);
                    }
				}
				
				if(extendHuoDongBeanListWord != null && extendHuoDongBeanListWord.size() > 0){
					txt_notice_linear.setVisibility(View.VISIBLE);
					txt_notice_content.setText(Html.fromHtml(extendHuoDongBeanListWord.get(0).getTitle()));
					extendStoreHuoDongBean = extendHuoDongBeanListWord.get(0);
					extendStoreHuoDongBean.setUserId(role.getUserId());
					extendStoreHuoDongBean.setIsChecked(0);
					// A non-zero autoHide is in seconds; for example 5 hides the bar after 5 *
					// 1000 = 5000 ms and stores it as checked.
					if(extendStoreHuoDongBean.getAutoHide() != 0){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								txt_notice_linear.setVisibility(View.GONE);

								updateExtendHuoDongBean();
							}
						}, extendStoreHuoDongBean.getAutoHide() * 1000);
					}
					try {
						// A stored copy that is checked keeps the bar hidden; with no stored copy
						// the notice is inserted unchecked.
						ExtendHuoDongBean queryBean = msgDBHelper.queryExtendHuoDong(role.getUserId(), Integer.parseInt(extendStoreHuoDongBean.getId()));
						if(queryBean != null){
							if(queryBean.getIsChecked() == 1){
								txt_notice_linear.setVisibility(View.GONE);
							}
						}else{
							msgDBHelper.insertExtendHuoDong(extendStoreHuoDongBean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(extendHuoDongBeanListImage != null && extendHuoDongBeanListImage.size() > 0){
					txt_lines.setVisibility(View.VISIBLE);
					mhuodongimageview.setVisibility(View.VISIBLE);
				}else{
					txt_lines.setVisibility(View.GONE);
					mhuodongimageview.setVisibility(View.GONE);
				}
				
				for(int i = 0; i < extendHuoDongBeanListImage.size(); i++){
					uris.add(extendHuoDongBeanListImage.get(i).getImage());//添加活动界面图片到轮播器
				}
				mhuodongimageview.setImageUris(uris, R.drawable.loading_ad_fail, R.drawable.loading_ad_fail);//只是添加图片，没设置点击事件
				mhuodongimageview.setOnPageClickListener(new FlashView.OnPageClickListener() {
					@Override
					public void onPageClick(int position) {
						try {
							ExtendHuoDongBean bean = extendHuoDongBeanListImage.get(position);
					String imageUrl = bean.getImage();
					String huodongURL = bean.getUrl();
					String title = bean.getTitle();
					HuoDongId = bean.getId() + "";
					// Banner pages whose URL holds "token" go through the token request like the
					// notice bar; others open the web view directly.
					if(huodongURL.contains("token")){
						HuoDongImage = imageUrl;
						HuoDongId = bean.getId() + "";
						HuoDongTitle = title;
						HuoDongURL = bean.getUrl();
						HuoDongNeedLogin = bean.getNeedLogin()==1?1:0;
						FoundRequestApi.getInstance().AppOnceEnter(GuangdongHuDongMsgActivity.this, "", GuangdongHuDongMsgActivity.this);
					}else{
						gotoWebView(huodongURL, imageUrl, "" + bean.getId(),title);//看详情
					}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				});// 移动端banner活动界面图片
			}
			else if(cmd==10084){
				// With a non-empty token and login needed, the trailing placeholder is swapped: a
				// URL ending in "&t={token}" loses its last 7 characters, then gets the token and
				// the user parameters. An empty token leaves the saved URL unchanged.
				String token = JsonUtil.parseObject(response.toString(), StudyCpAppLoginResponse.class).getToken();
				if (!TextUtils.isEmpty(token)) {
					if(HuoDongNeedLogin==1){
						HuoDongURL = HuoDongURL.substring(0,HuoDongURL.length() - TokenStr.length()) + token + "&CityId=" + role.getAreaAbb()
								+ "&UserId=" + role.getUserId() + "&RoleType="
								+ role.getUserType() + "&Session=" + BaseApplication.getSession()
								+ "&classId=" + role.getClassId() + "&schoolId="
								+ role.getSchoolId() + "&phone=" + role.getPhone();
					}
				}
				gotoWebView(HuoDongURL, HuoDongImage, Integer.parseInt(HuoDongId)+"",HuoDongTitle);
			}else if (cmd == 100023) {// 是否为委员
				// Only the fields present in the answer are copied into the app-wide role; the
				// local role is then re-read before the parent list request.
				if (response.has("isCommittee"))
					BaseApplication.getRole().setIsCommittee(response.getInt("isCommittee"));
				if (response.has("committeeJid"))
					BaseApplication.getRole().setCommitteeJid(response.getString("committeeJid"));
				if (response.has("committeeId"))
					BaseApplication.getRole().setCommitteeId(response.getInt("committeeId"));
				if (response.has("level"))
					BaseApplication.getRole().setLevel(response.getInt("level"));
				role = BaseApplication.getRole();
				ParentCommiteeGroupRequestApi.getInstance().getParents(this, role.getClassId(), this);
			}else if (cmd == 100151) {//委员家校群人数
				// The member count is stored app-wide only when the list has items, and the tool
				// pages are then redrawn.
				mCommitteeGroupUserList = JsonUtil.parseObject(response.toString(), CommitteeGroupUserList.class);
				if(mCommitteeGroupUserList!=null && mCommitteeGroupUserList.getItems()!=null && mCommitteeGroupUserList.getItems().size()>0){
					BaseApplication.setJiaweiquncount(mCommitteeGroupUserList.getItems().size());
					updateonResume();
				}
			}
		
			} else {
					ToastUtil.showToast(mContext, "请稍后重试");
			}
			DialogUtil.closeProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Shows a short toast with a custom layout, centered and shifted 50 px down.
	 */
	public void showMyToast(String s){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		View vg1 = inflater.inflate(R.layout.mytoast, null);
		Toast toast1 = new Toast(this);  
		toast1.setView(vg1);		
		ImageView image1 = (ImageView)vg1.findViewById(R.id.toast_image);
		TextView txtversion = (TextView)vg1.findViewById(R.id.toast_txt);
		txtversion.setText(s);
		toast1.setDuration(Toast.LENGTH_SHORT);
		toast1.setGravity(Gravity.CENTER, 0, 50);
		toast1.show();
	}
	/**
	 * Opens the in-app browser with url, image URL and title; type 1 and isOnly are fixed, and the
	 * id parameter is not put in the bundle.
	 */
	protected void gotoWebView(String url,String imageUrl,String id,String title) {
		Intent intent = new Intent(this,BrowserActivity.class);
		Bundle bundle = new Bundle();
		/**
         * 加载的URL
         */
        bundle.putString("url", url);
        /**
         * 加载的IMAGEURL
         */
        bundle.putString("imageUrl", imageUrl);
        /**
         * 标题
         */
        bundle.putString("title", title);
        bundle.putInt("type", 1);
        bundle.putBoolean("isOnly", true);
        intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	
	/**
	 * Opens the in-app browser in a new task; the notice id goes in the "type" extra.
	 */
	private void gotoBrowser(String url, String type,String title) {
		Intent intent = new Intent(this,BrowserActivity.class);
		intent.putExtra("url",url );
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		startActivity(intent);
	}

	/**
	 * Portal 1 uses HtmlOnceEndter and portals 4 and 5 use AppOnceEnter, each with a cancelable
	 * dialog; any other portal value does nothing and shows no dialog.
	 */
	final void handleCPMsg(String parentappName,int sendPortal,String url,String resultStr){
		if (sendPortal == 1) {
			DialogUtil.showProgressDialog(this, "正在登录授权...");
			DialogUtil.setDialogCancelable(true);
			FoundRequestApi.getInstance().HtmlOnceEndter(this, url,new CallBackForCp(parentappName,resultStr));
		} else if (sendPortal == 4) {
			DialogUtil.showProgressDialog(this, "正在登录授权...");
			DialogUtil.setDialogCancelable(true);
			FoundRequestApi.getInstance().AppOnceEnter(this, url,new CallBackForCp(parentappName,resultStr));
		} else if (sendPortal == 5) {
			DialogUtil.showProgressDialog(this, "正在登录授权...");
			DialogUtil.setDialogCancelable(true);
			FoundRequestApi.getInstance().AppOnceEnter(this, url,new CallBackForCp(parentappName,resultStr));
		} 
	}
	/**
	 * Receives the login answer for an external app, parses it and hands it to handlerForCp, which
	 * launches the installed app or offers a download; appName is the name shown in that offer.
	 */
	class CallBackForCp implements IApiCallBack{
		/**
		 * Bound to the looper of the thread that creates the callback, so the launch logic runs on
		 * that thread.
		 */
		private Handler handlerForCp = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 10082:
						try {// 在这里做判断是否安装了
							CpAppEnterResponse response = (CpAppEnterResponse) msg.obj;
							String CpAppLanuchPackage = response.getCpAppLanuchPackage();
							// Installed: its launch class is started in a new task, and one
							// specific package also gets the role as JSON in "extra". Not
							// installed: a download dialog is shown when an app name is known.
							if(IntentUtil.haveInstallApp(mContext, CpAppLanuchPackage)){
								if(response == null){
									return;
								}
								Intent profileIntent = new Intent();
								if (CpAppLanuchPackage.equals("com.sprite.gallery")) {
									profileIntent.putExtra("extra", JsonUtil.toJSONString(BaseApplication.getRole()));
								}
								profileIntent.setClassName(CpAppLanuchPackage, response.getCpAppLanuchClass());
								profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(profileIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								if(TextUtils.isEmpty(appName)){
									return;
								}
								showDownloadDialog(appName,"");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 10084:
						LogUtil.showLog("[app]", "您点击的是CP类应用");
						try {// 在这里做判断是否安装了
							FoundCpAppLoginResponse response = (FoundCpAppLoginResponse) msg.obj;
							String packageName = "com.zendeza.cloud";
							String className = "com.zendeza.cloud.ui.activity.LaunchActivity";
							// The 10084 answer always launches one fixed package and class; a null
							// answer only logs.
							if (response == null) {
						   		LogUtil.showLog("[app]", "解密得到的response为空");
								return;
							}
							if (IntentUtil.haveInstallApp(mContext, packageName)) {
							   Intent intent = new Intent();
							   intent.setClassName(packageName, className);
							   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							   startActivity(intent);
							} else {
								if(TextUtils.isEmpty(appName)){
									return;
								}
								showDownloadDialog(appName, "");
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "请暂停使用", 1).show();
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}
		};
        String appName;
        String para;
		public CallBackForCp(String appName,String para) {

			this.appName=appName;
			this.para=para;
		}

		@Override
		public void onGetResult(String requestTag, String requestType,
				JSONObject response, int role) throws JSONException {
			DialogUtil.closeProgressDialog();
			// The request type string picks the response class; any other type is ignored after
			// the dialog closes.
			if("10082".equals(requestType)){
            	try {
            		CpAppEnterResponse stu2=JsonUtil.parseObject(response.toString(),CpAppEnterResponse.class);
            		Message msg = Message.obtain(handlerForCp,10082, stu2);
            		msg.sendToTarget();
            	}catch(Exception e) {
            		e.printStackTrace();
            	}
            }else if("10084".equals(requestType)){
            	try {
            		FoundCpAppLoginResponse loginResponse2=JsonUtil.parseObject(response.toString(),FoundCpAppLoginResponse.class);
            		Message msg = Message.obtain(handlerForCp,10084, loginResponse2);
            		msg.sendToTarget();
				}catch(Exception e) {
					e.printStackTrace();
				}
            }
		}
		/**
		 * Both callers pass an empty item URL; confirming opens the browser screen in download
		 * mode with that URL and the app name as title.
		 */
		final void showDownloadDialog(final String appName,final String itemUrl){
			final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			dialog.show();
			Window mywindow = dialog.getWindow();
			mywindow.setContentView(R.layout.common_dialog);
			TextView dialogContent = (TextView) mywindow.findViewById(R.id.dialog_content);
            TextView btnCancle = (TextView) mywindow.findViewById(R.id.btn_cancle);
            TextView btnConfirm = (TextView) mywindow.findViewById(R.id.btn_confirm);
            btnConfirm.setText("下载安装");
            dialogContent.setText("您还没有安装"+appName+"，是否马上下载安装？");
            dialogContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
            btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", itemUrl);
                        bundle.putString("title", appName);
                        bundle.putBoolean("isNewActivity", true);
                        bundle.putBoolean("isDown", true);
                        IntentProjectUtil.startActivityByActionName(mContext,IntentStaticString.LBbrowserActivityStr,bundle);
				}
			});
		}
	};
	/**
	 * Re-reads the role and returns true for committee members or user type 1; otherwise it shows
	 * a toast and returns false.
	 */
	final boolean isToNextStep() {
		boolean b = false;
		role = BaseApplication.getRole();
		int userType = role.getUserType();
		boolean isCommittee = role.getIsCommittee()==1 ? true : false;
		if (isCommittee || userType==1) {
			b = true;
		}else{
			ToastUtil.showToast(mContext, "你已经不是家委群成员了");
		}
		
		return b;
		
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and drops any pending delayed runnables.
        if (centerReceiver != null) {
        	UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
        }
        if (mDelayHandler != null) {
        	mDelayHandler.removeCallbacksAndMessages(null);
        	mDelayHandler = null;
        }
	}
	
	List<ContactsGroups> mContactsGroupsList = null;
	private Handler mDelayHandler;
	
	/**
	 * Fetches the class list and, on success, calls getClassesByType(0), which fetches it again
	 * before opening the class screen.
	 */
	private void getClassesForTeache() {
		DialogUtil.showProgressDialog(mContext, "获取班级列表中,请稍候...");
		SettingApi.getInstance().getClassList(this, new IApiCallBack() {
			@Override
			public void onGetResult(String requestTag, String requestType,
					JSONObject response, int code) {
				if (code == 0) {
					getClassesByType(0);
				}
				DialogUtil.closeProgressDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used both by the tools screen and by the message viewer; either
		// returning with RESULT_OK redraws through what 2.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					handler.sendEmptyMessage(2);
					break;
			}
		}
	}
	
	/**
	 * Opens the class screen with the given type only after the class list request succeeds; the
	 * dialog closes in both cases.
	 */
	final void getClassesByType(final int i){
		DialogUtil.showProgressDialog(mContext, "加载中,请稍候...");
		SettingApi.getInstance().getClassList(this,new IApiCallBack(){
            @Override
            public void onGetResult(String requestTag, String requestType, JSONObject response, int code) {
                if(code == 0){
                	Bundle bundle = new Bundle();
                	bundle.putInt("type", i);
                	IntentProjectUtil.startActivityByActionName(mContext,"gd"+IntentStaticString.ClassActivityStr, bundle);
                }
                DialogUtil.closeProgressDialog();
            }
        });

	}
	/**
	 * Requests contacts with cmd 10021 and type 1; the answer comes to the ContactsBean
	 * onGetResult below.
	 */
	final void refreshContacts(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10021");
		param.put("type", "1");
		ContactsRequestApi.getInstance().contactsMobile(param,role.getUserId(),mContext,this);
	}
	@Override
	public void onGetResult(String requestTag, ContactsBean result, int code){
		// Every code other than 1 is handled as success: it broadcasts the member count update,
		// reloads the group cache and redraws the class group list.
		if(code != 1){
			Intent intent = new Intent();
			intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
			UIUtil.getLocalBroadcastManager(mContext).sendBroadcast(intent);
			try {
				BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this).querygroup3());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean share(String title, String content, String iconUrl, String url) {
		Intent intent = new Intent(this, SharePopup.class);
		Bundle bundle = new Bundle();
		boolean shareSuccess = false;
		// A share popup opens only when both title and content are non-empty; the return value
		// says whether it was started.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			bundle.putInt("fromType", 3);
			bundle.putString("content", content);
			bundle.putString("title", title);
			bundle.putString("imageUrl", iconUrl);
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
			shareSuccess = true;
		}
		return shareSuccess;
	}
	
	class Task extends TimerTask {
		public void run() {
			// Runs on the Timer's thread; the handler moves the refresh onto the main thread.
			handler.sendEmptyMessage(2);
		}
	}
	class DataLoading {// 统计页数，翻到最后一页时刷新列表
		private int count;

		/**
		 * The page count is read at bind time, so showTools must rebind after every rebuild.
		 */
		public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup) {
			this.count = scrollViewGroup.getChildCount();
			scrollViewGroup.setOnScreenChangeListenerDataLoad(new XxtScrollLayout.OnScreenChangeListenerDataLoad() {
						@Override
						public void onScreenChange(int currentIndex) {
							generatePageControl(currentIndex);
						}
					});
		}

		private void generatePageControl(int currentIndex) {
			// Refreshes when the last page is reached; with 3 pages, index 2 gives 3 == 2 + 1.
			if (count == currentIndex + 1) {
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	 //接收通讯录人数及工具列表更新的广播
		public class MyCenterReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Member count updates reload the groups and redraw the class group list; a
				// contacts load error only redraws that list; tool updates send what 2; message
				// updates queue a full reload.
				String action = intent.getAction();
				if ("cn.teltaren.xxt.guangdong.updatemembercount".equals(action)) {
					try {
						mContactsGroupsList = ContactsDBHelper.getInstance(mContext).queryGroupsAll();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if (mContactsGroupsList != null && mContactsGroupsList.size() > 0) {
					}
	                handler.sendEmptyMessage(1);
				} else if ("cn.teltaren.xxt.guangdong.loadcontacts.error".equals(action)) 
				{
					qunliaoAdapter.notifyDataSetChanged();
				}else if ("com.gd.msg.tools.update".equals(action)) {
					handler.sendEmptyMessage(2);
				}else if ("cn.teltaren.xxt.guangdong.msgactivity.update".equals(action)) {
					TaskManager.getInstance().addTask(new Task1("msgactivity.update"));
				}
			}
		}
	    
	    /**
	     * A queued reload: it reads the database through InitDataGd, then redraws the class group
	     * list and the message list; the tag is only stored.
	     */
	    public class Task1 implements Runnable {
	    	private String tagString;
			public Task1(String tag){
				this.tagString=tag;
			}
			@Override
			public void run() {
				InitDataGd();
				// Both redraws are needed because InitDataGd replaces the class group list and the
				// message list.
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
			}
		}
}
