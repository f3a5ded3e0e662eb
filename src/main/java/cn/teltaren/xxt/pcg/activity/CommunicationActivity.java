/*
 * Runs one chat screen that shows and sends messages for either a single contact or a group.
 * initData and initChatData derive the conversation keys (receiverId, senderId, groupId,
 * groupType, sendType) that every database query and send uses. getMessagesFromDB then loads the
 * newest page, and pull-down paging adds older rows. Outgoing text, image and voice messages are
 * built as SendGroupsMsgBean objects, shown at once as pending, stored through MsgDBHelper,
 * uploaded when they carry media, and sent through IMManager, whose callbacks update them. New
 * messages arrive as EventBus events between onResume and onPause, and users other than type 1
 * also get a side conversation list that switches chats through setCurrChat.
 */
package cn.teltaren.xxt.pcg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioRecordUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.HuoDongBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PreferenceFirstOpenChatEntity;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.classmsg.ui.ClassMembersListActivity;
import cn.teltaren.xxt.classmsg.ui.ClassQrCodeActivity;
import cn.teltaren.xxt.classmsg.ui.MoreMenuActivity;
import cn.teltaren.xxt.classmsg.ui.SettingForbidChatActivity;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.xxt.pcg.adapter.ChatInputMoreGridViewAdapter;
import cn.teltaren.xxt.pcg.adapter.ChatMessageListAdapter;
import cn.teltaren.xxt.pcg.adapter.ChatSideMenuAdapter;
import cn.teltaren.xxt.pcg.adapter.FilterGridViewAdapter;
import cn.teltaren.xxt.pcg.adapter.GroupChatListAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.ChatPublicUtil;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;
import cn.teltaren.xxt.ui.GroupDetailActivity;
import cn.teltaren.xxt.ui.MyOnPageChanger;
import cn.teltaren.xxt.ui.PreviewPopup;
import cn.teltaren.xxt.ui.SearchActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.MsgIntentUtil;
import cn.teltaren.xxt.view.CircleImageView;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.mqtt.manager.IMManager;
import cn.torsalio.im.utils.IMPlatformType;

import com.android.volley.toolbox.ImageLoader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, text edits, recording, grid item clicks, touches, API
 * results and list layout changes. Each interface method below tells the sources apart by view id,
 * view identity or adapter before acting.
 */
@SuppressLint("ClickableViewAccessibility")
public class CommunicationActivity extends XXTBaseActivity implements View.OnClickListener, TextWatcher, RecordListener, AdapterView.OnItemClickListener, View.OnTouchListener, IApiCallBack, View.OnLayoutChangeListener {

	/**
	 * Request codes for startActivityForResult. onActivityResult matches the first three by their
	 * literal values 3, 4 and 5, and the more-grid launches pass 3 and 4 as literals, so changing
	 * these constants alone would not change those branches.
	 */
	private static final byte OPEN_ALBUM = 3;
	private static final byte OPEN_CAMERA = 4;
	private static final byte OPEN_GROUPDETAIL = 5;
	private static final byte OPEN_MEMBER_LIST_ACTIVITY = 6;
	private static final byte OPEN_COMMITEE_ACTIVITY = 7;
	/**
	 * Message id template: replacing each underscore with two colons turns "%s_%s_%s" into
	 * "%s::%s::%s". generateLocalMessageId therefore produces ids such as
	 * "gz_2_1001::<platform>::<millis>", whose first part keeps its own underscores.
	 */
	public static final String formatter = "%s_%s_%s".replaceAll("_", "::");
	/**
	 * Set while mHandler case 8 runs its scroll, so a second case-8 message arriving in that time
	 * returns without scrolling.
	 */
	private boolean scroll = false;
	/**
	 * Static handle returned by getInstance. It is set only at the end of onCreate and cleared in
	 * onDestroy, so callers get null outside that span.
	 */
	private static CommunicationActivity COMMUNICATIONACTIVITY;
	private TextView tvCopy = null;
	private TextView tvSaveLocal = null;
	private TextView tvCollect = null;
	private TextView tvSeparator1 = null;
	private TextView tvSeparator2 = null;
	/**
	 * Message that mHandler cases 2, 3 and 4 append or send.
	 */
	private SendGroupsMsgBean groupsBean;
	/**
	 * True for a group conversation. It picks the group or single branch in sending, database
	 * insertion, resending, unread counting and the fields set by initChatData.
	 */
	private boolean isGroup;
	private TextView tvAllUnreadCount, tvTeacherUnreadCount, tvTitle, tvBack, tvAudio, tvSingleMsgEmpty;
	private ImageView ivFilter, ivMore, ivExpression, ivAudio, ivKeyboard, ivGroupDetail, ivMenu;
	private GridView gvFilter, gvMore;
	private Button btnSend;
	private EditText etInput;
	private PullToRefreshListView ptrlvChatMsg;
	private LinearLayout llMore, llExpression, llInput, llFilterEmpty;
	private ListView listView;
	private RelativeLayout rlFilter, rlContainer;
	// 表情面板
	private ViewPager vpExpression;
	/**
	 * Pages of the expression picker, handed to ChatPublicUtil and read back filled in
	 * initExpressionViewPager.
	 */
	private List<GridView> mLists;
	/**
	 * Rebuilt by intiRecToast each time a recording error or a too-short recording is reported.
	 */
	private Toast mRecAudioShortToast;
	private ChatViewPagerAdapter mChatViewPagerAdapter;

	private Intent mIntent;
	private ArrayList<View> dots;
	/**
	 * Set on the first ACTION_DOWN on the voice button, so repeated down events cannot start a
	 * second recording before ACTION_UP clears it.
	 */
	private boolean isAudioBtnTouch = false;

	/**
	 * Start index and last page passed into ChatPublicUtil and replaced by the values it returns.
	 */
	private int number = 0; // 表情起始位置
	private int oldPosition = 0;
	private ContactsInformation personContacts; // 联系人

	/**
	 * Scratch result of the latest database query. getData, ShowMsgFromMessage, getMessagesFromDB
	 * and onEventMainThread all overwrite it, and mHandler case 5 reads whatever the last query
	 * left.
	 */
	private List<SendGroupsMsgBean> mtempChatList,mtempChatList2;
	/**
	 * Unread group messages from all senders, filled in getMessagesFromDB and shown when the
	 * unread banner is tapped.
	 */
	private List<SendGroupsMsgBean> mtempChatListUnreadAll;
	/**
	 * Unread group messages queried with the sender filter set to 1; its size drives the second
	 * unread banner.
	 */
	private List<SendGroupsMsgBean> mtempChatListUnreadTea;
	private String name;// 名称
	/**
	 * Peer key of the conversation: the contact id as a string for single chats and the group id
	 * for groups. Sending is refused while it is empty.
	 */
	private String receiverId;// 接收者id
	/**
	 * Contact id as an int in single chats (parsed from receiverId) and 0 in groups. It is passed
	 * to every message query for the conversation.
	 */
	private int senderId = 0;
	private int userId;
	private String thumb; // 头像缩略图
	private String sendContent; // 发送的内容
	/**
	 * Sender filter used by the message queries. The unfiltered choice in onItemClick sets it to
	 * 0, and single chats start it at the contact's type.
	 */
	private int senderType; // 发送者类型
	/**
	 * 1 for single chats and 3 for groups. It serves both as a query key and as the send type
	 * written on outgoing messages; setCurrChat reads the same values from a tapped conversation.
	 */
	private int sendType = 1;
	/**
	 * Contact type for single chats or group type for groups. It is written into outgoing beans as
	 * receiver type or group type and checked by the more-grid and album branches.
	 */
	private int type = 0;// 联系人类型
	/**
	 * Group type key for queries, 0 for single chats. initWindowByType, getMessagesFromDB and the
	 * send callbacks branch on the values 20, 21 and 24.
	 */
	private int groupType = 0;
	private String groupId = "0";
	/**
	 * Message type filter for ShowMsgFromMessage and paging. The filter grid sets it, and 0 is the
	 * unfiltered choice.
	 */
	private int messageType = 0; // 消息类型
	private GroupChatListAdapter mGroupChatListAdapter;
	private long dt = 0;
	private int pulltype = 0;
	private int updateflag = 0;

	private AudioRecordUtil mAudioUtility;
	private View mRecAudioDialog;
	private TextView mRecAudioDialogTxt;
	private ImageView mRecAudioDialogImg;
	private File mRecordFile; // 当前录制的语音文件
	/**
	 * Length of the last recording in milliseconds. insertMsgToDataBase divides it by 1000 to
	 * store whole seconds.
	 */
	private int mRecordTime;

	/**
	 * Animations for voice playback (left and right bubbles) and for the recording overlay image.
	 */
	private AnimationDrawable mAudioBtnSmallLeft, mAudioBtnAnimRight, mRecAudioImgAnim;

	private Context mContext;
	private ContactsGroups contactsGroups;
	private IMManager mIMManager;
	private SlidingMenu menu;

	/**
	 * Long-press popup for a chat row, built once in showOperationPanle and reused.
	 */
	private PopupWindow operationPopupWindow = null;
	private ChatInputMoreGridViewAdapter mChatInputMoreGridViewAdapter;
	private FilterGridViewAdapter mFilterGridViewAdapter;

	private File mPicFile;
	private String imagePath = null;

	/**
	 * 用于包装长按小弹框点击的某一行
	 */
	private int operationPosition;
	/**
	 * Position value exchanged with ChatPublicUtil alongside number and oldPosition.
	 */
	private String possition;

	/**
	 * Context menu for the side conversation list, created once. msgListContextMenu rebinds its
	 * click listeners on every show so that they act on the bean just pressed.
	 */
	private PopupWindow contextMenuPopWin = null;
	private List<SendGroupsMsgBean> chatList;

	/**
	 * Queue of image messages from a multi-image pick, sent strictly one at a time. sendImageFile2
	 * uploads the head and removes it after the response, and each send callback starts the next
	 * while the queue is non-empty.
	 */
	private List<SendGroupsMsgBean> mAwaitUploadImageBeans = new ArrayList<>();

	/**
	 * Paging guard: getData clears it and mHandler case 6 sets it back. While it is false, getData
	 * does nothing and onEventMainThread skips incoming messages.
	 */
	private boolean isLoadDataComplete = true;

	private IApiCallBack mApiCallBack = this;

	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	/**
	 * Album-sync choice returned by the image picker. It is copied onto queued image messages and
	 * keeps their local files until the album upload has run.
	 */
	private boolean isSynchronize = false;// 是否同步到班级相册
	/**
	 * Uploaded album photos awaiting the album request. They are added from upload responses in
	 * onGetResult and cleared when the album request reports back.
	 */
	private List<Photos> albumImages = new ArrayList<Photos>();

	/**
	 * Compressed temporary image files made for sending or album sync. onActivityResult queues
	 * each of them, and the album-success branch of onGetResult deletes them and clears the list.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();

	private MsgDBHelper msgDBHelper = null;
	private ContactsDBHelper contactsDBHelper = null;
	/**
	 * Paths chosen in the multi-image picker, copied from Util.getCheckList.
	 */
	private List<String> urlList = new ArrayList<String>();

	/**
	 * State of the first-open guide overlay: the index of the next guide page and the inflated
	 * overlay, which is removed after the last page.
	 */
	int indicatorIndex;
	View viewIindicator;
	RelativeLayout rlIndicator;
	LinearLayout llIndicator1, llIndicator2, llIndicator3;
	
	/**
	 * Conversation list in the side menu. Only initParentSlidingMenuData creates it, so it exists
	 * only for users who are not type 1, and calls to refreshMsgList are guarded accordingly.
	 */
	private ChatMessageListAdapter msgListAdapter;
	/**
	 * Tapping a conversation in the side list switches this screen to it instead of opening a new
	 * one.
	 */
	private ChatMessageListAdapter.OnItemClickListener msgListItemClickListener=new ChatMessageListAdapter.OnItemClickListener() {
		
		@Override
		public void onItemClick(SendGroupsMsgBean bean) {
			setCurrChat(bean);
		}
	};
	
