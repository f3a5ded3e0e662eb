/*
 * Shows one message notification to a teacher and, depending on msgNotifyType, lets them reply to
 * and confirm it (1), review replies, unsent receivers and unconfirmed receivers (2), or cancel a
 * scheduled send (4). onCreate builds the fixed views and then gets the notification bean either
 * from the launching intent or by asking the server by id. initParamByNotifyListBean copies the
 * bean into fields, builds the scrollable content and starts the list requests in getData. Every
 * server answer returns through onGetResult, which branches on the request path. Paging is driven
 * by the shared fields pullflag, pageIndex, isGettingData and isLoadUnSend.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.AudioAdapter;
import cn.teltaren.xxt.adapter.NetworkImageViewAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.NotifyHuiFuBean;
import cn.teltaren.xxt.bean.NotifyHuiFuList;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.bean.NotifyPersonList;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.listener.ChatButtonOnClickListener;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.msgnotify.adapter.ParentMsgNotifyListAdapterViewHolder;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyUnconfirmListAdapter;
import cn.teltaren.xxt.msgnotify.adapter.TeacherMsgNotifyUnsendListAdapter;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端查看通知详情
 * 根据身份可以看到此人的查看通知的人信息
 * 和通知回复的人的信息
 */
@SuppressLint("ResourceAsColor")
public class TeacherMsgNotifyDetailActivity extends XXTBaseActivity implements IApiCallBack, OnClickListener {
    private final String TAG = TeacherMsgNotifyDetailActivity.class.getSimpleName();
    /**
     * 收件箱
     */
    public static final int MSG_NOTIFY_SEND_MESSAGE = 1;

    /**
     * 发件箱
     */
    public static final int MSG_NOTIFY_PHONE_CALL = 2;

    /**
     * 分页大小
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 未发送通知
     */
    private static final int PAGE_SIZE_20 = 20;

    /**
     * Set to this activity in onCreate and used as the context for dialogs, toasts, requests and
     * resources.
     */
    private Context mContext;

    /**
     * Reply items from the path 100106 response. Each response replaces the whole list, sorted
     * newest first. Reply rows and their click handler read items by position.
     */
    private ArrayList<NotifyHuiFuBean> mNotifyHuiFuBeanlist = new ArrayList<NotifyHuiFuBean>();
    /**
     * Receivers who have not confirmed, one page at a time. Pages from path 100107 are appended
     * here, and the unconfirmed adapter built from this list is then told to refresh.
     */
    private ArrayList<NotifyPersonBean> mNotifyPersonBeanlist = new ArrayList<NotifyPersonBean>();

    /**
     * Title of the notification, filled from mNotifyListBean in initMsgNotifyMainView.
     */
    private TextView mteacher_msg_notify_title;
    private TextView mteacher_msg_notify_content;
    private TextView mteacher_msg_notify_sender_info;
    private TextView mmsg_notify_send_time;
    /**
     * Holds the current user's own replies (type 1 only). initMsgNotifyMainView fills it from the
     * bean, and a successful reply adds one more row.
     */
    private LinearLayout mteacher_msg_notify_reply_list_view;
    /**
     * Divider under the reply count, shown when replies exist (type 2 only).
     */
    private View msg_notify_reply_divide_view;
    private View msg_notify_unconfirmed_divide_view;
    /**
     * Opens MsgNotifyReplyDetailActivity. updateNotifyReplyListView shows it once more rows exist
     * than it draws inline.
     */
    private TextView mmsg_notify_reply_list_ctrl_btn;
    /**
     * List for unconfirmed receivers. It is only looked up when type is 2 and importantLevel is 2.
     */
    private NoScrollListView murgent_msg_notify_unconfirmed_list_view;
    /**
     * Created only in the type 2, importantLevel 2 case of initMsgNotifyUnconfirmedView, so it
     * stays null otherwise.
     */
    private TeacherMsgNotifyUnconfirmListAdapter mTeacherMsgNotifyUnconfirmListAdapter;

    /**
     * Reply section container, hidden unless msgNotifyType is 2.
     */
    private LinearLayout mmsg_notify_reply_view;
    private LinearLayout mmsg_notify_unconfirmed_view;

    /**
     * 通知回复的底部弹出面板
     */
    private LinearLayout mmsg_notify_my_reply_edit_layout;

    /**
     * 我的回复信息界面
     */
    private LinearLayout mmsg_notify_my_reply_layout;

    /**
     * Header area of the notification; tapping it opens ReceiverDetailInfoActivity when the type
     * is not 1.
     */
    private View mmsg_notify_title_view;

    /**
     * Container for the inline reply rows built by updateNotifyReplyListView; it is cleared before
     * each rebuild.
     */
    private LinearLayout mmsg_notify_reply_list_view;

    private ImageView mbackview;

    /**
     * Pull-to-refresh wrapper whose inner ScrollView receives the inflated content layout.
     * onGetResult ends any refresh animation on every response.
     */
    private PullToRefreshScrollView mRefreshListView;

    /**
     * 发送通知接收人数
     */
    private int receiverCount = 0;

    /**
     * 未回复接收人数
     */
    private int notResponsed = 0;

    /**
     * Shows getReplyCountString of the latest reply list size.
     */
    private TextView mmsg_notify_reply_count;

    /**
     * 通知接收人数
     */
    private TextView mmsg_notify_receiver_account_view;

    /**
     * 重要通知，是否已确认
     */
    private TextView mmsg_notify_my_confirm_btn;

    /**
     * 重要通知，是否已回复
     */
    private TextView mmsg_notify_my_reply_btn;

    /**
     * 通知类型，收件箱，发件箱，待发通知
     */
    private int msgNotifyType = MSG_NOTIFY_SEND_MESSAGE;

    /**
     * Launching intent, kept so that initPara can read the serialized "bean" extra from it.
     */
    private Intent mintent;

    /**
     * 通知重要级别，为2时需要接收人确认
     */
    private int importantLevel = 1;
    //回复内容
    private String notifyReplyContent;
    //回复编辑弹出框
    private EditText medittext;// 评论内容编辑
    /**
     * Send button of the reply panel, wired to onClick with id reply_btn_send.
     */
    private Button mreply_btn_send;// 发送评论
    /**
     * Text showing how many receivers have not confirmed, formatted with notResponsed.
     */
    private TextView mteacher_msg_notify_unconfirmed_count;
    /**
     * Notification being shown. It stays null until the intent bean or the path 1001011 response
     * arrives, so click handlers check it before use.
     */
    private NotifyListBean mNotifyListBean;
    /**
     * 默认显示6个回复，当多于6个回复，显示更多回复按钮
     * 收件箱
     */
    private int showReplyCount = 6;

    /**
     * 是否展开回复列表
     */
    private boolean isNotifyReplyListExtend = false;

    /**
     * 消息通知ID，调用GetMsgNotifyParentList接口参数
     */
    private int msgId = -1;

    /**
     * 通知通知ID，调用接口参数
     */
    private String notifyId = "";

    /**
     * 消息通知时间
     */
    private String msgNotifyDt;

