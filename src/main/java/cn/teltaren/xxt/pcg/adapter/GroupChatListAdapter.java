/*
 * Renders a group chat as a ListView with seventeen row kinds. Six are chat bubbles: sent and
 * received text, voice and pictures. The rest are cards: activities, recipes, shared documents,
 * shared photos, class circle posts, votes, welcome lines, homework, shown homework, notices and
 * mute hints. For each row, getView asks getItemViewType for the row kind, inflates or reuses the
 * matching layout, fills one static view holder through findViewById, and hands it to a BindData
 * method through bindData. Voice playback goes through one AudioUtility paired with a status
 * listener, and picture thumbnails go through the shared ImageLoader with this adapter as loading
 * listener. Card buttons share one MessageListener, which reads the tagged message and opens a
 * screen, sometimes only after a server permission check.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.CustomDialog;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.ExtBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.ViewHolderActivity;
import cn.teltaren.xxt.bean.ViewHolderAudioLeft;
import cn.teltaren.xxt.bean.ViewHolderAudioRight;
import cn.teltaren.xxt.bean.ViewHolderClassDynamic;
import cn.teltaren.xxt.bean.ViewHolderHintMsg;
import cn.teltaren.xxt.bean.ViewHolderHomeWork;
import cn.teltaren.xxt.bean.ViewHolderMsgNotify;
import cn.teltaren.xxt.bean.ViewHolderPicLeft;
import cn.teltaren.xxt.bean.ViewHolderPicRight;
import cn.teltaren.xxt.bean.ViewHolderRecipes;
import cn.teltaren.xxt.bean.ViewHolderShareDoc;
import cn.teltaren.xxt.bean.ViewHolderSharePic;
import cn.teltaren.xxt.bean.ViewHolderShowHomeWork;
import cn.teltaren.xxt.bean.ViewHolderTextLeft;
import cn.teltaren.xxt.bean.ViewHolderTextRight;
import cn.teltaren.xxt.bean.ViewHolderVote;
import cn.teltaren.xxt.bean.ViewHolderWelcome;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.listener.ChatAudioStatusGDListener;
import cn.teltaren.xxt.pcg.activity.NewsChatActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组消息列表适配器
 */
public class GroupChatListAdapter extends XXTWrapBaseAdapter<SendGroupsMsgBean> implements ImageLoadingListener {
    /**
     * Module code passed to getNotifyTheAuthority for homework cards. That method compares against
     * the same literal text to pick the screen to open, so the two must stay equal.
     */
    private final String HOMEWORK = "HOMEWORK";//作业的ModuleCode
    /**
     * Module code for notice cards. getNotifyTheAuthority and showMsgpermissionsDialog compare
     * against this same literal, so changing it here alone would send notices down the wrong
     * branch.
     */
    private final String SMS_NOTICE = "SMS_NOTICE";//新通知的ModuleCode
    private LayoutInflater mInflater;
    /**
     * Singleton loader used two ways: avatars load with the options field and no listener, while
     * bubble thumbnails load with this adapter as listener so onLoadingComplete can resize them.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A single click listener instance serves every card button. It finds its message through the
     * view tag, so every binder that attaches it must also set the tag to the message.
     */
    private MessageListener mMessageListener;
    /**
     * Row kind constants. Each value is also the index into VIEW_TYPE and LAYOUT_ID, and
     * getItemViewType returns it, so the values must stay a gapless 0 to 16 range in the same
     * order as both arrays.
     */
    public static final int VALUE_TEXT_LEFT = 0;
    public static final int VALUE_TEXT_RIGHT = 1;
    public static final int VALUE_AUDIO_LEFT = 2;
    public static final int VALUE_AUDIO_RIGHT = 3;
    public static final int VALUE_PIC_LEFT = 4;
    public static final int VALUE_PIC_RIGHT = 5;
    public static final int VALUE_ACTIVITY = 6;//活动
    public static final int VALUE_RECIPES = 7;//食谱
    public static final int VALUE_SHARE_DOC = 8;//分享文档
    public static final int VALUE_SHARE_PIC = 9;//分享照片
    public static final int VALUE_CLASS_DYNAMIC = 10;//班圈动态
    public static final int VALUE_VOTE = 11;//投票
    public static final int VALUE_WELCOME = 12;//群聊欢迎消息
    public static final int VALUE_HOMEWORK = 13;//新作业
    public static final int VALUE_SHOWHOMEWORK = 14;//展示作业
    public static final int VALUE_MSGNOTIFY = 15;//新通知
    public static final int VALUE_FORBID_CHAT = 16;//群聊禁言
    /**
     * Avatar display options, built once in the constructor from ImageUtil and reused for every
     * avatar in every row.
     */
    private DisplayImageOptions options;
    private Context mContext;
    private AudioUtility mAudioUtility;
    /**
     * Voice bubble width bounds in pixels. The maximum is half the screen width passed to the
     * constructor and the minimum comes from dimen_45; setAudioWidth scales a duration between
     * them.
     */
    private int mAudioMaxWidth;
    private int mAudioMinWidth;
    /**
     * Tracks which play icon is currently animating. playAudio compares a tapped icon against its
     * play view to decide between stopping and switching to another recording.
     */
    private ChatAudioStatusGDListener chatAudioStatusGDListener;
    /**
     * Playing animations, loaded once in the constructor and handed to the status listener on each
     * play. Sent voice uses the left field and received voice the right field, as chosen in
     * playAudioView.
     */
    private AnimationDrawable mAudioBtnAnimLeft;
    private AnimationDrawable mAudioBtnAnimRight;
    /**
     * Static holders shared by every instance of the adapter. getView nulls all of them and then
     * assigns only the one for the current row. findViewById and the BindData methods read that
     * field rather than a parameter, so they must run right after getView's assignment, with no
     * other row bound in between.
     */
    private static ViewHolderWelcome viewHolderWelcome;
    private static ViewHolderActivity viewHolderActivity;
    private static ViewHolderRecipes viewHolderRecipes;
    private static ViewHolderShareDoc viewHolderShareDoc;
    private static ViewHolderSharePic viewHolderSharePic;
    private static ViewHolderVote viewHolderVote;
    private static ViewHolderClassDynamic viewHolderClassDynamic;
    private static ViewHolderTextLeft viewHolderTextLeft;
    private static ViewHolderTextRight viewHolderTextRight;
    private static ViewHolderAudioLeft viewHolderAudioLeft;
    private static ViewHolderAudioRight viewHolderAudioRight;
    private static ViewHolderPicLeft viewHolderPicLeft;
    private static ViewHolderPicRight viewHolderPicRight;
    private static ViewHolderHomeWork viewHolderHomework;
    private static ViewHolderShowHomeWork viewHolderShowHomeWork;
    private static ViewHolderMsgNotify viewHolderMsgNotify;
    private static ViewHolderHintMsg viewHolderForbidChat;

    /**
     * Identity table from offset to row kind. getItemViewType returns VIEW_TYPE[offset], and
     * getViewTypeCount returns its length of 17, which ListView uses to size its recycle pools.
     */
    private static final int VIEW_TYPE[] = {
            VALUE_TEXT_LEFT, VALUE_TEXT_RIGHT, VALUE_AUDIO_LEFT,
            VALUE_AUDIO_RIGHT, VALUE_PIC_LEFT, VALUE_PIC_RIGHT,
            VALUE_ACTIVITY, VALUE_RECIPES, VALUE_SHARE_DOC,
            VALUE_SHARE_PIC, VALUE_CLASS_DYNAMIC, VALUE_VOTE,
            VALUE_WELCOME, VALUE_HOMEWORK, VALUE_SHOWHOMEWORK,
            VALUE_MSGNOTIFY,VALUE_FORBID_CHAT
    };

    /**
     * Layouts indexed by row kind. Entry order must match the VALUE_ constants; for example, index
     * 13 must be the homework layout because VALUE_HOMEWORK is 13 and getView inflates
     * LAYOUT_ID[viewType].
     */
    private static final int LAYOUT_ID[] = {
            R.layout.list_view_item_text_left, R.layout.list_view_item_text_right,
            R.layout.list_view_item_audio_left, R.layout.list_view_item_audio_right,
            R.layout.list_view_item_pic_left, R.layout.list_view_item_pic_right,
            R.layout.list_view_item_activity, R.layout.list_view_item_recipes,
            R.layout.list_view_item_share_doc, R.layout.list_view_item_share_pic,
            R.layout.list_view_item_class_dynamic, R.layout.list_view_item_vote,
            R.layout.list_view_item_welcome, R.layout.list_view_item_homework,
            R.layout.list_view_item_showhomework, R.layout.list_view_item_msgnotify,
            R.layout.list_view_item_hint_msg,

    };

