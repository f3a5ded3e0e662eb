/*
 * Runs one chat conversation, either with a single contact or inside a group, and keeps the
 * on-screen list, the local message database and the IM server in step. initData and setCurrChat
 * pick the peer from the launching intent, and initChatData then fills the conversation fields
 * (sendType, groupId, receiverId, senderId, msgId) that every later query, draft and send reads.
 * Each outgoing text, image or voice message is built as a bean, appended to the adapter, written
 * through insertMsgToDataBase, uploaded if it carries media, and finally posted by sendMessage123,
 * whose callbacks set its sending state and update the database row. When the onoff switch is on,
 * content first passes server checks and goes on only if nothing is flagged. Network callbacks
 * reach the views through mHandler codes, and messages that arrive while the screen is resumed are
 * appended from EventBus events.
 */
package cn.teltaren.xxt.pcg.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import cn.teltaren.ssp.util.SharedPreferencesUtil;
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
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.image.BitmapUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupInfoBean;
import cn.teltaren.xxt.bean.HuoDongBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.MsgDraftBean;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PreferenceFirstOpenChatEntity;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.MsgDraftDBHelper;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.media.voice.VoiceSendRequestApi;
import cn.teltaren.xxt.http.securitycheck.SecurityCheckApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.xxt.pcg.adapter.ChatInputMoreGridViewAdapter;
import cn.teltaren.xxt.pcg.adapter.GroupChatListAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.ChatPublicUtil;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;
import cn.teltaren.xxt.ui.GroupSetActivity;
import cn.teltaren.xxt.ui.MyOnPageChanger;
import cn.teltaren.xxt.ui.PreviewPopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.MsgIntentUtil;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.mqtt.manager.IMManager;
import cn.torsalio.im.utils.IMPlatformType;

import de.greenrobot.event.EventBus;