    /**
     * <ul>
     * <li>默认值为-1。</li>
     * <li>刷新1，加载更多2</li>
     * <li>刷新，要初始化二个界面,加载更多，只需要初始化未确认这个界面</li>
     * </ul>
     */
    private int pullflag = -1;

    /**
     * Empty-data layout, toggled by the reply response.
     */
    private LinearLayout linear_empty;

    /**
     * 通知分享按钮
     **/
    private View parent_msg_notify_list_share;

    /**
     * Local contacts store, used to fill receiver names, phones and avatars and to open contact
     * details. It stays null if getInstance throws SQLException; the reply-row click checks for
     * that.
     */
    private ContactsDBHelper mContactsDBHelper;

    /**
     * Copy popup, built on the first call to showOperationPanle and then reused.
     */
    private PopupWindow operationPopupWindow;

    /**
     * 通知类型
     */
    private int notiType = 1;

    /**
     * 人员列表分页索引，接口页码为pageIndex + 1
     */
    private int pageIndex = 0;

    /**
     * 是否正在加载数据
     */
    private boolean isGettingData = false;

    /**
     * Image attachments copied from the bean before the grid adapter is built over this same list.
     */
    private List<Image> imageList = new ArrayList<Image>();

    /**
     * Audio attachments copied from the bean; the audio adapter plays from this list and is
     * stopped in onDestroy.
     */
    private List<Audio> audioList = new ArrayList<Audio>();
    private AudioAdapter audioAdapter;
    private NoScrollGridView audio_gridview;
    private NoScrollGridView image_gridview;
    private NetworkImageViewAdapter imageAdapter;
    /**
     * Original-size image URLs, one per image; left null when there are no images.
     */
    private String[] imageArray;

    private LinearLayout mcontentlinearlayout;

    /**
     * Shared Volley image loader used for reply avatars.
     */
    private ImageLoader mmimageLoader = RequestManager.getImageLoader();
    /**
     * Divider under the content, indented by dimen_40 when the user's own replies are listed and
     * reset to 0 otherwise.
     */
    private ImageView content_divide_view_teacher;
    /**
     * Section for receivers the notification was not sent to; built only for type 2 with notiType
     * 1.
     */
    private LinearLayout ll_notify_unsend_view;
    private TextView tv_notify_unsend_count;
    private View view_unsend_divide;
    /**
     * Adapter for the inline unsent list. It gets data only when the unsent page has five rows or
     * fewer.
     */
    TeacherMsgNotifyUnsendListAdapter unsendListAdapter;
    private LinearLayout ll_notify_unsend_count;
    NoScrollListView listview_unsend_notify_parent;
    /**
     * Arrow hidden while the inline unsent list is expanded and shown again when it is collapsed.
     */
    private ImageView iv_right_arrow;

    private TextView textviewnull;