    /**
     * Wires the audio stack both ways. The status listener is created first and passed into the
     * AudioUtility, then given that AudioUtility back, so each holds the other. For a 1080-pixel
     * screen the voice bubble can grow to 540 pixels.
     */
    public GroupChatListAdapter(Context context, int screenWidth) {
        this.mContext = context;
        // Inflater used for every row layout in getView; rows are inflated without a parent.
        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = ImageUtil.getAvatarDisplayImageOptions2();
        chatAudioStatusGDListener = new ChatAudioStatusGDListener(this.mContext);
        mAudioUtility = new AudioUtility(this.mContext,
                chatAudioStatusGDListener);
        chatAudioStatusGDListener.setAudioUtility(mAudioUtility);
        mAudioBtnAnimLeft = (AnimationDrawable) this.mContext.getResources()
                .getDrawable(R.anim.chat_audio_playing_right_anim);
        mAudioBtnAnimRight = (AnimationDrawable) this.mContext.getResources()
                .getDrawable(R.anim.chat_audio_playing_left_anim);
        mAudioMaxWidth = screenWidth / 2;
        mAudioMinWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.dimen_45);
        mMessageListener = new MessageListener();
    }

    /**
     * 获取View中的所有组件
     *
     * @param viewType
     * @param convertView
     */
    private void findViewById(int viewType, View convertView) {
        // Looks up the child views of a freshly inflated row and stores them in the static holder
        // for viewType. That holder must already be non-null, which getView guarantees by creating
        // it just before the call. A reused view skips this step because its holder comes back
        // through the tag.
        switch (viewType) {
            case VALUE_TEXT_LEFT:
                viewHolderTextLeft.right_chat_time = (TextView) convertView.findViewById(R.id.msg_text_left_time_id);
                viewHolderTextLeft.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_text_left_icon_id);
                viewHolderTextLeft.tvName = (TextView) convertView.findViewById(R.id.msg_text_left_name_id);
                viewHolderTextLeft.tvText = (TextView) convertView.findViewById(R.id.msg_text_left_content_id);
                break;

            case VALUE_TEXT_RIGHT:
                viewHolderTextRight.right_chat_time = (TextView) convertView.findViewById(R.id.msg_text_right_time_id);
                viewHolderTextRight.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_text_right_icon_id);
                viewHolderTextRight.tvText = (TextView) convertView.findViewById(R.id.msg_text_right_content_id);
                viewHolderTextRight.tvName = (TextView) convertView.findViewById(R.id.msg_text_right_name_id);
                viewHolderTextRight.tvTextRightSendFailed = (TextView) convertView
                        .findViewById(R.id.tvTextRightSendFailed);
                viewHolderTextRight.pbTextRightSending = (ProgressBar) convertView
                        .findViewById(R.id.pbTextRightSending);
                break;

            // The left and right voice layouts share several child ids, such as civIcon, llAudio,
            // ivPlay and tvAudioLength. Only the time, name and send-status views use
            // side-specific ids.
            case VALUE_AUDIO_LEFT:
                viewHolderAudioLeft.left_chat_time = (TextView) convertView.findViewById(R.id.msg_audio_left_time_id);
                viewHolderAudioLeft.civIcon = (CircleImageView) convertView.findViewById(R.id.civIcon);
                viewHolderAudioLeft.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolderAudioLeft.llAudio = (LinearLayout) convertView.findViewById(R.id.llAudio);
                viewHolderAudioLeft.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
                viewHolderAudioLeft.tvAudioLength = (TextView) convertView.findViewById(R.id.tvAudioLength);
                viewHolderAudioLeft.tvReaded = (TextView) convertView.findViewById(R.id.tvReaded);
                break;

            case VALUE_AUDIO_RIGHT:
                viewHolderAudioRight.right_chat_time = (TextView) convertView.findViewById(R.id.msg_audio_right_time_id);
                viewHolderAudioRight.civIcon = (CircleImageView) convertView.findViewById(R.id.civIcon);
                viewHolderAudioRight.llAudio = (LinearLayout) convertView.findViewById(R.id.llAudio);
                viewHolderAudioRight.ivPlay = (ImageView) convertView.findViewById(R.id.ivPlay);
                viewHolderAudioRight.tvAudioLength = (TextView) convertView.findViewById(R.id.tvAudioLength);
                viewHolderAudioRight.tvName = (TextView) convertView.findViewById(R.id.msg_audio_right_name_id);
                viewHolderAudioRight.tvAudioRightSendFailed = (TextView) convertView
                        .findViewById(R.id.tvAudioRightSendFailed);
                viewHolderAudioRight.pbAudioRightSending = (ProgressBar) convertView
                        .findViewById(R.id.pbAudioRightSending);
                break;

            // Picture bubbles keep the time view in a field named right_chat_time on both sides;
            // the binders read it under that name.
            case VALUE_PIC_LEFT:
                viewHolderPicLeft.right_chat_time = (TextView) convertView.findViewById(R.id.msg_pic_left_time_id);
                viewHolderPicLeft.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_pic_left_icon_id);
                viewHolderPicLeft.tvName = (TextView) convertView.findViewById(R.id.msg_pic_left_name_id);
                viewHolderPicLeft.ivPic = (ImageView) convertView.findViewById(R.id.msg_pic_left_pic_id);
                break;

            case VALUE_PIC_RIGHT:
                viewHolderPicRight.right_chat_time = (TextView) convertView.findViewById(R.id.msg_pic_right_time_id);
                viewHolderPicRight.civIcon = (CircleImageView) convertView.findViewById(R.id.msg_pic_right_icon_id);
                viewHolderPicRight.ivPic = (ImageView) convertView.findViewById(R.id.msg_pic_right_pic_id);
                viewHolderPicRight.tvName = (TextView) convertView.findViewById(R.id.msg_pic_right_name_id);
                viewHolderPicRight.tvPicRightSendFailed = (TextView) convertView.findViewById(R.id.tvPicRightSendFailed);
                viewHolderPicRight.pbPicRightSending = (ProgressBar) convertView.findViewById(R.id.pbPicRightSending);
                break;
            case VALUE_ACTIVITY:
                viewHolderActivity.msg_activity_title_id = (TextView) convertView.findViewById(R.id.msg_activity_title_id);
                viewHolderActivity.msg_activity_from_id = (TextView) convertView.findViewById(R.id.msg_activity_from_id);
                viewHolderActivity.msg_activity_button_id = (TextView) convertView.findViewById(R.id.msg_activity_button_id);
                viewHolderActivity.msg_activity_time_id = (TextView) convertView.findViewById(R.id.msg_activity_time_id);
                viewHolderActivity.msg_activity_content_id = (TextView) convertView.findViewById(R.id.msg_activity_content_id);
                break;
            case VALUE_RECIPES:
                viewHolderRecipes.msg_shipu_title_id = (TextView) convertView.findViewById(R.id.msg_shipu_title_id);
                viewHolderRecipes.msg_shipu_from_id = (TextView) convertView.findViewById(R.id.msg_shipu_from_id);
                viewHolderRecipes.msg_shipui_button_id = (TextView) convertView.findViewById(R.id.msg_shipu_button_id);
                viewHolderRecipes.msg_shipu_time_id = (TextView) convertView.findViewById(R.id.msg_shipu_time_id);
                viewHolderRecipes.msg_shipu_content_id = (TextView) convertView.findViewById(R.id.msg_shipu_content_id);
                break;
            case VALUE_SHARE_DOC:
                viewHolderShareDoc.msg_share_title_id = (TextView) convertView.findViewById(R.id.msg_share_title_id);
                viewHolderShareDoc.msg_share_from_id = (TextView) convertView.findViewById(R.id.msg_share_from_id);
                viewHolderShareDoc.msg_share_button_id = (TextView) convertView.findViewById(R.id.msg_share_button_id);
                viewHolderShareDoc.msg_share_time_id = (TextView) convertView.findViewById(R.id.msg_share_time_id);
                viewHolderShareDoc.msg_share_content_id = (TextView) convertView.findViewById(R.id.msg_share_content_id);
                break;
            case VALUE_SHARE_PIC:
                viewHolderSharePic.msg_share_pic_size_string_id = (TextView) convertView.findViewById(R.id.msg_share_pic_size_string_id);
                viewHolderSharePic.msg_share_pic_person_id = (TextView) convertView.findViewById(R.id.msg_share_pic_person_id);
                viewHolderSharePic.msg_share_pic_content_id = (TextView) convertView.findViewById(R.id.msg_share_pic_content_id);
                viewHolderSharePic.msg_share_pic_button_id = (TextView) convertView.findViewById(R.id.msg_share_pic_button_id);
                viewHolderSharePic.msg_share_pic_time_id = (TextView) convertView.findViewById(R.id.msg_share_pic_time_id);
                viewHolderSharePic.gv = (GridView) convertView.findViewById(R.id.gv);
                break;
            case VALUE_CLASS_DYNAMIC:
                viewHolderClassDynamic.msg_banquandongtai_title_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_title_id);
                viewHolderClassDynamic.msg_banquandongtai_from_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_from_id);
                viewHolderClassDynamic.msg_banquandongtai_button_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_button_id);
                viewHolderClassDynamic.msg_banquandongtai_time_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_time_id);
                viewHolderClassDynamic.msg_banquandongtai_content_id = (TextView) convertView.findViewById(R.id.msg_banquandongtai_content_id);
                viewHolderClassDynamic.msg_banquandongtai_gv = (GridView) convertView.findViewById(R.id.msg_banquandongtai_gv_id);
                break;
            case VALUE_VOTE:
                viewHolderVote.msg_vote_title_id = (TextView) convertView.findViewById(R.id.msg_vote_title_id);
                viewHolderVote.msg_vote_from_id = (TextView) convertView.findViewById(R.id.msg_vote_from_id);
                viewHolderVote.msg_vote_button_id = (TextView) convertView.findViewById(R.id.msg_vote_button_id);
                viewHolderVote.msg_vote_time_id = (TextView) convertView.findViewById(R.id.msg_vote_time_id);
                viewHolderVote.msg_vote_content_id = (TextView) convertView.findViewById(R.id.msg_vote_content_id);
                break;
            // The welcome layout carries a single text view and nothing else.
            case VALUE_WELCOME:
                viewHolderWelcome.tvWelcome = (TextView) convertView.findViewById(R.id.tvWelcome);
                break;
            case VALUE_HOMEWORK:
                viewHolderHomework.msg_homework_button_id = (TextView) convertView.findViewById(R.id.msg_homework_button_id);
                viewHolderHomework.msg_homework_content_id = (TextView) convertView.findViewById(R.id.msg_homework_content_id);
                viewHolderHomework.msg_homework_from_id = (TextView) convertView.findViewById(R.id.msg_homework_from_id);
                viewHolderHomework.msg_homework_time_id = (TextView) convertView.findViewById(R.id.msg_vote_time_id);
                viewHolderHomework.msg_homework_title_id = (TextView) convertView.findViewById(R.id.msg_homework_title_id);
                break;
            case VALUE_SHOWHOMEWORK:
                viewHolderShowHomeWork.msg_showhomework_pic_button_id = (TextView) convertView.findViewById(R.id.msg_showhomework_button_id);
                viewHolderShowHomeWork.gv_showhomework = (GridView) convertView.findViewById(R.id.gv_showhomework);
                viewHolderShowHomeWork.msg_showhomework_pic_content_id = (TextView) convertView.findViewById(R.id.msg_showhomework_content_id);
                viewHolderShowHomeWork.msg_showhomework_pic_person_id = (TextView) convertView.findViewById(R.id.msg_showhomework_person_id);
                viewHolderShowHomeWork.msg_showhomework_pic_size_string_id = (TextView) convertView.findViewById(R.id.msg_showhomework_size_string_id);
                viewHolderShowHomeWork.msg_showhomework_pic_time_id = (TextView) convertView.findViewById(R.id.msg_showhomework_time_id);
                break;
            case VALUE_MSGNOTIFY:
                viewHolderMsgNotify.msg_msgnotify_button_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_button_id);
                viewHolderMsgNotify.msg_msgnotify_content_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_content_id);
                viewHolderMsgNotify.msg_msgnotify_from_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_from_id);
                viewHolderMsgNotify.msg_msgnotify_time_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_time_id);
                viewHolderMsgNotify.msg_msgnotify_title_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_title_id);
                break;
            // The mute hint layout has its own time view that reuses the notice time id.
            case VALUE_FORBID_CHAT:
                viewHolderForbidChat.tvMsg= (TextView) convertView.findViewById(R.id.tvMsg);
                viewHolderForbidChat.msg_msgnotify_time_id = (TextView) convertView.findViewById(R.id.msg_msgnotify_time_id);
                break;
        }
    }

    /**
     * 绑定要显示的数据
     *
     * @param position
     * @param viewType
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void bindData(final int position, int viewType,
                          final SendGroupsMsgBean messageData) {
        // Dispatches to one binder per row kind; a kind outside the listed cases binds nothing.
        // Each binder reads the static holder that getView just assigned. Position matters only to
        // the text, picture and voice binders, which pass it to isShowTime.
        switch (viewType) {
            case VALUE_TEXT_LEFT:
                BindDataTextLeft(position, messageData);
                break;
            case VALUE_TEXT_RIGHT:
                BindDataTextRight(position, messageData);
                break;
            case VALUE_AUDIO_LEFT:
                BindDataAudioLeft(position, messageData);
                break;
            case VALUE_AUDIO_RIGHT:
                BindDataAudioRight(position, messageData);
                break;
            case VALUE_PIC_LEFT:
                BindDataPicLeft(position, messageData);
                break;
            case VALUE_PIC_RIGHT:
                BindDataPicRight(position, messageData);
                break;
            case VALUE_ACTIVITY:
                BindDataActivity(position, messageData);
                break;
            case VALUE_RECIPES:
                BindDataRecipes(position, messageData);
                break;
            case VALUE_SHARE_DOC:
                BindDataShareDoc(position, messageData);
                break;
            case VALUE_SHARE_PIC:
                BindDataSharePic(position, messageData);
                break;
            case VALUE_CLASS_DYNAMIC:
                BindDataClassDynamic(position, messageData);
                break;
            case VALUE_VOTE:
                BindDataVote(position, messageData);
                break;
            case VALUE_WELCOME:
                BindDataWelcome(position, messageData);
                break;
            case VALUE_HOMEWORK:
                BindDataHomeWork(position, messageData);
                break;
            case VALUE_SHOWHOMEWORK:
                BindDataShowHomeWork(position, messageData);
                break;
            case VALUE_MSGNOTIFY:
                BindDataMsgNotify(position, messageData);
                break;
            case VALUE_FORBID_CHAT:
                BindDataForbidChat(position, messageData);
                break;

        }
    }

    private void BindDataForbidChat(int position, final SendGroupsMsgBean messageData) {
        // Mute hint rows show the server text plus a time. Passing false makes showTimeView
        // display the time whenever the date formats to a non-empty string.
        viewHolderForbidChat.tvMsg.setText(messageData.getContent());
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderForbidChat.msg_msgnotify_time_id;
        showTimeView(false, timeView, date);
    }

    private void BindDataMsgNotify(int position, final SendGroupsMsgBean messageData) {

        // The title is fixed. The from line is the sender name followed by the parenthesised role
        // suffix from getRoleName, chosen by senderType.
        viewHolderMsgNotify.msg_msgnotify_title_id.setText("新通知");
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderMsgNotify.msg_msgnotify_time_id;
        showTimeView(false, timeView, date);

        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderMsgNotify.msg_msgnotify_from_id.setText(from);
        viewHolderMsgNotify.msg_msgnotify_content_id.setText(messageData.getContent());
        // The button keeps the message as its tag, so MessageListener case 19 can read its tid as
        // notice id and its dt or ext time.
        viewHolderMsgNotify.msg_msgnotify_button_id.setOnClickListener(mMessageListener);
        viewHolderMsgNotify.msg_msgnotify_button_id.setTag(messageData);
    }

    private void BindDataHomeWork(int position, final SendGroupsMsgBean messageData) {
        // Homework cards follow the same layout rules as notices: fixed title, time, sender with
        // role suffix, and body text.
        viewHolderHomework.msg_homework_title_id.setText("新作业");
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderHomework.msg_homework_time_id;
        showTimeView(false, timeView, date);

        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderHomework.msg_homework_from_id.setText(from);
        viewHolderHomework.msg_homework_content_id.setText(messageData.getContent());
        // Clicks go to MessageListener case 20, which sends teachers to homework checking and
        // parents through the permission check.
        viewHolderHomework.msg_homework_button_id.setOnClickListener(mMessageListener);
        viewHolderHomework.msg_homework_button_id.setTag(messageData);


    }

    private void BindDataShowHomeWork(int position,
                                      SendGroupsMsgBean messageData) {
        // Unlike the photo and class circle binders, which stop at four images, this binder shows
        // every image. Thumbs feed the grid and originals feed the full-screen pager opened by
        // GridViewOnItemClickListener at the tapped index.
        List<String> thumbs = new ArrayList<String>();
        List<String> originals = new ArrayList<String>();
        List<Image> images = messageData.getImages();

        // Every view of this card, including time and sender, is set only inside this branch, so
        // it runs only for messages that have at least one image.
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                thumbs.add(images.get(i).getThumb());
                originals.add(images.get(i).getOriginal());
            }
            // A senderType of 1 labels the set as excellent homework, and any other sender as
            // homework results. Both labels carry the image count, so three images show a count of
            // 3.
            if (messageData.getSenderType() == 1) {
                viewHolderShowHomeWork.msg_showhomework_pic_size_string_id.setText("优秀作业 ("
                        + thumbs.size() + "张)");
            } else {
                viewHolderShowHomeWork.msg_showhomework_pic_size_string_id.setText("作业成果 ("
                        + thumbs.size() + "张)");
            }

            // The content text is set and then hidden at once, so this card never shows body text.
            viewHolderShowHomeWork.msg_showhomework_pic_content_id.setText(messageData
                    .getContent());
            viewHolderShowHomeWork.msg_showhomework_pic_content_id.setVisibility(View.GONE);
            viewHolderShowHomeWork.msg_showhomework_pic_person_id.setText("来自："
                    + messageData.getSenderName() + getRoleName(messageData));
            viewHolderShowHomeWork.msg_showhomework_pic_button_id.setTag(messageData);
            viewHolderShowHomeWork.msg_showhomework_pic_button_id.setOnClickListener(mMessageListener);
            Date date = DateUtil.getDate(messageData.getDt());
            TextView timeView = viewHolderShowHomeWork.msg_showhomework_pic_time_id;
            showTimeView(false, timeView, date);
            // A new grid adapter and click listener are built on every bind, because the grid in a
            // recycled row may still hold another message's thumbnails and originals.
            SharePicGridViewAdapter spa = new SharePicGridViewAdapter(
                    GroupChatListAdapter.this.mContext, thumbs);
            viewHolderShowHomeWork.gv_showhomework.setAdapter(spa);
            viewHolderShowHomeWork.gv_showhomework.setOnItemClickListener(new GridViewOnItemClickListener(originals));
        }


    }

    /**
     * 绑定-欢迎信息
     *
     * @param position
     * @param messageData
     */

    @SuppressWarnings("deprecation")
    private void BindDataWelcome(int position, SendGroupsMsgBean messageData) {

        // Only the group name plus a fixed greeting is shown; there is no time, sender or button.
        viewHolderWelcome.tvWelcome.setText(messageData.getGroupName() + "欢迎您！");
    }


    /**
     * 绑定-班圈动态
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataClassDynamic(int position, SendGroupsMsgBean messageData) {
        // Body text goes through showTextContent so that emoji tokens in class circle posts render
        // as images.
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderClassDynamic.msg_banquandongtai_time_id;
        showTimeView(false, timeView, date);
        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderClassDynamic.msg_banquandongtai_from_id.setText(from);
        showTextContent(messageData.getContent(), viewHolderClassDynamic.msg_banquandongtai_content_id);
        viewHolderClassDynamic.msg_banquandongtai_button_id.setTag(messageData);
        // Clicks go to MessageListener case 15, which loads the post by tid and opens its detail
        // screen.
        viewHolderClassDynamic.msg_banquandongtai_button_id.setOnClickListener(mMessageListener);

        List<String> thumbs = new ArrayList<String>();
        List<String> originals = new ArrayList<String>();
        List<Image> images = messageData.getImages();
        // At most the first four images are kept, so 7 images give 4 thumbs and 4 originals, and 2
        // images give 2. The grid is rebound only when there is at least one image.
        if (images != null && images.size() > 0) {
            if (images.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    thumbs.add(images.get(i).getThumb());
                    originals.add(images.get(i).getOriginal());
                }

            } else {
                for (int i = 0; i < images.size(); i++) {
                    thumbs.add(images.get(i).getThumb());
                    originals.add(images.get(i).getOriginal());
                }

            }
            SharePicGridViewAdapter sa = new SharePicGridViewAdapter(
                    GroupChatListAdapter.this.mContext, thumbs);
            viewHolderClassDynamic.msg_banquandongtai_gv.setAdapter(sa);
            viewHolderClassDynamic.msg_banquandongtai_gv.setOnItemClickListener(new GridViewOnItemClickListener(originals));
        }


    }

    /**
     * 绑定-投票消息
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataVote(int position, SendGroupsMsgBean messageData) {
        // Only a null title falls back to the fixed vote heading; an empty string is shown as is.
        viewHolderVote.msg_vote_title_id.setText(messageData.getTitle() == null ? "投票消息" : messageData.getTitle());
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderVote.msg_vote_time_id;
        showTimeView(false, timeView, date);
        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderVote.msg_vote_from_id.setText(from);
        viewHolderVote.msg_vote_content_id.setText(messageData.getContent());
        // Clicks go to MessageListener case 16, which opens the vote web page for this message's
        // tid.
        viewHolderVote.msg_vote_button_id.setOnClickListener(mMessageListener);
        viewHolderVote.msg_vote_button_id.setTag(messageData);

    }

    /**
     * 绑定-分享照片
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataSharePic(int position, SendGroupsMsgBean messageData) {

        // Same four-image cap as class circle posts. The count in the label is the capped count,
        // so a message with 9 photos reads as 4.
        List<String> thumbs = new ArrayList<String>();
        List<String> originals = new ArrayList<String>();
        List<Image> images = messageData.getImages();

        if (images != null && images.size() > 0) {
            if (images.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    thumbs.add(images.get(i).getThumb());
                    originals.add(images.get(i).getOriginal());
                }
            } else {
                for (int i = 0; i < images.size(); i++) {
                    thumbs.add(images.get(i).getThumb());
                    originals.add(images.get(i).getOriginal());
                }
            }
            viewHolderSharePic.msg_share_pic_size_string_id.setText("新照片 ("
                    + thumbs.size() + "张)");
            viewHolderSharePic.msg_share_pic_content_id.setText(messageData.getContent());
            viewHolderSharePic.msg_share_pic_person_id.setText("来自："
                    + messageData.getSenderName() + getRoleName(messageData));
            // The button is tagged with the message so MessageListener case 18 can pass tid as
            // class id and dt to the photo details screen.
            viewHolderSharePic.msg_share_pic_button_id.setTag(messageData);
            viewHolderSharePic.msg_share_pic_button_id.setOnClickListener(mMessageListener);
            Date date = DateUtil.getDate(messageData.getDt());
            TextView timeView = viewHolderSharePic.msg_share_pic_time_id;
            showTimeView(false, timeView, date);
            SharePicGridViewAdapter spa = new SharePicGridViewAdapter(
                    GroupChatListAdapter.this.mContext, thumbs);
            viewHolderSharePic.gv.setAdapter(spa);
            viewHolderSharePic.gv.setOnItemClickListener(new GridViewOnItemClickListener(originals));
        }

    }

    /**
     * 绑定-分享文档
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataShareDoc(int position, SendGroupsMsgBean messageData) {

        // Shared document cards set title, time, sender and body only. The from line puts the
        // sender right after the fixed prefix, with the role suffix appended.
        viewHolderShareDoc.msg_share_title_id.setText(messageData.getTitle());
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderShareDoc.msg_share_time_id;
        showTimeView(false, timeView, date);
        viewHolderShareDoc.msg_share_from_id.setText("来自" + messageData.getSenderName()
                + getRoleName(messageData));
        viewHolderShareDoc.msg_share_content_id.setText(messageData.getContent());

    }

    /**
     * 绑定-食谱消息
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataRecipes(int position, SendGroupsMsgBean messageData) {

        // Recipe cards set title, time, sender with role suffix, and body; this binder attaches no
        // button listener.
        viewHolderRecipes.msg_shipu_title_id.setText(messageData.getTitle());
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderRecipes.msg_shipu_time_id;
        showTimeView(false, timeView, date);
        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderRecipes.msg_shipu_from_id.setText(from);
        viewHolderRecipes.msg_shipu_content_id.setText(messageData.getContent());
    }

    /**
     * 绑定-活动消息
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataActivity(int position, SendGroupsMsgBean messageData) {

        // Activity cards mirror recipe cards and also tag the button, so clicks reach
        // MessageListener case 13 and open the activity list.
        viewHolderActivity.msg_activity_title_id.setText(messageData.getTitle());
        Date date = DateUtil.getDate(messageData.getDt());
        TextView timeView = viewHolderActivity.msg_activity_time_id;
        showTimeView(false, timeView, date);

        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderActivity.msg_activity_from_id.setText(from);
        viewHolderActivity.msg_activity_content_id.setText(messageData.getContent());
        viewHolderActivity.msg_activity_button_id.setTag(messageData);
        viewHolderActivity.msg_activity_button_id.setOnClickListener(mMessageListener);
    }

    /**
     * 绑定用户发送的图片消息
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataPicRight(int position, final SendGroupsMsgBean messageData) {

        // isShowTime returns true when DateUtil.isIntervalTwoMinute holds for the previous and
        // current times, and a true result hides this row's time label. Position 0 always yields
        // false, so the first row shows its time.
        boolean ifShowTime = isShowTime(position, messageData);
        Date date = DateUtil.getDate(messageData.getDt());
        if (ifShowTime) {
            viewHolderPicRight.right_chat_time.setVisibility(View.GONE);
        } else {
            TextView timeView = viewHolderPicRight.right_chat_time;
            showTimeView(ifShowTime, timeView, date);
        }
        // Sent rows take the name, role suffix and avatar from the logged-in role in
        // BaseApplication, not from the message.
        viewHolderPicRight.tvName.setText(BaseApplication.getRole().getUsername() + getRoleName2(BaseApplication.getRole().getUserType()));
        imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(),
                viewHolderPicRight.civIcon, options);
        // Only the first image of the message is shown, through showImageView.
        showImageView(messageData.getImages(), viewHolderPicRight.ivPic, 1);

        // isSending 1 means sent, so both indicators are hidden. 0 means failed: the failed label
        // shows and becomes a resend trigger. -1 means in progress, so the spinner shows. Any
        // other value leaves both indicators as the recycled view had them.
        switch (messageData.getIsSending()) {
            case 1:
                viewHolderPicRight.pbPicRightSending.setVisibility(View.GONE);
                viewHolderPicRight.tvPicRightSendFailed.setVisibility(View.GONE);
                break;
            case 0:
                viewHolderPicRight.pbPicRightSending.setVisibility(View.GONE);
                viewHolderPicRight.tvPicRightSendFailed
                        .setVisibility(View.VISIBLE);
                viewHolderPicRight.tvPicRightSendFailed
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {//重发消息
                                // The resend flag is set as soon as the failed label is tapped,
                                // before the user confirms, and it stays set if the dialog is
                                // cancelled.
                                messageData.setIsReSend(true);
                                // The dialog is stored in the shared field because the button
                                // handlers are built inside the call that creates it. A local
                                // variable would not yet be assigned where the handlers refer to
                                // it, while the field is read only at click time.
                                dialog = CustomDialog
                                        .initDialog(
                                                (Activity) mContext,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        // Confirming resends the same message object through
                                                        // the chat screen's static instance, so that screen
                                                        // must exist when the button is tapped.
                                                        NewsChatActivity.getInstance().sendImageFile(messageData);
                                                    }
                                                },
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();

                                                    }
                                                }, 10);
                            }
                        });
                break;
            case -1:
                viewHolderPicRight.pbPicRightSending.setVisibility(View.VISIBLE);
                viewHolderPicRight.tvPicRightSendFailed
                        .setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Tapping your own avatar opens the parent details screen when userType is 2, and the
        // teacher details screen otherwise. The bundle carries from set to 1 and no user record.
        // Any exception is printed and swallowed.
        viewHolderPicRight.civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle b = new Bundle();
                    b.putInt("from", 1);
                    if (BaseApplication.getRole().getUserType() == 2) {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, b);
                    } else {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A true flag hides the label. Otherwise the label is shown with DateUtil's modular format,
     * but only when dateToString yields a non-empty string for the date; if not, it is hidden.
     */
    private void showTimeView(boolean ifShowTime, TextView timeView, Date date) {
        if (ifShowTime) {
            timeView.setVisibility(View.GONE);
        } else {
            if (!StringUtil.isEmpty(DateUtil.dateToString(date))) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateUtil.getModularizationDate(date));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定接收的图片消息
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataPicLeft(int position, final SendGroupsMsgBean messageData) {

        // Same time rule as sent rows. The name is the sender name plus role suffix, and the
        // avatar comes from the message's senderThumb instead of the logged-in role.
        boolean ifShowTime = isShowTime(position, messageData);
        Date date = DateUtil.getDate(messageData.getDt());
        if (ifShowTime) {
            viewHolderPicLeft.right_chat_time.setVisibility(View.GONE);
        } else {
            TextView timeView = viewHolderPicLeft.right_chat_time;
            showTimeView(ifShowTime, timeView, date);
        }
        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderPicLeft.tvName.setText(from);
        imageLoader.displayImage(messageData.getSenderThumb(),
                viewHolderPicLeft.civIcon, options);
        showImageView(messageData.getImages(), viewHolderPicLeft.ivPic, 1);

        // Tapping the avatar loads the sender's contact record by senderId from the local contacts
        // database. It opens parent details for senderType 2 and teacher details otherwise, with
        // from set to 2. Only SQLException is caught here.
        viewHolderPicLeft.civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ContactsInformation userDetails = ContactsDBHelper.getInstance(mContext).queryOneInfromation(String.valueOf(messageData.getSenderId()));
                    Bundle b = new Bundle();
                    b.putSerializable("userdetais", userDetails);
                    b.putInt("from", 2);
                    if (messageData.getSenderType() == 2) {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, b);
                    } else {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, b);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 绑定接收的文本信息数据
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataTextLeft(int position, final SendGroupsMsgBean messageData) {

        // Received text bubbles follow the same time rule, then show the sender's avatar, name
        // with role suffix, and content.
        boolean ifShowTime = isShowTime(position, messageData);
        Date date = DateUtil.getDate(messageData.getDt());
        if (ifShowTime) {
            viewHolderTextLeft.right_chat_time.setVisibility(View.GONE);
        } else {
            TextView timeView = viewHolderTextLeft.right_chat_time;
            showTimeView(ifShowTime, timeView, date);
        }
        imageLoader.displayImage(messageData.getSenderThumb(),
                viewHolderTextLeft.civIcon, options);
        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderTextLeft.tvName.setText(from);
        // Content goes through showTextContent, which turns emoji tokens into images and blanks
        // the audio and image placeholders.
        showTextContent(messageData.getContent(), viewHolderTextLeft.tvText);

        viewHolderTextLeft.civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ContactsInformation userDetails = ContactsDBHelper.getInstance(mContext).queryOneInfromation(String.valueOf(messageData.getSenderId()));
                    Bundle b = new Bundle();
                    b.putSerializable("userdetais", userDetails);
                    b.putInt("from", 2);
                    if (messageData.getSenderType() == 2) {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, b);
                    } else {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, b);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定用户发送文本信息数据
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataTextRight(int position,
                                  final SendGroupsMsgBean messageData) {

        // Sent text bubbles use the logged-in role for avatar and name, like sent pictures.
        boolean ifShowTime = isShowTime(position, messageData);
        Date date = DateUtil.getDate(messageData.getDt());
        if (ifShowTime) {
            viewHolderTextRight.right_chat_time.setVisibility(View.GONE);
        } else {
            TextView timeView = viewHolderTextRight.right_chat_time;
            showTimeView(ifShowTime, timeView, date);
        }
        imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(),
                viewHolderTextRight.civIcon, options);
        viewHolderTextRight.tvName.setText(BaseApplication.getRole().getUsername() + getRoleName2(BaseApplication.getRole().getUserType()));
        showTextContent(messageData.getContent(), viewHolderTextRight.tvText);
        // Same isSending rules as sent pictures, but confirming a resend calls reSendText with the
        // message.
        switch (messageData.getIsSending()) {
            case 1:
                viewHolderTextRight.pbTextRightSending.setVisibility(View.GONE);
                viewHolderTextRight.tvTextRightSendFailed
                        .setVisibility(View.GONE);
                break;
            case 0:
                viewHolderTextRight.pbTextRightSending.setVisibility(View.GONE);
                viewHolderTextRight.tvTextRightSendFailed
                        .setVisibility(View.VISIBLE);
                viewHolderTextRight.tvTextRightSendFailed
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                messageData.setIsReSend(true);
                                dialog = CustomDialog
                                        .initDialog(
                                                (Activity) mContext,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        NewsChatActivity.getInstance().reSendText(messageData);//重发消息
                                                    }
                                                },
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                }, 10);
                            }
                        });

                break;
            case -1:
                viewHolderTextRight.pbTextRightSending.setVisibility(View.VISIBLE);
                viewHolderTextRight.tvTextRightSendFailed
                        .setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Own avatar behaves as in sent picture rows: userType 2 opens parent details, anything
        // else teacher details, with from set to 1.
        viewHolderTextRight.civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle b = new Bundle();
                    b.putInt("from", 1);
                    if (BaseApplication.getRole().getUserType() == 2) {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, b);
                    } else {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    /**
     * 绑定本地发送语音的消息
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataAudioRight(int position, final SendGroupsMsgBean messageData) {
        // The message direction is stored under a resource-id key on the play icon. View.setTag
        // with a key requires an application resource id, which the drawable id satisfies.
        viewHolderAudioRight.ivPlay.setTag(
                R.drawable.chat_item_audio_left_icon, messageData.getMsgType());

        boolean ifShowTime = isShowTime(position, messageData);
        Date date = DateUtil.getDate(messageData.getDt());
        if (ifShowTime) {
            viewHolderAudioRight.right_chat_time.setVisibility(View.GONE);
        } else {
            TextView timeView = viewHolderAudioRight.right_chat_time;
            showTimeView(ifShowTime, timeView, date);
        }

        // Only the first audio entry is used. Without any audios, the click handler, length text
        // and bubble width are not set in this bind.
        if (messageData.getAudios() != null && messageData.getAudios().size() > 0) {
            Audio recordingInfo = messageData.getAudios().get(0);
            showAudios(messageData, recordingInfo, viewHolderAudioRight.ivPlay,
                    viewHolderAudioRight.llAudio, null, messageData.getMsgType());

            // Durations of 200 or more are divided by 1000, so 4500 shows as 4 seconds. Smaller
            // values are shown unchanged, so 12 shows as 12. The shown value also sizes the bubble
            // through setAudioWidth.
            int duration = recordingInfo.getDuration();
            if (duration >= 200) {
                duration = duration / 1000;
                viewHolderAudioRight.tvAudioLength.setText(duration + "\"");
            } else {
                viewHolderAudioRight.tvAudioLength.setText(duration + "\"");
            }

            setAudioWidth(viewHolderAudioRight.llAudio, duration);
        }

        // The name, length visibility and avatar are set for every sent voice row, whether or not
        // it has audio.
        viewHolderAudioRight.tvName.setText(BaseApplication.getRole().getUsername() + getRoleName2(BaseApplication.getRole().getUserType()));
        viewHolderAudioRight.tvAudioLength.setVisibility(View.VISIBLE);
        imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(),
                viewHolderAudioRight.civIcon, options);

        // Same isSending rules as other sent rows; confirming a resend calls sendAudiosFile with
        // the message.
        switch (messageData.getIsSending()) {
            case 1:
                viewHolderAudioRight.pbAudioRightSending.setVisibility(View.GONE);
                viewHolderAudioRight.tvAudioRightSendFailed.setVisibility(View.GONE);
                break;
            case 0:
                viewHolderAudioRight.pbAudioRightSending.setVisibility(View.GONE);
                viewHolderAudioRight.tvAudioRightSendFailed
                        .setVisibility(View.VISIBLE);
                viewHolderAudioRight.tvAudioRightSendFailed
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                messageData.setIsReSend(true);
                                dialog = CustomDialog
                                        .initDialog(
                                                (Activity) mContext,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        NewsChatActivity.getInstance().sendAudiosFile(messageData);//重发消息
                                                    }
                                                },
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();

                                                    }
                                                }, 10);
                            }
                        });
                break;
            case -1:
                viewHolderAudioRight.pbAudioRightSending.setVisibility(View.VISIBLE);
                viewHolderAudioRight.tvAudioRightSendFailed
                        .setVisibility(View.GONE);
                break;

            default:
                break;

        }


        viewHolderAudioRight.civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle b = new Bundle();
                    b.putInt("from", 1);
                    if (BaseApplication.getRole().getUserType() == 2) {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, b);
                    } else {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, b);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 绑定本地接收语音数据
     *
     * @param position
     * @param messageData
     */
    @SuppressWarnings("deprecation")
    private void BindDataAudioLeft(int position, final SendGroupsMsgBean messageData) {
        // Received voice rows store the direction under the same keyed tag as sent rows.
        viewHolderAudioLeft.ivPlay.setTag(
                R.drawable.chat_item_audio_left_icon, messageData.getMsgType());

        boolean ifShowTime = isShowTime(position, messageData);
        Date date = DateUtil.getDate(messageData.getDt());
        if (ifShowTime) {
            viewHolderAudioLeft.left_chat_time.setVisibility(View.GONE);
        } else {
            TextView timeView = viewHolderAudioLeft.left_chat_time;
            showTimeView(ifShowTime, timeView, date);
        }

        if (messageData.getAudios() != null && messageData.getAudios().size() > 0) {
            Audio recordingInfo = messageData.getAudios().get(0);
            // Received rows pass tvReaded, so that playAudioView can hide the unread marker when
            // the recording is played.
            showAudios(messageData, recordingInfo, viewHolderAudioLeft.ivPlay,
                    viewHolderAudioLeft.llAudio, viewHolderAudioLeft.tvReaded,
                    messageData.getMsgType());

            // Same duration rule as sent voice: 200 or more is divided by 1000 before display and
            // sizing.
            int duration = recordingInfo.getDuration();
            if (duration >= 200) {
                duration = duration / 1000;
                viewHolderAudioLeft.tvAudioLength.setText(duration + "\"");
            } else {
                viewHolderAudioLeft.tvAudioLength.setText(duration + "\"");
            }

            setAudioWidth(viewHolderAudioLeft.llAudio, duration);

            // isreadaudio 0 shows the unread marker and any other value hides it. playAudioView
            // sets the value to 1 on the in-memory message when the recording plays.
            if (messageData.getIsreadaudio() == 0) {
                viewHolderAudioLeft.tvReaded.setVisibility(View.VISIBLE);
            } else {
                viewHolderAudioLeft.tvReaded.setVisibility(View.GONE);
            }
        }
        viewHolderAudioLeft.tvAudioLength.setVisibility(View.VISIBLE);
        String senderName = messageData.getSenderName();
        String roleName = getRoleName(messageData);
        String from = senderName + roleName;
        viewHolderAudioLeft.tvName.setText(from);
        imageLoader.displayImage(messageData.getSenderThumb(),
                viewHolderAudioLeft.civIcon, options);
        // Tapping the sender's avatar looks up their contact record and opens parent or teacher
        // details by senderType, exactly as in received text rows.
        viewHolderAudioLeft.civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ContactsInformation userDetails = ContactsDBHelper.getInstance(mContext).queryOneInfromation(String.valueOf(messageData.getSenderId()));
                    Bundle b = new Bundle();
                    b.putSerializable("userdetais", userDetails);
                    b.putInt("from", 2);
                    if (messageData.getSenderType() == 2) {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, b);
                    } else {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, b);
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 设置TextView的内容
     * 如果内容中有表情采用字符串解析
     *
     * @param content
     * @param tvText
     */
    private void showTextContent(String content, TextView tvText) {
        // The emoji path is taken only when content contains both "<f" and ">". The audio and
        // image placeholders become a space on both paths. Null content sets nothing, so a
        // recycled view keeps its previous text.
        if (content != null && content.contains("<f") && content.contains(">")) {
            tvText.setText("");
            content = content.replace("[音频]", " ");
            content = content.replace("[图片]", " ");

            String mes = content;
            List<Object> mesList = new ArrayList<Object>();

            List<String> l = new ArrayList<String>();
            // Counts the tokens of the form <f, word characters, >. The splitting loop runs once
            // per token found here, but it cuts tokens by a fixed length rather than by the match.
            Pattern pattern = Pattern.compile("<f[\\w]*>");
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                l.add(matcher.group());
            }

            // Splits mes into alternating text and token pieces, assuming each token is six
            // characters long. For example, hi<f001>yo has one token. mes does not start with <f,
            // so hi is taken up to the first <, then <f001>, and because it is the last token the
            // remaining yo is added, giving [hi, <f001>, yo].
            for (int i = 0; i < l.size(); i++) {
                // With a token at the start, it takes the token, then any text up to the next < if
                // another token follows, or all remaining text if none does.
                if (mes.startsWith("<f")) {
                    mesList.add(mes.substring(0, 6));
                    mes = mes.substring(6, mes.length());
                    if (mes.length() > 0 && !mes.startsWith("<f")) {
                        if (mes.contains("<f") && mes.contains(">")) {
                            int fIndex = mes.indexOf("<");
                            mesList.add(mes.substring(0, fIndex));
                            mes = mes.substring(fIndex, mes.length());

                        } else {
                            mesList.add(mes);
                        }
                    }
                } else {

                    // With text before a token, it takes the text before the first <, then six
                    // characters as the token. Trailing text is added only after the last token.
                    int fIndex = mes.indexOf("<");
                    mesList.add(mes.substring(0, fIndex));
                    mes = mes.substring(fIndex, mes.length());
                    mesList.add(mes.substring(0, 6));
                    mes = mes.substring(6, mes.length());
                    if (i == l.size() - 1 && mes.length() > 0) {
                        mesList.add(mes);
                    }
                }
            }

            // imgIndex runs parallel to mesList and holds an image for each token piece and null
            // for each text piece.
            List<Object> imgIndex = new ArrayList<Object>();
            for (int i = 0; i < mesList.size(); i++) {
                imgIndex.add(null);
            }

            for (int i = 0; i < mesList.size(); i++) {
                if (mesList.get(i).toString().startsWith("<f")) {
                    // The code is characters 1 to 3 of the token once the brackets are stripped.
                    // <f001> becomes f001 and then 001, which is passed to emoji.getImg.
                    String code = mesList.get(i).toString().replace("<", "")
                            .replace(">", "").substring(1, 4);
                    imgIndex.set(i, emoji.getImg(mContext, code));
                }
                LogUtil.showLog("mesitem", "-------->" + mesList.get(i).toString());
            }


            // Token pieces whose lookup returned a non-null value are replaced by it. A token
            // whose lookup returned null stays in the list as its raw text.
            for (int i = 0; i < imgIndex.size(); i++) {
                if (imgIndex.get(i) != null) {
                    mesList.set(i, imgIndex.get(i));
                }
            }


            for (int i = 0; i < mesList.size(); i++) {
                // Every piece is appended with a CharSequence cast, so whatever emoji.getImg
                // returns must implement CharSequence or the append throws.
                tvText.append((CharSequence) mesList.get(i));
            }
            // Adds a trailing space when the content ends in >, which is the case for a message
            // ending in an emoji token.
            int length = content.length();
            String same = content.substring(length - 1, length);
            if (same.equalsIgnoreCase(">")) {
                tvText.append(" ");
            }
        } else if (content != null) {
            content = content.replace("[音频]", " ");
            content = content.replace("[图片]", " ");
            tvText.setText(content);


        }
    }


    /**
     * 设置语音显示的长度
     *
     * @param llAudio
     * @param length
     */
    private void setAudioWidth(LinearLayout llAudio, float length) {
        // Maps seconds to a width out of 60 units using three slopes, scales it to mAudioMaxWidth,
        // then clamps it to at least mAudioMinWidth. With a 540-pixel maximum, 3 s gives 24.4
        // units and 219 px, 8 s gives 27.6 units and 248 px, and 30 s gives 42 units and 378 px.
        // Zero, negative and over-60 durations all get 60 units, the full 540 px.
        float width = 0f;
        if (length > 0 && length <= 5) {
            width = 4.8f * length + 10;
        } else if (length > 5 && length <= 10) {
            width = 1.2f * (length - 5) + 24;
        } else if (length > 10 && length <= 60) {
            width = 0.6f * (length - 10) + 30;
        } else {
            width = 60;
        }

        width = width / 60 * mAudioMaxWidth;

        // The existing layout params of llAudio are modified in place and reapplied; the float
        // width is truncated to whole pixels.
        ViewGroup.LayoutParams layoutParams = llAudio.getLayoutParams();
        layoutParams.width = (int) (width < mAudioMinWidth ? mAudioMinWidth
                : width);

        llAudio.setLayoutParams(layoutParams);

    }

    private void showAudios(final SendGroupsMsgBean sendGroupsMsgBean, final Audio audio,
                            final ImageView playView, final LinearLayout audioLayout,
                            final TextView readedView, final String type) {

        // With a null audio, the play icon is hidden and no click handler is attached. Both
        // callers pass the first entry of the message's audio list.
        if (audio != null) {

            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filePath = audio.getFilePath();
                    // A sent message ("0") that still has a local file path plays that file by the
                    // part of the path after the last slash, with no download.
                    if ("0".equals(type) && !StringUtil.isEmpty(filePath)) {
                        String audioName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        playAudioView(readedView, sendGroupsMsgBean, playView, type, audioName);// 播放音频
                        return;
                    }

                    // Otherwise the file name is the last segment of the URL, and the file is
                    // looked for in the audio cache directory. A hit plays at once. A miss
                    // downloads into that exact path and plays on success, or shows a failure
                    // toast.
                    final String url = audio.getUrl();//ssp 音频文件
                    final String name = url.substring(url.lastIndexOf("/") + 1);
                    final String audioUrl = FileManager.getAudioCachePath(mContext)
                            + File.separator + name;

                    File audioFile = new File(audioUrl);
                    if (audioFile.exists()) {
                        playAudioView(readedView, sendGroupsMsgBean, playView, type, name);// 播放音频

                    } else {
                        FileDownload.downloadFileCallBack(url, audioUrl,
                                new FileDownload.FileDownloadCallBack() {

                                    @Override
                                    public void downloadSuccess(File file) {
                                        playAudioView(readedView, sendGroupsMsgBean, playView, type, name);// 播放音频
                                    }

                                    @Override
                                    public void downloadFiled(Throwable throwable) {
                                        Toast.makeText(mContext, "语音下载失败",
                                                Toast.LENGTH_SHORT).show();

                                    }
                                });
                    }
                }
            });
            playView.setVisibility(View.VISIBLE);
        } else {
            playView.setVisibility(View.GONE);
        }

    }

    /**
     * 播放语音
     *
     * @param readedView
     * @param sendGroupsMsgBean
     * @param playView
     * @param type
     * @param name
     */
    private void playAudioView(TextView readedView,
                               final SendGroupsMsgBean sendGroupsMsgBean, ImageView playView,
                               String type, String name) {
        // Overwrites the play icon's plain tag with the direction string; the keyed tag set by the
        // binders is stored separately and is not affected.
        playView.setTag(type);
        // Direction "0" (sent) only plays. Otherwise the unread marker is hidden, so readedView
        // must be non-null for received rows. The first message in the list with the same msgId is
        // then flagged read, and the database is updated.
        if ("0".equals(type)) {
            playAudio(playView, mAudioBtnAnimLeft, name);// 播放音频
        } else {

            playAudio(playView, mAudioBtnAnimRight, name);// 播放音频

            readedView.setVisibility(View.GONE);

            List<SendGroupsMsgBean> data = getList();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getMsgId().equals(sendGroupsMsgBean.getMsgId())) {
                    data.get(i).setIsreadaudio(1);
                    break;
                }
            }

            setUnReadAudioState(sendGroupsMsgBean);
        }
    }

    /**
     * 设置语音文件的状态为已读
     *
     * @param messageBean
     */
    private void setUnReadAudioState(final SendGroupsMsgBean messageBean) {
        // Database failures are printed and ignored. The in-memory read flag already set in
        // playAudioView stays set either way.
        try {
            MsgDBHelper.getInstance().updateUnReadForAudio(messageBean.getMsgId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放语音
     *
     * @param ivPlay
     * @param animationDrawable
     * @param fileName
     */
    private void playAudio(ImageView ivPlay, AnimationDrawable animationDrawable,
                           String fileName) {
        // If nothing is playing, binds the listener to this icon and plays. If this icon is the
        // one currently playing, stops, so a second tap toggles playback off. If another icon is
        // playing, rebinds the listener to this icon and plays the new file. The icon comparison
        // is by reference.
        if (mAudioUtility.getAudioOnPlay() == null) {
            chatAudioStatusGDListener.init(ivPlay, animationDrawable);
            mAudioUtility.playAudio(fileName);
        } else if (ivPlay == chatAudioStatusGDListener.getPlayView()) {
            mAudioUtility.stopPlayAudio();
        } else {
            chatAudioStatusGDListener.init(ivPlay, animationDrawable);
            mAudioUtility.playAudio(fileName);
        }
    }

    /**
     * 判断是否显示时间
     *
     * @param position
     * @param data
     * @return
     */
    private boolean isShowTime(int position, SendGroupsMsgBean data) {
        // Compares the formatted times of this item and the previous one with
        // DateUtil.isIntervalTwoMinute. The previous item's dt is copied into a fresh bean before
        // formatting. If the previous item is not a SendGroupsMsgBean, lastTime stays null and is
        // passed on as null.
        boolean ifShowTime;
        String nowTime = DateUtil.dateToString(DateUtil.getDate(data.getDt()));

        String lastTime = null;
        Date date = DateUtil.getDate(data.getDt());

        if (position > 0) {
            Object tagValue = getItem(position - 1);
            if (tagValue instanceof SendGroupsMsgBean) {
                SendGroupsMsgBean messageData = (SendGroupsMsgBean) tagValue;
                long dt = messageData.getDt();
                messageData = new SendGroupsMsgBean();
                messageData.setDt(dt);
                lastTime = DateUtil.dateToString(DateUtil.getDate(messageData.getDt()));
            }
            ifShowTime = DateUtil.isIntervalTwoMinute(lastTime, nowTime);
        } else {
            ifShowTime = false;
        }
        return ifShowTime;
    }

    /**
     * 通过列表位置获取类型
     */
    @Override
    public int getItemViewType(int position) {
        // messageType 1, 2 and 3 are text, picture and voice. msgType "1" picks the received
        // layout and "0" the sent one; any other string falls back to the sent text layout.
        // msgType must be non-null for these three types. Card types map directly, for example 20
        // to homework and 25 to the mute hint. An unlisted messageType keeps offset 0 and renders
        // as received text.
        int offset = 0;
        SendGroupsMsgBean messageData = getItem(position);
        int messageType = messageData.getMessageType();
        String msgType = messageData.getMsgType();
        switch (messageType) {
            case 1:
                offset = VALUE_TEXT_RIGHT;
                if (msgType.equals("1")) { // 1：接收消息;0：发送消息
                    offset = VALUE_TEXT_LEFT;
                }
                if (msgType.equals("0")) { // 1：接收消息;0：发送消息
                    offset = VALUE_TEXT_RIGHT;
                }
                break;
            case 2:
                offset = VALUE_TEXT_RIGHT;
                if (msgType.equals("1")) { // 1：接收消息;0：发送消息
                    offset = VALUE_PIC_LEFT;
                }
                if (msgType.equals("0")) { // 1：接收消息;0：发送消息
                    offset = VALUE_PIC_RIGHT;
                }
                break;
            case 3:
                offset = VALUE_TEXT_RIGHT;
                if (msgType.equals("1")) { // 1：接收消息;0：发送消息
                    offset = VALUE_AUDIO_LEFT;
                }
                if (msgType.equals("0")) { // 1：接收消息;0：发送消息
                    offset = VALUE_AUDIO_RIGHT;
                }
                break;
            case 16:
                offset = VALUE_VOTE;
                break;
            case 17:
                offset = VALUE_RECIPES;
                break;
            case 15:
                offset = VALUE_CLASS_DYNAMIC;
                break;
            case 14:
                offset = VALUE_SHARE_DOC;
                break;
            case 18:
                offset = VALUE_SHARE_PIC;
                break;
            case 13:
                offset = VALUE_ACTIVITY;
                break;
            case 34:
                offset = VALUE_WELCOME;
                break;
            case 20:
                offset = VALUE_HOMEWORK;
                break;
            case 21:
                offset = VALUE_SHOWHOMEWORK;
                break;
            case 19:
                offset = VALUE_MSGNOTIFY;
                break;
            case 25:
                offset = VALUE_FORBID_CHAT;
                break;

        }
        return VIEW_TYPE[offset];
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every static holder is cleared first, so that only the holder for this row's kind is
        // non-null while binding.
        SendGroupsMsgBean messageData = getItem(position);
        viewHolderTextLeft = null;
        viewHolderTextRight = null;
        viewHolderAudioLeft = null;
        viewHolderAudioRight = null;
        viewHolderPicLeft = null;
        viewHolderPicRight = null;
        viewHolderActivity = null;
        viewHolderRecipes = null;
        viewHolderShareDoc = null;
        viewHolderSharePic = null;
        viewHolderClassDynamic = null;
        viewHolderVote = null;
        viewHolderWelcome = null;
        viewHolderHomework = null;
        viewHolderShowHomeWork = null;
        viewHolderMsgNotify = null;
        viewHolderForbidChat=null;
        int viewType = getItemViewType(position);
        // A new row is inflated from LAYOUT_ID without a parent, and its holder is created, filled
        // by findViewById and stored as the tag. ListView only passes back a convertView produced
        // for the same view type, so the tag cast in the else branch matches the holder class.
        if (convertView == null) {
            convertView = mInflater.inflate(LAYOUT_ID[viewType], null);
            switch (viewType) {
                case VALUE_TEXT_LEFT:
                    viewHolderTextLeft = new ViewHolderTextLeft();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderTextLeft);
                    break;
                case VALUE_TEXT_RIGHT:
                    viewHolderTextRight = new ViewHolderTextRight();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderTextRight);
                    break;
                case VALUE_AUDIO_LEFT:
                    viewHolderAudioLeft = new ViewHolderAudioLeft();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderAudioLeft);
                    break;
                case VALUE_AUDIO_RIGHT:
                    viewHolderAudioRight = new ViewHolderAudioRight();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderAudioRight);
                    break;
                case VALUE_PIC_LEFT:
                    viewHolderPicLeft = new ViewHolderPicLeft();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderPicLeft);
                    break;
                case VALUE_PIC_RIGHT:
                    viewHolderPicRight = new ViewHolderPicRight();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderPicRight);
                    break;
                case VALUE_ACTIVITY:
                    viewHolderActivity = new ViewHolderActivity();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderActivity);
                    break;
                case VALUE_RECIPES:
                    viewHolderRecipes = new ViewHolderRecipes();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderRecipes);
                    break;
                case VALUE_SHARE_DOC:
                    viewHolderShareDoc = new ViewHolderShareDoc();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderShareDoc);
                    break;
                case VALUE_SHARE_PIC:
                    viewHolderSharePic = new ViewHolderSharePic();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderSharePic);
                    break;
                case VALUE_CLASS_DYNAMIC:
                    viewHolderClassDynamic = new ViewHolderClassDynamic();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderClassDynamic);
                    break;
                case VALUE_VOTE:
                    viewHolderVote = new ViewHolderVote();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderVote);
                    break;
                case VALUE_WELCOME:
                    viewHolderWelcome = new ViewHolderWelcome();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderWelcome);
                    break;
                case VALUE_HOMEWORK:
                    viewHolderHomework = new ViewHolderHomeWork();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderHomework);
                    break;

                case VALUE_SHOWHOMEWORK:
                    viewHolderShowHomeWork = new ViewHolderShowHomeWork();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderShowHomeWork);
                    break;

                case VALUE_MSGNOTIFY:
                    viewHolderMsgNotify = new ViewHolderMsgNotify();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderMsgNotify);
                    break;

                case VALUE_FORBID_CHAT:
                    viewHolderForbidChat = new ViewHolderHintMsg();
                    findViewById(viewType, convertView);
                    convertView.setTag(viewHolderForbidChat);
                    break;

            }
        } else {
            switch (viewType) {
                case VALUE_TEXT_LEFT:
                    viewHolderTextLeft = (ViewHolderTextLeft) convertView
                            .getTag();
                    break;
                case VALUE_TEXT_RIGHT:
                    viewHolderTextRight = (ViewHolderTextRight) convertView
                            .getTag();
                    break;
                case VALUE_AUDIO_LEFT:
                    viewHolderAudioLeft = (ViewHolderAudioLeft) convertView
                            .getTag();
                    break;
                case VALUE_AUDIO_RIGHT:
                    viewHolderAudioRight = (ViewHolderAudioRight) convertView
                            .getTag();
                    break;
                case VALUE_PIC_LEFT:
                    viewHolderPicLeft = (ViewHolderPicLeft) convertView.getTag();
                    break;
                case VALUE_PIC_RIGHT:
                    viewHolderPicRight = (ViewHolderPicRight) convertView.getTag();
                    break;
                case VALUE_ACTIVITY:
                    viewHolderActivity = (ViewHolderActivity) convertView
                            .getTag();
                    break;
                case VALUE_RECIPES:
                    viewHolderRecipes = (ViewHolderRecipes) convertView.getTag();
                    break;
                case VALUE_SHARE_DOC:
                    viewHolderShareDoc = (ViewHolderShareDoc) convertView
                            .getTag();
                    break;
                case VALUE_SHARE_PIC:
                    viewHolderSharePic = (ViewHolderSharePic) convertView
                            .getTag();
                    break;
                case VALUE_CLASS_DYNAMIC:
                    viewHolderClassDynamic = (ViewHolderClassDynamic) convertView
                            .getTag();
                    break;
                case VALUE_VOTE:
                    viewHolderVote = (ViewHolderVote) convertView.getTag();
                    break;
                case VALUE_WELCOME:
                    viewHolderWelcome = (ViewHolderWelcome) convertView.getTag();
                    break;
                case VALUE_HOMEWORK:
                    viewHolderHomework = (ViewHolderHomeWork) convertView.getTag();
                    break;

                case VALUE_SHOWHOMEWORK:
                    viewHolderShowHomeWork = (ViewHolderShowHomeWork) convertView.getTag();
                    break;

                case VALUE_MSGNOTIFY:
                    viewHolderMsgNotify = (ViewHolderMsgNotify) convertView.getTag();
                    break;

                case VALUE_FORBID_CHAT:
                    viewHolderForbidChat = (ViewHolderHintMsg) convertView.getTag();
                    break;
            }
        }

        // Binding exceptions are printed, and the row is still returned, possibly only partly
        // filled.
        try {
            bindData(position, viewType, messageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are list positions, so an id changes whenever messages are inserted above that
        // row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of row kinds, because ListView keeps one recycle pool per type and
        // every type returned must be below this count.
        return VIEW_TYPE.length;
    }

    /**
     * 停止播放语音
     */
    public void stopPlayAudio() {
        // Public stop for the owning screen; it does nothing when no audio is playing.
        if (mAudioUtility.getAudioOnPlay() != null) {
            mAudioUtility.stopPlayAudio();
        }
    }

    /**
     * Only the completion callback does any work, resizing the picture bubble to the loaded
     * bitmap. These callbacks fire only for showImageView thumbnails, since avatars load without
     * this listener.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        adjustImageView(view, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * Holds the current resend confirmation dialog. All sent-row handlers share it, so opening a
     * new one replaces the reference the older handlers would dismiss.
     */
    private AlertDialog dialog;

    /**
     * 重设ImageView
     *
     * @param view
     * @param bmp
     */
    private void adjustImageView(View view, Bitmap bmp) {
        // Fits the bitmap's aspect ratio into a square of dimen_120 pixels using integer math.
        // With a 240-pixel side, an 800x600 bitmap gives 240x180, 600x800 gives 180x240, and a
        // square image fills 240x240.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int width = mContext.getResources().getDimensionPixelOffset(
                R.dimen.dimen_120);
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        if (bmpWidth == bmpHeight) {
            layoutParams.width = width;
            layoutParams.height = width;
        } else if (bmpWidth > bmpHeight) {
            layoutParams.width = width;
            layoutParams.height = width * bmpHeight / bmpWidth;
        } else if (bmpWidth < bmpHeight) {
            layoutParams.width = width * bmpWidth / bmpHeight;
            layoutParams.height = width;
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * 显示消息中的图片
     *
     * @param images
     * @param ivPic
     * @param pos     从0开始
     */
    private void showImageView(List<Image> images, ImageView ivPic, int pos) {

        // Resets to the default image first so a recycled row does not keep showing another
        // message's picture. A null or empty list hides the view. A local filePath is decoded and
        // shown at once, as for a picture the user just sent. When a remote thumb is present it
        // then loads over it, and onLoadingComplete resizes the view.
        final String localPath;
        String thumb;
        String localUrl = null;
        ivPic.setImageResource(R.drawable.default_image);

        if (images == null || images.size() <= 0) {
            ivPic.setVisibility(View.GONE);
            return;
        }
        localPath = images.get(0).getThumb();
        localUrl = images.get(0).getOriginal();
        thumb = images.get(0).getFilePath();

        final String localImageUrl = localUrl;

        if (!StringUtil.isEmpty(thumb)) {
            Bitmap bmp = BitmapFactory.decodeFile(thumb);
            if (null != bmp) {
                adjustImageView(ivPic, bmp);
                ivPic.setImageBitmap(bmp);
            }
        }

        if (!StringUtil.isEmpty(localPath)) {
            imageLoader.displayImage(localPath, ivPic, this);
        }
        ivPic.setVisibility(View.VISIBLE);
        // Tapping opens the original-size URL through ImageUtil.ShowPicByUrl.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.ShowPicByUrl(mContext, localImageUrl);
            }
        });
        ivPic.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Forwards the long press to the view three levels up, so the list row's own
                // long-press handling runs. Returning false reports the image's long click as not
                // consumed.
                View parentView = (View) view.getParent().getParent()
                        .getParent();
                parentView.performLongClick();
                return false;
            }
        });

    }

    /**
     * Full-screen viewer: a transparent dialog holding the image, loaded with memory and disk
     * caching. Tapping the image or the back button dismisses it. The window attributes are set to
     * MATCH_PARENT on both axes before show.
     */
    private void showPicByUrl(final Context context, String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc().build();

        final Dialog dialog = new Dialog(context, R.style.Transparent);
        View view = LayoutInflater.from(context).inflate(
                R.layout.alert_dialog_show_pic, null);
        ImageView img = (ImageView) view.findViewById(R.id.alert_dialog_img);
        ImageLoader.getInstance().displayImage(url, img, options, null);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        view.findViewById(R.id.alert_dialog_btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

        dialog.setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();

    }

    /**
     * 获取通过localMid获取消息
     *
     * @param localMid
     * @return
     */
    public SendGroupsMsgBean getItemByLocalMid(String localMid) {
        // Linear search that compares each msgId to localMid. Messages with a null msgId are
        // skipped, the first match wins, and null is returned when nothing matches.
        List<SendGroupsMsgBean> messageDatas = getList();
        String msgId;
        SendGroupsMsgBean messageData;
        for (Iterator<SendGroupsMsgBean> iterator = messageDatas.iterator(); iterator
                .hasNext(); ) {
            messageData = iterator.next();
            msgId = messageData.getMsgId();
            if (msgId != null && msgId.equals(localMid)) {
                return messageData;
            }
        }
        return null;
    }

    /**
     * 根据发送者类型获取角色名
     *
     * @param message
     * @return
     */
    private String getRoleName(SendGroupsMsgBean message) {
        // senderType 1 gives teacher and 2 gives parent; anything else keeps the student default.
        // The role is wrapped as a space plus parentheses, ready to append to a sender name.
        String name = "";
        String roleName = "学生";
        if (message.getSenderType() == 1) {
            roleName = "老师";
        } else if (message.getSenderType() == 2) {
            roleName = "家长";
        } else if (message.getSenderType() == 1) {
            roleName = "学生";
        }
        name = " (" + roleName + ")";

        return name;
    }

    private String getRoleName2(int Role) {
        // Same mapping for the logged-in user's type: 1 teacher, 2 parent, any other value
        // student, returned in the same parenthesised suffix form.
        String roleName = "学生";
        if (Role == 1) {
            roleName = "老师";
        } else if (Role == 2) {
            roleName = "家长";
        }
        return " (" + roleName + ")";
    }

    /**
     * 获取老师的班级列表并进入班圈
     */
    private void getClassesForTeache() {
        // Shows a progress dialog and fetches the class list. On state 1 it opens the class circle
        // screen with theme index 0, the teacher flag and the parsed class list. Any other state
        // toasts the server's msg, and a transport error or null result toasts a network error.
        // The progress dialog closes before any branch runs.
        DialogUtil
                .showProgressDialog(mContext, "获取班级列表中,请稍候...");
        SettingApi.getInstance().getClassList(mContext, new IApiCallBack() {

            @Override
            public void onGetResult(String action, String servertime, JSONObject result, int errorCode) {
                DialogUtil.closeProgressDialog();
                if (errorCode == 0 && null != result) {
                    try {
                        int state = result.getInt("state");
                        if (1 == state) {
                            ClassList classList = JsonUtil.parseObject(
                                    result.toString(), ClassList.class);

                            Intent intent = new Intent(IntentProjectUtil.getActionName((Activity) mContext, IntentStaticString.HomeSchooleRingActivityStr).toString());
                            intent.putExtra("themeIndex", 0);
                            intent.putExtra("themeName", "班圈");
                            intent.putExtra("isTeacher", true);
                            intent.putExtra("TeachClasses", classList);
                            mContext.startActivity(intent);
                        } else {

                            ToastUtil.showToast(mContext,
                                    result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(mContext,
                            "网络连接出错，请稍候重试...");
                }
            }
        });
    }

    /**
     * 本地预览图片
     *
     * @param path
     * @return
     */
    public static Bitmap getLoacalBitmap(String path) {
        // Returns null when the file does not exist; otherwise it returns whatever BitmapFactory
        // decodes, which is null for data it cannot decode.
        try {
            FileInputStream fis = new FileInputStream(path);
            return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class MessageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The tag must be the message set by the binder. tid serves as the target id, whose
            // meaning depends on the type: vote id, circle post id, class id, notice id or
            // homework id.
            SendGroupsMsgBean msgbean = (SendGroupsMsgBean) v.getTag();
            int messageType = msgbean.getMessageType();
            long ssid = msgbean.getTid();
            switch (messageType) {
                case 17:
                    //食谱
                    //启动网页
                    Intent intentNotice = new Intent(mContext, BrowserActivity.class);
                    // The recipe page URL carries city, user id, role type and session as query
                    // parameters, and fromType 1 is passed to the browser in the extras.
                    StringBuffer noticeurl = new StringBuffer(URLHelper.ROOT_URL + "/site/meal/index");
                    noticeurl.append("?CityId=").append(BaseApplication.getRole().getAreaAbb());
                    noticeurl.append("&UserId=").append(BaseApplication.getRole().getUserId());
                    noticeurl.append("&RoleType=").append(BaseApplication.getRole().getUserType());
                    noticeurl.append("&Session=").append(BaseApplication.getSession());
                    intentNotice.putExtra("url", noticeurl.toString());
                    intentNotice.putExtra("title", "食谱");
                    Bundle b = new Bundle();
                    b.putInt("fromType", 1);
                    intentNotice.putExtras(b);
                    mContext.startActivity(intentNotice);
                    break;
                case 16:
                    //启动投票
                    Intent intent = new Intent(mContext,
                            BrowserActivity.class);
                    // The vote page URL puts tid first as voteid, followed by the same city, user,
                    // role and session parameters as the recipe page.
                    StringBuffer buffer = new StringBuffer(URLHelper.ROOT_URL + "/site/vote/voteorlog");
                    buffer.append("?voteid=").append(ssid);
                    buffer.append("&CityId=").append(BaseApplication.getRole().getAreaAbb());
                    buffer.append("&UserId=").append(BaseApplication.getRole().getUserId());
                    buffer.append("&RoleType=").append(BaseApplication.getRole().getUserType());
                    buffer.append("&Session=").append(BaseApplication.getSession());
                    intent.putExtra("url", buffer.toString());
                    intent.putExtra("title", "投票");
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case 15:
                    //点击班圈消息中的按钮进入班圈详情
                    toDynamicDetail(ssid);
                    break;
                case 14:
                    //跳转到共享文档主界面
                    IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ShareDocumentListActivityStr);
                    break;
                case 18:
                    //跳转到共享照片详情
                    Bundle bundle2 = new Bundle();
                    // Photo details open for this message's class (tid) and time, starting at
                    // position 0, with fixed type, selection and photo type values.
                    bundle2.putInt("type", 1);
                    bundle2.putLong("dt", msgbean.getDt());
                    bundle2.putString("classid", String.valueOf(ssid));
                    bundle2.putInt("position", 0);
                    bundle2.putInt("selecttype", 1);
                    bundle2.putInt("photo_type", 2);
                    IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.PhotoDetailsActivityStr, bundle2);
                    break;
                case 13:
                    //跳转到活动列表
                    IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HuoDongListActivity);

                    break;

                case 19:
                    //新通知
                    if (!CheckRoleLevelAndPkg())
                        return;
                    Bundle bundle3 = new Bundle();

                    bundle3.putString("notifyId", "" + ssid);//通知ID
                    String notiDt = "";
                    // The notice time comes from the ext JSON's notiDt when it is positive, and
                    // from the message dt otherwise. For example, ext with notiDt 0 falls back to
                    // dt, and an empty ext uses dt directly.
                    if (msgbean.getExt() != null && msgbean.getExt().length() > 0) {
                        ExtBean mExtBean = JsonUtil.parseObject(msgbean.getExt(), ExtBean.class);
                        if (mExtBean.getNotiDt() > 0)
                            notiDt = "" + mExtBean.getNotiDt();
                        else
                            notiDt = "" + msgbean.getDt();
                    } else {
                        notiDt = "" + msgbean.getDt();
                    }
                    bundle3.putString("notiDt", notiDt);//通知发送时间

                    // Teachers, and any user whose id equals the notice's senderId, open teacher
                    // notice details directly. Everyone else goes through the permission check
                    // first.
                    if (BaseApplication.getRole().getUserType() == 1) {
                        //老师 跳去通知详情
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherNotifyDetailsActivityStr, bundle3);
                        return;
                    } else if (msgbean.getSenderId() == BaseApplication.getRole().getUserId()) {
                        //自己发送的通知 跳去通知详情
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherNotifyDetailsActivityStr, bundle3);
                        return;
                    } else {
                        //家长
                        getNotifyTheAuthority(SMS_NOTICE, bundle3);
                    }


                    break;

                case 20:
                    //老师点击跳转到作业批改，家长点击查看作业详情

                    if (!CheckRoleLevelAndPkg())
                        return;
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("homeworkId", ssid);//作业ID

                    // Teachers open homework checking with the homework id directly. Other roles
                    // go through the HOMEWORK permission check before homework details open.
                    if (BaseApplication.getRole().getUserType() == 1) {
                        //老师 跳去，老师的批改作业
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkCheckActivityStr, bundle1);
                        return;
                    } else {
                        //家长
                        getNotifyTheAuthority(HOMEWORK, bundle1);
                    }

                    break;
                //展示作业
                case 21:
                    if (!CheckRoleLevelAndPkg())
                        return;
                    Bundle bundle4 = new Bundle();
                    bundle4.putLong("homeworkId", ssid);//作业ID
                    // Shown homework skips the permission check: teachers open homework checking
                    // and every other role opens homework details.
                    if (BaseApplication.getRole().getUserType() == 1) {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkCheckActivityStr, bundle4);
                    } else {
                        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkDetailsActivityStr, bundle4);
                    }
                    break;

            }

        }

    }

    /**
     * 检查用户级别和包名，是否可以进入
     */
    private boolean CheckRoleLevelAndPkg() {
        // Returns true only when the user-level filter passes for the current role and the running
        // package name equals the GD package constant.
        boolean checkXBLevel = UserLevelFilterUtil.userLevelFilterGD2to3And5((Activity) mContext, BaseApplication.getRole());
        boolean checkPKGName = XXTPackageName.GDXXTPK.equals(mContext.getPackageName());
        if (checkXBLevel && checkPKGName) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 进入作业界面，通知权限
     *
     * @param ModuleCode 模块代码
     * @param bundle     要传的参数
     */
    private void getNotifyTheAuthority(final String ModuleCode, final Bundle bundle) {
        // limited starts at -1 and is read only from a successful response. A failed request, or a
        // response without the field, therefore still opens the detail screen. Only limited equal
        // to 1 shows the permission dialog with the service phone number. The progress dialog
        // closes first in every case.
        DialogUtil.showProgressDialog(mContext, "正在获取权限，请稍后...");
        HomeRequestApi.getInstance().getNotifyTheAuthority(mContext, ModuleCode,
                new IApiCallBack() {
                    @Override
                    public void onGetResult(String action, String servertime, JSONObject result, int errorCode) throws JSONException {
                        DialogUtil.closeProgressDialog();
                        int limited = -1;
                        String serviceTelNo = "";
                        if (errorCode == 0 && result != null) {
                            if (!result.isNull("limited")) {
                                limited = result.getInt("limited");
                            }
                            if (!result.isNull("serviceTelNo")) {
                                serviceTelNo = result.getString("serviceTelNo");
                            }
                        }
                        if (limited == 1) {
                            showMsgpermissionsDialog(serviceTelNo, ModuleCode);
                            return;
                        } else {
                            if ("HOMEWORK".equals(ModuleCode)) {
                                IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkDetailsActivityStr, bundle);
                            } else if ("SMS_NOTICE".equals(ModuleCode)) {
                                IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentNotifyDetailsActivityStr, bundle);
                            }
                        }
                    }
                });
    }

    /**
     * 消息权限不够
     */
    private void showMsgpermissionsDialog(String telno, String ModuleCode) {
        // The dialog is shown first, then its window content is replaced with the custom layout.
        // The field named cancel holds the notice_title view and receives the message, built from
        // two format strings: one takes the homework or notice word and the other the phone
        // number.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_notice_perssion_dialog);

        TextView cancel = (TextView) window.findViewById(R.id.notice_title);
        TextView submit = (TextView) window.findViewById(R.id.btn_submit);
        String title = "HOMEWORK".equals(ModuleCode) ? "作业" : "通知";
        String message = String.format(
                mContext.getResources().getString(
                        R.string.notice_or_homework_permission), title)
                + String.format(
                mContext.getResources().getString(
                        R.string.notice_or_homework_permission1), telno);
        cancel.setText(message);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }



    /**
     * 显示图片
     *
     * @param url
     */
    private void showPicByUrl(Context context, String url, String mediaId) {
        // Returns without showing anything when url is empty or UIUtil.isUrl rejects it. Otherwise
        // it builds the same full-screen viewer as the two-argument version.
        if (StringUtil.isEmpty(url) || !UIUtil.isUrl(url)) {
            return;
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc().build();

        final Dialog dialog = new Dialog(context, R.style.Transparent);

        View view = LayoutInflater.from(context).inflate(
                R.layout.alert_dialog_show_pic, null);

        ImageView img = (ImageView) view.findViewById(R.id.alert_dialog_img);

        ImageLoader.getInstance().displayImage(url, img, options, null);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        view.findViewById(R.id.alert_dialog_btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

        dialog.setContentView(view);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
    }

    /**
     * 跳转到班圈详情
     */
    private void toDynamicDetail(long ssid) {
        // Shows a progress dialog and loads the circle post by ssid. On state 1 it parses the
        // result into CampusNews and opens the comment detail screen with it. Any other state does
        // nothing, and a network error or null result shows a toast. The dialog closes at the end
        // of every path except a JSON exception thrown before that point.
        DialogUtil.showProgressDialog(mContext, "加载动态详情中，请稍候...");
        HomeschooleRequestApi.getInstance().getCircleDetail(mContext, ssid, new IApiCallBack() {
            @Override
            public void onGetResult(String action, String servertime, JSONObject result, int errorCode) {
                if (errorCode == 0 && null != result) {
                    try {
                        int state = result.getInt("state");
                        if (1 == state) {
                            CampusNews campusNews = JsonUtil.parseObject(result.toString(), CampusNews.class);
                            IntentProjectUtil.startActivityByActionNameSeries((Activity) mContext, IntentStaticString.CommentDetailActivityStr, "CampusNews", campusNews);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
                }
                DialogUtil.closeProgressDialog();
            }
        });
    }


    /**
     * 图片点击监听事件
     */
    private class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Original image URLs for the grid; positions match the thumbs given to the grid adapter,
         * so a tapped position indexes straight into this list.
         */
        List<String> urls;

        public GridViewOnItemClickListener(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int pos, long id) {
            // Copies the URLs into an array and opens the image pager at the tapped position.
            // mContext must be a NewsChatActivity; any exception from the cast or the launch is
            // logged and the tap is ignored.
            try {
                String[] urlArray = new String[urls.size()];
                for(int i=0; i<urls.size(); i++){
                    urlArray[i]=urls.get(i);
                }
                IntentProjectUtil.startActivityByActionNameStringValue(
                        (NewsChatActivity) mContext, IntentStaticString.ImagePagerActivityStr,
                        "image_index", pos , "image_urls", urlArray
                );
            } catch (Exception e) {
                LogUtil.showLog("hxd", e.toString());
            }
        }
    }
}