import speech.Voice2TextUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NewsChatActivity extends XXTBaseActivity implements OnClickListener, TextWatcher
        ,RecordListener,OnItemClickListener,OnTouchListener,IApiCallBack, View.OnLayoutChangeListener {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on the literal values 3
     * to 7, and onClick passes a literal 5 for the group detail screen, so changing a constant
     * here also needs those literals changed.
     */
    private static final byte OPEN_ALBUM = 3;
    private static final byte OPEN_CAMERA = 4;
    private static final byte OPEN_COMMITEE_ACTIVITY = 7;
    private static final byte OPEN_GROUPDETAIL = 5;
    private static final byte OPEN_MEMBER_LIST_ACTIVITY = 6;
    /**
     * Evaluates to "%s::%s::%s". generateLocalMessageId fills the three slots, so a local message
     * id is three parts joined by double colons.
     */
    public static final String formatter = "%s_%s_%s".replaceAll("_", "::");

    /**
     * Pull-to-refresh wrapper. listView is its inner ListView, taken in initRefreshListView, and
     * it carries a header row, which is why item positions are shifted by one when they are mapped
     * to adapter indexes.
     */
    private PullToRefreshListView ptrlvChatMsg;
    private ListView listView;
    /**
     * initExpressionViewPager reassigns this from ChatPublicUtil.getEditText(), so code that
     * captured the field before that point should read it again after init.
     */
    private EditText etInput;
    private TextView tvTitle;
    private Button btnSend;
    /**
     * 界面底部 更多
     */
    private LinearLayout llMore;
    private TextView tvAudio;
    private LinearLayout llExpression;
    private RelativeLayout rlContainer;
    private ImageView ivAudio;
    private ImageView ivKeyboard;
    private ImageView ivMore;
    private ImageView ivExpression;
    private ImageView ivGroupDetail;
    private TextView tvBack;
    private GridView gvMore;
    private ViewPager vpExpression;
    /**
     * Views of the long-press popup. They stay null until showOperationPanle builds the popup for
     * the first time.
     */
    private TextView tvCopy = null;
    private TextView tvSaveLocal = null;
    private TextView tvCollect = null;
    private TextView tvSeparator1 = null;
    private TextView tvSeparator2 = null;
    private LinearLayout llInput;
    /**
     * 单聊界面, 消息为空时的提示
     */
    private TextView tvSingleMsgEmpty;
    /**
     * 表情页指示点
     */
    private ArrayList<View> dots=null;
    /**
     * Pixel distance still to scroll. It is summed from list height changes in onLayoutChange and
     * reset to 0 by handler code 8, or when no scroll is possible.
     */
    private int move;
    /**
     * Set while handler code 8 is scrolling, so a second code 8 that arrives at the same time
     * returns without scrolling again.
     */
    private boolean scroll=false;
    /**
     * 指引图布局
     */
    RelativeLayout rlIndicator;
    /**
     * Guide overlay shown once to user type 1 on the first visit to a group of type 24. lls holds
     * its pages and indicatorIndex the next page to show; see showIndicatorByIndex.
     */
    LinearLayout llIndicator1;
    View viewIindicator;
    int indicatorIndex;
    List<LinearLayout> lls;

    /**
     * Created in initAudioRecord with this activity as both the context and the RecordListener, so
     * the onRecord and onPlay methods below are its callbacks.
     */
    private AudioRecordUtil mAudioUtility;
    /**
     * 录音,栏目的动画
     */
    private AnimationDrawable mRecAudioImgAnim, mAudioBtnSmallLeft, mAudioBtnAnimRight;
    /**
     * 录音过短或出错时,显示在屏幕中间的Toast
     */
    private Toast mRecAudioShortToast;
    /**
     * Recording overlay added straight to the WindowManager in initAudioRecord rather than to the
     * layout. onDestroy must remove it, and the onRecord callbacks switch it between VISIBLE and
     * INVISIBLE.
     */
    private View mRecAudioDialog;
    private ImageView mRecAudioDialogImg;
    private TextView mRecAudioDialogTxt;
    /**
     * 录音的长度
     */
    private int mRecordTime;
    /**
     * 录音文件
     */
    private File mRecordFile;
    /**
     * 临时的消息列表
     */
    private List<SendGroupsMsgBean> mtempChatList = new ArrayList<SendGroupsMsgBean>();

    /**
     * Conversation bean from the launching intent when flag is 0. Handler codes 2, 3 and 4 also
     * act on it.
     */
    private SendGroupsMsgBean groupsBean;
    /**
     * initChatData treats the chat as single when personContacts is non-null, and otherwise as a
     * group when contactsGroups is non-null. initData and setCurrChat null out the other one, and
     * getMaps and sendSingleMsg branch on the same two fields.
     */
    private ContactsInformation personContacts;//个人信息
    private ContactsGroups  contactsGroups;
    private IMManager mIMManager;
    private Context mContext;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy. Several
     * listeners here use it as their Context.
     */
    private static NewsChatActivity newsChatActivity;
    private String name;
    private boolean isGroup;
    /**
     * Read from the shared preferences key SENSITIVE_PERMISSIONS, defaulting to 0. Text and voice
     * are checked only when it equals 1, while images are checked whenever it is not 0.
     */
    private int onoff;
    /**
     * Adapter index of the row last long-pressed, already shifted past the list header. The popup
     * item listeners read it when clicked, so one popup instance can serve every row.
     */
    private int operationPosition;
    private ChatInputMoreGridViewAdapter mChatInputMoreGridViewAdapter;
    private GroupChatListAdapter mGroupChatListAdapter;

    private String imagePath = null;
    private PopupWindow operationPopupWindow = null;
    /**
     * The fields from here to senderId are the conversation keys set by initChatData. For a single
     * chat sendType is 1, groupType 0 and groupId "0"; for a group sendType is 3 and groupType
     * equals the group's type. The database queries in getMessagesFromDB, getData and getLastMsgDt
     * take them together.
     */
    private int type = 0;
    private int sendType = 1;
    private int groupType = 0;
    private String groupId = "0";
    private int messageType = 0;
    private long dt = 0l;
    private int pulltype = 0;
    private int updateflag = 0;
    private int senderId = 0;
    private int userId;
    private String userName;
	/**
	 * Peer user id for a single chat, or the group id for a group. insertMsgToDataBase changes a
	 * bean's receiver during the insert and then puts this value back.
	 */
	private String receiverId;//发送消息的接收对象id
    private int senderType;
    /**
     * When non-zero, getMessagesFromDB loads no history. The value comes from the launching bean
     * or from the group detail result.
     */
    private int isClean = 0;
    /**
     * Keeps a second ACTION_DOWN from starting another recording before ACTION_UP has ended the
     * first one.
     */
    private boolean isAudioBtnTouch = false;// 语音键是否点击过
    /**
     * Emoji pager state handed to ChatPublicUtil.initGridView and read back from it in
     * initExpressionViewPager.
     */
    private int oldPosition = 0; //初始位置
    private String possition;//文字位置
    private int number = 0;//表情页码
    /**
     * Camera output. setImageUri creates the empty target file and its Uri before the camera
     * starts, and case 4 of onActivityResult reopens it through imagePath.
     */
    private File mPicFile;//相机拍照图片
    private Uri imageUri;
    /**
     * Compressed copies of picked images. The list is cleared at each album result, and the files
     * are deleted from disk only when the album reply 100510 arrives in onGetResult.
     */
    private ArrayList<File> fileList = new ArrayList<File>();//图片
    /**
     * Taken from the multi-select picker result. When true, a sent image is also pushed to the
     * class album, and sendImageFile2 keeps the local file for that upload.
     */
    private boolean isSynchronize = false; //是否同步相册
    private String thumb;
    /**
     * Uploaded album images collected for ClassAlbumRequestApi.uploadPhotos; cleared when reply
     * 100510 arrives.
     */
    private List<Photos> albumImages = new ArrayList<Photos>();
    /**
     * Paths picked in the multi-select picker, refilled from Util.getCheckList() at each album
     * result.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * FIFO of image beans waiting for upload. assemblyImagedata adds to the tail, sendImageFile2
     * uploads the head and removes it after any reply that is not a failure, and sendMessage123
     * starts the next upload once the IM send of the previous one finishes. Queued images
     * therefore go out one at a time and in pick order.
     */
    private List<SendGroupsMsgBean> mAwaitUploadImageBeans = new ArrayList<>();
    /**
     * Text being sent, captured from etInput before the input is cleared. Group image beans reuse
     * it as their content, and the single branch of insertMsgToDataBase empties it.
     */
    private String sendContent;
    /**
     * Gate shared by getData and onEventMainThread, so a page load and an event refresh never work
     * on mtempChatList at the same time. getData sets it false and handler code 6 sets it true.
     */
    private  boolean isLoadDataComplete = true;
    private ContactsDBHelper contactsDBHelper = null;
    /**
     * Draft loaded in initChatData. Its stored row is deleted on any text change and on each
     * successful send; onBackPressed saves a new one.
     */
    private MsgDraftBean msgDraftBean = null;
    /**
     * Screen the chat was opened from, read from the intent. onBackPressed chooses the next screen
     * by it.
     */
    private String from = "";

    /**
     * Bound to the looper of the thread that builds the activity, so callbacks post here to touch
     * views. Codes: 2 appends groupsBean, 3 and 4 send it as a single or group message, 5 appends
     * mtempChatList, 6 ends a pull refresh and reopens the getData gate, 8 scrolls the list by
     * move, 10 uploads the image path in obj, and 11 shows the image-flagged dialog. Other codes,
     * including the empty message sent by sendAudiosFile, fall to default.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    if (groupsBean != null) {
                        int isSending = groupsBean.getIsSending();
                        // Setting the adapter again after appending rebuilds the list.
                        mGroupChatListAdapter.appendToList(groupsBean);
                        mGroupChatListAdapter.notifyDataSetChanged();
                        listView.setAdapter(mGroupChatListAdapter);
                        int count = mGroupChatListAdapter.getCount();
                        if (count <= 0) {
                            listView.setVisibility(View.GONE);
                        }
                        // List positions run one ahead of adapter indexes because of the header,
                        // so position count is the last adapter row.
                        listView.setSelection(count);
                        // isSending is -1 while sending, 0 after a failure and 1 once sent, so any
                        // value but 1 here shows the no-network toast.
                        if (isSending != 1) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.toast_no_network), Toast.LENGTH_SHORT).show();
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
                    // Appends a page prepared in mtempChatList, and hides both lists when the
                    // adapter is still empty.
                    if (mtempChatList != null && mtempChatList.size() > 0) {
                        mGroupChatListAdapter.appendToList(mtempChatList);
                        listView.setAdapter(mGroupChatListAdapter);
                        listView.setSelection(mGroupChatListAdapter.getCount());
                        if (mGroupChatListAdapter.getCount() <= 0) {
                            listView.setVisibility(View.GONE);
                            ptrlvChatMsg.setVisibility(View.GONE);
                        }
                        closeDialog();
                    }
                    break;
                case 6:
                    // 下拉刷新结束
                    ptrlvChatMsg.onRefreshComplete();
                    // Reopens the gate closed in getData so the next pull or event refresh may
                    // query again.
                    isLoadDataComplete = true;
                    break;
                case 8:
                    // 布局高度变化后滚动列表
                    if (scroll) {
                        return;
                    }
                    // The flag is set before the sleep and cleared after the scroll. move is reset
                    // so later layout changes start counting from zero.
                    scroll = true;
                    try {
                        Thread.sleep(30L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // move is positive when the list has shrunk, so the content scrolls by that
                    // distance over 70 ms and the newest rows stay in view.
                    listView.smoothScrollBy(move, 70);
                    move = 0;
                    scroll = false;
                    break;
                case 10:
                    // obj carries the file path from checkPic or uploadImage2 once the picture
                    // check has passed.
                    uploadImage((String) message.obj);
                    break;
                case 11:
                    // Reached when the picture check returned state 14.
                    showCheckDialog("图片内容识别出存在敏感信息，请更换图片后再发布。");
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Static accessor for the live instance; returns null before onCreate and after onDestroy.
     */
    public static NewsChatActivity getInstance() {
        return newsChatActivity;
    }

    /**
     * Assigned in refreshMsgList; other code calls MsgDBHelper.getInstance() directly.
     */
    private MsgDBHelper msgDBHelper = null;
    private ChatViewPagerAdapter mChatViewPagerAdapter;
    /**
     * Emoji grid pages built by ChatPublicUtil and shown by vpExpression.
     */
    private List<GridView> mLists;
    /**
     * Key for drafts and conversation time updates: the peer id for a single chat and the group id
     * for a group, as set in initChatData.
     */
    private String msgId;
    /**
     * Loads the detail stored under the fixed key "tid" and opens its page. A URL containing
     * "token" goes through cpLogin instead; a row with needLogin 1 gets role and session
     * parameters appended; any other URL opens as stored. A query failure leaves hdb null, and
     * then nothing opens.
     */
    private void EnterHuodong() {
        HuoDongBean hdb = null;
        try {
            hdb = MsgDBHelper.getInstance().QueryHuoDongDetail("tid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hdb != null) {
            // The toast for state 3 does not return, so the page below still opens.
            if (hdb.getState() == 3) {
                Toast.makeText(mContext, "活动还未开始...", Toast.LENGTH_SHORT).show();
            }

            // Checked before needLogin, so a URL with token never gets the appended parameters.
            if (hdb.getUrl().contains("token")) {
                cpLogin();
            } else {
                if (hdb.getNeedLogin() == 1) {
                    gotoWebView(hdb.getUrl() + "&CityId=" + role.getAreaAbb()
                            + "&UserId=" + role.getUserId() + "&RoleType="
                            + role.getUserType() + "&Session="+ BaseApplication.getSession()
                            + "&classId=" + role.getClassId() + "&schoolId="
                            + role.getSchoolId() + "&phone=" + role.getPhone(),hdb.getImage(),hdb.getId(),hdb.getTitle());
                } else {
                    gotoWebView(hdb.getUrl(),hdb.getImage(),hdb.getId(),hdb.getTitle());
                }
            }
        }
    }

    /**
     * etInput takes both the text watcher and the touch listener. tvAudio's touch listener drives
     * hold-to-talk recording in onTouch.
     */
    private void addListener() {
        tvBack.setOnClickListener(this);
        ivGroupDetail.setOnClickListener(this);
        ivExpression.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        etInput.addTextChangedListener(this);
        etInput.setOnTouchListener(this);
        btnSend.setOnClickListener(this);
        ivKeyboard.setOnClickListener(this);
        tvAudio.setOnTouchListener(this);

    }

    /**
     * Builds an image bean for one album pick, shows it and stores it, then queues it in
     * mAwaitUploadImageBeans without uploading. The upload is started later by sendImageFile2,
     * which onActivityResult calls once after all picks when onoff is 0. Group beans get sendType
     * 3 and message type 2 here; single beans keep the getSendMsgBean defaults apart from their
     * images and type 2.
     */
    private void assemblyImagedata(String filePath) {
        SendGroupsMsgBean bean;
        if (isGroup) {
            bean = getSendGroupBean();

            Image image = new Image();
            image.setFilePath(filePath);
            List<Image> images = new ArrayList<Image>();
            images.add(image);
            bean.setImages(images);
            bean.setContent(sendContent);
            bean.setReceiverId(bean.getReceiverId());
            bean.setReceiverType(String.valueOf(type));
            bean.setDt(System.currentTimeMillis());
            bean.setSendType(3);
            bean.setSenderId(role.getUserId());
            bean.setMsgType("0");
            bean.setMessageType(2);
            bean.setIsSynchronize(isSynchronize);
            bean.setAudios(new ArrayList<Audio>());

            // The row is written before the bean joins the queue, so sendImageFile2 can later
            // update it by msgId.
            insertMsgToDataBase(bean);
            mGroupChatListAdapter.appendToList(bean);
            mGroupChatListAdapter.notifyDataSetChanged();
            listView.setSelection(mGroupChatListAdapter.getCount());
        } else {
            bean = getSendMsgBean();

            Image image = new Image();
            image.setFilePath(filePath);
            List<Image> images = new ArrayList<Image>();
            images.add(image);
            bean.setImages(images);
            bean.setMessageType(2);
            bean.setIsSynchronize(isSynchronize);

            insertMsgToDataBase(bean);
            mGroupChatListAdapter.appendToList(bean);
            mGroupChatListAdapter.notifyDataSetChanged();
            listView.setSelection(mGroupChatListAdapter.getCount());
        }

        // Queue order is pick order; sendImageFile2 always takes index 0.
        mAwaitUploadImageBeans.add(bean);
    }

    /**
     * Fills empty display names from the contacts database: the sender name for sendType 1 rows
     * and the group name for sendType 3 rows, with placeholder text when no record is found.
     * Returns without changes if the helper cannot be opened.
     */
    private void checkContactsOrGroupName(List<SendGroupsMsgBean> SendGroupsBeanList) {
        if(contactsDBHelper == null) {
            try {
                contactsDBHelper = ContactsDBHelper.getInstance(mContext);
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
        }

        for (SendGroupsMsgBean sendGroupsMsgBean : SendGroupsBeanList) {
            int sendType  = sendGroupsMsgBean.getSendType();
            // Only empty names are replaced, so names already on a bean stay as they are.
            if (sendType == 1 && StringUtil.isEmpty(sendGroupsMsgBean.getSenderName())) {
                ContactsInformation contactsInfo = contactsDBHelper.queryOneInfromation(sendGroupsMsgBean.getSenderId() + "");
                sendGroupsMsgBean.setSenderName(contactsInfo == null ? "单聊" : contactsInfo.getName());
            } else if (sendType == 3 && StringUtil.isEmpty(sendGroupsMsgBean.getGroupName())) {
                ContactsGroups contactsGroups = contactsDBHelper.queryContactsGroupsById(sendGroupsMsgBean.getGroupId());
                sendGroupsMsgBean.setGroupName(contactsGroups == null ? "群聊" : contactsGroups.getName());
            }
        }
    }

    /**
     * 检查当前群是否禁言
     */
    private void checkForbidChatByGroupId() {
        // Asks the server whether group chat is forbidden for this user and caches the answer
        // under the key "groupId_userId". sendGroupsMsgBean, uploadAudio and uploadImage read the
        // cache for users whose type is not 1. Result 0 clears it, 1 sets it, and any other value
        // leaves the cached state alone.
        ContactsRequestApi.getInstance().checkForbidChatByGroupId(mContext, contactsGroups.getType(),
                groupId, new IApiCallBack() {
                    @Override
                    public void onGetResult(String url, String code, JSONObject msg, int failureType) throws JSONException {
                        try {
                            // A failed request, or a reply without result, keeps whatever was
                            // cached earlier.
                            if (msg == null || failureType != 0 || !msg.has("result")) {
                                return;
                            }

                            int isForbid = msg.getInt("result");
                            if (isForbid == 0) {
                                Util.setForbidGroupChat(mContext,groupId + "_" + role.getUserId(),false);
                            } else if (isForbid == 1) {
                                Util.setForbidGroupChat(mContext,groupId + "_" + role.getUserId(),true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Saves the bitmap as a timestamp-named jpg in the image cache and uploads it, through the
     * server picture check when onoff is not 0. The check result goes through mHandler code 10 or
     * 11 rather than calling uploadImage here. A failed save drops the image without a message.
     */
    private void checkPic(final Bitmap bitmap) {
        final String fileName = DateUtil.getCurrentTime() + ".jpg";
        final String filePath = FileManager.getImageCachePath(this) + File.separator + fileName;

        try {
            ImageUtil.saveBitmapToFile(bitmap, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // With checks off, the image is uploaded straight away.
        if (onoff == 0) {
            uploadImage(filePath);
            return;
        }

        DialogUtil.showProgressDialog(NewsChatActivity.this, "正在检测图片，请稍候...");
        SecurityCheckApi.getInstance().pictureToCheck(mContext, new File(filePath),  new IApiCallBack() {
            @Override
            public void onGetResult(String url, String code, JSONObject msg, int failureType) {
                DialogUtil.closeProgressDialog();

                try {
                    // state starts at 1, so a failed request or a missing state still uploads.
                    // Only an explicit 14 blocks: state 14 posts code 11, and state 0 posts code
                    // 10.
                    int state = 1;
                    if (failureType == 0 && msg != null && !msg.isNull("state")) {
                        state = msg.getInt("state");
                    }

                    // Posting to mHandler runs the upload and the dialog on the handler's looper.
                    if (state != 14) {
                        Message message = new Message();
                        message.what = 10;
                        message.obj = filePath;
                        mHandler.sendMessage(message);
                    } else  {
                        mHandler.sendEmptyMessage(11);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(getApplicationContext(), "图片检测失败");
                } finally {
                    DialogUtil.closeProgressDialog();
                }
            }
        });
    }

    /**
     * 检测文字
     */
    private void checkVSensitiveWord(final String content) {
        // Runs the server word check on the text, then repeats the group state and receiver checks
        // of onClick before sending. sensitiveWords stays empty on a failed request, so a network
        // failure lets the message through. A non-empty list is shown in the dialog, and the send
        // stops.
        SecurityCheckApi.getInstance().sensitiveWordTest(this, content, new IApiCallBack() {
            @Override
            public void onGetResult(String url, String code, JSONObject msg, int failureType) {
                String sensitiveWords = "";

                try {
                    DialogUtil.closeProgressDialog();

                    // failureType 0 marks a completed request here, as in the other callbacks of
                    // this file.
                    if (failureType == 0 && msg != null && !msg.isNull("sensitiveWords")) {
                        sensitiveWords = msg.getString("sensitiveWords");
                    }

                    if (!TextUtils.isEmpty(sensitiveWords)) {
                        String alertText = "消息内容识别出存在敏感信息（" + sensitiveWords + "),请重新输入发布内容。";
                        showCheckDialog(alertText);
                        return;
                    }

                    // groupState 0 matches the dissolved-group toast and 2 the removed-from-group
                    // toast; any other value may send.
                    if (isGroup) {
                        //群已解散或已被移出群聊时不能发送
                        if (groupState == 0) {
                            ToastUtil.showToast(mContext, "该群已经解散,无法发送聊天消息!");
                            return;
                        } else if (groupState == 2){
                            ToastUtil.showToast(mContext, "你已被移除群聊,无法发送聊天消息!");
                            return;
                        }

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

                        sendChatMessage();
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(getApplicationContext(), "敏感词检测失败");
                } finally {
                    DialogUtil.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Converts the recording to text first, then checks that text for sensitive words. resultCode
     * 1 means recognition produced text; any other code shows resultContent as a toast, and the
     * voice is not sent.
     */
    private void checkVoice(final File file, final int audioDuration) {
        DialogUtil.showProgressDialog(this, "正在检测语音，请稍后...");

        // The same fixed name is used on every call, so each recognition overwrites the previous
        // result file.
        String resultPath = FileManager.getAudioCachePath(this) + File.separator + "test_temp.pcm";
        Voice2TextUtils.getInstance(mContext).startRecognition(file.getPath(), resultPath, new Voice2TextUtils.ResultListener() {
            @Override
            public void voice2TextResultListener(int resultCode, String resultContent) {
                DialogUtil.closeProgressDialog();

                if (resultCode == 1) {
                    checkVoiceSensitiveWord(resultContent, file, audioDuration);
                } else {
                    ToastUtil.showToast(mContext, resultContent);
                }
            }
        });
    }

    /**
     * Same check as checkVSensitiveWord, applied to recognized speech. A failed request again
     * counts as clean.
     */
    private void checkVoiceSensitiveWord(final String content, final File file, final int audioDuration) {
        DialogUtil.showProgressDialog(this, "正在检测语音，请稍后...");

        SecurityCheckApi.getInstance().sensitiveWordTest(this, content, new IApiCallBack() {
            @Override
            public void onGetResult(String url, String code, JSONObject msg, int failureType) {
                String sensitiveWords = "";

                try {
                    DialogUtil.closeProgressDialog();

                    if (failureType == 0 && msg != null && !msg.isNull("sensitiveWords")) {
                        sensitiveWords = msg.getString("sensitiveWords");
                    }

                    if (!TextUtils.isEmpty(sensitiveWords)) {
                        String alertText = "语音内容识别出存在敏感信息（" + sensitiveWords + "),请重新录入语音发布内容。";
                        showCheckDialog(alertText);
                        return;
                    }

                    // Uploads the mRecordFile and mRecordTime fields, which onRecordStop set to
                    // the same values it passed into checkVoice.
                    uploadAudio(mRecordFile, mRecordTime);
                } catch (JSONException e) {
                    ToastUtil.showToast(getApplicationContext(), "语音敏感词检测失败");
                } finally {
                    DialogUtil.closeProgressDialog();
                }
            }
        });

    }

    /**
     * The result arrives in this activity's onGetResult.
     */
    private void cpLogin() {
        FoundRequestApi.getInstance().AppOnceEnter(newsChatActivity, "", 0,this);
    }

    /**
     * The boolean result of delete is not checked, so a missing file is passed over without
     * notice.
     */
    private void deletetempfile(String filePath) {
        File file = new File(filePath);
        file.delete();
    }

    /**
     * Opens the meal page in BrowserActivity with the role and session as query parameters; the
     * row's tid and title are passed along to gotoWebView.
     */
    private void enterShiPu(SendGroupsMsgBean sendGroupBean) {
        String SHIPU_URL = URLHelper.ROOT_URL + "/site/meal/index";
        gotoWebView(SHIPU_URL + "?CityId=" + role.getAreaAbb()
                + "&UserId=" + role.getUserId() + "&RoleType="
                + role.getUserType() + "&Session=" + BaseApplication.getSession() + "&classId="
                + role.getClassId() + "&schoolId=" + role.getSchoolId() +
                "&phone=" + role.getPhone(),"", String.valueOf(sendGroupBean.getTid() ),sendGroupBean.getTitle());
    }
    /**
     * Opens the vote publish page with city, user, role type and session parameters.
     */
    private void enterTouPiao() {
        String url = URLHelper.ROOT_URL + "/site/vote/publish?CityId=" + role.getAreaAbb()
                + "&UserId=" + role.getUserId() + "&RoleType=" + role.getUserType() + "&Session="
                + BaseApplication.getSession();
        gotoWebView(url,"","","");
    }


    /**
     * Example: area "ab", user type 2 and id 15 give an id starting "ab_2_15::", followed by the
     * IMPlatformType.Android value and the current milliseconds after another "::". The same id
     * keys the database updates after the send and is sent as localMid.
     */
    private String generateLocalMessageId() {
        return String.format(NewsChatActivity.formatter,
                BaseApplication.getRole().getAreaAbb()+ "_"+BaseApplication.getRole().getUserType()+"_"+BaseApplication.getRole().getUserId(),
                IMPlatformType.Android,
                System.currentTimeMillis());
    }

    /**
     * 获取聊班群天积分
     */
    private void getClassChatCents() {
        // Reports the GROUPMESSAGE task for the class. The reply arrives in this activity's
        // onGetResult.
        CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(), TaskIDEnum.GROUPMESSAGE.getTaskId(),this);
    }
    /**
     * 从数据库分页加载聊天消息
     * @param fotype 1表示下拉加载更早的消息,2表示加载后面的消息
     */
    private void getData(int fotype) {
        // Loads a page next to what the adapter already holds: fotype 1 gets rows before the first
        // item's time and prepends them, and fotype 2 gets rows after the last item's time and
        // appends them. The adapter must be non-empty because both read an item as the anchor;
        // onPullDownToRefresh checks this. The gate closes here and reopens when handler code 6
        // runs.
        if (!isLoadDataComplete) {
            return;
        }

        isLoadDataComplete = false;

        try {
            if (fotype == 1) {
                // The anchor is the time of the first row, so older rows come back.
                mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(
                        sendType, senderId, groupId, groupType, messageType, senderType,
                        mGroupChatListAdapter.getItem(0).getDt(), fotype,0);
                if (null != mtempChatList && mtempChatList.size() > 0) {
                    // A first row with no text, no audio and no images is dropped before display;
                    // getMessagesFromDB uses the same rule.
                    if (TextUtils.isEmpty(mtempChatList.get(0).getContent())
                            &&(mtempChatList.get(0).getAudios() == null|| mtempChatList.get(0).getAudios().size() ==0)
                            &&(mtempChatList.get(0).getImages() ==null ||mtempChatList.get(0).getImages().size() == 0)) {
                        // 第一条为空消息则删除掉
                        mtempChatList.remove(0);
                    }
                    mGroupChatListAdapter.appendToTopList(mtempChatList);
                    mGroupChatListAdapter.notifyDataSetChanged();
                }
                // Sent even when nothing was found, so the refresh spinner stops and the gate
                // reopens.
                Message message = mHandler.obtainMessage();
                message.what = 6;
                mHandler.sendMessage(message);
            }else if (fotype == 2) {
                // The anchor is the time of the last row, so newer rows come back.
                mtempChatList = MsgDBHelper.getInstance().QueryMsgListFromMessageType(
                        sendType, senderId, groupId, groupType, messageType, senderType,
                        mGroupChatListAdapter.getItem(mGroupChatListAdapter.getCount()-1).getDt(),fotype,0);
                if (null != mtempChatList && mtempChatList.size() > 0) {
                    if (TextUtils.isEmpty(mtempChatList.get(0).getContent())
                            &&(mtempChatList.get(0).getAudios() == null|| mtempChatList.get(0).getAudios().size() ==0)
                            &&(mtempChatList.get(0).getImages() ==null ||mtempChatList.get(0).getImages().size() == 0)) {
                        // 第一条为空消息则删除掉
                        mtempChatList.remove(0);
                    }
                    mGroupChatListAdapter.appendToList(mtempChatList);
                    mGroupChatListAdapter.notifyDataSetChanged();
                    listView.setAdapter(mGroupChatListAdapter);
                }
                Message message = mHandler.obtainMessage();
                message.what = 6;
                mHandler.sendMessage(message);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getLastMsgDt() {
        // Returns a time for a locally finished or failed message that sorts it just after the
        // newest stored row of this conversation: the last row's time plus 1 ms, so 5000 becomes
        // 5001. With no row, a query error, or a stored time of 0 or less, it returns the current
        // time.
        long dt = System.currentTimeMillis();
        try {
            SendGroupsMsgBean sendGroupsMsgBean = MsgDBHelper.getInstance().QueryLastMsg(
                    sendType, senderId, groupId, groupType,messageType);
            if (sendGroupsMsgBean != null) {
                dt = sendGroupsMsgBean.getDt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dt > 0) {
            dt ++;
        } else {
            dt = System.currentTimeMillis();
        }

        return  dt;
    }

    /**
     * Builds the payload that sendGroupMsg and sendSingleMsg turn into JSON. Null strings become
     * "" and a null group id becomes "0"; msgId is left empty and tid is fixed at 0.
     */
    private HashMap<String, Object> getMaps(SendGroupsMsgBean item) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        // Also writes remark on the bean itself, not only into the map.
        item.setRemark("android");
        maps.put("msgId", "");// 消息ID
        maps.put("area", BaseApplication.getRole().getAreaAbb() == null ? "" : BaseApplication.getRole().getAreaAbb()); // 消息所属地区域
        maps.put("senderId", item.getSenderId());// 发送者ID
        maps.put("senderType", item.getSenderType());// 发送者类型
        maps.put("senderName", item.getSenderName() == null ? "" : item.getSenderName());// 发送者姓名
        maps.put("senderThumb", item.getSenderThumb() == null ? "" : item.getSenderThumb());// 发送者小头像
        maps.put("messageType", item.getMessageType()); // 消息类型
        maps.put("title", item.getTitle() == null ? "" : item.getTitle());// 消息标题
        maps.put("url", item.getUrl() == null ? "" : item.getUrl());// 消息跳转链接
        maps.put("content", item.getContent() == null ? "" : item.getContent()); // 消息内容
        // The send time, not the bean's own time, so a retried message carries the retry time.
        maps.put("dt", System.currentTimeMillis());// 消息Dt
        maps.put("groupId", (item.getGroupId() == null ? "0" : item.getGroupId()));// 群组Id
        maps.put("groupName", item.getGroupName() == null ? ""
                : item.getGroupName());// 群组名称
        maps.put("groupType", item.getGroupType()); // 群组类型
        maps.put("groupThumb", item.getGroupThumb() == null ? "" : item.getGroupThumb());// 群组小头像
        maps.put("tid", 0);// 项目Id
        maps.put("images", item.getImages());
        maps.put("audios", item.getAudios());
        maps.put("sendType", item.getSendType());// 发送类型：1：单聊 3：群聊
        maps.put("remark", item.getRemark());

        // Receiver keys follow the conversation kind, not the bean. Single chats use the bean's
        // receiver and subSendType -1; groups use the receiverId field and type. Group types 20,
        // 21 and 24 map to 31, 32 and 33, and other group types add no subSendType key.
        if (personContacts != null) {
            maps.put("subSendType", -1);  // 单聊
            maps.put("receiverId", item.getReceiverId());// 消息的接收者ID
            maps.put("receiverType", item.getReceiverType());
        } else if (contactsGroups != null) {
            if (contactsGroups.getType() == 20) {
                maps.put("subSendType", 31);  // 班群
            } else if (contactsGroups.getType() == 21) {
                maps.put("subSendType", 32);   // 园所群
            } else if (contactsGroups.getType() == 24) {
                maps.put("subSendType", 33);   // 家委群
            }
            maps.put("receiverId", receiverId);// 消息的接收者ID
            maps.put("receiverType", type);
        }

        maps.put("schoolId", item.getSchoolId());
        return maps;
    }

    private void getMessagesFromDB() {
        // Clears the adapter and reloads the latest page for the conversation keys into
        // mtempChatList, unless isClean is set. The finally block runs even after a query error.
        // Group types 20 and 24 viewed by user type 1 or 2 get a placeholder row when nothing was
        // loaded, and a single chat with nothing loaded shows tvSingleMsgEmpty.
        mGroupChatListAdapter.clear();
        mtempChatList = null;
        try {
        	// A cleaned conversation leaves mtempChatList null, which the finally block treats as
        	// nothing loaded.
        	if (isClean == 0) {
                mtempChatList = MsgDBHelper.getInstance().QueryLastPageMsg(sendType, senderId, groupId, groupType, messageType);
            }

            if (null != mtempChatList && mtempChatList.size() > 0) {
                // If the only row is dropped here, the count becomes 0, the lists are hidden, and
                // the finally block can still add the placeholder.
                if (TextUtils.isEmpty(mtempChatList.get(0).getContent())
                        && (mtempChatList.get(0).getAudios() == null || mtempChatList.get(0).getAudios().size() == 0)
                        && (mtempChatList.get(0).getImages() == null || mtempChatList.get(0).getImages().size() == 0)) {
                    // 第一条为空消息则删除掉
                    mtempChatList.remove(0);
                }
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
                //班群、家委群
                if (((groupType == 20) || (groupType == 24))
                        && (role.getUserType() == 2 || role.getUserType() == 1)) {
                    String preStr = "";
                    if (groupType == 24) {
                        //家委群
                        preStr = "家委群";
                    } else if (groupType == 20) {
                        //班群
                        preStr = "班群";
                    }

                    if (mtempChatList != null) {
                        if (mtempChatList.size() == 0) {
                            // Message type 34 marks the placeholder. onPullDownToRefresh checks
                            // for it and stops instead of paging.
                            SendGroupsMsgBean emptyGroupsBean = new SendGroupsMsgBean();
                            emptyGroupsBean.setGroupName(contactsGroups.getName() + preStr);
                            emptyGroupsBean.setMessageType(34);
                            mtempChatList.add(emptyGroupsBean);
                            mGroupChatListAdapter.appendToList(mtempChatList);
                        }

                        mGroupChatListAdapter.notifyDataSetChanged();
                    } else {
                        mtempChatList = new ArrayList<SendGroupsMsgBean>();
                        SendGroupsMsgBean emptyGroupsBean = new SendGroupsMsgBean();
                        emptyGroupsBean.setGroupName(contactsGroups.getName() + preStr);
                        emptyGroupsBean.setMessageType(34);
                        mtempChatList.add(emptyGroupsBean);
                        mGroupChatListAdapter.appendToList(mtempChatList);
                        mGroupChatListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (mtempChatList == null || mtempChatList.size() == 0) {
                    // Only reached when contactsGroups is null, which is the single-chat case.
                    tvSingleMsgEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取家长群天积分
     */
    private void getParentChatCents() {
        // Same as getClassChatCents, with the PARENTMESSAGE task id.
        CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(), TaskIDEnum.PARENTMESSAGE.getTaskId(),this);
    }

    /**
     * Starting bean for a group send. Content is the current input text, isSending starts at -1,
     * and subSendType follows type as in getMaps. Callers set messageType and sendType afterwards.
     */
    private SendGroupsMsgBean getSendGroupBean() {
        SendGroupsMsgBean sendGroupBean = new SendGroupsMsgBean();
        sendGroupBean.setGroupType(type);
        // The group id is taken from receiverId, which initChatData sets to the group's id, while
        // the bean's own receiverId becomes "0".
        sendGroupBean.setGroupId(receiverId);
        sendGroupBean.setGroupName(name);
        sendGroupBean.setMsgId(generateLocalMessageId());
        sendGroupBean.setReceiverId("0");
        sendGroupBean.setRecevierName(name);
        sendGroupBean.setSenderType(role.getUserType());
        sendGroupBean.setSenderId(role.getUserId());
        sendGroupBean.setSenderThumb(role.getAvatarThumb());
        sendGroupBean.setSenderName(role.getUsername());
        sendGroupBean.setContent(etInput.getText().toString());
        sendGroupBean.setIsReSend(false);
        sendGroupBean.setDt(System.currentTimeMillis());
        sendGroupBean.setIsReaded(1);
        sendGroupBean.setIsSynchronize(false);
        sendGroupBean.setImages(new ArrayList<Image>());
        sendGroupBean.setAudios(new ArrayList<Audio>());
        sendGroupBean.setSchoolId(0);
        // -1 is the sending state; sendMessage123 later moves it to 1 or 0.
        sendGroupBean.setIsSending(-1);
        if (type == 20) {
            sendGroupBean.setSubSendType(31);   // 班群
        } else if (type == 21){
            sendGroupBean.setSubSendType(32);   // 园所群
        } else if (type == 24) {
            sendGroupBean.setSubSendType(33);   //家委群
        }

        return sendGroupBean;
    }

    /**
     * Starting bean for a single send, from this user to receiverId, with receiverType taken from
     * the peer's type, content from the input and isSending at -1. Media callers set images,
     * audios and messageType afterwards.
     */
    private SendGroupsMsgBean getSendMsgBean() {
        SendGroupsMsgBean bean = new SendGroupsMsgBean();
        if (bean.getAudios() != null && bean.getAudios().size() > 0) {
            bean.setMessageType(3);
        } else if (bean.getAudios() != null && bean.getImages().size() > 0) {
            bean.setMessageType(2);
        } else {
            bean.setMessageType(1);
        }
        bean.setGroupType(0);
        bean.setGroupId("0");
        bean.setMsgType("0");
        bean.setSendType(1);
        bean.setSenderType(role.getUserType());
        bean.setSenderId(role.getUserId());
        bean.setSenderThumb(role.getAvatarThumb());
        bean.setSenderName(role.getUsername());
        // The peer id set by initChatData.
        bean.setReceiverId(receiverId);
        bean.setReceiverType(String.valueOf(type));
        if (personContacts != null) {
            bean.setRecevierName(personContacts.getName());
        }

        bean.setContent(etInput.getText().toString());
        bean.setDt(System.currentTimeMillis());
        bean.setIsReSend(false);
        bean.setIsReaded(1);
        bean.setImages(new ArrayList<Image>());
        bean.setAudios(new ArrayList<Audio>());
        bean.setMsgId(generateLocalMessageId());
        bean.setIsSynchronize(false);
        bean.setSchoolId(role.getSchoolId());
        bean.setIsSending(-1);
        return bean;
    }

    /**
     * Read by the send paths. It is 1 by default, and 0 or 2 block sending with the dissolved and
     * removed toasts. It is updated from the group detail result and from reply 100236 in
     * onGetResult.
     */
    private int groupState = 1; //班群的状态

    /**
     * Order matters: onCreate sets mContext before this runs, views are found before listeners and
     * the adapter are wired, and initRefreshListView creates the adapter that initData then fills
     * with stored messages.
     */
    private void init() {
        mIMManager = IMManager.getInstance(this);
        role = BaseApplication.getRole();
        // Read through mContext, so this must follow the assignment in onCreate.
        onoff = SharedPreferencesUtil.getInt(mContext, "SENSITIVE_PERMISSIONS", 0);

        try {
            contactsDBHelper = ContactsDBHelper.getInstance(mContext);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        initView();
         //加载监听器
        addListener();
        //监听代码,下拉更新,文本添加监听
        initRefreshListView();
        // 接受外部数据
        initData(getIntent());
        // 初始化语音
        initAudioRecord();
        // 初始化表情
        initExpressionViewPager();
        initIndicator();
    }

    /**
     * Prepares the recorder, the animations and the recording overlay. The overlay window is
     * neither touchable nor focusable, so the finger on the record button keeps receiving events
     * while the overlay shows. It starts invisible until onRecordPrepare.
     */
    @SuppressLint("ResourceType")
    private void initAudioRecord() {
        mAudioUtility = new AudioRecordUtil(this, this);
        mRecAudioImgAnim = (AnimationDrawable) ContextCompat.getDrawable(mContext,
                R.anim.chat_record_audio_dialog_anim);
        mAudioBtnSmallLeft = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.anim.chat_audio_playing_left_anim);
        mAudioBtnAnimRight = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.anim.chat_audio_playing_right_anim);
        mRecAudioDialog = LayoutInflater.from(this).inflate(R.layout.chat_record_audio_dialog, null);
        mRecAudioDialogImg = (ImageView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_img);
        mRecAudioDialogTxt = (TextView) mRecAudioDialog.findViewById(R.id.record_audio_dialog_txt);
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // 不接收触摸
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不获得焦点
                ,
                PixelFormat.TRANSLUCENT // 背景透明
        );
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).addView(mRecAudioDialog, params);
    }

    /**
     * Turns personContacts or contactsGroups into the conversation fields and sets the title and
     * the detail button. It then loads stored messages, marks them read and restores a saved draft
     * into the input.
     */
    private void initChatData() {
        //初始化一些数据
        String titleName = null;
        if (null != personContacts) {
            isGroup = false;
            receiverId = String.valueOf(personContacts.getId());
            type = personContacts.getType();
            name = personContacts.getName();
            // receiverId must hold a number here, because Integer.parseInt throws for anything
            // else.
            senderId = Integer.parseInt(receiverId);
            thumb =  role.getAvatarThumb();
            sendType = 1;
            groupType = 0;
            groupId = "0";
            messageType = 0;
	        senderType = personContacts.getType();
	        dt = 0l;
	        pulltype = 0;
	        updateflag = 0;
	        msgId = receiverId;

	        ivGroupDetail.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.person_chat_icon));
            ivGroupDetail.setVisibility(View.VISIBLE);
        } else if (null != contactsGroups) {
            isGroup = true;
            receiverId = contactsGroups.getId();
            name = contactsGroups.getName();
            type = contactsGroups.getType();
            thumb =  role.getAvatarThumb();
            senderType = 0;
	        senderId = 0;
            sendType =3;
            groupId = contactsGroups.getId();
            groupType = type;
            messageType = 0;
	        dt = 0l;
	        pulltype = 0;
	        updateflag = 0;
            msgId = groupId;

            // Groups of type 21 get no detail button.
            if(groupType == 21){
                ivGroupDetail.setVisibility(View.GONE);
            } else {
                ivGroupDetail.setVisibility(View.VISIBLE);
            }

            ivGroupDetail.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.group_space_icon));
        }

        // A conversation without a name is titled with the user's class name.
        if(TextUtils.isEmpty(name)) {
            name = role.getClassName();
        }

        titleName = name;
        // A static field read by code outside this activity.
        Contacts_Utils.groupname = name;
        tvTitle.setText(titleName);

        // Messages are loaded before updateUnreadMsg marks them read.
        getMessagesFromDB();

        updateUnreadMsg();

        try {
            // setText triggers afterTextChanged, which deletes the draft row just read.
            // onBackPressed writes it back if the text is still there when the user leaves.
            if (!TextUtils.isEmpty(msgId)) {
                msgDraftBean = MsgDraftDBHelper.getInstance().queryMsgDraftBean(msgId);
                if (msgDraftBean != null) {
                    // Text containing "<f" and ">" is treated as emoji markup. EmojiConversionUtil
                    // splits it into pieces that are appended one by one, so each emoji becomes a
                    // span.
                    if (msgDraftBean.getContent() != null && msgDraftBean.getContent().contains("<f") && msgDraftBean.getContent().contains(">")) {
                        etInput.setText("");
                        ArrayList arrayList = EmojiConversionUtil.getInstace().convertEmoji(msgDraftBean.getContent());
                        for (int i = 0; i < arrayList.size(); i++) {
                            etInput.append((CharSequence) arrayList.get(i));
                        }
                    } else {
                        etInput.setText(msgDraftBean.getContent());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launching extras. flag 0 opens the conversation of a stored bean through
     * setCurrChat, flag 1 a contact handed over in the static
     * XXTBaseActivity.mContactsInformation, and flag 2 a serialized group. Without extras nothing
     * is set up.
     */
    private void initData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        from = bundle.getString("from");
        int pushType= bundle.getInt("flag");
        // setCurrChat already runs initChatData, initWindowByType and initIndicator, so with a
        // bean they run a second time below.
        if(pushType == 0){
            groupsBean = (SendGroupsMsgBean) bundle.getSerializable("sendGroupBean");
            if(groupsBean != null) {
                isClean = groupsBean.getIsClean();
                setCurrChat(groupsBean);
            }
        } else if (pushType == 1){
            // The contact comes from a static field set by the caller, not from the extras.
            personContacts = XXTBaseActivity.mContactsInformation;
            contactsGroups = null;
        } else if (pushType == 2) {
            personContacts = null;
            contactsGroups = (ContactsGroups) bundle.getSerializable("groups");
        }
        //剥离出来
        initChatData();
        // role was set in init, so this reads the current user's type.
        initWindowByType(groupType, role.getUserType());
        initIndicator();
    }
    /**
     * Builds the emoji grids through ChatPublicUtil and copies its state back into the fields,
     * then wires four page dots that MyOnPageChanger switches as the page changes.
     */
    private void initExpressionViewPager(){
        ChatPublicUtil cpu = new ChatPublicUtil();
        cpu.initGridView(this, etInput, mLists, number, oldPosition, possition);
        // May return a different EditText from the one initView found.
        etInput = cpu.getEditText();
        mLists = cpu.getmLists();
        number = cpu.getNumber();
        oldPosition = cpu.getOldPosition();
        possition = cpu.getPossition();

        mChatViewPagerAdapter = new ChatViewPagerAdapter(this, mLists);
        vpExpression.setAdapter(mChatViewPagerAdapter);

        // Four dots, matching the ids dot_0 to dot_3 in the layout.
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.dot_0));
        dots.add(findViewById(R.id.dot_1));
        dots.add(findViewById(R.id.dot_2));
        dots.add(findViewById(R.id.dot_3));

        vpExpression.setOnPageChangeListener(new MyOnPageChanger(dots, oldPosition));

    }

    /**
     * Shows the guide overlay only for group type 24 and user type 1, and only on the first open
     * for each user id. The repeated calls from init, initData, setCurrChat and onNewIntent add
     * the overlay at most once.
     */
    private void initIndicator(){
        SharedPreferences preferences =getSharedPreferences(mContext.getPackageName()+".FirstOpenChatEntity", Context.MODE_PRIVATE);
        if (groupType== 24) {
            lls=new ArrayList<LinearLayout>();

            //家委群进入
            if(role!=null&&role.getUserType() == 1 && PreferenceFirstOpenChatEntity.isFirstOpen(preferences, "first_open_committee_group_teacher",role.getUserId())){
                // The first-open flag is written before showing, so the guide appears only once
                // even if the user leaves before dismissing it.
                PreferenceFirstOpenChatEntity.firstOpen(preferences, "first_open_committee_group_teacher",role.getUserId());

                // Inflated into rlContainer, so findViewById below finds its views in the activity
                // tree.
                viewIindicator=LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.activity_indicator_committee_group_teacher,null);
                rlContainer.addView(viewIindicator);

                rlIndicator= (RelativeLayout) findViewById(R.id.rlIndicator);
                llIndicator1= (LinearLayout) findViewById(R.id.llIndicator1);
                lls.add(llIndicator1);
                indicatorIndex=0;

                rlIndicator.setOnClickListener(this);
                showIndicatorByIndex();

            }
        }
    }

    /**
     * Sets up pull-down paging and wires the list. Touching it hides the keyboard, a long press
     * opens the copy/save menu, and tapping rows of some message types opens related pages.
     */
    private void initRefreshListView() {
        ptrlvChatMsg.setMode(Mode.PULL_FROM_START);
        ptrlvChatMsg.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The callback may arrive before the adapter exists.
                if (mGroupChatListAdapter == null) {
                    return;
                }

                // A placeholder row means there is nothing older, so only code 6 is sent to end
                // the refresh.
                SendGroupsMsgBean sendGroupsMsgBean = mGroupChatListAdapter.getFirstItem();
                if (sendGroupsMsgBean != null && sendGroupsMsgBean.getMessageType() == 34)   {
                    mHandler.sendEmptyMessage(6);
                } else {
                    if (mGroupChatListAdapter != null && mGroupChatListAdapter.getCount() > 0) {
                        getData(1);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        // The inner list that every later call works on; listeners go on it rather than on the
        // wrapper.
        listView = ptrlvChatMsg.getRefreshableView();
        listView.setSmoothScrollbarEnabled(true);
        // screenWidth comes from the base activity, and the adapter receives it at construction.
        mGroupChatListAdapter = new GroupChatListAdapter(mContext, screenWidth);
        listView.setAdapter(mGroupChatListAdapter);
        // The activity's onLayoutChange keeps the newest messages in view when the list height
        // changes, for example when the keyboard opens.
        listView.addOnLayoutChangeListener(this);
        // Returning false lets the list still scroll and fire click events after the keyboard is
        // hidden.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtility.closeKeyboard(newsChatActivity);
                return false;
            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            // Position 0 is the pull-to-refresh header, so position-1 is the adapter index.
            // Pressing the header gives -1, which the copy action rejects.
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // 长按弹出操作菜单
                showOperationPanle(view, position-1);
                return true;
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as in the long-press listener.
                SendGroupsMsgBean item = mGroupChatListAdapter
                        .getItem(position-1);
                if (item != null) {
                    // Types 13, 14, 16, 17 and 18 open EnterHuodong, ShareDocPreviewActivityStr
                    // with tid as id, the vote page, the meal page and ClassCircleHomeActivityStr.
                    // Other types do nothing on tap.
                    switch (item.getMessageType()) {
                        case 13:
                            EnterHuodong();
                            break;
                        case 14:
                            IntentProjectUtil.startActivityByActionNameStringValue(
                                    newsChatActivity,
                                    IntentStaticString.ShareDocPreviewActivityStr,
                                    "id", String.valueOf(item.getTid()));

                            break;
                        case 16:
                            Intent toupiao = new Intent(newsChatActivity,
                                    BrowserActivity.class);
                            String URL_TOUPIAO = "/site/vote/voteorlog?voteid="
                                    + item.getTid();
                            toupiao.putExtra("url", URLHelper.ROOT_URL
                                    + URL_TOUPIAO
                                    + "&CityId="
                                    + BaseApplication.getRole().getAreaAbb()
                                    + "&UserId="
                                    + BaseApplication.getRole().getUserId()
                                    + "&RoleType="
                                    + BaseApplication.getRole().getUserType()
                                    + "&Session="
                                    + BaseApplication.getSession());
                            toupiao.putExtra("title", "投票");
                            toupiao.putExtras(new Bundle());

                            mContext.startActivity(toupiao);
                            break;
                        case 17:// 食谱
                            enterShiPu(item);
                            break;

                        case 18:// 校园圈
                            IntentProjectUtil.startActivityByActionName(newsChatActivity,
                                    IntentStaticString.ClassCircleHomeActivityStr);

                            break;
                        default:
                            break;
                    }

                }
            }

        });


    }


    /**
     * Finds the views of activity_news_chat_layout. It must run before any method that touches
     * them.
     */
    private void initView() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ptrlvChatMsg = (PullToRefreshListView) findViewById(R.id.ptrlvChatMsg);
        ivGroupDetail = (ImageView) findViewById(R.id.btn_group_detail);
        ivExpression = (ImageView) findViewById(R.id.ivExpression);
        ivAudio = (ImageView) findViewById(R.id.ivAudio);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        btnSend = (Button) findViewById(R.id.btnSend);
        etInput = (EditText) findViewById(R.id.etInput);
        gvMore =(GridView) findViewById(R.id.gvMore);
        rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);
        vpExpression = (ViewPager) findViewById(R.id.vpExpression);
        ivKeyboard= (ImageView) findViewById(R.id.ivKeyboard);
        tvAudio = (TextView) findViewById(R.id.tvAudio);
        llExpression = (LinearLayout) findViewById(R.id.llExpression);
        llMore= (LinearLayout) findViewById(R.id.llMore);
        llInput= (LinearLayout) findViewById(R.id.llInput);
        tvSingleMsgEmpty = (TextView) findViewById(R.id.tvSingleMsgEmpty);
    }

    /**
     * Picks the "more" grid variant: 4 for single chats, 3 for type 24, 0 or 1 for type 20
     * depending on the user type, and 2 for type 21. Any other combination sets no adapter and
     * leaves the previous grid in place. onItemClick acts on positions 0 to 2 whatever the
     * variant.
     */
    private void initWindowByType(int groupType, int senderType) {
        switch (groupType) {
            case 0:
                //单聊
                mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 4, pkName);
                // onItemClick checks that the click came from gvMore.
                gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                gvMore.setOnItemClickListener(this);
                break;
            case 24:
                //家委群
                mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 3, pkName);
                gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                gvMore.setOnItemClickListener(this);
                break;
            case 20:
                //班群, 按用户类型区分
                switch (senderType) {
                    case 1:
                        // 教师
                        mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 0, pkName);
                        gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                        gvMore.setOnItemClickListener(this);
                        break;
                    // 家长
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
                // 园所群
                mChatInputMoreGridViewAdapter = new ChatInputMoreGridViewAdapter(mContext, 2, pkName);
                gvMore.setAdapter(mChatInputMoreGridViewAdapter);
                gvMore.setOnItemClickListener(this);
                break;
            default:
                break;
        }
    }




    /**
     * Writes an outgoing bean to the local database. Receiver fields are set to this user, and for
     * single chats the sender fields are set to the peer, so the row is stored under the same peer
     * key that the senderId queries use. The bean's own receiver and sender ids are put back in
     * finally, so the payload built afterwards still targets the peer. Beans marked as resend are
     * skipped because their row already exists.
     */
    private void insertMsgToDataBase(SendGroupsMsgBean bean) {
        if (bean.isReSend()) {
            return;
        }

        if (isGroup) {
            // The stored content becomes a text placeholder for audio or images. The first audio's
            // duration is rewritten from mRecordTime, so 7000 ms gives 7.
            if (bean.getAudios() != null && bean.getAudios().size() > 0) {
                bean.getAudios().get(0).setDuration((mRecordTime / 1000));
                bean.setContent("[音频]");
            } else if (bean.getImages() != null && bean.getImages().size() > 0) {
                bean.setContent("[图片]");
            }

            // Group rows are stored with this user as the receiver.
            bean.setReceiverId(String.valueOf(role.getUserId()));
            bean.setRecevierName(role.getUsername());
            bean.setIsreadaudio(1);
            try {
                MsgDBHelper.getInstance().insertSendGroupsMsg(bean);
            } catch (Exception e) {
                LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                e.printStackTrace();
            } finally {
                // Runs even when the insert throws.
                bean.setReceiverId(receiverId);
            }
        } else {
            if (bean.getAudios() != null && bean.getAudios().size() > 0) {
                bean.getAudios().get(0).setDuration((mRecordTime / 1000));
                bean.setContent("[音频]");
            } else if (bean.getImages() != null && bean.getImages().size() > 0) {
                bean.setContent("[图片]");
            }

            // Single rows swap roles: the peer becomes the sender, with the peer's type, name and
            // avatar, and this user becomes the receiver. An empty receiverId stores sender 0.
            bean.setReceiverId(String.valueOf(role.getUserId()));
            bean.setReceiverType(String.valueOf(role.getUserType()));
            bean.setRecevierName(role.getUsername());
            bean.setSenderType(type);
            bean.setSenderId(Long.parseLong(TextUtils.isEmpty(receiverId) ? "0" : receiverId));
            if (personContacts != null) {
                bean.setSenderThumb(personContacts.getAvatarThumb());
                bean.setSenderName(personContacts.getName());
            }
            bean.setIsreadaudio(1);
            try {
                MsgDBHelper.getInstance().insertSendGroupsMsg(bean);
            } catch (Exception e) {
                LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                e.printStackTrace();
            } finally {
                bean.setReceiverId(receiverId);
                bean.setSenderId(role.getUserId());
            }

            // Cleared only for single chats.
            sendContent = "";
        }
    }


    /**
     * Builds a new centered short toast with the too-short icon and the given text each time it is
     * called.
     */
    private void intiRecToast(int textId) {
        View v = LayoutInflater.from(this).inflate(R.layout.chat_record_audio_dialog, null);
        ImageView img = (ImageView) v.findViewById(R.id.record_audio_dialog_img);
        TextView txt = (TextView) v.findViewById(R.id.record_audio_dialog_txt);
        img.setImageResource(R.drawable.record_audio_too_short);
        txt.setText(textId);
        mRecAudioShortToast = new Toast(getApplicationContext());
        mRecAudioShortToast.setGravity(Gravity.CENTER, 0, 0);
        mRecAudioShortToast.setDuration(Toast.LENGTH_SHORT);
        mRecAudioShortToast.setView(v);
    }

    /**
     * 是否是家委 
     * @return 是家委返回true,不是返回false
     */
    private boolean isJiaWei() {
        // Re-reads the role, so a committee flag changed elsewhere is seen. Returns true for
        // committee members or user type 1; otherwise shows a toast and returns false.
        role = BaseApplication.getRole();
        int userType = role.getUserType();
        int isCommittee = role.getIsCommittee();
        boolean bo = (isCommittee == 1);
        if (bo || userType==1) {
        	return true;
        } else {
        	ToastUtil.showToast(mContext, "你已经不是家委群成员了");
        	return false;
        }
    }

    /**
     * Loads the message list, orders it with SortComparator and fills in missing names.
     */
    private void refreshMsgList() {
        List<SendGroupsMsgBean> listGd = null;
        try {
            msgDBHelper = MsgDBHelper.getInstance();
            listGd = msgDBHelper.QueryGuangdongMsgList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collections.sort needs a non-null list. The comparator puts rows with unread messages
        // first.
        Collections.sort(listGd, new SortComparator());

        checkContactsOrGroupName(listGd);
    }

    /**
     * Sends the input text to the single peer: length check, show the row, clear the input, then
     * send. The local row is written inside sendMessage123.
     */
    private void sendChatMessage() {
        SendGroupsMsgBean bean = getSendMsgBean();
        sendContent = bean.getContent();
        // The limit counts Java chars, so 251 chars are refused with a toast and the input is kept
        // for editing.
        if (!StringUtil.isEmpty(sendContent) && sendContent.length() > 250) {
            UIUtil.showToast(mContext,"消息不能超过250字符！");
            return;
        }

        mGroupChatListAdapter.appendToList(bean);
        mGroupChatListAdapter.notifyDataSetChanged();
        listView.setSelection(mGroupChatListAdapter.getCount());

        // Clearing the input triggers afterTextChanged, which deletes the stored draft.
        etInput.setText("");
        sendSingleMsg(bean);
    }

    /**
     * Sends the input text to the group. When the group is forbidden for this user, the row is
     * shown and stored as sent but never goes to the server. With a fresh bean both media lists
     * are empty, so messageType always ends at 1 here.
     */
    private void sendGroupsMsgBean() {
        boolean isForbidChat = false;
        // User type 1 is never treated as forbidden.
        if (role.getUserType() != 1 && Util.isForbidGroupChat(mContext,groupId + "_" + role.getUserId())) {
            isForbidChat = true;
        }

        final SendGroupsMsgBean bean = getSendGroupBean();
        sendContent = etInput.getText().toString();
        if (!StringUtil.isEmpty(sendContent) && sendContent.length() > 250) {
            UIUtil.showToast(mContext,"消息不能超过250字符！");
            return;
        }

        // Group text is sent with receiverType "21" whatever the group type.
        bean.setReceiverType(String.valueOf(21));
        if (bean.getAudios().size() > 0) {
            bean.setMessageType(3);
        } else if (bean.getImages().size() > 0) {
            bean.setMessageType(2);
        } else {
            bean.setMessageType(1);
        }
        bean.setSendType(3);
        bean.setIsReaded(1);
        bean.setMsgType("0");

        // Marked as sent, so no spinner or retry shows for a message the server never receives.
        if (isForbidChat) {
            bean.setIsSending(1);
        }

        LogUtil.showLog("CommunicationActivity adapter", "msgId=" + bean.getMsgId());

        mGroupChatListAdapter.appendToList(bean);
        mGroupChatListAdapter.notifyDataSetChanged();
        listView.setSelection(mGroupChatListAdapter.getCount());

        if (mGroupChatListAdapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
            ptrlvChatMsg.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            ptrlvChatMsg.setVisibility(View.VISIBLE);
        }

        etInput.setText("");

        // Stored before the forbid return, so a forbidden message still appears when the chat is
        // reopened.
        insertMsgToDataBase(bean);

        if(isForbidChat) {
            return;
        }

        sendGroupMsg(bean);
    }

    /**
     * Uploads the image at the head of the queue. On state 1 the image gets its server thumb and
     * original, the database row is updated and the message is sent; sendMessage123 then starts
     * the next upload. A failed request marks every queued bean as failed and leaves the queue as
     * it is.
     */
    private void sendImageFile2() {
        final SendGroupsMsgBean bean = mAwaitUploadImageBeans.get(0);
        final String filePath = bean.getImages().get(0).getFilePath();
        ImageSendRequestApi.getInstance().imageSendMobileForGd(mContext, URLHelper.SENDIMAGE_URL,
                "msgpic",
                role.getAreaAbb(), role.getUserId()+"",role.getUserType()+"", new File(filePath),new IApiCallBack() {

                    @Override
                    public void onGetResult(String requstUrl, String rspCode,
                                            JSONObject response, int failureType) {
                        LogUtil.showLog("CommunicationActivity", "图片请求数据==" + response);
                        // failureType 1, or a reply without a body, counts as a failed upload.
                        if (failureType == 1 || null == response) {
                            for (SendGroupsMsgBean sendGroupsMsgBean :mAwaitUploadImageBeans) {
                                sendGroupsMsgBean.setIsSending(0);
                            }

                            mGroupChatListAdapter.notifyDataSetChanged();
                        } else {
                            try {
                                int cmd = response.getInt("state");
                                Image image = new Image();
                                // On state 1 the reply must carry both thumb and original; a
                                // missing key ends in the JSONException handler.
                                if (cmd == 1) {
                                    String thumb = response.getString("thumb");
                                    String original = response.getString("original");
                                    image.setOriginal(original);
                                    image.setFilePath(filePath);
                                    image.setThumb(thumb);

                                    List<Image> images = new ArrayList<Image>();
                                    images.add(image);
                                    bean.setImages(images);
                                    try {
                                        MsgDBHelper.getInstance().updateMsgImage(bean.getMsgId(), original, thumb);
                                    } catch (Exception e) {
                                        LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                                        e.printStackTrace();
                                    }
                                    sendMsg(bean);

                                    // The file is kept when album sync is on, because
                                    // uploadFileToClassAlbum reads it after the IM send succeeds.
                                    if (!isSynchronize) {
                                        deletetempfile(filePath);
                                    }
                                }
                            } catch (JSONException e) {
                                LogUtil.showLog("CommunicationActivity", "发送图片出现异常==" + response);
                                e.printStackTrace();
                            }

                            // Dequeues after any reply that is not a failure, including a state
                            // other than 1 and parse errors.
                            mAwaitUploadImageBeans.remove(0);
                        }
                    }
                });
    }

    /**
     * Stores the bean, posts it to the IM server over HTTP and updates the row and the list from
     * the outcome. Success deletes the draft, marks the bean sent, stores the server muuid and
     * create time, may request points for groups of type 20 and 24, and syncs images to the album
     * when asked. Failure marks the bean failed with the time from getLastMsgDt. Both outcomes
     * continue the image queue unless the bean is a resend.
     */
    private void sendMessage123(final Context context, IMMessageEntity messageEntity, final SendGroupsMsgBean bean) {
        insertMsgToDataBase(bean);
        tvSingleMsgEmpty.setVisibility(View.GONE);
        LogUtil.showLog("CommunicationActivity","msgId="+bean.getMsgId());
        // Both callbacks update the bean held here and its row, found by msgId.
        mIMManager.sendMessageByHttp(context, messageEntity, new IMRequestHandler<IMMessageEntity>() {
            @Override
            public void onSuccess(IMMessageEntity sent) {
					// The draft is deleted only after the server has accepted the message.
					if (msgDraftBean != null) {
						try {
							MsgDraftDBHelper.getInstance().deleteMsgDraftBean(msgDraftBean.getSendId());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}

                    // Setting 1 here means the points checks below always see a sent bean.
                    bean.setIsSending(1);
					//  发送成功更新消息之前的未读消息标记
					mIMManager.setLastMessageTimeByCreateTime(mContext,sent.getCreateTime());
					// 更新本地的消息
					try {
						// Replaces the local id with the server muuid and create time so the row
						// matches later server data.
						MsgDBHelper.getInstance().updateMsgStatus(bean.getMsgId(),sent.getMuuid(),1,sent.getCreateTime());
					} catch (Exception e) {
						LogUtil.showLog("CommunicationActivity", "插入数据库发生异常==");
						e.printStackTrace();
					}

					mGroupChatListAdapter.notifyDataSetChanged();

					// Class group points. When TaskUtils.isChatSameDay returns true the counter
					// restarts at 1 and points are requested; otherwise it is incremented, and
					// points are requested only while the stored count is below 4. Starting from
					// 1, while isChatSameDay stays false, the next sends store 2 and 3 with a
					// request and 4 without one.
					if (bean.getIsSending()==1) {
						if(bean.getMsgType()=="0") {
							if(groupType==20) {
								if (TaskUtils.isChatSameDay(mContext,String.valueOf(role.getUserId()))) {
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
						}
					}

					// Same counting for group type 24, with its own counter and the parent task
					// id.
					if (bean.getIsSending()==1) {
						if(bean.getMsgType() == "0") {
							if(groupType==24) {
								if (TaskUtils.isParentChatSameDay(mContext,String.valueOf(role.getUserId()))) {
									TaskUtils.parent_chat_count = 1;
									TaskUtils.editorParentRole.putInt("count",TaskUtils.parent_chat_count).apply();
									getParentChatCents();
								} else {
									TaskUtils.parent_chat_count++;
									TaskUtils.editorParentRole.putInt("count",TaskUtils.parent_chat_count).apply();
									if (TaskUtils.preferencesParentRole.getInt("count", 0) <4) {
										getParentChatCents();
									}
								}
							}
						}
					}

                    // Album sync errors are caught so they cannot stop the queue step below.
                    if (bean.getMessageType() == 2 && bean.isSynchronize()) {
                        try {
                            LogUtil.showLog("[app]","同步到相册上传图片："+(bean.getImages().get(0).getFilePath()));
                            uploadFileToClassAlbum(bean.getImages().get(0).getFilePath());
                        } catch (Exception e) {
                        }
                    }

                // Resent beans never advance the queue, so a retry cannot start a second upload
                // chain.
                if (mAwaitUploadImageBeans.size() > 0 && !bean.isReSend()) {
                    sendImageFile2();
                }
			}

			@Override
			public void onFailure(String exceptionId, String exceptionReason) {
				// The row keeps the local msgId in both id slots and takes a time just after the
				// newest stored row.
				try {
					MsgDBHelper.getInstance().updateMsgStatus(bean.getMsgId(),
							bean.getMsgId(),
							0,
							getLastMsgDt());
				} catch (Exception e) {
					LogUtil.showLog("CommunicationActivity", "插入数据库发生异常==");
					e.printStackTrace();
				}
				// State 0 lets the adapter show the failed state.
				bean.setIsSending(0);
				mGroupChatListAdapter.notifyDataSetChanged();
                if (mAwaitUploadImageBeans.size() > 0 && !bean.isReSend()) {
                    sendImageFile2();
                }
			}
		});
	}

    /**
     * Routes to the group or single IM send according to the conversation kind.
     */
    private void sendMsg(SendGroupsMsgBean bean) {
        if (isGroup) {
            sendGroupMsg(bean);
        } else {
            sendSingleMsg(bean);
        }
    }

    /**
     * Sets the peer from a stored bean. sendType 1 loads the contact by the bean's sender id.
     * sendType 3 builds the committee group from the role when subSendType is 33, and only for
     * committee members or user type 1; otherwise it loads the group by id and falls back to one
     * built from the bean's fields. The conversation is then set up and, for users other than type
     * 1, the forbid state is fetched.
     */
    private void setCurrChat(SendGroupsMsgBean sendGroupsMsgBean) {
        contactsGroups = null;
        // Other send types leave personContacts as it was.
        if (sendGroupsMsgBean.getSendType() == 1) {
            try {
                personContacts = ContactsDBHelper.getInstance(mContext).queryOneInfromation(sendGroupsMsgBean.getSenderId() + "");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (sendGroupsMsgBean.getSendType() == 3) {
            personContacts= null;
            contactsGroups = new ContactsGroups();

            // Group 33 is built from role data without a database lookup.
            if (sendGroupsMsgBean.getSubSendType() == 33) {
                if (!isJiaWei()) {
                    return;
                }
                contactsGroups.setId(role.getCommitteeId() + "");
                contactsGroups.setClassId(role.getCommitteeId());
                contactsGroups.setType(24);
                contactsGroups.setName(role.getClassName()+"家委群");
                contactsGroups.setJid(role.getCommitteeJid());
            } else {
                try {
                    contactsGroups = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(sendGroupsMsgBean.getGroupId());
                } catch (SQLException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // The committee branch and the lookup can both leave no usable group; the fallback
            // keeps one with the bean's id, name and type.
            if (contactsGroups == null) {
                contactsGroups = new ContactsGroups();
                contactsGroups.setId(sendGroupsMsgBean.getGroupId());
                contactsGroups.setName(sendGroupsMsgBean.getGroupName());
                contactsGroups.setType(sendGroupsMsgBean.getGroupType());
            }
        }

        initChatData();
        initWindowByType(groupType, role.getUserType());
        initIndicator();

        // 群禁言检查
        if (isGroup && contactsGroups != null && role.getUserType() != 1) {
            // Only users whose type is not 1 are subject to the forbid state, so only they fetch
            // it.
            checkForbidChatByGroupId();
        }
    }

    /**
     * Creates an empty timestamp-named jpg in the temp folder and turns it into the Uri the camera
     * writes to; imagePath keeps the full path for onActivityResult. Names have one-second
     * resolution, so a second shot within the same second reuses the name after the old file is
     * deleted.
     */
    private void setImageUri() {
        imagePath = FileManager.getTempPath(this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = sdf.format(new Date()) + ".jpg";
        File temp_file = new File(imagePath, filename);
        imagePath += File.separator + filename;

        // An existing file with the same name is deleted so the camera writes into a new one.
        if (temp_file.exists()) {
            temp_file.delete();
        }

        try {
            if (!temp_file.getParentFile().exists()) {
                temp_file.getParentFile().mkdirs();
            }

            temp_file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.showLog("NewsChatActivity", "imagePath = " + imagePath);

        imageUri = UriUtils.fromFile(temp_file);
    }

    /**
     * Shows content in a one-button dialog whose button only dismisses it.
     */
    private void showCheckDialog(String content) {
        final AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.AlertDialog).create();
        // AlertDialog installs its own content when first shown, so the custom layout is set after
        // show() to replace it.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_notice_perssion_dialog);
        final TextView tvTitle = (TextView) window.findViewById(R.id.notice_title);
        TextView tvSubmit = (TextView) window.findViewById(R.id.btn_submit);

        tvTitle.setText(content);

        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Shows page indicatorIndex, hides the rest, then advances the index. With one page, the first
     * call shows page 0 and moves to 1; the next tap on rlIndicator finds 1 past the last index,
     * removes the overlay and drops its listener.
     */
    private void showIndicatorByIndex(){

        for (int i=0;i<lls.size();i++){
            LinearLayout ll=lls.get(i);
            if(indicatorIndex==i){
                ll.setVisibility(View.VISIBLE);
            }else{
                ll.setVisibility(View.GONE);
            }
        }
        if(indicatorIndex>lls.size()-1){
            rlContainer.removeView(viewIindicator);
            rlIndicator.setOnClickListener(null);
        }
        indicatorIndex++;
    }

    /**
     * Shows the copy, save or collect menu above a long-pressed row. Text rows get copy. Image
     * rows get save for user type 1, and save plus collect for user type 2. Rows without llHover,
     * or of other message types, show nothing.
     */
    private void showOperationPanle(View view, int position) {
        operationPosition = position;
        // Built once and reused; its item listeners read operationPosition at click time.
        if (operationPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = mLayoutInflater.inflate(
                    R.layout.gd_chat_long_click_popup, null);
            tvCopy = (TextView) popView.findViewById(R.id.tvCopy);
            tvSaveLocal = (TextView) popView.findViewById(R.id.tvSaveLocal);
            tvCollect = (TextView) popView.findViewById(R.id.tvCollect);
            tvSeparator1 = (TextView) popView.findViewById(R.id.tvSeparator1);
            tvSeparator2 = (TextView) popView.findViewById(R.id.tvSeparator2);

            tvCopy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A negative position means the list header was pressed.
                    if (operationPosition < 0) {
                        Toast.makeText(newsChatActivity, "标题没可复制的文字",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    SendGroupsMsgBean sendGroupsMsgBean = mGroupChatListAdapter.getItem(operationPosition);
                    String messageContent = sendGroupsMsgBean.getContent();
                    if (TextUtils.isEmpty(messageContent)) {
                        ToastUtil.showToast(mContext, "没有可复杂的内容");
                    } else {
                        StringUtil.copy(messageContent, mContext);
                        ToastUtil.showToast(mContext,"成功复制到粘贴板");
                    }
                    operationPopupWindow.dismiss();
                }
            });
            tvSaveLocal.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SendGroupsMsgBean sendGroupsMsgBean = mGroupChatListAdapter.getItem(operationPosition);

                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                            // Saves the first image's original URL, only when external storage is
                            // mounted.
                            ImageUtil.SaveNetworkToLocation(mContext, sendGroupsMsgBean.getImages().get(0).getOriginal());
                    } else {
                        Toast.makeText(mContext, "请先挂载USB储存设备！",Toast.LENGTH_LONG).show();
                    }
                    operationPopupWindow.dismiss();
                }
            });
            tvCollect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SendGroupsMsgBean sendGroupsMsgBean = mGroupChatListAdapter.getItem(operationPosition);
                    operationPopupWindow.dismiss();
                    // The images are handed to FavoriteDialogActivity through a static field.
                    Contacts_Utils.mimagelist = sendGroupsMsgBean.getImages();
                    Intent intent = new Intent(newsChatActivity,
                            FavoriteDialogActivity.class);
                    intent.putExtra("id", "0");
                    intent.putExtra("type", 2);
                    intent.putExtra("title", sendGroupsMsgBean.getTitle());
                    intent.putExtra("content", "照片");
                    startActivity(intent);
                }
            });
            // Two thirds of the screen wide. Setting a background drawable lets an outside touch
            // dismiss it.
            operationPopupWindow = new PopupWindow(popView, screenWidth * 2 / 3,
                    LayoutParams.WRAP_CONTENT);
            operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
            operationPopupWindow.setFocusable(true);
            operationPopupWindow.setOutsideTouchable(true);
            operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        int xOffset = 0;
        boolean isOromenu = false;
        // Only rows whose layout contains llHover can open the menu.
        if (view.findViewById(R.id.llHover) != null) {
            switch (mGroupChatListAdapter.getItem(operationPosition).getMessageType()) {
                case 1:
                    // 文字消息
                    isOromenu = true;
                    tvCopy.setVisibility(View.VISIBLE);
                    tvSaveLocal.setVisibility(View.GONE);
                    tvCollect.setVisibility(View.GONE);
                    tvSeparator1.setVisibility(View.GONE);
                    tvSeparator2.setVisibility(View.GONE);
                    break;
                case 2:
                    // 图片消息
                    isOromenu = true;
                    // The image menu depends on the user type: type 1 can only save, and type 2
                    // can save and collect.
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
                default:
                    isOromenu = false;
                    break;
            }
            if (isOromenu) {
                // The negative y offset lifts the popup above the row. The x offset centers it
                // over llHover: llHover at x 100 with width 200 and a popup width of 360 give 100
                // + 100 - 180 = 20.
                int yOffset = -view.getHeight()
                        - operationPopupWindow.getHeight();
                xOffset = (int) view.findViewById(R.id.llHover).getX() + view.findViewById(R.id.llHover).getWidth() /2 - operationPopupWindow.getWidth() / 2;
                operationPopupWindow.showAsDropDown(view,xOffset, yOffset);
            }
        }
    }

    /**
     * Marks stored messages of this conversation read: by group id with mode 3 for groups, and by
     * own id and peer id with mode 1 for single chats. Errors are only logged.
     */
    private void updateUnreadMsg() {
        try {
            if (isGroup) {
                MsgDBHelper.getInstance().updateUnReadSumMsg2("", "",
                        receiverId, "", 3);
            } else {
                MsgDBHelper.getInstance().updateUnReadSumMsg2(
                        String.valueOf(role.getUserId()), receiverId, "", "", 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a recording. duration is in milliseconds and is stored as whole seconds, so 7500 gives
     * 7. Group sends follow the forbid rule of sendGroupsMsgBean: a forbidden recording is shown
     * as sent, stored with a time from getLastMsgDt and not uploaded. Single sends skip the forbid
     * check and are written to the database only in sendMessage123, after the upload.
     */
    private void uploadAudio(File file, int duration) {
        if (isGroup) {
            boolean isForbidChat = false;
            if (role.getUserType() != 1 && Util.isForbidGroupChat(mContext,groupId + "_" + role.getUserId())) {
                isForbidChat = true;
            }

            SendGroupsMsgBean sendGroupsMsgBean = getSendGroupBean();

            Audio audio = new Audio();
            audio.setDuration((duration / 1000));
            audio.setFilePath(file.getAbsolutePath());
            List<Audio> audios = new ArrayList<Audio>(1);
            audios.add(audio);
            List<Image> images = new ArrayList<Image>();

            sendGroupsMsgBean.setAudios(audios);
            sendGroupsMsgBean.setImages(images);
            sendGroupsMsgBean.setContent("");
            sendGroupsMsgBean.setReceiverId(receiverId);
            sendGroupsMsgBean.setReceiverType(String.valueOf(type));
            sendGroupsMsgBean.setDt(System.currentTimeMillis());
            sendGroupsMsgBean.setSendType(3);
            sendGroupsMsgBean.setMsgType("0");
            sendGroupsMsgBean.setMessageType(3);
            sendGroupsMsgBean.setImages(images);

            // A forbidden recording keeps status 1 and a time just after the newest stored row.
            if (isForbidChat) {
                sendGroupsMsgBean.setDt(getLastMsgDt());
                sendGroupsMsgBean.setIsSending(1);
            }

            mGroupChatListAdapter.appendToList(sendGroupsMsgBean);
            mGroupChatListAdapter.notifyDataSetChanged();
            listView.setSelection(mGroupChatListAdapter.getCount());

            if (mGroupChatListAdapter.getCount() <= 0) {
                listView.setVisibility(View.GONE);
                ptrlvChatMsg.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                ptrlvChatMsg.setVisibility(View.VISIBLE);
            }

            // Stored before the forbid return, so a forbidden recording persists.
            insertMsgToDataBase(sendGroupsMsgBean);

            if(isForbidChat) {
                return;
            }

            sendAudiosFile(sendGroupsMsgBean);
        } else {
            SendGroupsMsgBean sendGroupsMsgBean = getSendMsgBean();

            Audio audio = new Audio();
            audio.setDuration((duration / 1000));
            audio.setFilePath(file.getAbsolutePath());
            List<Audio> audios = new ArrayList<Audio>(1);
            audios.add(audio);
            List<Image> images = new ArrayList<Image>();

            sendGroupsMsgBean.setAudios(audios);
            sendGroupsMsgBean.setImages(images);
            sendGroupsMsgBean.setMsgType("0");
            sendGroupsMsgBean.setMessageType(3);

            mGroupChatListAdapter.appendToList(sendGroupsMsgBean);
            mGroupChatListAdapter.notifyDataSetChanged();
            listView.setSelection(mGroupChatListAdapter.getCount());

            // Uploads first; sendMsg then reaches sendMessage123, which writes the row.
            sendAudiosFile(sendGroupsMsgBean);
        }
    }

    /**
     * Copies a sent image to the class album. It recompresses the image into a new file listed in
     * fileList for later deletion and uploads that file to the album picture path on the
     * configured host. onGetResult finishes the album step with uploadPhotos.
     */
    private void uploadFileToClassAlbum(String imagePath) {
    	// The scheme follows the config's isHttps flag.
    	String address = (ShareData.getInstance().getConfigRead().isHttps() ? "https://" : "http://")
				+ ShareData.getInstance().getConfigRead().getAddress();
		File tfile = null;
		try {
			Bitmap up = BitmapUtils.getimage1(imagePath);
			tfile = BitmapUtils.saveMyBitmap(up);
			up.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		} 

		if(tfile != null) {
			// Only a file that was actually produced is tracked for deletion after the sync.
			fileList.add(tfile);
		}
		LogUtil.showLog("[app]", "上传同步到相册的图片：" + tfile);
		 // This activity is the callback, so the reply lands in onGetResult.
		 ImageSendRequestApi.getInstance().imageSendMobileForGd(mContext,address,"mobile/pull/upload/albumpic", BaseApplication.getRole().getAreaAbb(), BaseApplication.getRole().getUserId()+"",
					BaseApplication.getRole().getUserType()+"", tfile, this);
    }

    /**
     * Sends one image path that has passed or skipped the picture check, following the same group
     * forbid rule and the same single-chat storage order as uploadAudio.
     */
    private void uploadImage(String filePath) {
        if (isGroup) {
            boolean isForbidChat = false;
            if (role.getUserType() != 1 && Util.isForbidGroupChat(mContext,groupId + "_" + role.getUserId())) {
                isForbidChat = true;
            }

            SendGroupsMsgBean sendGroupsMsgBean = getSendGroupBean();

            Image image = new Image();
            image.setFilePath(filePath);
            List<Image> images = new ArrayList<Image>();
            images.add(image);

            List<Audio> audios = new ArrayList<Audio>();

            sendGroupsMsgBean.setAudios(audios);
            sendGroupsMsgBean.setImages(images);
            sendGroupsMsgBean.setContent(sendContent);
            sendGroupsMsgBean.setReceiverId(receiverId);
            sendGroupsMsgBean.setReceiverType(String.valueOf(type));
            sendGroupsMsgBean.setDt(System.currentTimeMillis());
            sendGroupsMsgBean.setSendType(3);
            sendGroupsMsgBean.setSenderId(role.getUserId());
            sendGroupsMsgBean.setMsgType("0");
            sendGroupsMsgBean.setMessageType(2);
            // A forbidden image keeps status 1 and a time just after the newest stored row, like a
            // forbidden recording.
            if (isForbidChat) {
                sendGroupsMsgBean.setDt(getLastMsgDt());
                sendGroupsMsgBean.setIsSending(1);
            }

            mGroupChatListAdapter.appendToList(sendGroupsMsgBean);
            mGroupChatListAdapter.notifyDataSetChanged();

            listView.setSelection(mGroupChatListAdapter.getCount());

            if (mGroupChatListAdapter.getCount() <= 0) {
                listView.setVisibility(View.GONE);
                ptrlvChatMsg.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                ptrlvChatMsg.setVisibility(View.VISIBLE);
            }

            insertMsgToDataBase(sendGroupsMsgBean);

            if(isForbidChat) {
                return;
            }

            sendImageFile(sendGroupsMsgBean);
        } else {
            // Single-chat images have no forbid check.
            SendGroupsMsgBean sendGroupsMsgBean = getSendMsgBean();

            Image image = new Image();
            image.setFilePath(filePath);
            List<Image> images = new ArrayList<Image>();
            images.add(image);

            List<Audio> audios = new ArrayList<Audio>();

            sendGroupsMsgBean.setAudios(audios);
            sendGroupsMsgBean.setImages(images);
            sendGroupsMsgBean.setMsgType("0");
            sendGroupsMsgBean.setMessageType(2);

            mGroupChatListAdapter.appendToList(sendGroupsMsgBean);
            mGroupChatListAdapter.notifyDataSetChanged();

            listView.setSelection(mGroupChatListAdapter.getCount());

            sendImageFile(sendGroupsMsgBean);
        }
    }

    /**
     * Path for each multi-select pick. With onoff 0 the file joins the upload queue through
     * assemblyImagedata. Otherwise it is checked, and a passing file is sent right away through
     * handler code 10 and uploadImage rather than through the queue. Missing files are skipped.
     */
    private void uploadImage2(final File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // Queued only; the upload starts from onActivityResult after all picks are handled.
        if (onoff == 0) {
            assemblyImagedata(file.getPath());
            return;
        }

        DialogUtil.showProgressDialog(this, "正在检测图片，请稍候...");
        SecurityCheckApi.getInstance().pictureToCheck(mContext, file, new IApiCallBack() {
            @Override
            public void onGetResult(String url, String code, JSONObject msg, int failureType) {
                DialogUtil.closeProgressDialog();

                try {
                    int state = 1;
                    if (failureType == 0 && msg != null && !msg.isNull("state")) {
                        state = msg.getInt("state");
                    }

                    // Same state rule as checkPic: only 14 blocks.
                    if (state != 14) {
                        Message message = new Message();
                        message.what = 10;
                        message.obj = file.getPath();
                        mHandler.sendMessage(message);
                    } else  {
                        mHandler.sendEmptyMessage(11);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(getApplicationContext(), "图片检测失败");
                } finally {
                    DialogUtil.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Any edit deletes the stored draft row, including the setText of the draft restore and the
     * clearing of the input after a send. msgDraftBean itself stays set.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (msgDraftBean != null) {
            try {
                MsgDraftDBHelper.getInstance().deleteMsgDraftBean(msgDraftBean.getSendId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Opens the URL in BrowserActivity with type 1 and isOnly true; the title and imageUrl go into
     * the bundle as well.
     */
    protected void gotoWebView(String url,String imageUrl,String id,String title) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, BrowserActivity.class);
        bundle.putString("url", url);
        bundle.putString("imageUrl",imageUrl);
        bundle.putString("title", title);
        bundle.putInt("type", 1);
        bundle.putBoolean("isOnly", true);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Handles returns from the album pickers, the camera, the group detail, member and committee
     * screens, and the permission settings page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any result other than OK, including a cancelled camera or album, is ignored. The return
        // from the permission settings page is still handled below.
        if (resultCode != RESULT_OK && requestCode != 16061) {
            LogUtil.showLog("NewsChatActivity", "resultCode != RESULT_OK resultCode = " + resultCode);
            return;
        }

        // The cases are the literal values of the request-code constants and of the code passed
        // for group detail.
        switch (requestCode) {
            case 3:
                // Only the GDXXTPK package with a class group (type 20) uses the multi-select
                // picker, matching requestStoragePermissions in onItemClick. Every other case
                // returns one imagePath from PreviewPopup.
                if (XXTPackageName.GDXXTPK.equals(pkName) && type == 20) {
                    if (data == null) {
                        Toast.makeText(this, "您取消了添加图片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // isArtWork keeps the picture at the size getimage1 decodes; otherwise it is
                    // sampled down toward 400 x 600 before saving.
                    boolean isArtWork = data.getBooleanExtra("isArtWork",false);
                    isSynchronize = data.getBooleanExtra("isSynchronize", false);


                    // Both lists are cleared so a new pick does not send earlier files again.
                    urlList.clear();
                    fileList.clear();
                    urlList.addAll( Util.getCheckList());
                    if (urlList != null && urlList.size() > 0) {
                        for (String url : urlList) {
                            File temp = null;
                            if (isArtWork) {
                                Bitmap pic = BitmapUtils.getimage1(url);
                                temp = BitmapUtils.saveMyBitmap(pic);
                                if (pic != null) {
                                    pic.recycle();
                                }

                            } else {
                                Bitmap pic = ImageUtil.decodeSampledBitmapFromFile(url, 400, 600);
                                if (pic != null) {
                                    temp = BitmapUtils.saveMyBitmap(pic);
                                    pic.recycle();
                                } else {
                                    // One failed decode ends the loop, so later picks are dropped
                                    // while earlier ones are still sent.
                                    break;
                                }
                            }

                            if(temp != null) {
                                fileList.add(temp);
                            }
                        }
                    }

                    if (fileList != null && fileList.size() > 0) {
                        for (File file: fileList) {
                            uploadImage2(file);
                        }
                        // With checks off, all picks were queued by uploadImage2, so one call
                        // starts the chain that sendMessage123 continues. With checks on, each
                        // passing image is sent on its own.
                        if (onoff == 0 && mAwaitUploadImageBeans.size() > 0) {
                            sendImageFile2();
                        }
                    }

                } else{
                    if (data == null) {
                        Toast.makeText(this, "您取消了添加图片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // PreviewPopup returns the chosen file path in the imagePath extra.
                    imagePath = data.getStringExtra("imagePath");
                    mPicFile = new File(imagePath);

                    if (mPicFile != null && mPicFile.exists()) {
                        Bitmap pic = ImageUtil.decodeSampledBitmapFromFile(imagePath, 400, 600);
                        if (pic != null) {
                            checkPic(pic);
                        } else {
                            Toast.makeText(this, "添加图片失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 4: {
                // imagePath was set by setImageUri before the camera started.
                mPicFile = new File(imagePath);
                if (mPicFile != null && mPicFile.exists()) {
                    Bitmap pic = ImageUtil.decodeSampledBitmapFromFile(imagePath, 400, 600);
                    if (pic != null) {
                        checkPic(pic);
                    } else {
                        Toast.makeText(this, "添加图片失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            // Takes isClean and groupState from the group detail screen, then reloads the list so
            // cleared history disappears.
            case 5:
                if (resultCode == RESULT_OK) {
                    if (data!=null) {
                        isClean = data.getIntExtra("isClean", 0);
                        // A missing extra gives 0, which hides the detail button as for a
                        // dissolved group.
                        groupState = data.getIntExtra("groupState", 0);
                        if (groupState == 0 || groupState == 2) {
                            ivGroupDetail.setVisibility(View.GONE);
                        } else  {
                            ivGroupDetail.setVisibility(View.VISIBLE);
                        }
                    }

                    getMessagesFromDB();
                }
                break;
            // Reloads after the member list or committee screen returns OK.
            case 6:
            case 7:
                if (resultCode == RESULT_OK) {
                    getMessagesFromDB();
                }
                break;
            case 16061:
                // 从系统权限设置页返回
                boolean bo = EasyPermissions.hasPermissions(this, perms);
                // Returning from the settings page without the camera and storage permissions
                // closes the chat.
                if (!bo) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * super.onBackPressed finishes the activity first; the draft save and the navigation below
     * still run. The tvBack button calls finish directly and saves no draft.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendContent = etInput.getText().toString();
        // TextUtils.isEmpty rejects only length 0, so input made of spaces is also saved as a
        // draft.
        if (!TextUtils.isEmpty(sendContent)) {
            try {
                MsgDraftBean msgDraftBean=new MsgDraftBean();
                msgDraftBean.setContent(sendContent);
                msgDraftBean.setCreateMsgDraftTime(System.currentTimeMillis());
                msgDraftBean.setSendId(msgId);
                MsgDraftDBHelper.getInstance().insertMsgDraftData(msgDraftBean);
                // The conversation time is moved to the draft time, by group id for groups and by
                // peer id for single chats, so the conversation list shows it as recent.
                if (isGroup) {
                    try {
                        MsgDBHelper.getInstance().updateContactsDt(msgId, msgDraftBean.getCreateMsgDraftTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        MsgDBHelper.getInstance().updateContactsDtByReceiverId(msgId, msgDraftBean.getCreateMsgDraftTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // from "myGroup" or "menu" closes the screens opened on the way here. User type 1 then
        // opens the main screen on tab 1; others go back or to MessageListActivity.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("myGroup")) {
                if (BaseApplication.getRole().getUserType() == 1) {
                    Bundle bd = new Bundle();
                    bd.putInt("currentTab", 1);
                    XXTBaseActivity.finish(MyGroupActivity.class.getName());

                    IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr, bd);
                } else {
                    XXTBaseActivity.finish(MyGroupActivity.class.getName());
                    finish();
                }
            } else if (from.equals("menu")) {
                if (BaseApplication.getRole().getUserType() == 1) {
                    Bundle bd = new Bundle();
                    bd.putInt("currentTab", 1);

                    XXTBaseActivity.finish("cn.teltaren.xxt.ui." + IntentStaticString.GroupContactsActivityStr);
                    XXTBaseActivity.finish("cn.teltaren.xxt.ui." + IntentStaticString.ContactsActivity);
                    XXTBaseActivity.finish("cn.teltaren.xxt.ui." + IntentStaticString.TeacherDetailsActivityStr);

                    IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr, bd);
                } else {
                    XXTBaseActivity.finish("cn.teltaren.xxt.ui." + IntentStaticString.GroupContactsActivityStr);
                    XXTBaseActivity.finish("cn.teltaren.xxt.ui." + IntentStaticString.ContactsActivity);
                    XXTBaseActivity.finish("cn.teltaren.xxt.ui." + IntentStaticString.ParentDetailsActivityStr);

                    Intent intent = new Intent(this, MessageListActivity.class);
                    startActivity(intent);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    /**
     * Routes taps on the bottom bar and the title bar. The send button runs the level filter,
     * refuses empty text, and then either hands off to the sensitive-word check or checks group
     * state and receiver itself before sending. The other buttons switch between the text, voice,
     * emoji and more panels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Leaves without saving a draft, unlike the system back key.
        if (id == R.id.tvBack) {
            // 返回
            finish();
        } else if (id == R.id.btnSend) {
            // 发送消息
        	if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
        		return;
        	}

            // Captured here and read again by later send steps.
            sendContent = etInput.getText().toString();
            // Empty text is refused before any server check.
            if (StringUtil.isEmpty(sendContent)) {
                ToastUtil.showToast(mContext, R.string.can_not_send_empty_content);
                etInput.setText("");
                return;
            }

            // checkVSensitiveWord repeats the group and receiver checks below after its reply.
            if (onoff == 1) {
                checkVSensitiveWord(sendContent);
                return;
            }

            // The same checks as in checkVSensitiveWord, for the path without the word check.
            if (isGroup) {
                //群已解散或已被移出群聊时不能发送
                if (groupState == 0) {
                    ToastUtil.showToast(mContext, "该群已经解散,无法发送聊天消息!");
                    return;
                } else if (groupState == 2){
                    ToastUtil.showToast(mContext, "你已被移除群聊,无法发送聊天消息!");
                    return;
                }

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

                sendChatMessage();
            }
        } else if (id == R.id.btn_group_detail) {
            // Groups open GroupSetActivity with request code 5. Single chats reload the contact
            // and open teacher details for type 1 or parent details otherwise, handing the contact
            // over in the static field.
            if (isGroup) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("groups", contactsGroups);
                MsgIntentUtil.startActivityForResult(newsChatActivity, GroupSetActivity.class, 5, bundle);
            } else {
                // Looked up again by senderId, which holds the peer id in a single chat.
                try {
                    personContacts = ContactsDBHelper.getInstance(mContext).queryOneInfromation(String.valueOf(senderId));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Bundle bd = new Bundle();
                bd.putInt("from", 2);
                XXTBaseActivity.mContactsInformation = personContacts;
                if (personContacts.getType()==1) {
                    IntentProjectUtil.startActivityByActionName(newsChatActivity, IntentStaticString.TeacherDetailsActivityStr, bd);
                } else {
                    IntentProjectUtil.startActivityByActionName(newsChatActivity, IntentStaticString.ParentDetailsActivityStr, bd);
                }
            }
        } else if (id == R.id.ivMore) {
            // 更多
        	if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
        		return;
        	}

            // Opening the more panel hides the emoji panel, leaves voice mode and closes the
            // keyboard; the send button shows only when there is text.
            if (llMore.getVisibility() == View.GONE) {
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
                etInput.setVisibility(View.VISIBLE);//添加输入框显示
                tvAudio.setVisibility(View.GONE);
                KeyboardUtility.closeKeyboard(newsChatActivity);
            } else {
                llMore.setVisibility(View.GONE);
            }
        } else if (id == R.id.ivAudio) {
        	if (XXTPackageName.GDXXTPK.equals(pkName)) {
        		if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
        			return ;
        		}
        	}

            // Switches to hold-to-talk: the input hides and tvAudio takes its place.
            ivAudio.setVisibility(View.GONE);// 录音键
            ivKeyboard.setVisibility(View.VISIBLE);//键盘
            etInput.setVisibility(View.GONE);//隐藏输入框

            tvAudio.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
            llExpression.setVisibility(View.GONE);

            KeyboardUtility.closeKeyboard(newsChatActivity);
        } else if (id == R.id.ivExpression) {
            // 表情
            if (llExpression.getVisibility() == View.GONE) {
                // Mirrors the more toggle, with the emoji panel in place of the more panel.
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
                etInput.setVisibility(View.VISIBLE);//添加输入框显示
                tvAudio.setVisibility(View.GONE);
                KeyboardUtility.closeKeyboard(newsChatActivity);
            } else {
                llExpression.setVisibility(View.GONE);
            }
        } else if (id == R.id.ivKeyboard) {
            // Returns to text mode by reversing the visibility changes made for voice mode.
            ivAudio.setVisibility(View.VISIBLE);
            ivKeyboard.setVisibility(View.GONE);
            etInput.setVisibility(View.VISIBLE);//添加输入框显示
            tvAudio.setVisibility(View.GONE);
            // Leaving voice mode clears the input, which also deletes the stored draft.
            etInput.setText("");
            etInput.requestFocus();
            KeyboardUtility.showkeyboard(etInput, newsChatActivity);
        } else if (id == R.id.rlIndicator) {
            // Each tap on the guide overlay advances it.
            showIndicatorByIndex();
        }
    }

    /**
     * mContext and the static instance are set before init, because init and the listeners it
     * wires use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_chat_layout);
        mContext = this;
        newsChatActivity=this;

        init();
    }

    /**
     * Stops the usage timing, clears the static instance and removes the recording overlay from
     * the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusClass);
        newsChatActivity = null;
        // Wrapped so an overlay that is not attached cannot crash teardown.
        try{
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mRecAudioDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * greenrobot EventBus finds subscriber methods by their onEvent name prefix. This
     * posting-thread variant does nothing; onEventMainThread does the work.
     */
    public void onEvent(Event.ItemListEvent itemListEvent) {
    }

    // 收到更新列表通知
    public void onEventMainThread(Event.ItemListEvent itemListEvent) {
        // Appends unread messages of this conversation when an update event arrives, but only
        // while no page load is running. It scrolls to the end only if the user was near the
        // bottom, then marks the new rows read.
        LogUtil.showLog("zxs", "isLoadDataComplete:" + isLoadDataComplete);
        if(isLoadDataComplete) {
            try {
                // The last argument is 1 for group queries and 0 for single chats.
                if (isGroup) {
                    mtempChatList = MsgDBHelper.getInstance().queryUnReadMsg(receiverId, senderType, 1);
                } else {
                    mtempChatList = MsgDBHelper.getInstance().queryUnReadMsg(receiverId, senderType, 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != mtempChatList && mtempChatList.size() > 0) {
                mGroupChatListAdapter.appendToList(mtempChatList);
                mGroupChatListAdapter.notifyDataSetChanged();
                LogUtil.showLog("hxd","lastposition:"+listView.getLastVisiblePosition()+"    count:"+mGroupChatListAdapter.getCount());
                // Scrolls when fewer rows than the new ones plus one lie below the last visible
                // row. With count 50 after 2 new rows and row 48 visible, 2 < 3 and the list
                // scrolls; with row 40 visible the gap is 10 and the position is kept.
                if(mGroupChatListAdapter.getCount()-listView.getLastVisiblePosition()<(mtempChatList.size()+1)){
                    listView.setSelection(mGroupChatListAdapter.getCount()-1);
                }
                // The appended rows are on screen, so they are marked read at once.
                updateUnreadMsg();

                if (pkName.equals(XXTPackageName.GDXXTPK)) {
                    tvSingleMsgEmpty.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shared callback for album uploads, group status, points and other replies. The rspCode
     * branches run only for an integer cmd other than 0, because getInt throws for a missing key
     * and the outer catch then drops the reply.
     */
    @Override
    public void onGetResult(String requstUrl, String rspCode,
                            JSONObject response, int failureType) {
        try {
            LogUtil.showLog("[app]", "===同步到相册=====onGetResult===response："+response);

            // failureType 1, or a reply without a body, skips all parsing.
            if(failureType != 1 && response != null) {

                // A reply whose cmd is 0 and that has thumb adds the returned urls to albumImages
                // and calls uploadPhotos.
                if(response.getInt("cmd")==0) {
                    if(response.has("thumb")) {
                        String thumb = response.getString("thumb");
                        String original = response.getString("original");
					        Photos photos = new Photos();
					        photos.setOriginal(original);
					        photos.setThumb(thumb);
					        albumImages.add(photos);
                        // Photos are saved under the student id; user type 1 uses 0.
                        int uid =BaseApplication.getRole().getStudentId();
                        if (role.getUserType() == 1) {
                            uid = 0;
                        }

                            // Uses the group's class id as the album id, so this path needs
                            // contactsGroups to be set.
                            long albumId = contactsGroups.getClassId();

                        ClassAlbumRequestApi.getInstance().uploadPhotos
                                    (mContext, albumId, albumId + "," , albumImages, uid,0, 0,newsChatActivity);

                    }
                } else if("100510".equals(rspCode)) {
                    // Reply code 100510 clears the collected images, turns sync off and deletes
                    // the compressed copies.
                    albumImages.clear();
                    isSynchronize = false;
                    LogUtil.showLog("[app]","==同步成功后删除本地文件==="  );
                    if(fileList != null && fileList.size() > 0) {
                        for (File file : fileList) {
                            LogUtil.showLog("[app]","同步成功后删除本地文件:" + file.getAbsolutePath());
                            deletetempfile(file.getAbsolutePath());
                        }
                        fileList.clear();
                    }
                }else if("100115".equals(rspCode)){

                    // state 1 returns early; other values fall through to the collection check at
                    // the end.
                    int state=response.getInt("state");

                    if(state==1){
                        return;
                    }
                }else if ("100236".equals(rspCode)) {
                    //获取群状态
                    groupState = response.getInt("groupState");
                    // Reply code 100236 carries groupState and, optionally, groupInfo. A group
                    // missing from the local database is inserted, and a failed insert hides the
                    // detail button.
                    if(response.has("groupInfo")) {
                        GroupInfoBean groupInfo = JsonUtil.parseObject (response
                                .get("groupInfo").toString(),GroupInfoBean.class);
                        if(groupInfo != null) {
                            //先查询数据库群聊是否存在
                            ContactsGroups contactsGroups=contactsDBHelper.queryContactsGroupsById(groupInfo.getGroupId());
                            // Inserted with status 0, senderId as creator and the group's topic as
                            // jid.
                            if(contactsGroups==null){
                                try {
                                    HashMap<String,Object> params=new HashMap<String, Object>();
                                    params.put("groupid", groupInfo.getGroupId());
                                    params.put("groupName", groupInfo.getGroupName());
                                    params.put("grouptype", groupInfo.getGroupType());
                                    params.put("status", 0);
                                    params.put("count", groupInfo.getMemberAmount());
                                    params.put("createType", 1);
                                    params.put("isCheckGroup", 0);
                                    params.put("creater", senderId);
                                    params.put("jid", groupInfo.getTopic());
                                    ContactsDBHelper.getInstance(mContext).insertContactsGroups(params);
                                }catch(Exception e){
                                    e.printStackTrace();
                                    //插入群聊失败时隐藏群详情入口
                                    ivGroupDetail.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The dissolved (0) and removed (2) states hide the detail button.
                        if (groupState == 0 || groupState == 2){
                            ivGroupDetail.setVisibility(View.GONE);
                        } else  {
                            ivGroupDetail.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivGroupDetail.setVisibility(View.GONE);
                    }
                }
            }

            // Checked after the branches above, so it runs for any rspCode-50006 reply that got
            // this far.
            if (failureType == 0 && "50006".equals(rspCode)) {
                ToastUtil.showToast(mContext, "收藏成长树成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Grid positions 0, 1 and 2 are album, camera and vote.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0 == gvMore) {
            switch (arg2) {
                case 0:
                    //相册
                    if (type == 20) {
						// Class groups use the synchronizing multi-select picker once the storage
						// permission is granted; other chats use PreviewPopup for a single
						// picture.
						requestStoragePermissions();
					} else {
						// PreviewPopup in album mode returns the chosen path to case 3 of
						// onActivityResult.
						Intent OpenAlbumIntent = new Intent(this,PreviewPopup.class);
						OpenAlbumIntent.putExtra("openMethod", "album");
						startActivityForResult(OpenAlbumIntent, OPEN_ALBUM);
					}
                    break;
                case 1:
                    //相机
                    requestPermissions();
                    break;
                case 2:
                    //投票入口
                    enterTouPiao();
                    break;
            }
        }
    }

    /**
     * Keeps the bottom of the list in view when its height changes; handler code 8 scrolls by the
     * accumulated distance.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The first layout has oldBottom 0 and is ignored.
        if(oldBottom == 0){
            return;
        }

        // Accumulated, so several changes before the handler runs add up. A shrink from 1800 to
        // 1200 adds 600; growth adds a negative amount.
        move += oldBottom - bottom;
        if(move == 0){
            return;
        }

        // canScrollVertically needs API 14, so older devices drop the distance.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){

            // Scrolls only if the list has content to move in that direction; otherwise the
            // distance is dropped.
            if(listView.canScrollVertically(-move)){
                Message message = mHandler.obtainMessage();
                message.what = 8;
                mHandler.sendMessage(message);

            }else{
                move = 0;
            }
        }else {
            move = 0;
        }
    }

    /**
     * A reused instance switches to the conversation of the new intent; initData already calls the
     * two methods below, so they run twice.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
        initWindowByType(groupType, role.getUserType());
        initIndicator();

    }

    /**
     * Stops event delivery while the screen is not in front; onResume registers again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(mContext);
    }


    /**
     * Playback callback from AudioRecordUtil: stops both animations and redraws the rows.
     */
    @Override
    public void onPlayCompletion() {
        mAudioBtnSmallLeft.stop();
        mAudioBtnAnimRight.stop();
        mGroupChatListAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the left animation and redraws the rows so the playing row picks it up.
     */
    @Override
    public void onPlayStart() {
        mAudioBtnSmallLeft.start();
        mGroupChatListAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the overlay and shows the error toast.
     */
    @Override
    public void onRecordError() {
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        intiRecToast(R.string.record_audio_dialog_error);
        mRecAudioShortToast.show();
    }


    /**
     * Shows the overlay with the first frame and the prepare text before recording starts.
     */
    @Override
    public void onRecordPrepare() {
        mRecAudioDialog.setVisibility(View.VISIBLE);
        mRecAudioDialogImg.setImageResource(R.drawable.record_audio_start00);
        mRecAudioDialogTxt.setText(R.string.record_audio_dialog_prepare);
    }



    /**
     * Replaces the still frame with the running animation.
     */
    @Override
    public void onRecordStart() {
        mRecAudioDialog.setVisibility(View.VISIBLE);
        mRecAudioDialogImg.setImageDrawable(mRecAudioImgAnim);
        mRecAudioDialogTxt.setText(R.string.record_audio_dialog_start);
        mRecAudioImgAnim.start();
    }


    /**
     * recordAudioTime is in seconds and is kept in milliseconds, so 5 gives 5000, which later
     * becomes a 5-second duration. With onoff 1 the voice is checked first; otherwise it is
     * uploaded. A missing file shows a failure toast and clears mRecordFile.
     */
    @Override
    public void onRecordStop(String recordAudioFileName, int recordAudioTime) {
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        // The name is relative to the audio cache folder.
        mRecordFile = new File(FileManager.getAudioCachePath(this) + File.separator + recordAudioFileName);
        if (mRecordFile.exists()) {
            mRecordTime = recordAudioTime * 1000; // 转换成毫秒
            if (onoff == 1)
                checkVoice(mRecordFile, mRecordTime);
            else
                uploadAudio(mRecordFile, mRecordTime);
        } else {
            UIUtil.showToast(getApplication(), "录音失败，请重试");
            mRecordFile = null;
        }
    }


    /**
     * Hides the overlay and shows the too-short toast.
     */
    @Override
    public void onRecordTooShort() {
        mRecAudioImgAnim.stop();
        mRecAudioDialog.setVisibility(View.INVISIBLE);
        intiRecToast(R.string.record_audio_dialog_too_short);
        mRecAudioShortToast.show();
    }

    /**
     * Starts usage timing and event delivery, closes the screen when a static finish flag was set
     * elsewhere, then refreshes the forbid state and, for groups other than type 20, asks for the
     * group status that onGetResult handles.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusClass);
        // Registers the activity as subscriber; this pairs with the unregister in onPause.
        EventBus.getDefault().register(mContext);
        // The flag is cleared first so that a later chat screen is not closed by it.
        if (Contacts_Utils.isfinishchat) {
            Contacts_Utils.isfinishchat = false;
            finish();
        }

        // 禁言
        if (isGroup && contactsGroups != null && role.getUserType() != 1) {
            // Refreshed on every resume for users whose type is not 1.
            checkForbidChatByGroupId();
        }

        //班群的状态
        if (isGroup && contactsGroups.getType() != 20) {
            // Requires contactsGroups to be set whenever isGroup is true.
            ContactsRequestApi.getInstance().checkGroupStatus(mContext, groupId, this);
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In voice mode the buttons are left as they are.
        if(ivKeyboard.getVisibility() == View.VISIBLE){
            return;
        }
        // Whitespace alone counts as empty, so "  " still shows the voice button.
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

    /**
     * tvAudio records while pressed: down starts recording when the microphone and storage
     * permissions are granted and otherwise requests them, and up ends the recording. Returning
     * true consumes its events. For etInput the method returns false, so the EditText still
     * handles focus and the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == tvAudio) {
            final int action = event.getAction();
            // ACTION_MASK strips the pointer index bits, so multi-touch actions compare correctly.
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!isAudioBtnTouch) {
                    if (EasyPermissions.hasPermissions(this, permsMic)){
                        mAudioUtility.recordAudioBegin();
                        isAudioBtnTouch = true;
                    } else {
                        // 申请麦克风和存储权限
                        EasyPermissions.requestPermissions(this, "需要获取麦克风权限,否则该功能不能正常使用",
                                MIC_PERMISSION_CODE, permsMic);
                    }
                }
                break;
            // Every release ends recording and re-arms the down handler.
            case MotionEvent.ACTION_UP:
                mAudioUtility.recordAudioEnd();
                isAudioBtnTouch = false;
                break;
            }
        } else if (v == etInput) {
            // Releasing a touch on the input hides the emoji and more panels.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                llExpression.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
            }
            // false lets the EditText process the touch itself.
            return false;
        }
        return true;
    }

    /**
     * Retries a failed bean: marks it as sending and sends it again.
     */
    public void reSendText(SendGroupsMsgBean sendGroupsMsgBean) {
        sendGroupsMsgBean.setIsSending(-1);
        mGroupChatListAdapter.notifyDataSetChanged();
        if (isGroup) {
            // Beans with an id get their receiver fields reset before the retry, because stored
            // rows hold this user as receiver.
            if (sendGroupsMsgBean.getId() != null) {
                sendGroupsMsgBean.setReceiverId("0");
                sendGroupsMsgBean.setRecevierName(name);
            }

            sendGroupMsg(sendGroupsMsgBean);
        } else {
            // Single-chat rows also get the sender fields reset to this user, reversing the swap
            // made when the row was stored.
            if (sendGroupsMsgBean.getId() != null) {
                sendGroupsMsgBean.setReceiverId(receiverId);
                sendGroupsMsgBean.setRecevierName(String.valueOf(personContacts.getName()));
                sendGroupsMsgBean.setReceiverType(String.valueOf(type));
                sendGroupsMsgBean.setSenderId(role.getUserId());
                sendGroupsMsgBean.setSenderName(role.getUsername());
                sendGroupsMsgBean.setSenderThumb(role.getAvatarThumb());
                sendGroupsMsgBean.setSenderType(role.getUserType());
            }

            sendSingleMsg(sendGroupsMsgBean);
        }
    }

    /**
     * EasyPermissions calls this again after the camera request is granted, so the camera opens
     * without another tap.
     */
    @AfterPermissionGranted(CAMERA_PERMISSION_CODE)
    public void requestPermissions(){
        if (EasyPermissions.hasPermissions(this, perms)) {
            setImageUri();
            Intent OpenCameraIntent = MsgIntentUtil.getOpenCameraIntent(imageUri);
            startActivityForResult(OpenCameraIntent, OPEN_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this,getResources().getString(R.string.request_permission_camera_storage),
                    CAMERA_PERMISSION_CODE, perms);
        }
    }

    /**
     * Separate request codes keep the camera, microphone and storage requests apart in the
     * permission callbacks.
     */
    public static final int CAMERA_PERMISSION_CODE = 1001;
    public static final int MIC_PERMISSION_CODE = 1002;
    /**
     * perms is also what case 16061 of onActivityResult checks after the settings page.
     */
    public static final String[] perms = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    public static final String[] permsMic = { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Opens the synchronizing picker once read access is granted; its result returns with
     * OPEN_ALBUM.
     */
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        if (EasyPermissions.hasPermissions(this, permsStorage)) {
            IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.PickPictureSynchronizeActivityStr, OPEN_ALBUM);
        } else {
            EasyPermissions.requestPermissions(this,getResources().getString(R.string.request_permission_storage),
                    RC_STORAGE, permsStorage);
        }
    }

    /**
     * Separate request code for the storage permission, used by the annotation above.
     */
    protected static final int RC_STORAGE = 1003;
    protected static String[] permsStorage = { Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * Uploads the first audio file. On state 1 it stores the audio URL on the bean and its row,
     * then sends the message; a failed request marks the bean failed.
     */
    public void sendAudiosFile(final SendGroupsMsgBean bean) {
        final String filePath = bean.getAudios().get(0).getFilePath();
        bean.setIsSending(-1);
        mGroupChatListAdapter.notifyDataSetChanged();
        listView.setSelection(mGroupChatListAdapter.getCount());
        // The path is built from area, user id and user type: area "ab", user 15 and type 2 give
        // SENDVOICE_URL plus "audio/ab/15/2".
        VoiceSendRequestApi.getInstance().audioSendMobile(mContext,URLHelper.SENDVOICE_URL+"audio/"+ role.getAreaAbb()+"/"+role.getUserId()+"/"+role.getUserType(),
                new File(filePath),new IApiCallBack() {

                    @Override
                    public void onGetResult(String requstUrl, String rspCode,
                                            JSONObject response, int failureType) {
                        LogUtil.showLog("CommunicationActivity", "语音请求返回数据==" + response);
                        // failureType 1 or a missing body marks the bean failed and stops here.
                        if(failureType==1 || null == response){
                            bean.setIsSending(0);
                            mGroupChatListAdapter.notifyDataSetChanged();
                            return;
                        }
                        Message msg = new Message();
                        try {
                            int cmd = response.getInt("state");

                            // Any other state leaves the bean in the sending state.
                            if (cmd == 1) {
                                String audioUrl = response.getString("audio");
                                bean.getAudios().get(0).setUrl(audioUrl);

                                try {
                                    MsgDBHelper.getInstance().updateMsgAudio(bean.getMsgId(), audioUrl);
                                } catch (Exception e) {
                                    LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                                    e.printStackTrace();
                                }

                                sendMsg(bean);
                            }

                        } catch (JSONException e) {
                            LogUtil.showLog("CommunicationActivity", "语音出现异常==" + response);
                            e.printStackTrace();

                        } finally{
                            // This message has code 0 and falls to the handler's default branch.
                            mHandler.sendMessage(msg);
                        }

                    }
                });
    }

    /**
     * Wraps a group bean for the IM server and hands it to sendMessage123.
     */
    public void sendGroupMsg(SendGroupsMsgBean bean){
        IMMessageEntity messageEntity = new IMMessageEntity();
        messageEntity.setAccountArea(BaseApplication.getMsgServiceConnBean().getAccount());
        messageEntity.setBizSys("chat");
        messageEntity.setBizType("private");
        messageEntity.setFrom(BaseApplication.getRole().getAreaAbb()+"_"+BaseApplication.getRole().getUserType()+"_"+BaseApplication.getRole().getUserId());
        // Reads the group's jid, so contactsGroups must be set.
        messageEntity.setTo(contactsGroups.getJid()  );
        messageEntity.setLocalMid(bean.getMsgId());
        // The getMaps payload is sent as JSON with mime type text/json; the sender is
        // "area_usertype_userid" and localMid is the bean's msgId.
        messageEntity.setPayload(JsonUtil.toJSONString(getMaps(bean)));
        messageEntity.setMimeType("text/json");
        sendMessage123(mContext,messageEntity, bean);
    }

    /**
     * Single-image upload used by uploadImage. Unlike sendImageFile2 it is not queued.
     */
    public void sendImageFile(final SendGroupsMsgBean bean) {
        final String filePath = bean.getImages().get(0).getFilePath();
        bean.setIsSending(-1);
        mGroupChatListAdapter.notifyDataSetChanged();
        listView.setSelection(mGroupChatListAdapter.getCount());
        ImageSendRequestApi.getInstance().imageSendMobileForGd(mContext, URLHelper.SENDIMAGE_URL,
                "msgpic",
                role.getAreaAbb(), role.getUserId()+"",role.getUserType()+"", new File(filePath),new IApiCallBack() {

                    @Override
                    public void onGetResult(String requstUrl, String rspCode,
                                            JSONObject response, int failureType) {
                        LogUtil.showLog("CommunicationActivity", "图片请求数据==" + response);
                        if(failureType==1 || null == response){
                            bean.setIsSending(0);
                            mGroupChatListAdapter.notifyDataSetChanged();
                            return;
                        }

                        try {
                            int cmd = response.getInt("state");
                            Image image = new Image();
                            if (cmd == 1) {
                                String thumb = response.getString("thumb");
                                String original = response.getString("original");
                                image.setOriginal(original);
                                image.setFilePath(filePath);
                                image.setThumb(thumb);

                                List<Image> images = new ArrayList<Image>();
                                images.add(image);
                                bean.setImages(images);
                                try {
                                    MsgDBHelper.getInstance().updateMsgImage(bean.getMsgId(), original, thumb);
                                } catch (Exception e) {
                                    LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                                    e.printStackTrace();
                                }
                                sendMsg(bean);

                                // The local file is deleted after a successful upload whether or
                                // not album sync is on.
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
	 * Same wrapping as sendGroupMsg, for a single chat.
	 */
	public void sendSingleMsg(SendGroupsMsgBean bean) {
        // 单聊
        IMMessageEntity messageEntity = new IMMessageEntity();
        messageEntity.setAccountArea(BaseApplication.getMsgServiceConnBean().getAccount());
        messageEntity.setBizSys("chat");
        messageEntity.setBizType("private");
        messageEntity.setFrom(BaseApplication.getRole().getAreaAbb()+"_"+BaseApplication.getRole().getUserType()+"_"+BaseApplication.getRole().getUserId());

        // With no contact set, the receiver is an empty string.
        if (personContacts != null) {
            messageEntity.setTo(personContacts.getJid());
        } else {
            messageEntity.setTo("");
        }

        messageEntity.setLocalMid(bean.getMsgId());
        messageEntity.setPayload(JsonUtil.toJSONString(getMaps(bean)));
        messageEntity.setMimeType("text/json");
        sendMessage123(mContext, messageEntity, bean);
    }

    /**
     * Orders rows with unread messages before those without, newest first within each set. Unread
     * counts that are not numeric count as 0. Example: A with 2 unread at time 100 and B with none
     * at time 900 put A before B.
     */
    private class SortComparator implements Comparator<SendGroupsMsgBean> {

        @Override
        public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
            int lUnReadCount = 0;
            int rUnReadCount = 0;

            if (StringUtil.isNumeric(lhs.getUnreadcount())) {
                lUnReadCount = Integer.parseInt(lhs.getUnreadcount());
            }

            if (StringUtil.isNumeric(rhs.getUnreadcount())) {
                rUnReadCount = Integer.parseInt(rhs.getUnreadcount());
            }

            // When exactly one side has no unread messages that side goes last; in every other
            // case the newer time comes first.
            if (lUnReadCount != rUnReadCount) {
                if (lUnReadCount == 0) {
                    return 1;
                }

                if (rUnReadCount == 0) {
                    return -1;
                }

                return Long.compare(rhs.getDt(), lhs.getDt());
            } else if (lUnReadCount != 0) {
                return Long.compare(rhs.getDt(), lhs.getDt());
            }

            return Long.compare(rhs.getDt(), lhs.getDt());
        }
    }

    /**
     * Reports a page visit for statistics, passing true as the second argument when no role is
     * loaded and false otherwise; the reply is ignored.
     */
    @Override
    protected void sendMessage(String version, String pageId, int engineType,
                               String engineNum, String paramString) {
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, pageId, "1",version, engineType, engineNum, paramString,new IApiCallBack() {

                @Override
                public void onGetResult(String requstUrl, String rspCode,JSONObject response, int failureType) {
                }
            });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, pageId, "1",version, engineType, engineNum, paramString,new IApiCallBack() {

                @Override
                public void onGetResult(String requstUrl, String rspCode,JSONObject response, int failureType) {
                }
            });
        }
    }

}