    /**
     * Time of the last ACTION_DOWN on the unsent list, compared on ACTION_UP to detect a press of
     * half a second or more.
     */
    long pressTime = 0; //记录按下的时间
    /**
     * Receives row actions from the unconfirmed adapter it is handed to. msg.what 1 starts a chat
     * and 2 starts a phone call with the NotifyPersonBean in msg.obj; the two constants are reused
     * here as message codes.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_SEND_MESSAGE:
                    // The bean is turned into a ContactsInformation because the chat and phone
                    // helpers take that type.
                    NotifyPersonBean bean = (NotifyPersonBean) msg.obj;
                    ContactsInformation cinformation = getContactsInformation(bean);
                    ChatButtonOnClickListener.chatBtOnClickCallBack(TeacherMsgNotifyDetailActivity.this, cinformation, "");
                    break;

                case MSG_NOTIFY_PHONE_CALL:
                    NotifyPersonBean bean1 = (NotifyPersonBean) msg.obj;
                    ContactsInformation cinformation1 = getContactsInformation(bean1);
                    PhoneButtonOnClickListener.phoneBtOnClickCallBack(TeacherMsgNotifyDetailActivity.this, cinformation1);
                    break;

            }
        }
    };

    @SuppressLint("NewApi")
    private void CopyDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        dialogBuilder.setPositiveButton("复制", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Above API 11 the android.content clipboard service is used, otherwise the older
                // android.text one. Both copy the same text and show the same toast.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // mNotifyListBean is non-null here because the content view that opens this
                    // dialog is only built after the bean is set.
                    clip.setText(mNotifyListBean.getContent());
                    Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT <= 11) {
                    android.text.ClipboardManager clip = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(mNotifyListBean.getContent());
                    Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog submitExitDialog = dialogBuilder.create();
        submitExitDialog.show();

    }

    /**
     * Cancels this context's pending notification requests and closes any progress dialog. It
     * returns RESULT_OK with the original intent only when needRefresh was set by a successful
     * reply or confirm, then finishes.
     */
    @Override
    public void onBackPressed() {
        MsgNotifyRequestApi.getInstance().CancelRequest(mContext);
        DialogUtil.closeProgressDialog();
        if (needRefresh) {
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    @Override
    public void onClick(View paramView) {
        // Taps that BtnClickUtils reports as fast double clicks are ignored, so one button press
        // never sends two requests.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        int viewId = paramView.getId();
        // The back button does the same cleanup as onBackPressed.
        if (viewId == R.id.msg_notify_list_back_btn) {
            MsgNotifyRequestApi.getInstance().CancelRequest(mContext);
            DialogUtil.closeProgressDialog();
            if (needRefresh) {
                setResult(Activity.RESULT_OK, getIntent());
            }
            finish();
        } else if (viewId == R.id.parent_msg_notify_list_share) {
            // In the GD package, users filtered out by userLevelFilterGD2to3 cannot share, reply
            // or confirm; the same check is repeated before those actions.
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to3(this, role)) {
                    return;
                }
            }
            if (mNotifyListBean == null) {
                return;
            }
            // Passes the message id, title and content with type 2 to FavoriteDialogActivity.
            Intent intent = new Intent(mContext, FavoriteDialogActivity.class);
            intent.putExtra("id", mNotifyListBean.getMsgId());
            intent.putExtra("type", 2);
            intent.putExtra("title", mNotifyListBean.getTitle());
            intent.putExtra("content", mNotifyListBean.getContent());
            mContext.startActivity(intent);
        } else if (viewId == R.id.msg_notify_title_view) {
            if (mNotifyListBean == null) {
                return;
            }
            // Type 1 shows the user's own reply panel instead of a receiver list, so the header
            // opens receiver details only for the other types.
            if (msgNotifyType != 1) {
                //跳转到相应的人员界面
                startDetailActivity(ReceiverDetailInfoActivity.class);
            }
        } else if (viewId == R.id.msg_notify_my_reply_btn) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to3(this, role)) {
                    return;
                }
            }
            // Shows the bottom reply editor, focuses the text field and opens the keyboard. The
            // back key closes it again through onKeyUp.
            mmsg_notify_my_reply_edit_layout.setVisibility(View.VISIBLE);
            medittext.setFocusable(true);
            medittext.requestFocus();
            KeyboardUtility.showkeyboard(medittext, this);
        } else if (viewId == R.id.msg_notify_my_confirm_btn) {
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                if (!UserLevelFilterUtil.userLevelFilterGD2to3(this, role)) {
                    return;
                }
            }
            // The answer comes back as path 100109, which marks the confirm button as done.
            MsgNotifyRequestApi.getInstance().ConfirmMsgNotifyList(mContext, msgId, msgNotifyDt, this);
        } else if (viewId == R.id.reply_btn_send) {
            // Stored in a field because the path 100108 success branch reads it to draw the new
            // reply row.
            notifyReplyContent = medittext.getText().toString().trim();

            // Empty or whitespace-only text is rejected after trimming.
            if (StringUtil.isEmpty(notifyReplyContent)) {
                ToastUtil.showToast(mContext, "回复内容不能为空！");
                return;
            } else if (StringUtil.calculateLength(notifyReplyContent) > 250) {
                ToastUtil.showToast(mContext, "通知内容超过250个字！");
                return;
            }

            // The keyboard and panel are closed before sending. The progress dialog shown after
            // the request is closed in onGetResult.
            KeyboardUtility.closeKeyboard(((Activity) mContext));
            mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
            MsgNotifyRequestApi.getInstance().ReplyMsgNotifyList(mContext, msgId, notifyReplyContent, msgNotifyDt, this);
            DialogUtil.showProgressDialog(this, "正在发送...");
        } else if (viewId == R.id.msg_notify_reply_list_ctrl_btn) {
            if (mNotifyListBean == null) {
                return;
            }
            startDetailActivity(MsgNotifyReplyDetailActivity.class);
        }

    }

    /**
     * 通知是否需要刷新
     */
    private boolean needRefresh = false;

    /**
     * Marks that a reply or confirm succeeded, so leaving the screen returns RESULT_OK.
     */
    private void setNeedRefresh() {
        needRefresh = true;
    }

    /**
     * Passes the current bean and type to the target screen and plays the push-left transition.
     */
    private void startDetailActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("msgNotifyListBean", mNotifyListBean);
        intent.putExtra("msgNotifyType", msgNotifyType);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * msgNotifyType must be read before initView, which sets the title, refresh mode and share
     * button from it. initView must run before initPara, because loading the bean adds content
     * into mRefreshListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_send_msg_notify_details);
        mContext = this;
        mintent = getIntent();
        Bundle mBundle = mintent.getExtras();
        if (mBundle != null) {
            msgNotifyType = mBundle.getInt("msgNotifyType", MSG_NOTIFY_SEND_MESSAGE);
        }
        initView();
        initPara(mBundle);
    }

    /**
     * Stops any audio clip that is still playing when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioAdapter != null) {
            audioAdapter.stopPlayAudio();
        }
    }

    /**
     * Takes one of two entry paths. With a "bean" extra, the notification is used directly.
     * Otherwise it is fetched by notifyId and notiDt, and the path 1001011 response calls
     * initParamByNotifyListBean.
     */
    private void initPara(Bundle mBundle) {
        if (!mBundle.containsKey("bean")) {
            notifyId = mBundle.getString("notifyId");
            // With no notifyId the method returns without a request, so the content area is never
            // built.
            if (notifyId == null || "".equals(notifyId)) {
                return;
            }
            msgNotifyDt = mBundle.getString("notiDt");

            DialogUtil.showProgressDialog(mContext, "正在查询");
            MsgNotifyRequestApi.getInstance().getMsgNotifyDetailById(mContext, notifyId, msgNotifyDt, this);
        } else {
            mNotifyListBean = (NotifyListBean) mintent.getSerializableExtra("bean");
            initParamByNotifyListBean(mNotifyListBean);
        }
    }

    /**
     * 初始化各个参数，并拉取数据
     */
    private void initParamByNotifyListBean(NotifyListBean nListBean) {
        // A null bean closes the screen with a toast, since every later step reads from it.
        mNotifyListBean = nListBean;
        if (mNotifyListBean == null) {
            ToastUtil.showToast(mContext, "数据异常NotifyListBean为空！");
            finish();
            return;
        }

        // msgId and notResponsed come as strings. For example, "42" becomes 42, but "x" throws,
        // and the method then shows a toast and returns before building any content. Attachments
        // are copied inside the same try, so they are skipped in that case.
        try {
            msgId = Integer.parseInt(mNotifyListBean.getMsgId());
            notResponsed = Integer.parseInt(mNotifyListBean.getNotResponsed());
            if (mNotifyListBean.getImages() != null) {
                imageList.addAll(mNotifyListBean.getImages());
            }
            if (mNotifyListBean.getAudios() != null) {
                audioList.addAll(mNotifyListBean.getAudios());
            }
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "通知数据异常！");
            return;
        }

        // These values are copied before the content is built, because initMsgNotifyMainView,
        // initMsgNotifyUnconfirmedView and getData read the fields, not the bean.
        msgNotifyDt = mNotifyListBean.getDt();
        importantLevel = mNotifyListBean.getImportant();
        receiverCount = mNotifyListBean.getReceiverCount();
        notiType = mNotifyListBean.getNotiType();

        // A failing database only shows a toast. Loading goes on with mContactsDBHelper left null.
        try {
            mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
        } catch (SQLException e) {
            ToastUtil.showToast(mContext, R.string.msg_notify_get_contact_db_error);
            e.printStackTrace();
        }

        // The content views must exist before getData, since its responses write into them.
        initContentLinearLayout();
        getData();
    }

    /**
     * Copies a receiver into the contact form the chat and phone helpers need. If userId or
     * userType is not numeric, the id and type keep their defaults while name, avatar and phone
     * are still set.
     */
    private ContactsInformation getContactsInformation(NotifyPersonBean nPersonBean) {
        ContactsInformation cinformation = new ContactsInformation();
        try {
            cinformation.setId(Long.parseLong(nPersonBean.getUserId()));
            cinformation.setType(Integer.parseInt(nPersonBean.getUserType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cinformation.setName(nPersonBean.getUser());
        cinformation.setAvatarThumb(nPersonBean.getUserThumb());
        cinformation.setPhone(nPersonBean.getPhone());
        return cinformation;
    }

    /**
     * Loads receiver lists for type 2. A pull (pullflag 2) asks for the next unconfirmed page, and
     * any other call reloads replies from page 1. isGettingData blocks overlapping loads until
     * onGetResult clears it.
     */
    private void getData() {
        if (msgNotifyType != 2) {
            return;
        }

        if (isGettingData) {
            return;
        }
        isGettingData = true;

        if (pullflag == 2) {
            // With notResponsed 23 and PAGE_SIZE 10, after two pages pageIndex is 2 and 23 - 20 =
            // 3 > 0, so page 3 is requested. After that pageIndex is 3 and 23 - 30 = -7, so only
            // the "complete" hint shows.
            if (notResponsed - pageIndex * PAGE_SIZE <= 0) {
                ToastUtil.showToast(mContext, R.string.load_data_complete_hint);
                mRefreshListView.onRefreshComplete();
                isGettingData = false;
                return;
            }
            getUnResponsedParentList();
        } else {
            // A reload starts paging over. The reply list request (page 1, PAGE_SIZE) answers as
            // path 100106.
            pageIndex = 0;
            MsgNotifyRequestApi.getInstance().GetMsgNotifyReplyList(this,
                    msgId, msgNotifyDt, 1, PAGE_SIZE, "0", this);
            // getData has already returned unless msgNotifyType is 2, so only notiType decides
            // here whether the unsent list is loaded first.
            if (msgNotifyType == 2 && notiType == 1) {
                // The unsent-list request is sent once per reload. isLoadUnSend tells the path
                // 100107 handler that the next answer is the unsent list and not an unconfirmed
                // page.
                if (!isLoadUnSend) {
                    isLoadUnSend = true;
                    // The status argument 4 with page 1 and size 20 asks for the unsent receivers.
                    // The unconfirmed request follows when that answer arrives.
                    MsgNotifyRequestApi.getInstance().GetMsgNotifyParentList(this, msgId, 4, msgNotifyDt, pageIndex + 1,
                            PAGE_SIZE_20, this);
                }
            } else {
                // Without an unsent section, the unconfirmed list is requested right away.
                getUnResponsedParentList();
            }
        }
    }

    /**
     * Builds one reply row for the given index, or returns null when the index is outside the
     * list.
     */
    private View getMsgNotifyReplyListView(int position) {
        View retView = null;
        if (position < 0 || position >= mNotifyHuiFuBeanlist.size()) {
            return retView;
        }

        NotifyHuiFuBean nBean = mNotifyHuiFuBeanlist.get(position);

        retView = getLayoutInflater().inflate(R.layout.msg_notify_list_item, null);
        TextView mcontent = (TextView) retView.findViewById(R.id.msg_notify_reply_content);
        TextView mtime = (TextView) retView.findViewById(R.id.msg_notify_reply_time);
        TextView mname = (TextView) retView.findViewById(R.id.msg_notify_reply_user_name);
        NetworkImageView mphoto = (CircleImageView) retView.findViewById(R.id.msg_notify_reply_user_head_view);
        View divide = retView.findViewById(R.id.msg_notify_reply_divide_view);

        // The last row has no divider beneath it.
        if (position == mNotifyHuiFuBeanlist.size() - 1) {
            divide.setVisibility(View.GONE);
        } else {
            divide.setVisibility(View.VISIBLE);
        }

        // A dt that does not parse stays -1 and is still passed to DateUtil for display.
        long dt = -1;
        try {
            dt = Long.parseLong(nBean.getDt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mtime.setText(DateUtil.getModularizationDateForMsgNotice(dt));
        mcontent.setText(nBean.getContent());
        mname.setText(nBean.getUser());

        // An avatar is loaded only when the thumb is a URL by UIUtil.isUrl; otherwise the layout's
        // default image stays.
        if (nBean.getUserThumb() != null && UIUtil.isUrl(nBean.getUserThumb())) {
            mphoto.setImageUrl(nBean.getUserThumb(), mmimageLoader);
        }

        // The index is stored on the view so the shared click handler can find its item. The
        // bounds check guards against the list having changed since.
        retView.setTag(position);
        retView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int index = (Integer) arg0.getTag();
                if (index < 0 || index >= mNotifyHuiFuBeanlist.size()) {
                    return;
                }

                String familyAccountId = mNotifyHuiFuBeanlist.get(index).getUserId();
                if (mContactsDBHelper != null) {
                    // The replier is looked up by userId in local contacts. Unknown users do
                    // nothing; type 1 opens the teacher detail screen and any other type opens the
                    // parent detail screen.
                    ContactsInformation cinformation = mContactsDBHelper.queryOneInfromation(familyAccountId);
                    if (cinformation == null) {
                        return;
                    }
                    Bundle b = new Bundle();
                    b.putSerializable("userdetais", cinformation);
                    b.putInt("index", 1);
                    b.putInt("from", 2);
                    if (cinformation.getType() == 1) {
                        IntentProjectUtil.startActivityByActionName(TeacherMsgNotifyDetailActivity.this, IntentStaticString.TeacherDetailsActivityStr, b);
                    } else {
                        IntentProjectUtil.startActivityByActionName(TeacherMsgNotifyDetailActivity.this, IntentStaticString.ParentDetailsActivityStr, b);
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.msg_notify_get_contact_db_error);
                }
            }
        });

        return retView;
    }

    @SuppressLint("StringFormatMatches")
    private String getReplyCountString(int number) {
        String replyCountString = "暂未有回复";
        if (number > 0) {
            replyCountString = String.format(
                    this.getResources().getString(
                            R.string.notict_reply_account_string), number);
        }

        return replyCountString;
    }

    /**
     * State 1 shows the gray "confirmed" look and disables the button. Any other state shows the
     * active "confirm" look but does not change the enabled flag.
     */
    private void updateConfirmButton(TextView tbutton, int state) {

        Drawable img = null;
        if (state == 1) {
            tbutton.setTextColor(mContext.getResources().getColor(
                    R.color.text_gray));
            tbutton.setText(mContext.getResources().getString(R.string.msg_notify_confirmed));
            img = mContext.getResources().getDrawable(
                    R.drawable.notice_confirmed);
            tbutton.setEnabled(false);
        } else {
            tbutton.setTextColor(mContext.getResources().getColor(
                    R.color.msg_notify_confirm_text_color));
            tbutton.setText(mContext.getResources().getString(R.string.msg_notify_confirm));
            img = mContext.getResources().getDrawable(
                    R.drawable.notice_confirm);
        }

        tbutton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        tbutton.requestLayout();
        tbutton.invalidate();
    }

    /**
     * true shows the gray reply icon and disables the button, and false shows the theme-colored
     * icon and enables it.
     */
    private void updateReplyButton(TextView tbutton, boolean state) {
        Drawable img = null;
        if (state) {
            tbutton.setTextColor(mContext.getResources().getColor(
                    R.color.text_gray));
            img = mContext.getResources().getDrawable(
                    R.drawable.notice_reply_gray);
            tbutton.setEnabled(false);
        } else {
            tbutton.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
            img = mContext.getResources().getDrawable(R.drawable.notice_reply);
            tbutton.setEnabled(true);
        }

        tbutton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        tbutton.requestLayout();
        tbutton.invalidate();
    }

    /**
     * Redraws the inline reply rows from mNotifyHuiFuBeanlist. An empty list returns early and
     * leaves the earlier rows in place.
     */
    private void updateNotifyReplyListView() {
        int length = mNotifyHuiFuBeanlist.size();
        if (length <= 0) {
            return;
        }
        mmsg_notify_reply_list_view.removeAllViews();

        // The more-button shows whenever the count passes showReplyCount, which stays 6 on the
        // type 2 screen.
        if (length <= showReplyCount) {
            mmsg_notify_reply_list_ctrl_btn.setVisibility(View.GONE);
        } else {
            mmsg_notify_reply_list_ctrl_btn.setVisibility(View.VISIBLE);
        }

        // At most three rows are drawn. At i = 3 the more-button is shown and the loop ends, so 5
        // replies give three rows plus the button, and 2 replies give two rows with no button.
        for (int i = 0; i < length; ++i) {
            if (i >= showReplyCount) {
                return;
            } else if (i > 2) {
                mmsg_notify_reply_list_ctrl_btn.setVisibility(View.VISIBLE);
                return;
            }
            View iview = getMsgNotifyReplyListView(i);
            mmsg_notify_reply_list_view.addView(iview);
        }
    }

    /**
     * The adapter was built over mNotifyPersonBeanlist, so new pages only need a data-changed
     * notice.
     */
    private void updateNotifyUnconfirmList() {
        mTeacherMsgNotifyUnconfirmListAdapter.notifyDataSetChanged();
    }

    /**
     * Handles every request of this screen, chosen by path. Each callback, success or failure,
     * ends the refresh, closes the progress dialog and clears isGettingData before anything else.
     */
    @Override
    public void onGetResult(String actionName, String path, JSONObject result,
                            int flag) {
        mRefreshListView.onRefreshComplete();
        DialogUtil.closeProgressDialog();
        isGettingData = false;
        if (flag == 0) {
            try {
                int state = result.getInt("state");
                // State 4 ends handling without a message, and any state other than 1 shows the
                // server's msg text.
                if (state == 4) {
                    return;
                }
                if (state != 1) {
                    ToastUtil.showToast(mContext, result.getString("msg"));
                    return;
                }

                // Reply list. An empty or missing item list returns with the count and views
                // unchanged.
                if ("100106".equals(path)) {			/**通知回复**/
                    NotifyHuiFuList retBean = JsonUtil.parseObject(result.toString(), NotifyHuiFuList.class);
                    List<NotifyHuiFuBean> list = retBean.getItems();
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    int nfclistLength = list.size();
                    mmsg_notify_reply_count.setText(getReplyCountString(nfclistLength));
                    if (nfclistLength <= 0) {
                        msg_notify_reply_divide_view.setVisibility(View.GONE);
                        linear_empty.setVisibility(View.VISIBLE);
                    } else {
                        msg_notify_reply_divide_view.setVisibility(View.VISIBLE);
                        linear_empty.setVisibility(View.GONE);
                    }
                    // Sorted newest first before replacing the stored list and redrawing the rows.
                    Collections.sort(list, new DateComparator());
                    mNotifyHuiFuBeanlist.clear();
                    mNotifyHuiFuBeanlist.addAll(list);
                    updateNotifyReplyListView();
                } else if ("100107".equals(path)) {			/**目标人员**/
                    /**第一次是未发送人员*/
                    if (isLoadUnSend) {
                        // First 100107 answer after a reload is the unsent list. The flag is
                        // cleared and the unconfirmed page is requested next, which does nothing
                        // unless importantLevel is 2.
                        NotifyPersonList retBean = JsonUtil.parseObject(result.toString(), NotifyPersonList.class);
                        List<NotifyPersonBean> list = retBean.getItems();
                        if (list != null) {
                            updateNotifyUnSendNotityView(retBean.getCount(), list);
                        }
                        isLoadUnSend = false;
                        getUnResponsedParentList();
                    } else {
                        // Unconfirmed page. An empty page returns early, leaving pageIndex
                        // unchanged.
                        NotifyPersonList retBean = JsonUtil.parseObject(result.toString(), NotifyPersonList.class);
                        List<NotifyPersonBean> list = retBean.getItems();
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        // A refresh (pullflag 1) replaces the list, while load-more appends to it.
                        if (pullflag == 1) {
                            mNotifyPersonBeanlist.clear();
                        }

                        // Each receiver found in local contacts gets its phone, name and avatar
                        // from there, overriding what the server sent.
                        for (int i = 0; i < list.size(); ++i) {
                            NotifyPersonBean pBean = list.get(i);
                            ContactsInformation cinfo = mContactsDBHelper.queryOneInfromation(pBean.getUserId());
                            if (cinfo != null) {
                                pBean.setPhone(cinfo.getPhone());
                                pBean.setUser(cinfo.getName());
                                pBean.setUserThumb(cinfo.getAvatarThumb());
                            }
                        }
                        mNotifyPersonBeanlist.addAll(list);
                        // pageIndex counts loaded pages and feeds both the next page number
                        // (pageIndex + 1) and the "all loaded" test in getData.
                        pageIndex++;
                        updateNotifyUnconfirmList();
                    }

                } else if ("100108".equals(path)) {			/**通知回复**/
                    // A successful reply also marks the notification confirmed, disables further
                    // replies, adds the new reply row with the "my reply" prefix, indents the
                    // divider and flags a refresh for the caller.
                    ToastUtil.myToastShow(mContext, R.string.msg_notify_reply_sucess);
                    medittext.setText("");
                    updateConfirmButton(mmsg_notify_my_confirm_btn, 1);
                    updateReplyButton(mmsg_notify_my_reply_btn, true);
                    mmsg_notify_my_reply_btn.setEnabled(false);
                    mteacher_msg_notify_reply_list_view.addView(ParentMsgNotifyListAdapterViewHolder.createView(mContext.getResources().
                            getString(R.string.msg_notify_my_reply_prefix) + notifyReplyContent, mContext));
                    mteacher_msg_notify_reply_list_view.setVisibility(View.VISIBLE);
                    content_divide_view_teacher.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, 0, 0);
                    setNeedRefresh();
                } else if ("100109".equals(path)) {			/**确认**/
                    // Confirm succeeded: the button turns gray and disabled, and the caller will
                    // be asked to refresh.
                    ToastUtil.myToastShow(mContext, R.string.msg_notify_confirm_sucess);
                    updateConfirmButton(mmsg_notify_my_confirm_btn, 1);
                    setNeedRefresh();
                } else if ("1001010".equals(path)) {
                    // Cancel of a scheduled notification succeeded, so the screen closes with
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else if ("1001011".equals(path)) {
                    /**通过ID获取通知**/
                    mNotifyListBean = JsonUtil.parseObject(result.toString(), NotifyListBean.class);
                    // Detail fetched by id; from here loading goes on exactly as if the bean had
                    // come in the intent.
                    initParamByNotifyListBean(mNotifyListBean);
                }
            } catch (JSONException e) {
                // A missing field such as "state" or "msg" ends up here with a parse-error toast.
                e.printStackTrace();
                ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
            }
        } else {
            // A non-zero flag means the request itself failed, and only a generic failure toast is
            // shown.
            ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
        }
    }

    /**
     * Requests the next unconfirmed page (status 2, page pageIndex + 1, size 10). Only important
     * notifications, level 2, have an unconfirmed list.
     */
    private void getUnResponsedParentList() {
        if (importantLevel == 2) {
            MsgNotifyRequestApi.getInstance().GetMsgNotifyParentList(this, msgId, 2, msgNotifyDt, pageIndex + 1,
                    PAGE_SIZE, this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mmsg_notify_my_reply_edit_layout.getVisibility() == View.VISIBLE) {
                    mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);
                    return true;
                }
                MsgNotifyRequestApi.getInstance().CancelRequest(mContext);
                DialogUtil.closeProgressDialog();
                if (needRefresh) {
                    setResult(Activity.RESULT_OK, getIntent());
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initView() {
        // Type 4 relabels the screen title; the rest of its layout is set in
        // initMsgNotifyMainView.
        if (msgNotifyType == 4) {
            ((TextView) findViewById(R.id.msg_notify_details_title)).setText("待发通知详情");
        }
        mbackview = (ImageView) findViewById(R.id.msg_notify_list_back_btn);
        mbackview.setOnClickListener(this);


/**通知分享**/
        parent_msg_notify_list_share = findViewById(R.id.parent_msg_notify_list_share);
        // Users with userType 1 do not get the share button; for all others it is shown and wired.
        if (role.getUserType() != 1) {
            parent_msg_notify_list_share.setOnClickListener(this);
            parent_msg_notify_list_share.setVisibility(View.VISIBLE);
        }
        mRefreshListView = (PullToRefreshScrollView) findViewById(R.id.msg_notify_detail_refresh_view);
        // Only type 2 can pull from the end, which loads the next unconfirmed page; the other
        // types have pulling disabled.
        if (msgNotifyType == MSG_NOTIFY_PHONE_CALL) {
            mRefreshListView.setMode(Mode.PULL_FROM_END);
        } else {
            mRefreshListView.setMode(Mode.DISABLED);
        }
        mRefreshListView
                .setOnRefreshListener(new OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // pullflag 2 makes getData treat the pull as load-more and not as a
                        // reload.
                        pullflag = 2;
                        getData();
                    }
                });

        // The reply editor starts hidden and is opened by the reply button.
        mmsg_notify_my_reply_edit_layout = (LinearLayout) findViewById(R.id.msg_notify_my_reply_edit_layout);
        mmsg_notify_my_reply_edit_layout.setVisibility(View.GONE);

        medittext = (EditText) findViewById(R.id.reply_edit);
        mreply_btn_send = (Button) findViewById(R.id.reply_btn_send);
        mreply_btn_send.setOnClickListener(this);

    }

    /**
     * Fills the notification body: title, text, images, audio, sender, time and the parts that
     * depend on the type. Reads mNotifyListBean without a null check, so it runs only after
     * initParamByNotifyListBean has set it.
     */
    @SuppressLint("StringFormatMatches")
    private void initMsgNotifyMainView() {
        linear_empty = (LinearLayout) mcontentlinearlayout.findViewById(R.id.empty_data_root_layout);
        mmsg_notify_title_view = mcontentlinearlayout.findViewById(R.id.msg_notify_title_view);
        mmsg_notify_title_view.setOnClickListener(this);
        mteacher_msg_notify_title = (TextView) mcontentlinearlayout.findViewById(R.id.teacher_msg_notify_title);
        mteacher_msg_notify_content = (TextView) mcontentlinearlayout.findViewById(R.id.teacher_msg_notify_content);
        mteacher_msg_notify_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed after the copy dialog opens.
                CopyDialog();//复制
                return false;
            }
        });

        image_gridview = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.image_gridview);

        audio_gridview = (NoScrollGridView) mcontentlinearlayout.findViewById(R.id.audio_gridview);

        imageAdapter = new NetworkImageViewAdapter(imageList, mContext);
        image_gridview.setAdapter(imageAdapter);

        // For example, two images give a two-slot array of their original URLs; with none, the
        // array stays null and the grid is hidden.
        if (imageList.size() > 0) {
            imageArray = new String[imageList.size()];
        }
        for (int i = 0; i < imageList.size(); i++) {
            imageArray[i] = imageList.get(i).getOriginal();
        }
        if (imageList.size() <= 0) {
            image_gridview.setVisibility(View.GONE);
        } else {
            image_gridview.setVisibility(View.VISIBLE);
        }
        image_gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL array is rebuilt on each tap from imageList and opened in the image
                // pager at the tapped position.
                String[] image_urls = new String[imageList.size()];
                for (int i = 0; i < imageList.size(); i++) {
                    image_urls[i] = imageList.get(i).getOriginal();
                }
                IntentProjectUtil.startActivityByActionNameStringValue((Activity) mContext, IntentStaticString.ImagePagerActivityStr,
                        "image_index", position, "image_urls", image_urls);
            }
        });
        // The audio adapter gets the application context; onDestroy stops its playback.
        audioAdapter = new AudioAdapter(getApplication(), audioList, false);
        audio_gridview.setAdapter(audioAdapter);

        if (audioList.size() <= 0) {
            audio_gridview.setVisibility(View.GONE);
        } else {
            audio_gridview.setVisibility(View.VISIBLE);
        }
        mteacher_msg_notify_sender_info = (TextView) mcontentlinearlayout.findViewById(R.id.teacher_msg_notify_sender_info);
        mmsg_notify_send_time = (TextView) mcontentlinearlayout.findViewById(R.id.teacher_msg_notify_sender_time);
        mmsg_notify_receiver_account_view = (TextView) mcontentlinearlayout.findViewById(R.id.msg_notify_receiver_account_view);
        content_divide_view_teacher = (ImageView) mcontentlinearlayout.findViewById(R.id.content_divide_view_teacher);


        // 设置具体的值
        mteacher_msg_notify_title.setText(mNotifyListBean.getTitle());
        // Non-empty content is shown with eight leading spaces as an indent; empty content hides
        // the text view.
        if (!TextUtils.isEmpty(mNotifyListBean.getContent()) && mNotifyListBean.getContent() != null) {
            mteacher_msg_notify_content.setText("        " + mNotifyListBean.getContent());
        } else {
            mteacher_msg_notify_content.setVisibility(View.GONE);
        }

        mteacher_msg_notify_sender_info.setText(mNotifyListBean.getSign());

        // A non-numeric dt shows a toast and displays time -1.
        long dt = -1;
        try {
            dt = Long.parseLong(mNotifyListBean.getDt());
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "服务器数据异常！");
            e.printStackTrace();
        }
        mmsg_notify_send_time.setText(DateUtil.getModularizationDateForMsgNotice(dt));

        mmsg_notify_my_reply_layout = (LinearLayout) mcontentlinearlayout.findViewById(R.id.msg_notify_my_reply_layout);
        // Type 1 shows the user's own reply and confirm panel and hides the receiver count and
        // arrow. Other types hide that panel and show the count with an arrow.
        if (msgNotifyType == MSG_NOTIFY_SEND_MESSAGE) {
            mmsg_notify_my_reply_layout.setVisibility(View.VISIBLE);

            mteacher_msg_notify_reply_list_view = (LinearLayout) mcontentlinearlayout.findViewById(R.id.msg_notify_my_reply_list_view);

            mmsg_notify_my_reply_btn = (TextView) mcontentlinearlayout.findViewById(R.id.msg_notify_my_reply_btn);
            mmsg_notify_my_reply_btn.setOnClickListener(this);

            mmsg_notify_my_confirm_btn = (TextView) mcontentlinearlayout.findViewById(R.id.msg_notify_my_confirm_btn);
            mmsg_notify_my_confirm_btn.setOnClickListener(this);
            // Level 1 hides the confirm button and sets showReplyCount to 6. Level 2 shows it in
            // the bean's isResponsed state and sets showReplyCount to 3.
            if (importantLevel == 1) {
                mmsg_notify_my_confirm_btn.setVisibility(View.GONE);
                showReplyCount = 6;
            } else {
                mmsg_notify_my_confirm_btn.setVisibility(View.VISIBLE);
                updateConfirmButton(mmsg_notify_my_confirm_btn, mNotifyListBean.getIsResponsed());
                showReplyCount = 3;
            }
            // When the user has already replied, those replies are listed with the prefix and the
            // reply button is disabled; otherwise the button stays active.
            if (mNotifyListBean.getResponseItems() != null && mNotifyListBean.getResponseItems().size() > 0) {
                mteacher_msg_notify_reply_list_view.removeAllViews();
                mteacher_msg_notify_reply_list_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < mNotifyListBean.getResponseItems().size(); i++) {
                    mteacher_msg_notify_reply_list_view.addView(ParentMsgNotifyListAdapterViewHolder.createView(mContext.getResources().
                            getString(R.string.msg_notify_my_reply_prefix) + mNotifyListBean.getResponseItems().get(i).getContent(), mContext));
                }
                content_divide_view_teacher.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, 0, 0);
                updateReplyButton(mmsg_notify_my_reply_btn, true);
                mmsg_notify_my_reply_btn.setEnabled(false);
            } else {
                content_divide_view_teacher.setPadding(0, 0, 0, 0);
                updateReplyButton(mmsg_notify_my_reply_btn, false);
                mmsg_notify_my_reply_btn.setEnabled(true);
            }
            mmsg_notify_receiver_account_view.setVisibility(View.GONE);
            mcontentlinearlayout.findViewById(R.id.right_arrows_id).setVisibility(View.GONE);
        } else {
            mmsg_notify_my_reply_layout.setVisibility(View.GONE);
            // 设置接收人数的具体详情页面
            mmsg_notify_receiver_account_view.setText(
                    String.format(
                            this.getResources().getString(R.string.msg_notice_receiver_account_string),
                            mNotifyListBean.getReceiverCount()));
            mcontentlinearlayout.findViewById(R.id.right_arrows_id).setVisibility(View.VISIBLE);
        }

        // Type 4 (scheduled) shows the planned send time and a cancel button that asks before
        // cancelling.
        if (msgNotifyType == 4) {
            mcontentlinearlayout.findViewById(R.id.cancel_msg_notify_layout).setVisibility(View.VISIBLE);
            ((TextView) mcontentlinearlayout.findViewById(R.id.send_msg_notify_time)).
                    setText(DateUtil.getYyMmDdHH(mNotifyListBean.getNotifyTimeSpan()));
            mcontentlinearlayout.findViewById(R.id.cancle_msg_notify_bt).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancleMsgNotifyPopwindow(TeacherMsgNotifyDetailActivity.this);
                }
            });
        }
    }

    /**
     * Shows a confirm dialog with the custom public_exit_dialog layout. The dialog is shown before
     * its window content is replaced, because AlertDialog installs its own layout when first
     * shown.
     */
    private void cancleMsgNotifyPopwindow(final Context context) {
        final AlertDialog ad = new AlertDialog.Builder(context, R.style.AlertDialog).create();
        ad.show();

        Window window = ad.getWindow();
        window.setContentView(R.layout.public_exit_dialog);
        TextView content_TV = (TextView) window.findViewById(R.id.public_exit_content);
        TextView exit_cancel = (TextView) window.findViewById(R.id.public_exit_cancle);
        TextView exit_submit = (TextView) window.findViewById(R.id.public_exit_submit);
        window.findViewById(R.id.public_exit_tile).setVisibility(View.VISIBLE);

        content_TV.setMovementMethod(ScrollingMovementMethod.getInstance());
        content_TV.setText("确定取消定时通知？");
        exit_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The cancel request answers as path 1001010, which closes this screen.
                String msg_id = mNotifyListBean.getMsgId();
                DialogUtil.showProgressDialog(TeacherMsgNotifyDetailActivity.this, "正在取消...");
                MsgNotifyRequestApi.getInstance().CancelWaitToSendMsgNotify(TeacherMsgNotifyDetailActivity.this, msg_id, TeacherMsgNotifyDetailActivity.this);
            }
        });
        exit_submit.setText("确定");
        exit_cancel.setText("取消");
        exit_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }


    /**
     * Not read or set by the code in this class.
     */
    private boolean isLoadUnResponsed = false;
    /**
     * true from sending the unsent-list request until its answer, so that answer is told apart
     * from unconfirmed pages on the same path.
     */
    private boolean isLoadUnSend = false;

    /**
     * Inflates the content layout into the refresh view's ScrollView, then builds the body,
     * replies, unsent and unconfirmed sections in that order. Every section reads fields that
     * initParamByNotifyListBean has already set.
     */
    private void initContentLinearLayout() {
        mcontentlinearlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.teacher_send_msg_notify_content_layout, null);
        mRefreshListView.getRefreshableView().addView(mcontentlinearlayout);
        initMsgNotifyMainView();
        initMsgNotifyReplyView();
        initMsgNotifyUnSendView();
        initMsgNotifyUnconfirmedView();
    }

    private void initMsgNotifyReplyView() {
        mmsg_notify_reply_view = (LinearLayout) mcontentlinearlayout.findViewById(R.id.msg_notify_reply_view);
        // Only type 2 shows the reply section; the other types hide it and skip the lookups,
        // leaving those fields null.
        if (msgNotifyType != MSG_NOTIFY_PHONE_CALL) {
            mmsg_notify_reply_view.setVisibility(View.GONE);
            return;
        }
        mmsg_notify_reply_count = (TextView) mcontentlinearlayout.findViewById(R.id.msg_notify_reply_count);
        msg_notify_reply_divide_view = mcontentlinearlayout.findViewById(R.id.msg_notify_reply_divide_view);//回复数据线
        mmsg_notify_reply_list_ctrl_btn = (TextView) mcontentlinearlayout.findViewById(R.id.msg_notify_reply_list_ctrl_btn);
        mmsg_notify_reply_list_ctrl_btn.setOnClickListener(this);
        mmsg_notify_reply_list_view = (LinearLayout) mcontentlinearlayout.findViewById(R.id.msg_notify_reply_list_view);
    }

    /**
     * 初始化消息通知未发送控件
     */
    private void initMsgNotifyUnSendView() {
        ll_notify_unsend_view = (LinearLayout) mcontentlinearlayout.findViewById(R.id.ll_notify_unsend_view);
        // The unsent section exists only for type 2 with notiType 1, matching the condition under
        // which getData requests that list.
        if (msgNotifyType == MSG_NOTIFY_PHONE_CALL && notiType == 1) {
            ll_notify_unsend_count = (LinearLayout) mcontentlinearlayout.findViewById(R.id.ll_notify_unsend_count);
            tv_notify_unsend_count = (TextView) mcontentlinearlayout.findViewById(R.id.tv_notify_unsend_count);
            view_unsend_divide = mcontentlinearlayout.findViewById(R.id.view_unsend_divide);
            iv_right_arrow = (ImageView) mcontentlinearlayout.findViewById(R.id.iv_right_arrow);
            listview_unsend_notify_parent = (NoScrollListView) mcontentlinearlayout.findViewById(R.id.listview_unsend_notify_parent);
            // Returning true consumes every touch, so rows get no clicks. A press held for 0.5 s
            // or more, for example 600 ms giving 0.6, shows the copy popup with all phones joined,
            // such that two rows give "A,B,".
            listview_unsend_notify_parent.setOnTouchListener(new OnTouchListener() {//长按复制

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pressTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if ((System.currentTimeMillis() - pressTime) / 1000.0 >= 0.5) {
                            List<NotifyPersonBean> beans = unsendListAdapter.getListData();
                            String name = "";
                            for (NotifyPersonBean bean : beans) {
                                name += bean.getPhone() + ",";
                            }
                            showOperationPanle(listview_unsend_notify_parent, name);
                        }
                    }
                    return true;
                }
            });
            // The adapter starts empty and is filled by updateNotifyUnSendNotityView.
            unsendListAdapter = new TeacherMsgNotifyUnsendListAdapter(mContext);
            listview_unsend_notify_parent.setAdapter(unsendListAdapter);
        } else {
            ll_notify_unsend_view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the unconfirmed section only for type 2 with importantLevel 2. Elsewhere it is hidden
     * and its adapter is never created.
     */
    @SuppressLint("StringFormatMatches")
    private void initMsgNotifyUnconfirmedView() {
        mmsg_notify_unconfirmed_view = (LinearLayout) mcontentlinearlayout.findViewById(R.id.msg_notify_unconfirmed_view);
        if (msgNotifyType != MSG_NOTIFY_PHONE_CALL) {
            mmsg_notify_unconfirmed_view.setVisibility(View.GONE);
            return;
        }
        if (importantLevel != 2) {
            mmsg_notify_unconfirmed_view.setVisibility(View.GONE);
            return;
        }
        mmsg_notify_unconfirmed_view.setVisibility(View.VISIBLE);
        mteacher_msg_notify_unconfirmed_count = (TextView) mcontentlinearlayout.findViewById(R.id.msg_notify_unconfirmed_count);
        msg_notify_unconfirmed_divide_view = mcontentlinearlayout.findViewById(R.id.msg_notify_unconfirmed_divide_view);
        String myUnconfirmed = "";
        // notiType 1 uses the parent wording for the count, and any other value uses the teacher
        // wording.
        if (notiType == 1) {
            myUnconfirmed = String.format(
                    this.getResources().getString(R.string.unconfirmed_account_string_parent), notResponsed);
        } else {
            myUnconfirmed = String.format(
                    this.getResources().getString(R.string.unconfirmed_account_string_teacher), notResponsed);
        }

        mteacher_msg_notify_unconfirmed_count.setText(myUnconfirmed);
        // The divider shows only when at least one receiver is still unconfirmed.
        if (notResponsed != 0) {
            msg_notify_unconfirmed_divide_view.setVisibility(View.VISIBLE);
        } else {
            msg_notify_unconfirmed_divide_view.setVisibility(View.GONE);
        }
        murgent_msg_notify_unconfirmed_list_view = (NoScrollListView) mcontentlinearlayout.findViewById(R.id.msg_notify_unconfirm_list_view);
        // The adapter gets the shared person list and mhandler, through which its rows ask for
        // chat or phone calls.
        mTeacherMsgNotifyUnconfirmListAdapter = new
                TeacherMsgNotifyUnconfirmListAdapter(mContext, mNotifyPersonBeanlist, mhandler);
        murgent_msg_notify_unconfirmed_list_view.setAdapter(mTeacherMsgNotifyUnconfirmListAdapter);
    }

    /**
     * Shows the unsent count from the server. With more than 5 rows in the page, for example 7,
     * the inline list is hidden and tapping opens MsgNotifyUnSendParentActivity with the rows as
     * JSON. With 5 or fewer, for example 3, the rows fill the inline list and tapping toggles it.
     */
    private void updateNotifyUnSendNotityView(int recceiverCount, final List<NotifyPersonBean> list) {

        if (list.size() > 0) {
            String unResponsedNotify = String.format(
                    this.getResources().getString(R.string.unsend_notify_parent_count), recceiverCount);
            tv_notify_unsend_count.setText(unResponsedNotify);
            if (list.size() > 5) {
                listview_unsend_notify_parent.setVisibility(View.GONE);
                view_unsend_divide.setVisibility(View.GONE);
                ll_notify_unsend_count.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MsgNotifyUnSendParentActivity.class);
                        intent.putExtra("data", JsonUtil.toJSONString(list));
                        intent.putExtra("msgId", msgId);
                        intent.putExtra("count", recceiverCount);
                        intent.putExtra("msgNotifyDt", msgNotifyDt);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                ll_notify_unsend_count.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listview_unsend_notify_parent.getVisibility() != View.VISIBLE) {
                            listview_unsend_notify_parent.setVisibility(View.VISIBLE);
                            view_unsend_divide.setVisibility(View.VISIBLE);
                            iv_right_arrow.setVisibility(View.GONE);
                        } else {
                            listview_unsend_notify_parent.setVisibility(View.GONE);
                            view_unsend_divide.setVisibility(View.GONE);
                            iv_right_arrow.setVisibility(View.VISIBLE);
                        }

                    }
                });
                unsendListAdapter.setListData(list);
            }

        } else {
            // With no rows the inline list and divider stay hidden and the count text is not set.
            view_unsend_divide.setVisibility(View.GONE);
            listview_unsend_notify_parent.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a centered "复制全部" popup that copies the given text, or shows a toast when it is empty.
     * It is then dismissed.
     */
    private void showOperationPanle(View parent, final String content) {
        if (operationPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.copy_popup, null);
            TextView copy = (TextView) view.findViewById(R.id.popup_copy);
            copy.setText("复制全部");
            copy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String cstr = content;
                    if (TextUtils.isEmpty(cstr)) {
                        ToastUtil.showToast(mContext, "没有可复制的内容");
                    } else {
                        StringUtil.copy(cstr, mContext);
                        ToastUtil.showToast(mContext, "已复制");
                    }
                    operationPopupWindow.dismiss();
                }
            });
            // Focusable, outside-touchable and with a background drawable, so a tap outside closes
            // the popup.
            operationPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            operationPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
            operationPopupWindow.setFocusable(true);
            operationPopupWindow.setOutsideTouchable(true);
            operationPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Centered over the parent's window, shifted 50 pixels down.
        operationPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 50);
    }

    /**
     * Orders replies newest first by their numeric dt. Equal times return -1, and a non-numeric dt
     * makes Long.parseLong throw NumberFormatException.
     */
    private class DateComparator implements Comparator<NotifyHuiFuBean> {
        @Override
        public int compare(NotifyHuiFuBean lhs, NotifyHuiFuBean rhs) {
            if (Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt()))
                return 1;
            return -1;
        }

    }

}