	/**
	 * Grid of shortcut items in the side menu for users who are not type 1.
	 */
	private ChatSideMenuAdapter menuGridAdapter;
	/**
	 * Dispatches on the item's "name" value, which holds the same label strings put into the list
	 * in initParentSlidingMenuData, so renaming a label there needs the matching branch changed
	 * here. Each branch posts a click statistic and opens its screen; labels with no branch do
	 * nothing.
	 */
	private  ChatSideMenuAdapter.OnItemClickListener itemClickListener=new ChatSideMenuAdapter.OnItemClickListener() {
		
		@Override
		public void onItemClick(Map<String,String> itemMap) {
			
			if("班级信息".equals(itemMap.get("name"))){
				// Class info opens the QR screen with the class id and name from the role rather
				// than from the current group.
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassInfo);
				Intent intent=new Intent(mContext,ClassQrCodeActivity.class);
				intent.putExtra("classId", role.getClassId());
				intent.putExtra("className", role.getClassName());
				startActivity(intent);
				
				
			}else if("通讯录".equals(itemMap.get("name"))){
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassContacts);
				IntentProjectUtil.startActivityByActionName(((Activity)mContext), IntentStaticString.GroupContactsActivityStr);
			}
			else if ("投票".equals(itemMap.get("name"))) {
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassVote);
				IntentProjectUtil.startActivityByActionName(CommunicationActivity.this,
						IntentStaticString.VoteListActivityStr);
			}else if ("相册".equals(itemMap.get("name"))) {
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassAlbum);
				IntentProjectUtil.startActivityByActionName(CommunicationActivity.this,
						IntentStaticString.ClassCircleHomeActivityStr);
			}else if ("资料共享".equals(itemMap.get("name"))) {
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassShareDoc);
				IntentProjectUtil.startActivityByActionName(CommunicationActivity.this,
						IntentStaticString.ShareDocumentListActivityStr);
			}
			else if ("课程表".equals(itemMap.get("name"))) {
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassSchedule);
				// The schedule page is a web view. Its query string carries area, user id, role
				// type and session, and fromType 1 is passed in a separate bundle.
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", URLHelper.ROOT_URL + "/site/courseschedule/index?CityId=" + role.getAreaAbb()
						+ "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session=" + BaseApplication.getSession());
				intent.putExtra("title", "课程表");
				Bundle bundle = new Bundle();
				bundle.putInt("fromType", 1);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				
				
			}
			else if("班级动态".equals(itemMap.get("name"))){
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassDynamic);
				IntentProjectUtil.startActivityByActionName((Activity)mContext,
						IntentStaticString.HomeSchooleRingActivityStr);
			}
			else if("食谱".equals(itemMap.get("name"))){
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassRecipe);
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", URLHelper.ROOT_URL + "/site/meal/index?CityId=" + role.getAreaAbb()
						+ "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session=" + BaseApplication.getSession());
				intent.putExtra("title", "食谱");
				Bundle bundle = new Bundle();
				bundle.putInt("fromType", 1);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			else if("更多".equals(itemMap.get("name"))){
				// The full item list, including entries beyond the grid's six, goes as a
				// Serializable extra, so the cast requires getItems to return a serializable list.
				Intent intent=new Intent(mContext,MoreMenuActivity.class);
				intent.putExtra("menus",(Serializable)menuGridAdapter.getItems());
				startActivity(intent);
				
			}
		}
	};
	


	
	/**
	 * 侧滑菜单项的点击事件的监听
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		// Handles the fixed items of the teacher side menu, and the search and new-chat buttons of
		// the other menu, choosing the action by view id.
		@Override
		public void onClick(View v) {		
			// Opens the member list for a result; on RESULT_OK, onActivityResult reloads the
			// messages.
			if (v.getId() == R.id.item_member) {
				Intent intent = new Intent(mContext, ClassMembersListActivity.class);
				intent.putExtra("groupType", contactsGroups.getType());
				intent.putExtra("classId", contactsGroups.getClassId());
				intent.putExtra("className", contactsGroups.getName());
				startActivityForResult(intent, OPEN_MEMBER_LIST_ACTIVITY);
				

			} else if (v.getId() == R.id.item_class_code) {
				Intent intent = new Intent(mContext, ClassQrCodeActivity.class);
				// The class passed to the QR screen depends on the user. A type-1 user in a
				// type-20 group gets that group's class, a type-2 user gets the role's class, and
				// anyone else gets no class extras.
				if (role.getUserType() == 1 && isGroup && groupType == 20) {
					intent.putExtra("classId", contactsGroups.getClassId());
					intent.putExtra("className", contactsGroups.getName());

				} else if (role.getUserType() == 2) {
					intent.putExtra("classId", role.getClassId());
					intent.putExtra("className", role.getClassName());
				}

				startActivity(intent);
			} else if (v.getId() == R.id.item_album) {
				IntentProjectUtil.startActivityByActionName(CommunicationActivity.this,
						IntentStaticString.ClassCircleHomeActivityStr);

			} else if (v.getId() == R.id.item_class_dynamic) {
				// Class dynamics need the teacher's class list first, so this goes through a
				// network request.
				getClassesForTeache();
			} else if (v.getId() == R.id.item_schedule) {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", URLHelper.ROOT_URL + "/site/courseschedule/index?CityId=" + role.getAreaAbb()
						+ "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session=" + BaseApplication.getSession());
				intent.putExtra("title", "课程表");
				Bundle bundle = new Bundle();
				bundle.putInt("fromType", 1);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else if (v.getId() == R.id.clean_chat_history) {
				// Confirmation before deleting every stored message of the current group.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("确定是否删除本群的所有聊天记录！");
				// The confirm action sits on the negative button, and the neutral button only
				// dismisses the dialog.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (contactsGroups != null) {
							try {
								// Setting this flag makes the next onResume finish the screen,
								// after the list has been reloaded here.
								Contacts_Utils.isfinishchat = true;
								MsgDBHelper.getInstance().deleteChatMessagelist(contactsGroups.getId());
								getMessagesFromDB();								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				builder.setNeutralButton("暂不", null);
				builder.create().show();
			} else if (v.getId() == R.id.btn_search) {
				startActivity(new Intent(mContext, SearchActivity.class));

			} else if (v.getId() == R.id.btn_chat) {
				startActivity(new Intent(mContext, SelectChatTypeActivity.class));

			}
			else if (v.getId() == R.id.setting_forbid_chat) {
				settingForbidChat();
			}
		}
	};

	/**
	 * Returns the running instance, or null before onCreate completes and after onDestroy.
	 */
	public static CommunicationActivity getInstance() {
		return COMMUNICATIONACTIVITY;
	}

	/**
	 * Setup order matters. initView finds the views the later steps use. The sliding menu and the
	 * list adapter must exist before initData, because its initChatData toggles the menu and loads
	 * messages into the adapter. initWindowByType and initIndicator read the groupType that
	 * initData sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_commitee_group);
		mContext = this;
		mIMManager = IMManager.getInstance(this);
		role = BaseApplication.getRole();
		try {
			// A failed helper lookup leaves contactsDBHelper null, and checkContactsOrGroupName
			// tries again later.
			contactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		initView();
		initSlidingMenu();
		initRefreshListView();
		initData(getIntent());
		initWindowByType(groupType, role.getUserType());
		initAudioRecord();
		initExpressionViewPager();
		initIndicator();
		COMMUNICATIONACTIVITY = this;
	}

	/**
	 * 下拉刷新后获取消息
	 * @param type
	 */
	private void getData(int type) {
		// Type 1 loads rows older than the first shown message and puts them on top; type 2 loads
		// rows newer than the last shown one and appends them. Both use a shown row's dt as the
		// boundary, so the adapter must not be empty, which the pull-down handler checks. The flag
		// blocks overlapping loads until mHandler case 6 sets it back.
		if (isLoadDataComplete) {
			isLoadDataComplete = false;
			try {
				if (type == 1) {
					mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(sendType, senderId, groupId, groupType, messageType, senderType,
							mGroupChatListAdapter.getItem(0).getDt(), type, 0);
					if (mtempChatList != null && mtempChatList.size() > 0) {
						mGroupChatListAdapter.appendToTopList(mtempChatList);						
						mGroupChatListAdapter.notifyDataSetChanged();
					}
					// Case 6 ends the pull-to-refresh animation and releases the paging guard; it
					// is queued whether or not any rows were found.
					Message message = mHandler.obtainMessage();
					message.what = 6;
					mHandler.sendMessage(message);
				} else if (type == 2) {
					mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(sendType, senderId, groupId, groupType, messageType, senderType,
							mGroupChatListAdapter.getItem(mGroupChatListAdapter.getCount() - 1).getDt(), type, 0);
					if (mtempChatList != null && mtempChatList.size() > 0) {
						mGroupChatListAdapter.appendToList(mtempChatList);
						mGroupChatListAdapter.notifyDataSetChanged();
						listView.setAdapter(mGroupChatListAdapter);
					}
					Message message = mHandler.obtainMessage();
					message.what = 6;
					mHandler.sendMessage(message);
				}

				// Paging away from the latest rows hides both unread banners.
				tvAllUnreadCount.setVisibility(View.GONE);
				tvTeacherUnreadCount.setVisibility(View.GONE);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the user's classes and, when state is 1, opens the class-circle screen with them as
	 * the teacher's classes. Any other state shows the server's msg.
	 */
	private void getClassesForTeache() {

		DialogUtil.showProgressDialog(mContext, "获取班级列表中,请稍候...");
		SettingApi.getInstance().getClassList(CommunicationActivity.this, new IApiCallBack() {

			@Override
			public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) {
				DialogUtil.closeProgressDialog();
				try {
					// A resultCode other than 0, or no response body, counts as a network failure.
					if (resultCode != 0 || response == null) {
						ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
						return;
					}
					if (response.getInt("state") == 1) {
						String items = response.toString();
						ClassList clslist = JsonUtil.parseObject(items, ClassList.class);
						Intent intent = new Intent(IntentProjectUtil.getActionName(mContext,
								IntentStaticString.HomeSchooleRingActivityStr).toString());
						intent.putExtra("themeIndex", 0);
						intent.putExtra("themeName", "班圈");
						intent.putExtra("isTeacher", true);
						intent.putExtra("TeachClasses", clslist);
						startActivity(intent);
					} else {
						ToastUtil.showToast(mContext, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Pending scroll distance in pixels. onLayoutChange adds to it, and mHandler case 8 consumes
	 * it and resets it.
	 */
	private int move;

	/**
	 * 设置当前聊天窗口
	 */
	private void setCurrChat(SendGroupsMsgBean bean) {
		// Clears the group first, so a single-chat bean leaves only personContacts set and
		// initChatData takes its single-chat branch. A group bean sets personContacts to null for
		// the same reason.
		contactsGroups = null;
		if (bean.getSendType() == 1) {
	
			try {
				// Single chats: the contact is looked up by the bean's sender id. If none is
				// found, both fields stay null, and initChatData keeps the previous keys but still
				// reloads the view.
				personContacts = ContactsDBHelper.getInstance(mContext).queryOneInfromation(bean.getSenderId()+"" );
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else if (bean.getSendType() == 3) {	
			personContacts = null;
			contactsGroups=new ContactsGroups();
			// Sub send type 33 builds the group from the role's committee fields rather than the
			// database. It first needs isJiaWei to confirm membership; when that fails, isJiaWei
			// shows a notice and returns false.
			if(bean.getSubSendType()==33){
				if (!isJiaWei()) {
					return;
				}
				
				contactsGroups.setId(role.getCommitteeId()+"");
				contactsGroups.setClassId(role.getCommitteeId());
				contactsGroups.setType(24);
				contactsGroups.setName(role.getClassName() + "家委群");
				contactsGroups.setJid(role.getCommitteeJid());
			}else{
				try {
					contactsGroups=ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(bean.getGroupId());
				} catch (SQLException e) {
					e.printStackTrace();
					return;
				}
								
			}
						
			// A group that cannot be resolved leaves the current chat as it is.
			if (contactsGroups == null) {
				return;
			}			
		}
		
		// Recomputes the conversation keys, the input panels and the guide, then shows the chat
		// content if the menu was open.
		initChatData();
		initWindowByType(groupType, role.getUserType());
		initIndicator();
		if(menu.isMenuShowing()){
			menu.showContent();
		}
		// Only users who are not type 1 are checked for muting, so only they refresh the muted
		// flag.
		if (isGroup && contactsGroups != null&&role.getUserType()!=1) {
			checkForbidChatByGroupId();
		}
	}	
	

	
	/**
	 * Sets up the message list: pull-down paging only, a long press for the row popup, taps that
	 * open what a message links to, and a layout listener that scrolls the list when its height
	 * changes.
	 */
	private void initRefreshListView() {
		ptrlvChatMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrlvChatMsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {				
				if (mGroupChatListAdapter != null) {
					SendGroupsMsgBean bean=	mGroupChatListAdapter.getFirstItem();
					// A first row of message type 34 is the placeholder that getMessagesFromDB
					// adds to an empty group. There is nothing older to load, so the refresh is
					// just ended.
					if(bean!=null&&bean.getMessageType()==34){
						mHandler.sendEmptyMessage(6);
						return;
					}
				}
				
				if (mGroupChatListAdapter != null && mGroupChatListAdapter.getCount() > 0) {
					
					// Case 7 hides the unread banners before the older page is read.
					mHandler.sendEmptyMessage(7);
					getData(1);
					
				}
				
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {			

			}
		});
		listView = ptrlvChatMsg.getRefreshableView();
		listView.setSmoothScrollbarEnabled(true);
		// The adapter is created once here with the screen width. Later loads clear and refill it
		// rather than replacing it.
		mGroupChatListAdapter = new GroupChatListAdapter(mContext, screenWidth);	
		listView.setAdapter(mGroupChatListAdapter);
		listView.addOnLayoutChangeListener(this);
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the soft keyboard. Returning false lets the list
				// still scroll and handle clicks.
				KeyboardUtility.closeKeyboard(CommunicationActivity.this);
				return false;
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// List positions run one ahead of adapter indexes here, so position 1 is
				// getItem(0) and a press on position 0 gives -1.
				showOperationPanle(view, position-1);
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Tapped rows open what the message refers to, by message type: 14 a shared
				// document by tid, 16 the vote page for tid, 17 the recipe page, 18 the class
				// circle, and 13 EnterHuodong. Type 15 and all other types do nothing.
				SendGroupsMsgBean bean =mGroupChatListAdapter.getItem(arg2-1);
				if(bean!=null){
					int msgType=bean.getMessageType();
					if(msgType==14){										
						IntentProjectUtil.startActivityByActionNameStringValue(CommunicationActivity.this,IntentStaticString.ShareDocPreviewActivityStr, "id", String.valueOf(bean.getTid()));
					
					}else if(msgType==15){					
						
					}else if(msgType==16){
						Intent intent = new Intent(mContext, BrowserActivity.class);
						// The vote URL carries the vote id and the same identity parameters as the
						// other web pages, read from BaseApplication.getRole().
						intent.putExtra("url", URLHelper.ROOT_URL + "/site/vote/voteorlog?voteid="+bean.getTid()+"&CityId=" + BaseApplication.getRole().getAreaAbb()
								+ "&UserId=" + BaseApplication.getRole().getUserId() + "&RoleType=" + BaseApplication.getRole().getUserType() + "&Session=" + BaseApplication.getSession());
						intent.putExtra("title", "投票");
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);
						
						mContext.startActivity(intent);
					
					}else if(msgType==17){
						enterShiPu(bean);
						
					}else if(msgType==18){
						IntentProjectUtil.startActivityByActionName(CommunicationActivity.this,IntentStaticString.ClassCircleHomeActivityStr);

					}else if(msgType==13){
						
						EnterHuodong();
					}
				}
			}
		});
				
	}
	
	/**
	 * 进入广东版活动
	 */
	private void EnterHuodong(){
		// Looks up a stored activity detail and opens it. A URL containing "token" goes through
		// cpLogin. A needLogin of 1 appends the user's area, id, role type, session, class, school
		// and phone; otherwise the URL opens as stored. State 3 only adds a notice before opening,
		// and a failed lookup opens nothing.
		HuoDongBean mHuodongBean = null;
		try {
			mHuodongBean = MsgDBHelper.getInstance().QueryHuoDongDetail("tid");
		} catch (Exception e) {			
			e.printStackTrace();
		}
		if (mHuodongBean != null) {
			if (mHuodongBean.getState() == 3) {
				Toast.makeText(mContext, "活动还未开始...", Toast.LENGTH_SHORT).show();
			}
			if (mHuodongBean.getUrl().contains("token")) {
				cpLogin();
			} else {
				if (mHuodongBean.getNeedLogin() == 1) {
					gotoWebView(mHuodongBean.getUrl() + 
							"&CityId=" + role.getAreaAbb() + 
							"&UserId=" + role.getUserId() + 
							"&RoleType=" + role.getUserType() + 
							"&Session=" + BaseApplication.getSession() + 
							"&classId=" + role.getClassId() + 
							"&schoolId=" + role.getSchoolId() + 
							"&phone=" + role.getPhone(), 
							mHuodongBean.getImage(), mHuodongBean.getId(), mHuodongBean.getTitle());
				} else {
					gotoWebView(mHuodongBean.getUrl(), mHuodongBean.getImage(), mHuodongBean.getId(), mHuodongBean.getTitle());
				}
			}
		}
	}
	
	/**
	 * Calls FoundRequestApi.AppOnceEnter with this activity as the callback, so the reply arrives
	 * in onGetResult.
	 */
	private void cpLogin() {
		FoundRequestApi.getInstance().AppOnceEnter(this, "", 0, this);

	}

	/**
	 * Builds the local message id from the account triple, the platform constant and the current
	 * time in milliseconds. The id ties the database row to the IM send and to its later status
	 * updates.
	 */
	private String generateLocalMessageId() {
		return String.format(formatter,
				BaseApplication.getRole().getAreaAbb() + "_" + BaseApplication.getRole().getUserType() + "_"
						+ BaseApplication.getRole().getUserId(), IMPlatformType.Android, System.currentTimeMillis());
	}

	/**
	 * Calls CentsRecord for the class with the GROUPMESSAGE task id; the reply goes to
	 * onGetResult.
	 */
	private void getClassChatCents() {
		CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(), TaskIDEnum.GROUPMESSAGE.getTaskId(), this);
	}

	/**
	 * The same call with the PARENTMESSAGE task id.
	 */
	private void getParentChatCents() {
		CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(), TaskIDEnum.PARENTMESSAGE.getTaskId(), this);
	}
	
	/**
	 * 查询消息记录
	 */
	private void ShowMsgFromMessage(){
		// Shows the whole filtered history: the query passes 0 for the boundary time and
		// direction, so no paging boundary applies. The empty view replaces the list when nothing
		// matches. The rows are handed to mHandler case 5, and if the query throws, case 2 is sent
		// instead.
		mGroupChatListAdapter.clear();
		Message message = mHandler.obtainMessage();
		try {
			mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(sendType, senderId, groupId, groupType, messageType, senderType, 0, 0, 0);
			tvAllUnreadCount.setVisibility(View.GONE);
			tvTeacherUnreadCount.setVisibility(View.GONE);

			if (mtempChatList != null) {
				if (mtempChatList.size() == 0) {
					llFilterEmpty.setVisibility(View.VISIBLE);
					ptrlvChatMsg.setVisibility(View.GONE);
				} else {
					llFilterEmpty.setVisibility(View.GONE);
					ptrlvChatMsg.setVisibility(View.VISIBLE);
				}
			} else {
				llFilterEmpty.setVisibility(View.VISIBLE);
				ptrlvChatMsg.setVisibility(View.GONE);
			}
			message.what = 5;

		} catch (Exception e) {
			e.printStackTrace();
			message.what = 2;
		} finally {
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Runs UI updates on the thread that created the activity. The codes are: 2 appends
	 * groupsBean, 3 and 4 send it, 5 shows mtempChatList, 6 ends a refresh, 7 hides the unread
	 * banners, and 8 performs the scroll queued by onLayoutChange.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (groupsBean != null) {
					int isSending = groupsBean.getIsSending();

					mGroupChatListAdapter.appendToList(groupsBean);
					mGroupChatListAdapter.notifyDataSetChanged();
					listView.setAdapter(mGroupChatListAdapter);

					int position = mGroupChatListAdapter.getCount();
					if (position <= 0) {
						listView.setVisibility(View.GONE);
					}
					listView.setSelection(position);

					// A bean whose isSending is anything other than 1 (sent) gets the no-network
					// notice.
					if (isSending != 1) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_no_network), Toast.LENGTH_SHORT)
								.show();
					}
				}

				break;
			case 3:
				sendSingleMsg(groupsBean);
				break;
			case 4:
				sendGroupMsg(groupsBean);
				break;
			case 5:
				if (mtempChatList != null && mtempChatList.size() > 0) {
					mGroupChatListAdapter.appendToList(mtempChatList);
					listView.setAdapter(mGroupChatListAdapter);
					// Selecting the count, one past the last index, scrolls to the bottom.
					listView.setSelection(mGroupChatListAdapter.getCount());
					if (mGroupChatListAdapter.getCount() <= 0) {
						listView.setVisibility(View.GONE);
						ptrlvChatMsg.setVisibility(View.GONE);
					}
					closeDialog();
				}
				break;
			case 6:
				ptrlvChatMsg.onRefreshComplete();

				isLoadDataComplete = true;
				break;
			case 7:
				tvAllUnreadCount.setVisibility(View.GONE);
				tvTeacherUnreadCount.setVisibility(View.GONE);

				break;
			case 999:
				
				break;
			// Skips when a scroll is already under way. Otherwise it waits 30 ms on this thread,
			// smooth-scrolls by the accumulated move over 70 ms, and clears the move.
			case 8:
				if(scroll){
					return;
				}
				
				scroll=true;
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
				
				listView.smoothScrollBy(move, 70);
				move=0;
				scroll=false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 更新未读变成已读
	 */
	private void updateUnreadMsg() {
		// Marks the conversation read. Groups pass receiverId as the group id with send type 3;
		// single chats pass the user's id and the contact's id with send type 1. The side list is
		// then refreshed so that its unread counts drop.
		try {
			if (isGroup) {
				MsgDBHelper.getInstance().updateUnReadSumMsg2("", "", receiverId, "", 3);
			} else {
				MsgDBHelper.getInstance().updateUnReadSumMsg2(String.valueOf(role.getUserId()), receiverId, "", "", 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (role.getUserType() != 1) {
			refreshMsgList();
		}
	}

	/**
	 * 获取数据库中当前会话最后一页的消息
	 */
	private void getMessagesFromDB() {
		// Resets the list to the last stored page of the current conversation, then sets the
		// empty-state views and unread banners. The finally block runs even when the query fails,
		// so the placeholder and empty views still appear.
		mGroupChatListAdapter.clear();
		try {			
			mtempChatList = MsgDBHelper.getInstance().QueryLastPageMsg(sendType, senderId, groupId, groupType, messageType);						
			if (mtempChatList != null && mtempChatList.size() > 0) {		
				mGroupChatListAdapter.appendToList(mtempChatList);
				listView.setAdapter(mGroupChatListAdapter);
				listView.setSelection(mGroupChatListAdapter.getCount());
				if (mGroupChatListAdapter.getCount() <= 0) {
					listView.setVisibility(View.GONE);
					ptrlvChatMsg.setVisibility(View.GONE);

				} else {
					listView.setVisibility(View.VISIBLE);
					ptrlvChatMsg.setVisibility(View.VISIBLE);
				}


				closeDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (contactsGroups != null) {
				// Class groups (20) and committee groups (24) seen by user types 1 or 2 get one
				// placeholder row of message type 34 when empty. The row is named with the group
				// name plus the suffix chosen here, and pull-down paging stops on it.
				if ((groupType == 24 || groupType == 20) && (role.getUserType() == 2 || role.getUserType() == 1)) {
					String str = "";
					if (groupType == 24) {
						str = "家委群";
					} else if (groupType == 20) {
						str = "班群";
					}

					
					if (mtempChatList != null){
						if(mtempChatList.size()==0){
							SendGroupsMsgBean tempBean=new SendGroupsMsgBean();
							tempBean.setGroupName(contactsGroups.getName() + str);
							tempBean.setMessageType(34);
							mtempChatList.add(tempBean);
							mGroupChatListAdapter.appendToList(mtempChatList);
							
						}
					} else{
						mtempChatList=new ArrayList<SendGroupsMsgBean>();
						SendGroupsMsgBean tempBean=new SendGroupsMsgBean();
						tempBean.setGroupName(contactsGroups.getName() + str);
						tempBean.setMessageType(34);
						mtempChatList.add(tempBean);
						mGroupChatListAdapter.appendToList(mtempChatList);
						
					}
					llFilterEmpty.setVisibility(View.GONE);
					mGroupChatListAdapter.notifyDataSetChanged();
				}
			} else {
				// Single chats with no messages show the empty-conversation text instead.
				if (mtempChatList == null || mtempChatList.size() == 0) {	
					tvSingleMsgEmpty.setVisibility(View.VISIBLE);
				}
				
				llFilterEmpty.setVisibility(View.GONE);
			}
		}
		
		try {
			if (isGroup) {
				// Unread group messages for all senders (fourth argument 0) and for sender filter
				// 1. A failure leaves the previous lists in place.
				mtempChatListUnreadAll = MsgDBHelper.getInstance().QueryUnRead(sendType, groupId, groupType, 0, 0);
				mtempChatListUnreadTea = MsgDBHelper.getInstance().QueryUnRead(sendType, groupId, groupType, 1, 0);
			}
		} catch (Exception e) {

		}
		if (isGroup) {
			if (mtempChatListUnreadAll != null && mtempChatListUnreadAll.size() > 0) {
				// For example, 5 unread messages fill the banner's format string with "5".
				tvAllUnreadCount.setText(String.format(getResources().getString(R.string.tvAllUnreadCount_string), String.valueOf(mtempChatListUnreadAll.size())));
				tvAllUnreadCount.setVisibility(View.VISIBLE);

			} else {
				tvAllUnreadCount.setVisibility(View.GONE);

			}
			if (mtempChatListUnreadTea != null && mtempChatListUnreadTea.size() > 0) {
				// The second banner shows only in type-20 groups, for users other than type 1,
				// under package GDXXTPK; otherwise it keeps its current visibility.
				if (contactsGroups.getType() == 20 && role.getUserType() != 1 && pkName.equals(XXTPackageName.GDXXTPK)) {
					tvTeacherUnreadCount.setText(String.format(getResources().getString(R.string.ctvTeacherUnreadCount_string),
							String.valueOf(mtempChatListUnreadTea.size())));
					tvTeacherUnreadCount.setVisibility(View.VISIBLE);
				}
			} else {
				tvTeacherUnreadCount.setVisibility(View.GONE);

			}
		} else {
			tvAllUnreadCount.setVisibility(View.GONE);
			tvTeacherUnreadCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据群id判断是否禁言
	 */
	private void checkForbidChatByGroupId() {
		// Asks the server whether the user is muted in this group and stores the answer under the
		// key groupId_userId, which sendGroupsMsgBean, uploadImage and uploadAudio read. A result
		// other than 0 or 1, or a failed request, leaves the stored flag unchanged.
		ContactsRequestApi.getInstance().checkForbidChatByGroupId(mContext, contactsGroups.getType(), groupId, new IApiCallBack() {
			@Override
			public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) throws JSONException {
				try {
					if (response != null && resultCode == 0) {
						if (response.has("result")) {
							int isForbid = response.getInt("result");
							if (isForbid == 0) {
								Util.setForbidGroupChat(mContext, groupId + "_" + role.getUserId(), false);
							} else if (isForbid == 1) {
								Util.setForbidGroupChat(mContext, groupId + "_" + role.getUserId(), true);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	/**
	 * 根据消息的来源（类型）设置不同的消息来源社交专题列表的显示
	 */
	private void initWindowByType(int groupType, int userType) {
		// Builds the filter grid and the more-actions grid for the conversation. The mode given to
		// FilterGridViewAdapter decides which branch of onItemClick handles filter taps; more-grid
		// taps are handled by position whatever its mode. Single chats, type-21 groups and type-1
		// users in type-24 groups hide the filter icon.
		ivFilter.setVisibility(View.VISIBLE);
		switch (groupType) {
		case 0:
			ivFilter.setVisibility(View.GONE);
				ivFilter.setImageResource(R.drawable.check_down_icon);
				
				rlFilter.setVisibility(View.GONE);
				mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 4,pkName);
				gvMore.setAdapter(mChatInputMoreGridViewAdapter);
				gvMore.setOnItemClickListener(this);
			
			break;
		case 20:
			// Type-1 users get filter mode 4 and user types 2 and 3 get mode 0. Other user types
			// keep whatever filter adapter was set before.
			if (userType == 1) {
				mFilterGridViewAdapter = new FilterGridViewAdapter(mContext, 4);
			} else if (userType == 2 || userType == 3) {
				mFilterGridViewAdapter = new FilterGridViewAdapter(mContext, 0);
			}
			gvFilter.setAdapter(mFilterGridViewAdapter);
			gvFilter.setOnItemClickListener(this);

			switch (userType) {
			case 1:
				mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 0, pkName);
				gvMore.setAdapter(mChatInputMoreGridViewAdapter);
				gvMore.setOnItemClickListener(this);

				break;
			case 2:
			case 3:
				mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 1, pkName);
				gvMore.setAdapter(mChatInputMoreGridViewAdapter);
				gvMore.setOnItemClickListener(this);

				break;
			default:
				break;
			}

			break;
		case 21:
			ivFilter.setVisibility(View.GONE);

			mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 2, pkName);
			gvMore.setAdapter(mChatInputMoreGridViewAdapter);
			gvMore.setOnItemClickListener(this);

			break;
		case 24:
			switch (userType) {
			case 1:
				ivFilter.setVisibility(View.GONE);
				break;
			case 2:
			case 3:		
				mFilterGridViewAdapter = new FilterGridViewAdapter(mContext, 2);
				gvFilter.setAdapter(mFilterGridViewAdapter);
				gvFilter.setOnItemClickListener(this);

				break;
			default:
				break;
			}

			// All committee-group users share more-grid mode 3.
			mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 3, pkName);
			gvMore.setAdapter(mChatInputMoreGridViewAdapter);
			gvMore.setOnItemClickListener(this);

			break;
		default:
			break;
		}
	}
	
	/**
	 * Attaches a right-side sliding menu over the content, 80% of the screen wide, e.g. 864 px on
	 * a 1080 px display. The second fade degree, 0.5, replaces the earlier 0.35. User type 1 gets
	 * the teacher layout; everyone else gets the conversation list and the shortcut grid.
	 */
	private void initSlidingMenu() {  

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);  
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);  
		menu.setShadowWidthRes(R.dimen.dimen_15);  
		menu.setShadowDrawable(R.drawable.sliding_menu_shadow);  
		menu.setBehindOffsetRes(R.dimen.dimen_60);  
		menu.setFadeDegree(0.35f);  
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT); 
		menu.setSlidingEnabled(true);
		menu.setFadeEnabled(true);
		menu.setAnimationCacheEnabled(true);
		menu.setFadeDegree(0.5f);
		
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w=metrics.widthPixels;
		menu.setBehindWidth((int)(w*0.8));
		
		
		
		if(role.getUserType()==1){
			initTeacherSlidingMenuData();
		}else{
			initParentSlidingMenuData();
		}
	}
	
	/**
	 * Builds the side menu for users who are not type 1: search and new-chat buttons, a vertical
	 * conversation list and a three-column shortcut grid.
	 */
	private void initParentSlidingMenuData(){
		menu.setMenu(R.layout.side_menu_parent);
		menu.getMenu().findViewById(R.id.btn_search).setOnClickListener(menuClickListener);
		menu.getMenu().findViewById(R.id.btn_chat).setOnClickListener(menuClickListener);
		LinearLayoutManager manager=new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		RecyclerView recyleViewMsg=(RecyclerView)menu.getMenu().findViewById(R.id.msg_recycler_view);
		recyleViewMsg.setLayoutManager(manager);
		msgListAdapter=new ChatMessageListAdapter(this);
		recyleViewMsg.setAdapter(msgListAdapter);
		msgListAdapter.setOnItemClickListener(msgListItemClickListener);
		msgListAdapter.setOnItemLongClickListener(msgListItemLongClickListener);
		
		
		RecyclerView recyleViewMenu=(RecyclerView)menu.getMenu().findViewById(R.id.meun_recycler_view);
		recyleViewMenu.setLayoutManager(new GridLayoutManager(this, 3));
		
		List<Map<String,String>> menuItemDataList=new ArrayList<Map<String,String>>();
		Map<String,String> map;		
		// The class-info item appears only when the role has a class id above 0.
		if(role.getClassId()>0){
			map=new HashMap<String,String>();
			map.put("img_res_id", R.drawable.menu_class_info+"");
			map.put("name", "班级信息");
			menuItemDataList.add(map);
		}
	
		map=new HashMap<String,String>();
		map.put("img_res_id", R.drawable.menu_contacts+"");
		map.put("name", "通讯录");
		menuItemDataList.add(map);
		
		map=new HashMap<String,String>();
		map.put("img_res_id", R.drawable.menu_vote+"");
		map.put("name", "投票");
		menuItemDataList.add(map);
		
		
		map=new HashMap<String,String>();
		map.put("img_res_id", R.drawable.menu_album+"");
		map.put("name", "相册");
		menuItemDataList.add(map);
		
		map=new HashMap<String,String>();
		map.put("img_res_id", R.drawable.menu_schedule+"");
		map.put("name", "课程表");
		menuItemDataList.add(map);
		
		map=new HashMap<String,String>();
		map.put("img_res_id", R.drawable.menu_share_data+"");
		map.put("name", "资料共享");
		menuItemDataList.add(map);
		
		map=new HashMap<String,String>();
		map.put("img_res_id", R.drawable.menu_class_dynamic+"");
		map.put("name", "班级动态");
		menuItemDataList.add(map);
		
		// 超过六项时在第六个位置插入“更多”
		if(menuItemDataList.size()>6){
			// With class info present there are seven items, so the "更多" (more) entry goes in at
			// index 5 and the list grows to eight. Without class info there are six items and no
			// extra entry.
			map=new HashMap<String,String>();
			map.put("img_res_id", R.drawable.menu_more+"");
			map.put("name", "更多");			
			menuItemDataList.add(5,map);
		}
		
		
		
		// The adapter is built with 6. MoreMenuActivity receives the whole list when the extra
		// entry is tapped.
		menuGridAdapter=new ChatSideMenuAdapter(this, 6);
		menuGridAdapter.setOnItemClickListener(itemClickListener);
		menuGridAdapter.setItems(menuItemDataList);
		recyleViewMenu.setAdapter(menuGridAdapter);
	}
	
	
	/**
	 * Teacher layout: fixed items, each routed to menuClickListener by its id.
	 */
	private void initTeacherSlidingMenuData(){
		menu.setMenu(R.layout.side_menu_teacher);  
		menu.getMenu().findViewById(R.id.item_member).setOnClickListener(menuClickListener);
		menu.getMenu().findViewById(R.id.item_class_code).setOnClickListener(menuClickListener);
		menu.getMenu().findViewById(R.id.item_album).setOnClickListener(menuClickListener);
		menu.getMenu().findViewById(R.id.item_class_dynamic).setOnClickListener(menuClickListener);
		menu.getMenu().findViewById(R.id.item_schedule).setOnClickListener(menuClickListener);
		menu.getMenu().findViewById(R.id.clean_chat_history).setOnClickListener(menuClickListener);
		menu.getMenu().findViewById(R.id.setting_forbid_chat).setOnClickListener(menuClickListener);
	}
	
	/**
	 * Fills the teacher menu header from the class information request. The class image is set
	 * only when thumb is a URL, the title is the school name plus the group name, and the
	 * head-teacher line appears only when a name came back. A null reply or resultCode 1 leaves
	 * the header unchanged.
	 */
	private void setTeacherSideMenuTitleInfo(){
		ContactsRequestApi.getInstance().getClassInformation(this, contactsGroups.getClassId(), new IApiCallBack() {
			
			@Override
			public void onGetResult(String act, String serverurl, JSONObject response, int resultCode)
					throws JSONException {
				if (response == null || resultCode == 1) {
					return;
				}				
				try {
					if (response.has("thumb")) {
						String thumb = response.getString("thumb");
						if (!StringUtil.isEmpty(thumb)) {
							if (UIUtil.isUrl(thumb)) {
								ImageLoader imageLoader = RequestManager.getImageLoader();
								CircleImageView imgClass =	(CircleImageView) menu.getMenu().findViewById(R.id.class_icon); 
								imgClass.setImageUrl(thumb, imageLoader);
							}
						}
					}

					String school = "";
					if (response.has("school")) {
						school = response.getString("school");
					}
					TextView tv=(TextView) menu.getMenu().findViewById(R.id.class_name);					
					tv.setText(school+"  "+contactsGroups.getName());
					
					String teacher_name = "";
					if (response.has("teacher")) {
						teacher_name = response.getString("teacher");
					}
					if (!StringUtil.isEmpty(teacher_name)) {
						TextView tvteacher=(TextView) menu.getMenu().findViewById(R.id.teacher_name);
						tvteacher.setText("班主任：" + teacher_name + " 老师");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}	

	/**
	 * 设置禁言的监听
	 */
	private void settingForbidChat() {
		// Loads the class members and opens the mute settings with those who are not type 1 and
		// have isDisabled 0. If none qualify, it only shows a notice.
		DialogUtil.showProgressDialog(mContext, "正在获取成员列表...");
		ContactsRequestApi.getInstance().getClassMembers(mContext, contactsGroups.getClassId(), new IApiCallBack() {

			@Override
			public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) throws JSONException {
				DialogUtil.closeProgressDialog();
				if ((response == null || resultCode == 1)) {
					return;
				}

				if (response.getInt("state") != 1 && response.getString("msg") != null) {
					ToastUtil.showToast(mContext, response.getString("msg"));
					return;
				} else if (response.has("items")) {
					List<ClassMemberBean> datas = JsonUtil.parseObjectList(response.get("items").toString(), ClassMemberBean.class);
					ArrayList<ClassMemberBean> mateList = new ArrayList<>();
					
					for(ClassMemberBean bean:datas){
						if(bean.getUserType()!=1&&bean.getIsDisabled()==0){
							mateList.add(bean);
						}
					}
					
					
					if (mateList.size() > 0) {
						Intent intent = new Intent(mContext, SettingForbidChatActivity.class);
						intent.putExtra("groupType", contactsGroups.getType());
						intent.putExtra("groupId", String.valueOf(contactsGroups.getClassId()));					
						intent.putExtra("memberList", mateList);
						startActivity(intent);						
					}else{
						ToastUtil.showToast(mContext, "没有未被禁言的成员");
					}
				}
			}
		});
	}

	/**
	 * Timestamp for a message that must sort after everything stored: the last stored dt plus one,
	 * e.g. 1000 becomes 1001. With no stored message, or a dt of 0 or less, it uses the current
	 * time.
	 */
	private long getLastMsgDt() {
		long dt = System.currentTimeMillis();
		try {
			SendGroupsMsgBean tempMsgBean = MsgDBHelper.getInstance().QueryLastMsg(sendType, senderId, groupId, groupType, messageType);
			if (tempMsgBean != null) {
				dt = tempMsgBean.getDt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dt > 0) {
			dt += 1;
		} else {
			dt = System.currentTimeMillis();
		}
		return dt;
	}

	/**
	 * 长按消息列表
	 */
	private ChatMessageListAdapter.OnItemLongClickListener msgListItemLongClickListener=new  ChatMessageListAdapter.OnItemLongClickListener() {
		
		@Override
		public void onItemLongClick(View view,final SendGroupsMsgBean bean) {
			// Anchors the context menu vertically at the middle of the pressed row: its top in
			// window coordinates plus half its height, with x 0.
			int[] location = new int[2];
			view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			msgListContextMenu(bean, view, 0, location[1] + view.getHeight() / 2);
			
		}
	};
	
	/**
	 * 长按消息列表 具体实现
	 */	
	protected void msgListContextMenu(final SendGroupsMsgBean bean, View v, int x, int y) {
		// The popup is half the screen wide, takes focus, and dismisses on outside touches.
		if (contextMenuPopWin == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.msg_list_context_menu, null);
			contextMenuPopWin = new PopupWindow(view, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			contextMenuPopWin.setAnimationStyle(R.style.PopupAnimStyle);
			contextMenuPopWin.setFocusable(true);
			contextMenuPopWin.setOutsideTouchable(true);
			contextMenuPopWin.setBackgroundDrawable(new BitmapDrawable());
		}
		
		View view=contextMenuPopWin.getContentView();
		
		view.findViewById(R.id.menu_item_clean).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contextMenuPopWin.dismiss();
				cleanChatHistory(bean);
				
			}
		});
		
		// Delete removes the conversation's stored messages (by group id for groups, by receiver
		// and sender id for single chats). It then refreshes the side list and, through
		// refreshChatPanel, moves away if that was the open chat.
		view.findViewById(R.id.menu_item_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contextMenuPopWin.dismiss();
				try {
					if (bean.getSendType() == 3) {
						MsgDBHelper.getInstance().deleteChatMessagelist(bean.getGroupId());
					} else if (bean.getSendType() == 1) {
						MsgDBHelper.getInstance().deletePersonChatMessagelist(bean.getReceiverId(), bean.getSenderId()+"");
					}
					refreshMsgList();
					refreshChatPanel(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		

		
		View quitGroup=view.findViewById(R.id.menu_item_quit_group);
		// Leaving is offered only for groups with sub send type 32.
		if(bean.getSendType()==3&&bean.getSubSendType()==32){
			quitGroup.setVisibility(View.VISIBLE);
			quitGroup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					contextMenuPopWin.dismiss();
					quitGroup(bean);
				}
			});
		}else{
			quitGroup.setVisibility(View.GONE);
		}
		
		
		contextMenuPopWin.showAtLocation(v, Gravity.TOP, x, y);
	}
	
	/**
	 * Confirms, then asks the server to remove the user from the group. The callback deletes the
	 * local messages and refreshes the chat and side list without reading the reply.
	 */
	private void quitGroup(final SendGroupsMsgBean bean) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("退出后,将不再接收此群聊消息");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				ContactsRequestApi.getInstance().exitGroup(mContext, bean.getGroupId(), new IApiCallBack() {
					@Override
					public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) throws JSONException {
						DialogUtil.closeProgressDialog();
						try {
							MsgDBHelper.getInstance().deleteChatMessagelist(bean.getGroupId());
							getMessagesFromDB();
							refreshMsgList();
							refreshChatPanel(bean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		builder.setNeutralButton("暂不", null);
		builder.create().show();

	}
	
	/**
	 * Confirms, then deletes the stored messages of the pressed conversation and reloads the open
	 * chat from the database.
	 */
	private void cleanChatHistory(final SendGroupsMsgBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("您确定要清空该聊天的历史记录？");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					if (bean.getSendType() == 3) {
						MsgDBHelper.getInstance().deleteChatMessagelist(bean.getGroupId());
					} else if (bean.getSendType() == 1) {
						MsgDBHelper.getInstance().deletePersonChatMessagelist(bean.getReceiverId(), bean.getSenderId()+"");
					}
					getMessagesFromDB();					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNeutralButton("暂不", null);
		builder.create().show();
	}

	/**
	 * 删除的会话是当前聊天时，切换到列表第一项，列表为空则关闭页面
	 */
	private void refreshChatPanel(SendGroupsMsgBean bean) {
		// Compares by group id for group chats and by sender id for single chats. It must run
		// after refreshMsgList, so that item 0 already excludes the deleted conversation.
		if (isGroup) {
			if (bean.getSendType() == 3 && !StringUtil.isEmpty(bean.getGroupId()) && bean.getGroupId().equals(groupId)) {
				if (msgListAdapter.getItemCount() > 0) {
					setCurrChat(msgListAdapter.getItem(0));
				} else {
					finish();
				}
			}
		} else if (bean.getSenderId() == senderId) {
			if (msgListAdapter.getItemCount() > 0) {
				setCurrChat(msgListAdapter.getItem(0));
			} else {
				finish();
			}
		}
	}

	/**
	 * Builds the payload map that sendGroupMsg and sendSingleMsg send as JSON. Null strings become
	 * "" (groupId becomes "0"), dt is the send time rather than the bean's, and remark "android"
	 * is also written back onto the bean. A contact takes precedence and gives subSendType -1 with
	 * the bean's receiver. A group of type 20, 21 or 24 gives 31, 32 or 33 with the activity's
	 * receiverId and type; other group types send no subSendType.
	 */
	private HashMap<String, Object> getMaps(SendGroupsMsgBean msgbean) {
		HashMap<String, Object> msgMaps = new HashMap<String, Object>();
		msgbean.setRemark("android");
		msgMaps.put("msgId", "");
		msgMaps.put("area", BaseApplication.getRole().getAreaAbb() == null ? "" : BaseApplication.getRole().getAreaAbb());
		msgMaps.put("senderId", msgbean.getSenderId());
		msgMaps.put("senderType", msgbean.getSenderType());
		msgMaps.put("senderName", msgbean.getSenderName() == null ? "" : msgbean.getSenderName());
		msgMaps.put("senderThumb", msgbean.getSenderThumb() == null ? "" : msgbean.getSenderThumb());
		msgMaps.put("messageType", msgbean.getMessageType());
		msgMaps.put("title", msgbean.getTitle() == null ? "" : msgbean.getTitle());
		msgMaps.put("url", msgbean.getUrl() == null ? "" : msgbean.getUrl());
		msgMaps.put("content", msgbean.getContent() == null ? "" : msgbean.getContent());
		msgMaps.put("dt", System.currentTimeMillis());
		msgMaps.put("groupId", msgbean.getGroupId() == null ? "0" : msgbean.getGroupId());
		msgMaps.put("groupName", msgbean.getGroupName() == null ? "" : msgbean.getGroupName());
		msgMaps.put("groupType", msgbean.getGroupType());
		msgMaps.put("groupThumb", msgbean.getGroupThumb() == null ? "" : msgbean.getGroupThumb());
		msgMaps.put("tid", 0);
		msgMaps.put("images", msgbean.getImages());
		msgMaps.put("audios", msgbean.getAudios());
		msgMaps.put("sendType", msgbean.getSendType());
		msgMaps.put("remark", msgbean.getRemark());
		if (personContacts != null) {

			msgMaps.put("subSendType",-1);
			msgMaps.put("receiverId", msgbean.getReceiverId());
			msgMaps.put("receiverType", msgbean.getReceiverType());
		} else if (contactsGroups != null) {

			if(contactsGroups.getType()==20){
				msgMaps.put("subSendType",31);//班级群			
			}else if(contactsGroups.getType()==21){
				msgMaps.put("subSendType",32);//课约群		
				
			}else if(contactsGroups.getType()==24){
				msgMaps.put("subSendType",33);//家委群		
			}

			msgMaps.put("receiverId", receiverId);
			msgMaps.put("receiverType", type);
		}
		msgMaps.put("schoolId", msgbean.getSchoolId());
		return msgMaps;
	}

	@Override
	public void onClick(View v) {

		// Dispatches clicks by view id for the title bar, input bar, filter and unread banners.
		if (v.getId() == R.id.tvBack) {
			finish();
		} else if (v.getId() == R.id.btnSend) {
			// Under package GDXXTPK, the user level check can stop sending before anything is read
			// from the input.
			if (XXTPackageName.GDXXTPK.equals(pkName) && !UserLevelFilterUtil.userLevelFilterGD2to4(CommunicationActivity.this, role)) {
				return;
			}

			sendContent = etInput.getText().toString();
			// Blank input is refused and cleared.
			if (StringUtil.isEmpty(sendContent)) {
				ToastUtil.showToast(mContext, R.string.can_not_send_empty_content);
				etInput.setText("");
				return;
			}
			// Sending goes ahead only when isContainSensitive returns false.
			boolean filter = ((BaseApplication) getApplication()).isContainSensitive(tvBack, sendContent);
			if (!filter) {
				if (isGroup) {
					if (TextUtils.isEmpty(receiverId)) {
						ToastUtil.showToast(mContext, "接收者不能为空，请先刷新通讯录!");
						return;
					}
					sendGroupsMsgBean();
				} else {
					if (TextUtils.isEmpty(receiverId)) {
						ToastUtil.showToast(mContext, "接收者不能为空，请先刷新通讯录!");
						return;
					}
					sendChatMessage();// 发送消息
				}

				// Users other than type 1 have the side list, which is refreshed to show the new
				// last message.
				if (role.getUserType() != 1) {
					refreshMsgList();
				}
			}
		} else if (v.getId() == R.id.btn_group_detail){
			// Committee groups (24) open a detail screen that depends on the user type; type 1
			// opens it for a result, so a change reloads the messages. Other groups open
			// GroupDetailActivity with request 5, whose RESULT_OK closes this chat.
			if(groupType==24){
				if(role.getUserType()==1){
					if(contactsGroups!=null){
						Intent intent=new Intent(mContext,ParentCommiteeDetailTeacherActivity.class);		
						intent.putExtra("groupType", contactsGroups.getType());
						intent.putExtra("groupId", contactsGroups.getId());
						startActivityForResult(intent,OPEN_COMMITEE_ACTIVITY);
					}					
				}else if(role.getUserType()==2){
					if(contactsGroups!=null){
						Intent intent=new Intent(mContext,ParentCommiteeDetailParentActivity.class);		
						intent.putExtra("id", contactsGroups.getId());
						startActivity(intent);
					}
					
				}
			}else{
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("groups", contactsGroups);
				MsgIntentUtil.startActivityForResult(this, GroupDetailActivity.class, 5, mBundle);

			}

		} else if (v.getId() == R.id.menu_btn) {
			menu.showMenu();
		} else if (v.getId() == R.id.rlFilter) {
			rlFilter.setVisibility(View.GONE);
			ivFilter.setImageResource(R.drawable.check_down_icon);
		} else if (v.getId() == R.id.ivFilter) {

			// Toggles the filter panel, sliding it in from the top when it opens.
			if (rlFilter.getVisibility() == View.GONE) {
				ivFilter.setImageResource(R.drawable.check_up_icon);
				rlFilter.setVisibility(View.VISIBLE);

				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_translate_up_to_down);
				animation.setInterpolator(new DecelerateInterpolator());
				gvFilter.startAnimation(animation);
			} else {
				ivFilter.setImageResource(R.drawable.check_down_icon);
				rlFilter.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.tvAllUnreadCount) {
			// Replaces the conversation with the unread messages gathered by getMessagesFromDB,
			// starting at the top, then hides both banners.
			mGroupChatListAdapter.clear();
			try {
				if (mtempChatListUnreadAll != null && mtempChatListUnreadAll.size() > 0) {
					mGroupChatListAdapter.appendToList(mtempChatListUnreadAll);
					listView.setAdapter(mGroupChatListAdapter); // 加载到listview中
					listView.setSelection(0);
					if (mGroupChatListAdapter.getCount() <= 0) {
						listView.setVisibility(View.GONE);
						ptrlvChatMsg.setVisibility(View.GONE);

					}
					closeDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();			
			}

			tvAllUnreadCount.setVisibility(View.GONE);
			tvTeacherUnreadCount.setVisibility(View.GONE);

		} else if (v.getId() == R.id.tvTeacherUnreadCount) {
			// Follows the same steps as the banner above, using the same list.
			mGroupChatListAdapter.clear();
			try {
				if (mtempChatListUnreadAll != null && mtempChatListUnreadAll.size() > 0) {
					mGroupChatListAdapter.appendToList(mtempChatListUnreadAll);// 将数据插入适配器
					listView.setAdapter(mGroupChatListAdapter); // 加载到listview中
					listView.setSelection(0);// 默认从最上端显示
					if (mGroupChatListAdapter.getCount() <= 0) {
						listView.setVisibility(View.GONE);
						ptrlvChatMsg.setVisibility(View.GONE);

					}
					closeDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			tvAllUnreadCount.setVisibility(View.GONE);
			tvTeacherUnreadCount.setVisibility(View.GONE);

		} else if (v.getId() == R.id.ivMore) {

			// The user level check applies here under every package, unlike the send and voice
			// buttons.
			if (!UserLevelFilterUtil.userLevelFilterGD2to4(CommunicationActivity.this, role)) {
				return;
			}

			if (llMore.getVisibility() == View.GONE) {
				// Opening the more panel closes the expression panel and the keyboard. It shows
				// the send button if there is text, otherwise the voice button.
				if (etInput.getText().toString().length() > 0) {
					btnSend.setVisibility(View.VISIBLE);
					ivAudio.setVisibility(View.GONE);
				} else {
					btnSend.setVisibility(View.GONE);
					ivAudio.setVisibility(View.VISIBLE);
				}
				ivKeyboard.setVisibility(View.GONE);
				llMore.setVisibility(View.VISIBLE);
				llExpression.setVisibility(View.GONE);
				etInput.setVisibility(View.VISIBLE);
				tvAudio.setVisibility(View.GONE);
				KeyboardUtility.closeKeyboard(CommunicationActivity.this);
			} else {
				llMore.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.ivAudio) {
			// Switches to voice mode: the text field is replaced by the hold-to-record button, and
			// both panels close.
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to4(CommunicationActivity.this, role)) {
					return;
				}
			}
			ivAudio.setVisibility(View.GONE);
			ivKeyboard.setVisibility(View.VISIBLE);
			etInput.setVisibility(View.GONE);
			tvAudio.setVisibility(View.VISIBLE);
			llMore.setVisibility(View.GONE);
			llExpression.setVisibility(View.GONE);
			KeyboardUtility.closeKeyboard(CommunicationActivity.this);

		} else if (v.getId() == R.id.ivExpression) {
			if (llExpression.getVisibility() == View.GONE) {
				if (etInput.getText().toString().length() > 0) {
					btnSend.setVisibility(View.VISIBLE);
					ivAudio.setVisibility(View.GONE);
				} else {
					btnSend.setVisibility(View.GONE);
					ivAudio.setVisibility(View.VISIBLE);
				}
				ivKeyboard.setVisibility(View.GONE);
				llMore.setVisibility(View.GONE);
				llExpression.setVisibility(View.VISIBLE);
				etInput.setVisibility(View.VISIBLE);
				tvAudio.setVisibility(View.GONE);
				KeyboardUtility.closeKeyboard(CommunicationActivity.this);
			} else {
				llExpression.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.ivKeyboard) {

			// Back to text mode: the input is cleared and focused, and the keyboard is shown.
			ivAudio.setVisibility(View.VISIBLE);
			ivKeyboard.setVisibility(View.GONE);
			etInput.setVisibility(View.VISIBLE);
			tvAudio.setVisibility(View.GONE);
			etInput.setText("");
			etInput.requestFocus();
			KeyboardUtility.showkeyboard(etInput, CommunicationActivity.this);
		} else if (v.getId() == R.id.rlIndicator) {
			// Advances the first-open guide, which removes the overlay after its last page.
			showIndicatorByIndex();
		}
	}

	/**
	 * 接收到新的消息
	 * @param event
	 */
	public void onEventMainThread(Event.ItemListEvent event) {
		LogUtil.showLog("msglog", "isLoadDataComplete:" + isLoadDataComplete);
		// Incoming messages are skipped while a page load is in progress. Otherwise the unread
		// messages of the open conversation are read (flag 1 for groups, 0 for single chats),
		// appended and marked read.
		if (isLoadDataComplete) {
			try {
				if (isGroup) {
					mtempChatList = MsgDBHelper.getInstance().queryUnReadMsg(receiverId, senderType,1);
				} else {
					mtempChatList = MsgDBHelper.getInstance().queryUnReadMsg(receiverId, senderType,0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mtempChatList != null && mtempChatList.size() > 0) {
				mGroupChatListAdapter.appendToList(mtempChatList);
				mGroupChatListAdapter.notifyDataSetChanged();
				LogUtil.showLog("msglog",
						"lastposition:" + listView.getLastVisiblePosition() + "    count:"
								+ mGroupChatListAdapter.getCount());
				// Jumps to the end only if the user was near it. For example, 50 rows after 3 new
				// ones with row 47 last visible gives 3 < 4 and scrolls; with row 40 last visible
				// it gives 10 and the position is kept.
				if (mGroupChatListAdapter.getCount() - listView.getLastVisiblePosition() < mtempChatList.size() + 1) {
					listView.setSelection(mGroupChatListAdapter.getCount() - 1);
				}
				updateUnreadMsg();

				//广东版去除空页面
				if(pkName.equals(XXTPackageName.GDXXTPK)){
					tvSingleMsgEmpty.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Posting-thread counterpart of the event. It does nothing, so all handling happens in
	 * onEventMainThread.
	 */
	public void onEvent(Event.ItemListEvent event) {

	}

	/**
	 * Clears the static instance and removes the recording overlay that initAudioRecord added to
	 * the window manager. An exception from removeView is only printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusClass);
		COMMUNICATIONACTIVITY = null;
		try {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mRecAudioDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared callback for requests started with this activity as listener. A response with cmd 0
	 * and a thumb is an image upload made by uploadFileToClassAlbum; its photo is added to
	 * albumImages and sent to the class album. Serverurl "100510" is the album reply, which clears
	 * the batch and deletes the temporary files. "50006" with resultCode 0 shows a success notice.
	 */
	@Override
	public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) {
		try {
			LogUtil.showLog("[app]", "===同步到相册=====onGetResult===response：" + response);
			if (resultCode != 1 && response != null) {
				if (response.getInt("cmd") == 0) {
					if (response.has("thumb")) {
						String thumb1 = response.getString("thumb");
						String original1 = response.getString("original");
						Photos p = new Photos();
						p.setOriginal(original1);
						p.setThumb(thumb1);
						albumImages.add(p);
						int studentId = BaseApplication.getRole().getStudentId();
						// Type-1 users upload with student id 0 and others with their student id.
						// The class id is passed both as a number and as that number followed by a
						// comma, e.g. 123 and "123,".
						int uploadStudentId = role.getUserType() == 1 ? 0 : studentId;
						long classid = contactsGroups.getClassId();
						ClassAlbumRequestApi.getInstance().uploadPhotos(CommunicationActivity.this, classid, classid + ",",
								albumImages, uploadStudentId, 0, 0, this);
					}
				} else if ("100510".equals(serverurl)) {
					albumImages.clear();
					isSynchronize = false;
					LogUtil.showLog("[app]", "==同步成功后删除本地文件===");
					if (fileList != null && fileList.size() > 0) {
						for (File file : fileList) {
							LogUtil.showLog("[app]", "同步成功后删除本地文件:" + file.getAbsolutePath());
							deletetempfile(file.getAbsolutePath());
						}
						fileList.clear();
					}
				} else if ("100115".equals(serverurl) && response.getInt("state") == 1) {
					return;
				}
			}
			if (resultCode == 0 && "50006".equals(serverurl)) {
				ToastUtil.showToast(mContext, "收藏成长树成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the filter grid and the more-actions grid. For filters, the adapter's mode picks the
	 * mapping from position to message and sender type. Position 0 always restores the input bar
	 * and the normal history; every other choice hides the input and shows the whole filtered
	 * history. Some choices also send a statistic under package GDXXTPK.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg0 == gvFilter) {
			switch (mFilterGridViewAdapter.getFilterType()) {
			case 0:
				switch (arg2) {
				case 0:
					messageType = 0;
					senderType = 0;
					llInput.setVisibility(View.VISIBLE);
					getMessagesFromDB();
					break;
				case 1:
					if(pkName.equals(XXTPackageName.GDXXTPK)){
						sendMessage("user_filter_class_chat", "2", 1, "1", "1");
					}
					CountUtil.onEvent(CommunicationActivity.this, "user_filter_class_chat");
					messageType = 0;
					senderType = 1;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 2:
					if(pkName.equals(XXTPackageName.GDXXTPK)){
						sendMessage("user_filter_class_chat", "2", 1, "2", "1");
					}
					CountUtil.onEvent(CommunicationActivity.this, "user_filter_class_chat");
					messageType = 2;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 3:
					messageType = 15;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 4:
					messageType = 14;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 5:
					if(pkName.equals(XXTPackageName.GDXXTPK)){
						sendMessage("user_filter_class_chat", "2", 1, "3", "1");
					}
					CountUtil.onEvent(CommunicationActivity.this, "user_filter_class_chat");
					messageType = 16;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (arg2) {
				case 0:
					messageType = 0;
					senderType = 0;
					llInput.setVisibility(View.VISIBLE);
					getMessagesFromDB();
					break;
				case 1:
					messageType = 2;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 2:
					messageType = 15;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 3:
					messageType = 14;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 4:
					messageType = 16;
					senderType = 0;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (arg2) {
				case 0:
					messageType = 0;
					senderType = 0;
					llInput.setVisibility(View.VISIBLE);
					getMessagesFromDB();
					break;
				case 1:
					messageType = 0;
					senderType = 1;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				default:
					break;
				}
				break;
			case 4:
				switch (arg2) {
				case 0:
					senderType = 0;
					messageType = 0;
					llInput.setVisibility(View.VISIBLE);
					getMessagesFromDB();
					break;
				case 1:
					if(pkName.equals(XXTPackageName.GDXXTPK)){
						sendMessage("user_filter_class_chat", "2", 1, "2", "1");
					}
					CountUtil.onEvent(CommunicationActivity.this, "user_filter_class_chat");
					senderType = 0;
					messageType = 2;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 2:
					senderType = 0;
					messageType = 15;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 3:
					senderType = 0;
					messageType = 14;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 4:
					if(pkName.equals(XXTPackageName.GDXXTPK)){
						sendMessage("user_filter_class_chat", "2", 1, "3", "1");
					}
					CountUtil.onEvent(CommunicationActivity.this, "user_filter_class_chat");
					senderType = 0;
					messageType = 16;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();
					break;
				case 5:					
					if (pkName.equals(XXTPackageName.GDXXTPK)) {
						sendMessage("user_filter_class_chat", "2", 1, "1", "1");
					}
					CountUtil.onEvent(CommunicationActivity.this, "user_filter_class_chat");
					messageType = 0;
					senderType = 1;
					llInput.setVisibility(View.GONE);
					ShowMsgFromMessage();

					break;
				default:
					break;
				}
				break;

			default:
				break;
			}

			// Marks the tapped filter as selected even when its position has no branch.
			mFilterGridViewAdapter.setSelection(arg2);
			mFilterGridViewAdapter.notifyDataSetChanged();
		} else if (arg0 == gvMore) {
			Intent intent;
			switch (arg2) {
			case 0:
				// Under GDXXTPK in type-20 groups, the album goes to the multi-image picker, whose
				// result takes the multi-image path of onActivityResult. Otherwise a single image
				// is picked through PreviewPopup.
				if (XXTPackageName.GDXXTPK.equals(pkName) && type == 20) {
					IntentProjectUtil.startActivityByActionNameForResult(CommunicationActivity.this,
							IntentStaticString.PickPictureSynchronizeActivityStr, 3);
				} else {
					intent = new Intent(CommunicationActivity.this, PreviewPopup.class);
					intent.putExtra("openMethod", "album");
					startActivityForResult(intent, 3);
				}
				break;
			case 1:
				intent = new Intent(CommunicationActivity.this, PreviewPopup.class);
				intent.putExtra("openMethod", "camera");
				startActivityForResult(intent, 4);
				break;
			case 2:
				Bundle bundles = new Bundle();
				// groupId is parsed as an int here, so it must be numeric; single chats hold "0".
				bundles.putInt("gdClassId", Integer.parseInt(groupId));
				bundles.putString("gdClassName", name);
				IntentProjectUtil.startActivityByActionName(CommunicationActivity.this,
						IntentStaticString.CreateDyamicActivityStr, bundles);
				break;
			case 3:
				enterTouPiao();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts a statistics event. A null role sets the second argument to true, and replies are
	 * ignored.
	 */
	@Override
	protected void sendMessage(String event, String module, int count, String value, String extra) {
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, module, "1", event, count, value, extra,
					new IApiCallBack() {
						@Override
						public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) {
						}
					});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, module, "1", event, count, value, extra,
					new IApiCallBack() {
						@Override
						public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) {
						}
					});
		}
	}

	/**
	 * 使用食谱消息体打开菜谱详情页面
	 */
	private void enterShiPu(SendGroupsMsgBean bean) {

		// Opens the recipe page with the user's area, id, role type, session, class, school and
		// phone. The message's tid and title go to the web view.
		String url = URLHelper.ROOT_URL + "/site/meal/index";
		gotoWebView(url + "?CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session="
				+ BaseApplication.getSession() + "&classId=" + role.getClassId() + "&schoolId=" + role.getSchoolId() + "&phone=" + role.getPhone(),
				"", bean.getTid()+"", bean.getTitle());
	}

	/**
	 * 打开发布投票页面
	 */
	private void enterTouPiao() {
		// Opens the vote publishing page with the identity parameters only.
		gotoWebView(URLHelper.ROOT_URL + "/site/vote/publish?CityId=" + role.getAreaAbb() + "&UserId=" + role.getUserId() + "&RoleType="
				+ role.getUserType() + "&Session=" + BaseApplication.getSession(), "", "", "");
	}

	/**
	 * 发送群消息
	 */
	private void sendGroupsMsgBean() {
		// Sends the typed text to the group. A muted user (not type 1) still sees the message and
		// has it stored, marked as sent, but nothing goes to the server.
		boolean isForbidChat = false;
		if (role.getUserType() != 1) {
			isForbidChat = Util.isForbidGroupChat(mContext, groupId + "_" + role.getUserId());
		}
		final SendGroupsMsgBean msgBean = getSendGroupBean();
		sendContent = etInput.getText().toString();
		if (!StringUtil.isEmpty(sendContent)) {
            // The 250-character limit is checked after the bean is built but before anything is
            // shown. For example, 251 characters show a notice and keep the text in the input.
            if (sendContent.length() > 250){
				UIUtil.showToast(mContext, "消息不能超过250字符！");
                return;
            }
		}
		msgBean.setReceiverType(String.valueOf(21));
		// Message type follows the content: audio 3, image 2, otherwise text 1. Beans from
		// getSendGroupBean start with empty lists, so this path yields 1.
		if (msgBean.getAudios().size() > 0) {
			msgBean.setMessageType(3); // 语音
		} else {
			if (msgBean.getImages().size() > 0) {
				msgBean.setMessageType(2); // 图片
			} else {
				msgBean.setMessageType(1); // 文字
			}
		}
		msgBean.setSendType(3);
		msgBean.setIsReaded(1);
		msgBean.setMsgType("0");

		if (isForbidChat) {
			msgBean.setIsSending(1);
		}

		LogUtil.showLog("CommunicationActivity adapter", "msgId=" + msgBean.getMsgId());

		// The message is shown first with isSending -1 (pending), then stored, then sent. The send
		// callbacks update this same object and refresh the adapter.
		mGroupChatListAdapter.appendToList(msgBean);
		mGroupChatListAdapter.notifyDataSetChanged();
		listView.setSelection(mGroupChatListAdapter.getCount());
		etInput.setText("");

		insertMsgToDataBase(msgBean);

		if (!isForbidChat) {
			sendGroupMsg(msgBean);// 群组
		}

	}

	/**
	 * 重新发送消息
	 */
	public void reSendText(SendGroupsMsgBean msgBean) {
		// Marks the message pending again and resends it to the current conversation.
		msgBean.setIsSending(-1);
		mGroupChatListAdapter.notifyDataSetChanged();
		if (isGroup) {
			// Stored messages (their id set) get their group receiver fields filled again, because
			// insertMsgToDataBase rewrote them when the row was stored.
			if (msgBean.getId() != null) {
				msgBean.setReceiverId("0");
				msgBean.setRecevierName(name);
			}
			sendGroupMsg(msgBean);
		} else {
			// For stored single messages, insertMsgToDataBase left the contact's name, thumb and
			// type in the sender fields. This restores the user as sender and the contact as
			// receiver before sending, and needs personContacts to be set.
			if (msgBean.getId() != null) {
				msgBean.setReceiverId(receiverId);
				msgBean.setRecevierName(personContacts.getName() + "");
				msgBean.setReceiverType(String.valueOf(type));
				msgBean.setSenderId(role.getUserId());
				msgBean.setSenderName(role.getUsername());
				msgBean.setSenderThumb(role.getAvatarThumb());
				msgBean.setSenderType(role.getUserType());

			}
			sendSingleMsg(msgBean);
		}
	}

	/**
	 * 发送图片
	 */
	public void sendImageFile(final SendGroupsMsgBean msgBean) {
		// Uploads the first image's local file. When state is 1, it replaces the image list with
		// one image holding the server's original and thumb plus the local path, stores those
		// URLs, sends the message and deletes the local file. A failed request or an empty body
		// marks the message failed (isSending 0).
		final String filePath = msgBean.getImages().get(0).getFilePath();
		msgBean.setIsSending(-1);
		mGroupChatListAdapter.notifyDataSetChanged();
		// Uploads under the "msgpic" option with the user's area, id and type.
		ImageSendRequestApi.getInstance().imageSendMobileForGd(this, URLHelper.SENDIMAGE_URL, "msgpic", 
				role.getAreaAbb(), role.getUserId() + "", role.getUserType() + "", new File(filePath),
				new IApiCallBack() {
					@Override
					public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) {
						LogUtil.showLog("CommunicationActivity", "图片请求数据==" + response);
						if (resultCode == 1 || response == null) {
							msgBean.setIsSending(0);
							mGroupChatListAdapter.notifyDataSetChanged();
							return;
						}
						try {
							int state = response.getInt("state");
							Image img = new Image();
							if (state == 1) {
								// 获取上传成功返回的文件外网路径用于消息推送
								String thumb = response.getString("thumb");
								String original = response.getString("original");
								img.setOriginal(original);
								img.setFilePath(filePath);
								img.setThumb(thumb);
								List<Image> cacheImages = new ArrayList<Image>();
								cacheImages.add(img);
								msgBean.setImages(cacheImages);
								try {
									MsgDBHelper.getInstance().updateMsgImage(msgBean.getMsgId(), original, thumb);
								} catch (Exception e) {
									LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
									e.printStackTrace();
								}
								sendMsg(msgBean);
								deletetempfile(filePath);
							}
						} catch (JSONException e) {
							LogUtil.showLog("CommunicationActivity", "发送图片出现异常==" + response);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 发送语音文件
	 */
	public void sendAudiosFile(final SendGroupsMsgBean msgBean) {
		// Uploads the first audio file to a URL built from the user's area, id and type, e.g.
		// SENDVOICE_URL + "audio/gz/1001/2". On state 1, the returned URL is stored on the audio
		// and in the database, and the message is sent; a failed request marks it failed.
		String filePath = msgBean.getAudios().get(0).getFilePath();
		msgBean.setIsSending(-1);
		mGroupChatListAdapter.notifyDataSetChanged();
		String url = new StringBuilder().append(URLHelper.SENDVOICE_URL).append("audio/").append(role.getAreaAbb())
				.append("/").append(role.getUserId()).append("/").append(role.getUserType()).toString();

		VoiceSendRequestApi.getInstance().audioSendMobile(this, url, new File(filePath), new IApiCallBack() {
			@Override
			public void onGetResult(String act, String serverurl, JSONObject jsonObject, int resultCode) {
				LogUtil.showLog("CommunicationActivity", "语音请求返回数据==" + jsonObject);

				if (resultCode == 1 || jsonObject == null) {
					msgBean.setIsSending(0);
					mGroupChatListAdapter.notifyDataSetChanged();
					return;
				}
				Message message = new Message();
				try {
					int state = jsonObject.getInt("state");

					if (state == 1) {
						String audio = jsonObject.getString("audio");
						msgBean.getAudios().get(0).setUrl(audio);
						try {
							MsgDBHelper.getInstance().updateMsgAudio(msgBean.getMsgId(), audio);
						} catch (Exception e) {
							LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
							e.printStackTrace();
						}

						sendMsg(msgBean);
					}
				} catch (JSONException e) {
					LogUtil.showLog("CommunicationActivity", "语音出现异常==" + jsonObject);
					e.printStackTrace();
				} finally {
					// An empty Message with what 0 is posted in every case, and mHandler's default
					// branch ignores it.
					mHandler.sendMessage(message);
				}
			}
		});

	}

	/**
	 * 点击消息
	 * 
	 * @param url
	 * @param imageUrl
	 * @param id
	 * @param title
	 */
	protected void gotoWebView(String url, String imageUrl, String id, String title) {
		// Opens the web view with the URL, share image and title, plus type 1 and isOnly true.
		Intent intent = new Intent(mContext, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 1);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Wraps a group message for the IM service. From is the user's area_type_id triple, to is the
	 * group's jid, the local id links the server reply to the stored row, and the payload is
	 * getMaps as JSON. contactsGroups must be set.
	 */
	public void sendGroupMsg(SendGroupsMsgBean msgBean) {
		IMMessageEntity msg = new IMMessageEntity();
		msg.setAccountArea(BaseApplication.getMsgServiceConnBean().getAccount());// 用户account(登录区域_用户类型_用户id)
		msg.setBizSys("chat");// 业务系统
		msg.setBizType("private");// 业务类型
		msg.setFrom(BaseApplication.getRole().getAreaAbb() + "_" + BaseApplication.getRole().getUserType() + "_"
				+ BaseApplication.getRole().getUserId());// 消息发送人
		msg.setTo(contactsGroups.getJid());
		msg.setLocalMid(msgBean.getMsgId());// 本地消息id

		msg.setPayload(JsonUtil.toJSONString(getMaps(msgBean)));// 消息内容的协议
		msg.setMimeType("text/json");// 类型
		sendMessage123(mContext, msg, msgBean);
	}

	/**
	 * 发送单聊消息
	 * 
	 * @param msgBean
	 */
	public void sendSingleMsg(SendGroupsMsgBean msgBean) {
		// The same wrapping for a single chat, addressed to the contact's jid, or to an empty
		// address when no contact is set.
		IMMessageEntity msg = new IMMessageEntity();
		msg.setAccountArea(BaseApplication.getMsgServiceConnBean().getAccount());// 用户account(登录区域_用户类型_用户id)
		msg.setBizSys("chat");// 业务系统
		msg.setBizType("private");// 业务类型
		msg.setFrom(BaseApplication.getRole().getAreaAbb() + "_" + BaseApplication.getRole().getUserType() + "_"
				+ BaseApplication.getRole().getUserId());// 消息发送人
		if (personContacts != null) {
			msg.setTo(personContacts.getJid());
		} else {
			msg.setTo("");
		}
		msg.setLocalMid(msgBean.getMsgId());// 本地消息id

		msg.setPayload(JsonUtil.toJSONString(getMaps(msgBean)));// 消息内容的协议
		msg.setMimeType("text/json");// 类型

		sendMessage123(mContext, msg, msgBean);
	}

	/**
	 * 发送消息到后台数据库并给接受者推送
	 * 
	 * @param msg
	 */
	private void sendMessage123(Context context, IMMessageEntity msg, final SendGroupsMsgBean msgBean) {
		// Stores the bean (insertMsgToDataBase does nothing for resends), hides the empty text and
		// sends over HTTP. Both callbacks update the stored status by local id. For a first send,
		// they also start the next queued image, so multi-image batches go out in order.
		insertMsgToDataBase(msgBean);
		tvSingleMsgEmpty.setVisibility(View.GONE);

		LogUtil.showLog("CommunicationActivity", "msgId=" + msgBean.getMsgId());

		mIMManager.sendMessageByHttp(context, msg, new IMRequestHandler<IMMessageEntity>() {

			@Override
			public void onFailure(String errorstr, String url) {
				try {
					// Failure keeps the local id and sets status 0, with the row's time moved just
					// after the newest stored message.
					MsgDBHelper.getInstance().updateMsgStatus(msgBean.getMsgId(), msgBean.getMsgId(), 0, getLastMsgDt());
				} catch (Exception e) {
					LogUtil.showLog("CommunicationActivity", "插入数据库发生异常==");
					e.printStackTrace();
				}
				msgBean.setIsSending(0);
				mGroupChatListAdapter.notifyDataSetChanged();

				if (mAwaitUploadImageBeans.size() > 0 && !msgBean.isReSend()) { // 按顺序发送图片
					sendImageFile2();
				}
			}

			@Override
			public void onSuccess(IMMessageEntity imMsg) {
				// Success stores the server's message id and creation time with status 1, and
				// records that time as the latest message time.
				msgBean.setIsSending(1);

				mIMManager.setLastMessageTimeByCreateTime(mContext, imMsg.getCreateTime());

				tvAllUnreadCount.setVisibility(View.GONE);

				try {
					MsgDBHelper.getInstance().updateMsgStatus(msgBean.getMsgId(), imMsg.getMuuid(), 1, imMsg.getCreateTime());
				} catch (Exception e) {
					LogUtil.showLog("CommunicationActivity", "插入数据库发生异常==");
					e.printStackTrace();
				}

				mGroupChatListAdapter.notifyDataSetChanged();

				// Daily chat tasks for class groups (20). When TaskUtils.isChatSameDay returns
				// true, the count restarts at 1 and getClassChatCents is called. Otherwise the
				// count grows, and the call is made only while the stored count is below 4. After
				// a restart, the next three sends store 2, 3 and 4, and only the first two call
				// it.
				if (msgBean.getIsSending() == 1 && "0".equals(msgBean.getMsgType()) && groupType == 20) {
					if (TaskUtils.isChatSameDay(mContext, String.valueOf(role.getUserId()))) {
						TaskUtils.chat_count = 1;
						TaskUtils.editorRole.putInt("chat_count", TaskUtils.chat_count).apply();
						getClassChatCents();
					} else {
						TaskUtils.chat_count++;
						TaskUtils.editorRole.putInt("chat_count", TaskUtils.chat_count).apply();
						if (TaskUtils.preferencesRole.getInt("chat_count", 0) < 4) {
							getClassChatCents();
						}
					}
				}

				// The same counting for committee groups (24), under a separate preference key and
				// with getParentChatCents.
				if (msgBean.getIsSending() == 1 && "0".equals(msgBean.getMsgType()) && groupType == 24) {
					if (TaskUtils.isParentChatSameDay(mContext, String.valueOf(role.getUserId()))) {
						TaskUtils.parent_chat_count = 1;
						TaskUtils.editorParentRole.putInt("count", TaskUtils.parent_chat_count).apply();
						getParentChatCents();
					} else {
						TaskUtils.parent_chat_count++;
						TaskUtils.editorParentRole.putInt("count", TaskUtils.parent_chat_count).apply();
						if (TaskUtils.preferencesParentRole.getInt("count", 0) < 4) {
							getParentChatCents();
						}
					}
				}

				// Image messages chosen for album sync upload their local file once the send
				// succeeds, which is why sendImageFile2 keeps those files.
				if (msgBean.getMessageType() == 2) {
					if (msgBean.isSynchronize()) {
						try {
							LogUtil.showLog("[app]", "同步到相册上传图片："+
									msgBean.getImages().get(0).getFilePath());
							uploadFileToClassAlbum(msgBean.getImages().get(0).getFilePath());
						} catch (Exception e) {
						}
					}
				}				

				if (mAwaitUploadImageBeans.size() > 0 && !msgBean.isReSend()) { // 按顺序发送图片
					sendImageFile2();
				}
			}
		});
	}

	/**
	 * 上传文件到班级相册
	 */
	private void uploadFileToClassAlbum(String filePath) {
		// Builds the upload base from the configured address, using http unless the config says
		// https.
		String TestUploadUrl = "http://" + ShareData.getInstance().getConfigRead().getAddress();
		if (ShareData.getInstance().getConfigRead().isHttps()) {
			TestUploadUrl = "https://" + ShareData.getInstance().getConfigRead().getAddress();
		}

		File imgfile = null;
		try {
			// Compresses the image into a new temporary file, which is recorded in fileList so the
			// album reply can delete it.
			Bitmap bm1 = BitmapUtils.getimage1(filePath);
			// 获得截取缩放后的图片，用于封装
			imgfile = BitmapUtils.saveMyBitmap(bm1);
			bm1.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imgfile != null) {
			fileList.add(imgfile);
		}
		LogUtil.showLog("[app]", "上传同步到相册的图片：" + imgfile);
		// Only package GDXXTPK uploads. Its reply reaches onGetResult, which continues with the
		// album request.
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
			ImageSendRequestApi.getInstance().imageSendMobileForGd(this, TestUploadUrl,
				  "mobile/pull/upload/albumpic", BaseApplication.getRole().getAreaAbb(),
				 BaseApplication.getRole().getUserId() + "", BaseApplication.getRole().getUserType() + "", imgfile, this);
		}
	}

	/**
	 * Sends to the group or to the contact according to isGroup.
	 */
	private void sendMsg(SendGroupsMsgBean msgBean) {
		if (isGroup) {// 群
			sendGroupMsg(msgBean);
		} else {// 单聊
			sendSingleMsg(msgBean);
		}
	}

	/**
	 * 获取单聊发送消息
	 * 
	 * @return
	 */
	private SendGroupsMsgBean getSendMsgBean() {
		// Builds a pending single-chat text bean from the input: send type 1, group "0", sender
		// fields from the role, receiver from receiverId and type, empty media lists, a fresh
		// local id and isSending -1. The type checks run on a new bean, so callers sending media
		// set the message type afterwards.
		SendGroupsMsgBean msgBean = new SendGroupsMsgBean();
		if (msgBean.getAudios() != null && msgBean.getAudios().size() > 0) {
			msgBean.setMessageType(3); // 语音
		} else {
			if (msgBean.getAudios() != null && msgBean.getImages().size() > 0) {
				msgBean.setMessageType(2); // 图片
			} else {
				msgBean.setMessageType(1); // 文字
			}
		}
		msgBean.setGroupType(0);
		msgBean.setGroupId("0");
		msgBean.setMsgType("0");
		msgBean.setSendType(1);

		msgBean.setSenderType(role.getUserType());
		msgBean.setSenderId(role.getUserId());
		msgBean.setSenderThumb(role.getAvatarThumb());
		msgBean.setSenderName(role.getUsername());
		// 单聊接收者取值
		msgBean.setReceiverId(receiverId);
		msgBean.setReceiverType(String.valueOf(type));

		if (personContacts != null) {
			msgBean.setRecevierName(personContacts.getName());
		}
		msgBean.setContent(etInput.getText().toString());

		msgBean.setDt(System.currentTimeMillis());
		msgBean.setIsReSend(false);
		msgBean.setIsReaded(1);
		msgBean.setImages(new ArrayList<Image>());
		msgBean.setAudios(new ArrayList<Audio>());
		msgBean.setMsgId(generateLocalMessageId());
		msgBean.setIsSynchronize(false);
		msgBean.setSchoolId(role.getSchoolId());
		msgBean.setIsSending(-1);
		return msgBean;
	}
	
	/**
	 * 获取群聊发送消息
	 * 
	 * @return
	 */
	private SendGroupsMsgBean getSendGroupBean() {
		// Builds a pending group bean. The group id is receiverId, the receiver is "0" with the
		// group name, and the sub send type follows the group type (20, 21 and 24 map to 31, 32
		// and 33); other types leave it unset.
		SendGroupsMsgBean msgBean = new SendGroupsMsgBean();
		msgBean.setGroupType(type);
		msgBean.setGroupId(receiverId);
		msgBean.setGroupName(name);
		msgBean.setMsgId(generateLocalMessageId());
		msgBean.setReceiverId("0");
		msgBean.setRecevierName(name);

		msgBean.setSenderType(role.getUserType());
		msgBean.setSenderId(role.getUserId());
		msgBean.setSenderThumb(role.getAvatarThumb());
		msgBean.setSenderName(role.getUsername());
		msgBean.setContent(etInput.getText().toString());

		msgBean.setIsReSend(false);
		msgBean.setDt(System.currentTimeMillis());
		msgBean.setIsReaded(1);
		msgBean.setIsSynchronize(false);
		msgBean.setImages(new ArrayList<Image>());
		msgBean.setAudios(new ArrayList<Audio>());
		msgBean.setSchoolId(0);
		msgBean.setIsSending(-1);
		
		if(type==20){
			msgBean.setSubSendType(31);//班级群			
		}else if(type==21){
			msgBean.setSubSendType(32);//课约群		
			
		}else if(type==24){
			msgBean.setSubSendType(33);//家委群		
		}
		return msgBean;
	}

	/**
	 * 插入数据到本地数据库中
	 * 
	 * @param msgBean
	 */
	private void insertMsgToDataBase(SendGroupsMsgBean msgBean) {
		// 重发不需要添加到数据库中去
		if (!msgBean.isReSend()) {
			// Group rows are stored with the user as receiver, and the finally block puts
			// receiverId back so that sending still targets the group.
			if (isGroup) {
				// Media messages get placeholder text, and audio also gets its duration in whole
				// seconds from mRecordTime, e.g. 4800 ms stores 4.
				if (msgBean.getAudios() != null && msgBean.getAudios().size() > 0) {
					msgBean.getAudios().get(0).setDuration(mRecordTime / 1000);
					msgBean.setContent("[音频]");
				} else {
					if (msgBean.getImages() != null && msgBean.getImages().size() > 0) {
						msgBean.setContent("[图片]");
					}
				}

				msgBean.setReceiverId(String.valueOf(role.getUserId()));
				msgBean.setRecevierName(role.getUsername());

				msgBean.setIsreadaudio(1);

				try {
					MsgDBHelper.getInstance().insertSendGroupsMsg(msgBean);
				} catch (Exception e) {
					LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
					e.printStackTrace();
				} finally {

					msgBean.setReceiverId(receiverId);
				}

			} else {
				if (msgBean.getAudios() != null && msgBean.getAudios().size() > 0) {
					msgBean.getAudios().get(0).setDuration(mRecordTime / 1000);
					msgBean.setContent("[音频]");
				} else {
					if (msgBean.getImages() != null && msgBean.getImages().size() > 0) {
						msgBean.setContent("[图片]");
					}
				}
				// Single rows are stored with the user as receiver and the contact as sender, the
				// sender id being parsed from receiverId (0 when empty). The stored row thus
				// carries the contact id as its sender id, the same value the conversation passes
				// as senderId to its queries.
				msgBean.setReceiverId(String.valueOf(role.getUserId()));
				msgBean.setReceiverType(String.valueOf(role.getUserType()));
				msgBean.setRecevierName(role.getUsername());

				msgBean.setSenderType(type);
				msgBean.setSenderId(TextUtils.isEmpty(receiverId) ? 0 : Long.parseLong(receiverId));
				if (personContacts != null) {
					msgBean.setSenderThumb(personContacts.getAvatarThumb());
					msgBean.setSenderName(personContacts.getName());
				}
				msgBean.setIsreadaudio(1);

				try {
					MsgDBHelper.getInstance().insertSendGroupsMsg(msgBean);
				} catch (Exception e) {
					LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
					e.printStackTrace();
				} finally {

					// Only the receiver and sender ids are restored. The sender name, thumb and
					// type stay the contact's, which reSendText sets back before a resend.
					msgBean.setReceiverId(receiverId);
					msgBean.setSenderId(role.getUserId());
				}
				// sendContent is cleared after a single-chat insert.
				sendContent = "";

			}
		}
	}

	/**
	 * 发送消息到列表后清除编辑框的内容
	 */
	private void sendChatMessage() {
		// Builds the bean from the input and refuses more than 250 characters with a notice,
		// keeping the text in the input. Otherwise it shows the bean pending, clears the input and
		// sends; storing happens inside sendMessage123.
		final SendGroupsMsgBean msgBean = getSendMsgBean();
		sendContent = msgBean.getContent();
		if (!StringUtil.isEmpty(sendContent)) {
			if (sendContent.length() > 250) {
				UIUtil.showToast(mContext, "消息不能超过250字符！");
				return;
			}
		}
		mGroupChatListAdapter.appendToList(msgBean);
		mGroupChatListAdapter.notifyDataSetChanged();
		listView.setSelection(mGroupChatListAdapter.getCount());

		etInput.setText("");
		sendSingleMsg(msgBean);
	}

	/**
	 * 初始化数据
	 * 
	 * @param intent
	 */
	private void initData(Intent intent) {

		// Without extras nothing changes, and the fields keep their current values.
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		contactsGroups = (ContactsGroups) bundle.getSerializable("groups");
		// A contact is used only when no group was passed, and it comes from the static
		// XXTBaseActivity.mContactsInformation.
		personContacts = contactsGroups == null ? XXTBaseActivity.mContactsInformation : null;
		ChatMessage chatMessage = (ChatMessage) bundle.getSerializable("chatMessage");
		// A ChatMessage extra sets the identity fields directly and does not call initChatData, so
		// the query keys keep their earlier values.
		if (chatMessage != null) {
			isGroup = false;
			thumb = role.getAvatarThumb();
			// msgType "0" means the peer is the receiver; any other value means the peer is the
			// sender.
			if ("0".equals(chatMessage.getMsgType())) {
				receiverId = String.valueOf(chatMessage.getReceiverId());
				name = chatMessage.getReceiverName();

			} else {
				receiverId = String.valueOf(chatMessage.getSenderId());
				name = chatMessage.getSenderName();

			}
			// A missing, empty or "null" group id means a single chat, whose type comes from the
			// receiver type string. Anything else builds a minimal group from the message's group
			// fields.
			if (chatMessage.getGroupId() == null || "".equals(chatMessage.getGroupId()) || "null".equals(chatMessage.getGroupId())) {
				type = Integer.parseInt(chatMessage.getReceiverType());
			} else {
				isGroup = true;
				contactsGroups = new ContactsGroups();
				receiverId = chatMessage.getGroupId();
				name = chatMessage.getGroupName();
				type = chatMessage.getGroupType();
				contactsGroups.setName(name);
				contactsGroups.setId(receiverId);
				contactsGroups.setType(type);

			}

		}else{
			initChatData();			
		}
	}
	/**
	 * 设置聊天窗口相关信息
	 */
	private void initChatData(){
		// A contact takes precedence over a group. Both branches reset the query keys and the
		// filters, so switching conversations starts unfiltered.
		if (personContacts != null) {
			isGroup = false;
			receiverId = String.valueOf(personContacts.getId());
			type = personContacts.getType();
			name = personContacts.getName();
			// The contact id must be numeric, because it becomes the senderId query key.
			senderId = Integer.parseInt(receiverId);

			thumb = role.getAvatarThumb();
			sendType = 1;
			groupType = 0;
			groupId = "0";
			messageType = 0;
			senderType = personContacts.getType();
			dt = 0;
			pulltype = 0;
			updateflag = 0;


			ivFilter.setVisibility(View.GONE);
			tvAllUnreadCount.setVisibility(View.GONE);
			tvTeacherUnreadCount.setVisibility(View.GONE);
		} else if (contactsGroups != null) {
			isGroup = true;
			receiverId = contactsGroups.getId();
			name = contactsGroups.getName();
			type = contactsGroups.getType();
			thumb = role.getAvatarThumb();
			senderType = 0;
			senderId = 0;
			sendType = 3;
			groupId = contactsGroups.getId();
			groupType = type;
			messageType = 0;
			dt = 0;
			pulltype = 0;
			updateflag = 0;
		}
		

		// An empty name falls back to the role's class name, and the name is also copied to
		// Contacts_Utils.groupname.
		if (TextUtils.isEmpty(name)) {
			name = role.getClassName();
		}
		
		Contacts_Utils.groupname = name;
		tvTitle.setText(name);
		ivGroupDetail.setVisibility(View.GONE);
		// 根据不同的类型,设置不同的title,设置不同的跳转activity
		if(isGroup){
			// Type-1 users get the side menu only in class groups (20), where the title gets the
			// group suffix and the header is fetched; in other groups they get the detail button
			// instead. Other users always get the menu, and also get the detail button except in
			// class groups.
			if (role.getUserType() == 1) {
				if(groupType==20){
					tvTitle.setText(name + "班群");
					ivMenu.setVisibility(View.VISIBLE);
					menu.setSlidingEnabled(true);
					setTeacherSideMenuTitleInfo();
					
				}else{
					ivGroupDetail.setVisibility(View.VISIBLE);
					ivMenu.setVisibility(View.GONE);
					menu.setSlidingEnabled(false);
					
				}
				
			} else {
				if(groupType!=20){
					ivGroupDetail.setVisibility(View.VISIBLE);
				}
				ivMenu.setVisibility(View.VISIBLE);
				menu.setSlidingEnabled(true);
		
			}
		}else{
			// In single chats, only users other than type 1 get the menu.
			if (role.getUserType() == 1) {
				ivMenu.setVisibility(View.GONE);
				menu.setSlidingEnabled(false);
			} else {
				ivMenu.setVisibility(View.VISIBLE);
				menu.setSlidingEnabled(true);
			}
		}
		
		// Committee groups (24) always show the detail button and give the menu only to users
		// other than type 1, overriding the choices above.
		if(isGroup&&groupType==24){
			ivGroupDetail.setVisibility(View.VISIBLE);
			if (role.getUserType() == 1) {
				ivMenu.setVisibility(View.GONE);
				menu.setSlidingEnabled(false);
			} else {
				ivMenu.setVisibility(View.VISIBLE);
				menu.setSlidingEnabled(true);
			}
		}

		// Loads the messages, then marks them read.
		getMessagesFromDB();
		updateUnreadMsg();
	}
	
	/**
	 * Reads the role again, then returns true for committee members (isCommittee 1) and for type-1
	 * users. Other users are told they are no longer members and get false.
	 */
	private boolean isJiaWei(){
		role = BaseApplication.getRole();
		boolean isJiaWei = false;
		int userType = role.getUserType();
		int isCommittee = role.getIsCommittee();
		if (isCommittee == 1) {
			isJiaWei = true;
		}
		if (!isJiaWei) {
			if (userType == 1) {
			} else {
				ToastUtil.showToast(mContext,"你已经不是家委群成员了");
				return false;
			}
		}
		return true;

	}
	/**
	 * 创建操作面板
	 */
	private void showOperationPanle(View anchor, int position) {
		// Shows copy for text messages (type 1), and save for image messages (type 2), plus
		// collect for type-2 users. Other message types, and rows without an llHover view, get no
		// popup. The popup is built once and its listeners read operationPosition, so each press
		// only stores the new index.
		operationPosition = position;
		if (operationPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.gd_chat_long_click_popup, null);
			tvCopy = (TextView) layout.findViewById(R.id.tvCopy);
			tvSaveLocal = (TextView) layout.findViewById(R.id.tvSaveLocal);
			tvCollect = (TextView) layout.findViewById(R.id.tvCollect);
			tvSeparator1 = (TextView) layout.findViewById(R.id.tvSeparator1);
			tvSeparator2 = (TextView) layout.findViewById(R.id.tvSeparator2);
			tvCopy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// -1 comes from a press on the header row, which has no message.
					if (operationPosition < 0) {
						Toast.makeText(CommunicationActivity.this, "标题没可复制的文字", Toast.LENGTH_SHORT).show();
						return;
					}
					
					SendGroupsMsgBean bean = mGroupChatListAdapter.getItem(operationPosition);
					String str = bean.getContent();
					if(!TextUtils.isEmpty(str)){
						StringUtil.copy(str, mContext);
						ToastUtil.showToast(mContext, "成功复制到粘贴板");		
					}else{
						ToastUtil.showToast(mContext, "没有可复杂的内容");		
					}
					operationPopupWindow.dismiss();			
				}
			});

			tvSaveLocal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendGroupsMsgBean bean = mGroupChatListAdapter.getItem(operationPosition);
					// Saving needs mounted external storage, and it saves the first image's
					// original URL.
					boolean sdCardExist = Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

					if (sdCardExist) {
						ImageUtil.SaveNetworkToLocation(mContext, bean.getImages().get(0).getOriginal());
					} else {
						Toast.makeText(mContext, "请先挂载USB储存设备！", Toast.LENGTH_LONG).show();
					}
					operationPopupWindow.dismiss();
				}
			});

			tvCollect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SendGroupsMsgBean bean = mGroupChatListAdapter.getItem(operationPosition);
					operationPopupWindow.dismiss();
					// The images reach FavoriteDialogActivity through the static
					// Contacts_Utils.mimagelist rather than through the intent.
					Contacts_Utils.mimagelist = bean.getImages();

					Intent intent = new Intent(CommunicationActivity.this, FavoriteDialogActivity.class);
					intent.putExtra("id", "0");
					intent.putExtra("type", 2);
					intent.putExtra("title", bean.getTitle());
					intent.putExtra("content", "照片"); // 要收藏的内容
					startActivity(intent);

				}

			});

			// Two thirds of the screen wide, focusable, and dismissed by outside touches.
			operationPopupWindow = new PopupWindow(layout, screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
			operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
			operationPopupWindow.setFocusable(true);
			operationPopupWindow.setOutsideTouchable(true);
			operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		View itemView = anchor;
		if (itemView.findViewById(R.id.llHover) != null) {

			boolean show = true;
			int messageType = mGroupChatListAdapter.getItem(operationPosition).getMessageType();
			switch (messageType) {

			case 1: // 文本消息
				tvCopy.setVisibility(View.VISIBLE);
				tvSaveLocal.setVisibility(View.GONE);
				tvCollect.setVisibility(View.GONE);
				tvSeparator1.setVisibility(View.GONE);
				tvSeparator2.setVisibility(View.GONE);
				break;
			case 2:// 图片消息
				if (role.getUserType() == 1) {
					tvCopy.setVisibility(View.GONE);
					tvSaveLocal.setVisibility(View.VISIBLE);
					tvCollect.setVisibility(View.GONE);
					tvSeparator1.setVisibility(View.GONE);
					tvSeparator2.setVisibility(View.GONE);

				} else if (role.getUserType() == 2) {
					tvCopy.setVisibility(View.GONE);
					tvSaveLocal.setVisibility(View.VISIBLE);
					tvCollect.setVisibility(View.VISIBLE);
					tvSeparator1.setVisibility(View.GONE);
					tvSeparator2.setVisibility(View.VISIBLE);

				}
				break;
			default:// 其他消息不显示操作面板
				show = false;
				break;
			}
			if (show) {

				// Centres the popup horizontally on the message bubble. For example, llHover at x
				// 200 with width 400 and a popup 480 wide gives 200 + 200 - 240 = 160. The
				// negative vertical offset lifts the popup above the row.
				int width = itemView.findViewById(R.id.llHover).getWidth() / 2
						+ (int) itemView.findViewById(R.id.llHover).getX() - operationPopupWindow.getWidth() / 2;
				int height = -itemView.getHeight() - operationPopupWindow.getHeight();
				operationPopupWindow.showAsDropDown(itemView, width, height);
			}
		}

	}

	/**
	 * 语音播放结束
	 */
	@Override
	public void onPlayCompletion() {
		// Stops both playback animations and redraws the rows.
		mAudioBtnSmallLeft.stop();
		mAudioBtnAnimRight.stop();
		mGroupChatListAdapter.notifyDataSetChanged();
	}

	/**
	 * 语音开始播放
	 */
	@Override
	public void onPlayStart() {
		mAudioBtnSmallLeft.start();
		mGroupChatListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRecordError() {
		// Hides the overlay and shows the error in the custom toast.
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_error);
		mRecAudioShortToast.show();
	}

	@Override
	public void onRecordPrepare() {
		// The overlay first shows a still frame with the prepare text; onRecordStart swaps in the
		// animation.
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
	}

	@Override
	public void onRecordStart() {
		mRecAudioDialog.setVisibility(View.VISIBLE);
		mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
		mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
		mRecAudioImgAnim.start();
	}

	@Override
	public void onRecordStop(String fileName, int duration) {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The recorder reports a file name in the audio cache and a duration in seconds. A missing
		// file aborts with a notice; otherwise the file is sent with the duration in milliseconds,
		// e.g. 6 s becomes 6000.
		mRecordFile = new File(FileManager.getAudioCachePath(this) + File.separator + fileName);
		if (mRecordFile.exists()) {
			mRecordTime = duration * 1000;
			uploadAudio(mRecordFile, mRecordTime);
		} else {
			UIUtil.showToast(getApplication(), "录音失败，请重试");
			mRecordFile = null;
		}

	}

	@Override
	public void onRecordTooShort() {
		mRecAudioImgAnim.stop();
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		intiRecToast(R.string.record_audio_dialog_too_short);
		mRecAudioShortToast.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with register in onResume, so new-message events are handled only while the
		// screen is in front; mContext is this activity.
		EventBus.getDefault().unregister(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusClass);
		EventBus.getDefault().register(this);
		// Consumes the flag set when a group's history is cleared from the side menu, and closes
		// the chat.
		if (Contacts_Utils.isfinishchat) {
			Contacts_Utils.isfinishchat = false;
			finish();
		}
		if (isGroup && contactsGroups != null&&role.getUserType()!=1) {
			checkForbidChatByGroupId();
		}
		if (role.getUserType() != 1) {
			refreshMsgList();	// chats had on other screens meanwhile (a new discussion group's, one with a contact)
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results: 3 is the album, 4 the camera, and 5 group detail, whose RESULT_OK closes the
		// chat. The member list and committee screens reload the messages on RESULT_OK.
		switch (requestCode) {
		case 3:
			// The single-image path takes an imagePath extra and decodes it down-sampled within
			// 400 by 600 before sending. No data means the pick was cancelled.
			if (!XXTPackageName.GDXXTPK.equals(pkName) || type != 20) {
				if (data == null) {
					Toast.makeText(CommunicationActivity.this, "您取消了添加图片", Toast.LENGTH_SHORT).show();
					return;
				}

				imagePath = data.getStringExtra("imagePath");
				mPicFile = new File(imagePath);
				if (mPicFile == null || !mPicFile.exists()) {
					return;
				}

				Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 400, 600);
				if (bitmap != null) {
					uploadImage(bitmap);
				} else {
					Toast.makeText(CommunicationActivity.this, "添加图片失败，请重试", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (data == null) {
					Toast.makeText(CommunicationActivity.this, "您取消了添加图片", Toast.LENGTH_SHORT).show();
					return;
				}

				// The multi-image path turns each selected path into a compressed temporary file.
				// It uses full-size processing when isArtWork is set and the sampled decode
				// otherwise, and a failed sampled decode stops the loop. Each file is then queued
				// as a message.
				boolean isArtWork = data.getBooleanExtra("isArtWork", false);
				isSynchronize = data.getBooleanExtra("isSynchronize", false);

				urlList.clear();

				urlList.addAll(Util.getCheckList());

				if (urlList != null && urlList.size() > 0) {
					for (String str : urlList) {
						Bitmap combitmap = null;
						File file1 = null;
						if (isArtWork) {
							combitmap = BitmapUtils.getimage1(str);
							// 获得截取缩放后的图片，用于封装
							file1 = BitmapUtils.saveMyBitmap(combitmap);
						} else {
							combitmap = ImageUtil.decodeSampledBitmapFromFile(str, 400, 600);
							if (combitmap == null) {
								break;
							}
							// 获得截取缩放后的图片，用于封装
							file1 = BitmapUtils.saveMyBitmap(combitmap);
						}
						if (combitmap != null) {
							combitmap.recycle();
						}
						if (file1 != null) {
							fileList.add(file1);
						}
					}
				}
				if (fileList != null && fileList.size() > 0) {
					for (File file : fileList) {
						uploadImage2(file);
					}
					// Starts the chain; each later image goes when a send callback calls this
					// again.
					sendImageFile2();
				}
			}
			break;
		case 4:
			if (data == null) {
				Toast.makeText(CommunicationActivity.this, "您取消了添加图片", Toast.LENGTH_SHORT).show();
				return;
			}
			imagePath = data.getStringExtra("imagePath");
			mPicFile = new File(imagePath);
			if (mPicFile == null || !mPicFile.exists()) {
				return;
			}

			Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(imagePath, 400, 600);
			if (bitmap != null) {
				uploadImage(bitmap);
			} else {
				Toast.makeText(CommunicationActivity.this, "添加图片失败，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		case OPEN_MEMBER_LIST_ACTIVITY:
			if (resultCode == Activity.RESULT_OK) {
				getMessagesFromDB();
			}
			break;
		case OPEN_COMMITEE_ACTIVITY:
			if (resultCode == RESULT_OK) {
				getMessagesFromDB();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the bitmap as a jpg named by the current time in the image cache. A failed save sends
	 * nothing.
	 */
	private void uploadImage(Bitmap bitmap) {
		String fileName = DateUtil.getCurrentTime() + ".jpg";
		String filePath = FileManager.getImageCachePath(this) + File.separator + fileName;
		try {
			ImageUtil.saveBitmapToFile(bitmap, filePath);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		SendGroupsMsgBean msgBean;
		// For a group image, a muted user (not type 1) gets the message shown and stored as sent,
		// timed after the newest stored message, without uploading. Groups append before storing,
		// while single chats store before appending; both then upload and send through
		// sendImageFile.
		if (isGroup) {
			boolean isForbidChat = false;
			if (role.getUserType() != 1)
				isForbidChat = Util.isForbidGroupChat(mContext, groupId + "_" + role.getUserId());
			msgBean = getSendGroupBean();

			Image image = new Image();
			image.setFilePath(filePath);
			List<Image> cacheImages = new ArrayList<Image>();
			cacheImages.add(image);
			msgBean.setAudios(new ArrayList<Audio>());
			msgBean.setImages(cacheImages);
			msgBean.setContent(sendContent);

			msgBean.setReceiverId(receiverId);
			msgBean.setReceiverType(String.valueOf(type));
			msgBean.setDt(System.currentTimeMillis());
			msgBean.setSendType(3);
			msgBean.setSenderId(role.getUserId());
			msgBean.setMsgType("0");
			msgBean.setMessageType(2);

			if (isForbidChat) {
				msgBean.setDt(getLastMsgDt());
				msgBean.setIsSending(1);
			}

			mGroupChatListAdapter.appendToList(msgBean);
			mGroupChatListAdapter.notifyDataSetChanged();
			listView.setSelection(mGroupChatListAdapter.getCount());

			insertMsgToDataBase(msgBean);

			if (!isForbidChat) {
				sendImageFile(msgBean);
			}

		} else {
			msgBean = getSendMsgBean();

			Image image = new Image();
			image.setFilePath(filePath);
			List<Image> cacheImages = new ArrayList<Image>();
			cacheImages.add(image);
			List<Audio> cacheAudios = new ArrayList<Audio>();
			msgBean.setImages(cacheImages);
			msgBean.setAudios(cacheAudios);

			msgBean.setMsgType("0");
			msgBean.setMessageType(2);

			insertMsgToDataBase(msgBean);

			mGroupChatListAdapter.appendToList(msgBean);
			mGroupChatListAdapter.notifyDataSetChanged();
			listView.setSelection(mGroupChatListAdapter.getCount());
			sendImageFile(msgBean);
		}

	}

	/**
	 * Turns one compressed file into a pending image message, stores it, shows it and adds it to
	 * the upload queue; missing files are skipped. Unlike uploadImage, it checks no mute flag and
	 * carries the album-sync choice.
	 */
	private void uploadImage2(File file) {
		if (file != null && file.exists()) {
			SendGroupsMsgBean msgBean;
			if (isGroup) {
				msgBean = getSendGroupBean();
				Image image = new Image();
				image.setFilePath(file.getAbsolutePath());
				List<Image> cacheImages = new ArrayList<Image>();
				cacheImages.add(image);
				msgBean.setImages(cacheImages);
				msgBean.setContent(sendContent);

				msgBean.setReceiverId(msgBean.getReceiverId());
				msgBean.setReceiverType(String.valueOf(type));
				msgBean.setDt(System.currentTimeMillis());
				msgBean.setSendType(3);
				msgBean.setSenderId(role.getUserId());
				msgBean.setMsgType("0");
				msgBean.setMessageType(2);

				msgBean.setIsSynchronize(isSynchronize);

				msgBean.setAudios(new ArrayList<Audio>());

				insertMsgToDataBase(msgBean);

				mGroupChatListAdapter.appendToList(msgBean);
				mGroupChatListAdapter.notifyDataSetChanged();
				listView.setSelection(mGroupChatListAdapter.getCount());
			} else {
				msgBean = getSendMsgBean();

				Image image = new Image();
				image.setFilePath(file.getAbsolutePath());
				List<Image> cacheImages = new ArrayList<Image>();
				cacheImages.add(image);
				msgBean.setImages(cacheImages);

				msgBean.setMessageType(2);
				msgBean.setIsSynchronize(isSynchronize);

				insertMsgToDataBase(msgBean);

				mGroupChatListAdapter.appendToList(msgBean);
				mGroupChatListAdapter.notifyDataSetChanged();
				listView.setSelection(mGroupChatListAdapter.getCount());
			}

			mAwaitUploadImageBeans.add(msgBean);
		}
	}

	/**
	 * Uploads the head of the queue, which callers ensure is not empty. On state 1, the message
	 * gets the server URLs and is stored and sent, and its local file is deleted unless the batch
	 * syncs to the album. A failed request marks every queued message failed and returns without
	 * removing the head.
	 */
	private void sendImageFile2() {
		final SendGroupsMsgBean msgBean = mAwaitUploadImageBeans.get(0);
		final String filePath = msgBean.getImages().get(0).getFilePath();
		String options2="";
		// The "msgpic" option is sent only under package GDXXTPK; other packages send an empty
		// option.
		if(pkName.equals(XXTPackageName.GDXXTPK)){
			options2="msgpic";
		}
		ImageSendRequestApi.getInstance().imageSendMobileForGd(this, URLHelper.SENDIMAGE_URL, options2, 
				role.getAreaAbb(), role.getUserId() + "", role.getUserType() + "", new File(filePath),
				new IApiCallBack() {
					@Override
					public void onGetResult(String act, String serverurl, JSONObject response, int resultCode) {
						LogUtil.showLog("CommunicationActivity", "图片请求数据==" + response);
						if (resultCode == 1 || response == null) {
							for (SendGroupsMsgBean bean : mAwaitUploadImageBeans) {
								bean.setIsSending(0);
							}
							mGroupChatListAdapter.notifyDataSetChanged();
							return;
						}
						try {
							int state = response.getInt("state");
							Image img = new Image();
							if (state == 1) {
								// 获取上传成功返回的文件外网路径用于消息推送
								final String thumb = response.getString("thumb");
								final String original = response.getString("original");
								img.setOriginal(original);
								img.setFilePath(filePath);
								img.setThumb(thumb);
								List<Image> cacheImages = new ArrayList<Image>();
								cacheImages.add(img);
								msgBean.setImages(cacheImages);
								try {
									MsgDBHelper.getInstance().updateMsgImage(msgBean.getMsgId(), original, thumb);
								} catch (Exception e) {
									LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
									e.printStackTrace();
								}
								sendMsg(msgBean);
								// 图片上传后删除本地的裁切后图片
								if (!isSynchronize) {
									deletetempfile(filePath);
								}
							}

						} catch (JSONException e) {
							LogUtil.showLog("CommunicationActivity", "发送图片出现异常==" + response);
							e.printStackTrace();
						}
						// Removed here, before the asynchronous send reports back, so the send
						// callback finds the next image at the head.
						mAwaitUploadImageBeans.remove(0);
					}
				});
	}

	/**
	 * The result of delete is ignored.
	 */
	private void deletetempfile(String fileName) {
		File file = new File(fileName);
		file.delete();
	}

	/**
	 * 发送语音文件
	 * 
	 * @param file
	 * @param microTime
	 */
	private void uploadAudio(File file, int microTime) {
		// Same pattern as uploadImage, for a voice file: muted group users get it stored as sent
		// without upload, otherwise sendAudiosFile uploads and sends it. microTime is in
		// milliseconds and is stored as whole seconds, e.g. 3500 gives 3.
		SendGroupsMsgBean msgBean;
		if (isGroup) {
			boolean isForbidChat = false;
			if (role.getUserType() != 1) {
				isForbidChat = Util.isForbidGroupChat(mContext, groupId + "_" + role.getUserId());
			}

			msgBean = getSendGroupBean();
			Audio audio = new Audio();
			audio.setDuration(microTime / 1000);
			audio.setFilePath(file.getAbsolutePath());
			List<Audio> cacheAudios = new ArrayList<Audio>(1);
			cacheAudios.add(audio);
			List<Image> cacheImages = new ArrayList<Image>();
			msgBean.setAudios(cacheAudios);
			msgBean.setImages(cacheImages);
			msgBean.setContent("");

			msgBean.setReceiverId(receiverId);
			msgBean.setReceiverType(String.valueOf(type));
			msgBean.setDt(System.currentTimeMillis());
			msgBean.setSendType(3);
			msgBean.setMsgType("0");
			msgBean.setMessageType(3);
			msgBean.setImages(cacheImages);
			if (isForbidChat) {
				msgBean.setDt(getLastMsgDt());
				msgBean.setIsSending(1);
			}

			mGroupChatListAdapter.appendToList(msgBean);
			mGroupChatListAdapter.notifyDataSetChanged();
			listView.setSelection(mGroupChatListAdapter.getCount());

			insertMsgToDataBase(msgBean);

			if (!isForbidChat) {
				sendAudiosFile(msgBean);
			}

		} else {
			msgBean = getSendMsgBean();
			Audio audio = new Audio();
			audio.setDuration(microTime / 1000);
			audio.setFilePath(file.getAbsolutePath());
			List<Audio> cacheAudios = new ArrayList<Audio>(1);
			cacheAudios.add(audio);
			List<Image> cacheImages = new ArrayList<Image>();
			msgBean.setAudios(cacheAudios);
			msgBean.setImages(cacheImages);

			msgBean.setMsgType("0");
			msgBean.setMessageType(3);

			insertMsgToDataBase(msgBean);

			mGroupChatListAdapter.appendToList(msgBean);
			mGroupChatListAdapter.notifyDataSetChanged();
			listView.setSelection(mGroupChatListAdapter.getCount());

			sendAudiosFile(msgBean);
		}

	}

	/**
	 * Builds a fresh toast from the recording dialog layout, with the too-short image and the
	 * given text, centred and shown for a short duration.
	 */
	private void intiRecToast(int msgId) {
		View layout = LayoutInflater.from(CommunicationActivity.this)
				.inflate(R.layout.chat_record_audio_dialog, null);
		ImageView img = (ImageView) layout.findViewById(R.id.record_audio_dialog_img);
		TextView txt = (TextView) layout.findViewById(R.id.record_audio_dialog_txt);

		img.setImageResource(R.drawable.record_audio_too_short);
		txt.setText(msgId);

		mRecAudioShortToast = new Toast(getApplicationContext());
		mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
		mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
		mRecAudioShortToast.setView(layout);
	}

	/**
	 * 初始化录音相关控件
	 */
	private void initAudioRecord() {
		// 初始化播放及显示界面
		mAudioUtility = new AudioRecordUtil(this, this);

		// The drawables are loaded from anim resources and cast to AnimationDrawable, so those
		// resources must be animation lists.
		mRecAudioImgAnim = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.anim.chat_record_audio_dialog_anim);

		mAudioBtnSmallLeft = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.anim.chat_audio_playing_left_anim);

		mAudioBtnAnimRight = (AnimationDrawable) ContextCompat
				.getDrawable(mContext, R.anim.chat_audio_playing_right_anim);

		// 开始录制时的dialog
		mRecAudioDialog = LayoutInflater.from(CommunicationActivity.this).inflate(R.layout.chat_record_audio_dialog,
				null);
		mRecAudioDialogImg = (ImageView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_img);
		mRecAudioDialogTxt = (TextView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_txt);
		mRecAudioDialog.setVisibility(View.INVISIBLE);
		// The overlay is added straight to the window manager, not to the layout. The
		// not-focusable and not-touchable flags keep touches going to the record button beneath
		// it, and onDestroy removes it.
		WindowManager.LayoutParams params =
				new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mRecAudioDialog, params);
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// Finds the views and routes clicks, text changes and touches to this activity's listener
		// methods.
		tvBack = (TextView) findViewById(R.id.tvBack);

		tvAllUnreadCount = (TextView) findViewById(R.id.tvAllUnreadCount);
		tvTeacherUnreadCount = (TextView) findViewById(R.id.tvTeacherUnreadCount);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ptrlvChatMsg = (PullToRefreshListView) findViewById(R.id.ptrlvChatMsg);
		ivMenu = (ImageView) findViewById(R.id.menu_btn);
		ivGroupDetail = (ImageView) findViewById(R.id.btn_group_detail);
		ivFilter = (ImageView) findViewById(R.id.ivFilter);
		ivExpression = (ImageView) findViewById(R.id.ivExpression);
		ivAudio = (ImageView) findViewById(R.id.ivAudio);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		btnSend = (Button) findViewById(R.id.btnSend);
		etInput = (EditText) findViewById(R.id.etInput);
		gvFilter = (GridView) findViewById(R.id.gvFilter);
		gvMore = (GridView) findViewById(R.id.gvMore);
		rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
		rlFilter = (RelativeLayout) findViewById(R.id.rlFilter);

		vpExpression = (ViewPager) findViewById(R.id.vpExpression);

		ivKeyboard = (ImageView) findViewById(R.id.ivKeyboard);
		tvAudio = (TextView) findViewById(R.id.tvAudio);

		llExpression = (LinearLayout) findViewById(R.id.llExpression);

		llMore = (LinearLayout) findViewById(R.id.llMore);
		llInput = (LinearLayout) findViewById(R.id.llInput);
		llFilterEmpty = (LinearLayout) findViewById(R.id.llFilterEmpty);
		tvSingleMsgEmpty = (TextView) findViewById(R.id.tvSingleMsgEmpty);

		tvAllUnreadCount.setOnClickListener(this);
		tvTeacherUnreadCount.setOnClickListener(this);

		tvBack.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		ivGroupDetail.setOnClickListener(this);
		ivExpression.setOnClickListener(this);
		ivAudio.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		etInput.addTextChangedListener(this);
		etInput.setOnTouchListener(this);
		btnSend.setOnClickListener(this);
		ivKeyboard.setOnClickListener(this);
		// The voice button uses touch rather than click, so recording follows press and release.
		tvAudio.setOnTouchListener(this);

		rlFilter.setOnClickListener(this);
		
		
	}

	/**
	 * Rebuilds the side conversation list. A failed query gives an empty list, and sorting and
	 * name filling run before the adapter is updated. msgListAdapter must exist, so callers limit
	 * this to users other than type 1.
	 */
	private void refreshMsgList() {
		List<SendGroupsMsgBean> msgList;
		try {
			msgDBHelper = MsgDBHelper.getInstance();
			msgList = this.msgDBHelper.QueryGuangdongMsgList();
		} catch (Exception e) {
			e.printStackTrace();
			msgList = new ArrayList<SendGroupsMsgBean>();
		}
		Collections.sort(msgList, new SortComparator());
		checkContactsOrGroupName(msgList);
		msgListAdapter.setItems(msgList);
		msgListAdapter.notifyDataSetChanged();	
	}
	
	/**
	 * 有未读消息的会话排在前面，其余按时间倒序排序
	 */
	private class SortComparator implements Comparator<SendGroupsMsgBean> {

		/**
		 * Unread counts are parsed only when numeric, otherwise treated as 0. A conversation with
		 * unread messages comes before one without; otherwise the newer dt comes first. For
		 * example, unread 3 at dt 100 precedes unread 0 at dt 200, while unread 1 at dt 300
		 * precedes unread 5 at dt 200.
		 */
		@Override
		public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
			int unReadLeft = 0;
			int unReadRight = 0;

			if (StringUtil.isNumeric(lhs.getUnreadcount()))
				unReadLeft = Integer.parseInt(lhs.getUnreadcount());
			if (StringUtil.isNumeric(rhs.getUnreadcount()))
				unReadRight = Integer.parseInt(rhs.getUnreadcount());
			if (unReadLeft != unReadRight) {
				if (unReadLeft == 0) {
					return 1;
				} else if (unReadRight == 0) {
					return -1;
				} else {
					return Long.compare(rhs.getDt(), lhs.getDt());
				}
			} else {
				if (unReadLeft != 0)
					return Long.compare(rhs.getDt(), lhs.getDt());
				else // 都是0的话
					return Long.compare(rhs.getDt(), lhs.getDt());
			}
		}
	}
	
	/**
	 * 检查联系人和群名是否为空
	 * 
	 * @param chatList
	 */
	private void checkContactsOrGroupName(List<SendGroupsMsgBean> chatList) {
		// Fills missing names: single chats from the contact database by sender id, and groups by
		// group id, falling back to fixed labels. Without a database helper, it returns and leaves
		// the names as they are.
		if (this.contactsDBHelper == null) {
			try {
				this.contactsDBHelper = ContactsDBHelper.getInstance(this.mContext);
			} catch (SQLException e) {
				e.printStackTrace();
				return;
			}
		}
		for (SendGroupsMsgBean bean : chatList) {
			int sendType = bean.getSendType();
			if (sendType == 1 && StringUtil.isEmpty(bean.getSenderName())) {
				ContactsInformation information = this.contactsDBHelper.queryOneInfromation(bean.getSenderId()+"");
				String name = "单聊";
				if (information != null) {
					name = information.getName();
				}
				bean.setSenderName(name);
				continue;
			}
			if (sendType == 3 && StringUtil.isEmpty(bean.getGroupName())) {
				ContactsGroups groups = this.contactsDBHelper.queryContactsGroupsById(bean.getGroupId());
				String name = "群聊";
				if (groups != null) {
					name = groups.getName();
				}
				bean.setGroupName(name);
			}
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// In voice mode the buttons stay as they are.
		if (ivKeyboard.getVisibility() == View.VISIBLE) { // 切换到语音发送的时候
			return;
		}

		// Whitespace-only text counts as empty and shows the voice button.
		if (s.toString().trim().length() > 0) {
			ivAudio.setVisibility(View.GONE);
			ivKeyboard.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
		} else {
			ivAudio.setVisibility(View.VISIBLE);
			ivKeyboard.setVisibility(View.GONE);
			btnSend.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == tvAudio) {
			// Recording starts on the first press and ends on release, and the event is consumed.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (!isAudioBtnTouch) {
					mAudioUtility.recordAudioBegin();
					isAudioBtnTouch = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				mAudioUtility.recordAudioEnd();
				isAudioBtnTouch = false;
				break;
			default:
				break;
			}
		} else if (v == etInput) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				llExpression.setVisibility(View.GONE);
				llMore.setVisibility(View.GONE);
			}
			// Touches on the input close both panels on release and return false, so the field
			// still handles them.
			return false;
		}
		return true;
	}

	/**
	 * Reuses this screen for another conversation. The new extras go through initData, the panels
	 * and guide are rebuilt, and the chat is shown if the menu was open.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		initData(intent);
		initWindowByType(groupType, role.getUserType());
		initIndicator();
		if(menu!=null){
			if(menu.isMenuShowing()){
				menu.showContent();
			}
		}
	}
	
	/**
	 * Builds the expression pages through ChatPublicUtil, takes back its edit text and indexes,
	 * and links four dot views to the pager.
	 */
	private void initExpressionViewPager() {
		// 将表情集合给工具类
		ChatPublicUtil util = new ChatPublicUtil();
		util.initGridView(this, etInput, mLists, number, oldPosition, possition);
		// 获取工具类处理过的数据
		etInput = util.getEditText();
		mLists = util.getmLists();
		number = util.getNumber();
		oldPosition = util.getOldPosition();
		possition = util.getPossition();
		mChatViewPagerAdapter = new ChatViewPagerAdapter(CommunicationActivity.this, mLists);
		vpExpression.setAdapter(mChatViewPagerAdapter);
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		vpExpression.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));
	}
	
	/**
	 * Guide pages for the first-open overlay, shown in order by showIndicatorByIndex.
	 */
	List<LinearLayout> lls;
	
	/**
	 * Shows the guide only in committee groups (24) to type-1 users, once per user, as recorded in
	 * the "<package>.FirstOpenChatEntity" preferences. The guide is marked as seen before it is
	 * shown.
	 */
	private void initIndicator() {
		SharedPreferences preferences = getSharedPreferences(
				mContext.getPackageName() + ".FirstOpenChatEntity", Context.MODE_PRIVATE);
		if (groupType == 24) {
			lls = new ArrayList<>();
			if (role != null
					&& role.getUserType() == 1
					&& PreferenceFirstOpenChatEntity.isFirstOpen(preferences, "first_open_committee_group_teacher",
							role.getUserId())) {
				PreferenceFirstOpenChatEntity.firstOpen(preferences, "first_open_committee_group_teacher",
						role.getUserId());
				viewIindicator = LayoutInflater.from(mContext).inflate(
						R.layout.activity_indicator_committee_group_teacher, null);
				rlContainer.addView(viewIindicator);

				rlIndicator = (RelativeLayout) findViewById(R.id.rlIndicator);
				llIndicator1 = (LinearLayout) findViewById(R.id.llIndicator1);
				lls.add(llIndicator1);
				indicatorIndex = 0;
				rlIndicator.setOnClickListener(this);
				showIndicatorByIndex();
			}

		}
	}
	
	/**
	 * 按下标显示指示区域
	 */
	private void showIndicatorByIndex() {
		// Shows only the page at indicatorIndex, then advances. With one page, the first call
		// shows page 0 and moves to 1. The next tap hides that page, finds 1 beyond the last index
		// and removes the overlay.
		for (int i = 0; i < lls.size(); i++) {
			LinearLayout layout = lls.get(i);
			if (indicatorIndex == i) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		}
		if (indicatorIndex > lls.size() - 1) {
			rlContainer.removeView(viewIindicator);
			rlIndicator.setOnClickListener(null);
		}
		indicatorIndex += 1;
	}

	@Override
	public void onBackPressed() {
		// Back closes the side menu first, and leaves the screen only when the menu is already
		// closed.
		if (menu.isMenuShowing()) {
			menu.showContent();
		}
		else{
			super.onBackPressed();
		}
	
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// A bottom of 0 means no layout yet and is ignored.
		if(bottom==0){
			return;
		}
		
		// Adds the change in the bottom edge to the pending move, e.g. 1600 to 900 adds -700. If
		// the list can scroll in the direction of -move, case 8 scrolls it by move. Otherwise, and
		// below API 14, the move is dropped.
		move+=bottom-oldBottom;
		if (move==0) {
			return;
		}
		if(Build.VERSION.SDK_INT>=14){
			if(listView.canScrollVertically(-move)){
				Message msg = mHandler.obtainMessage();
				msg.what = 8;
				mHandler.sendMessage(msg);				
			}else{
				move=0;
			}
		}else{
			move=0;
		}
	}
}
