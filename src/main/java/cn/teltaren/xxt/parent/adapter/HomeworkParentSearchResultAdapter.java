/*
 * Binds each homework in the parent's search results to one list row, which shows an unread badge,
 * a subject icon, the content text, image grids, a voice clip and a showcase section. getView
 * reuses rows through the HomeWorkHolder kept in each view's tag, reads the row's unread state
 * from MsgDBHelper, and re-attaches every click listener on each call so that a recycled row acts
 * on its current bean. Voice playback for all rows goes through one AudioUtility and
 * ChatAudioStatusListener pair, created the first time a row with audio is bound. Pressing
 * "received" calls the homework API, updates the bean in hwList and refreshes the list.
 */
package cn.teltaren.xxt.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.adapter.HomeworkGridViewAdapter;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkAchievementsActivity;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.ui.BaseApplication;

import com.squareup.picasso.Picasso;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 家长端作业搜索结果列表的适配器
 *
 */
public class HomeworkParentSearchResultAdapter extends ArrayAdapter<HomeworkBean> {

    /**
     * Held as a Context for inflation and API calls. The constructor casts the same object to
     * Activity, so it must be an Activity or construction throws ClassCastException.
     */
    private Context context;
    private int resourceId;
    private int width;
    private LayoutInflater inflater;
    private HomeworkGridViewAdapter contentsAdapter;
    private HomeworkGridViewAdapter achievementsAdapter;
    private List<HomeworkBean> hwList;
    private MsgDBHelper dbHelper;
    /**
     * Holds the message record queried for whichever row getView bound most recently; each call
     * overwrites it.
     */
    private SendGroupsMsgBean msgBean = null;
    /**
     * Stays null until a row with audio is bound; after that it is shared by every row and tracks
     * which play button is animating.
     */
    private ChatAudioStatusListener chatAudioStatusListener;
    private AudioUtility audioutility;
    private Activity activity;
    /**
     * The "more" click handler rebuilds and reuses these two fields each time it runs.
     */
    private Bundle bundle;
    private Intent intent;
    public HomeworkParentSearchResultAdapter(Context context, int resourceId, List<HomeworkBean> objects, int width) {
        super(context, resourceId, objects);
        this.context = context;
        activity = (Activity) context;
        this.resourceId = resourceId;
        this.width = width;
        inflater = LayoutInflater.from(context);
        this.hwList = objects;
        // The helper comes from a singleton. If getInstance throws, the stack trace is printed and
        // dbHelper stays null.
        if (dbHelper == null) {
            try {
                dbHelper = MsgDBHelper.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the image pager through an action string, passing the tapped index and the full array
     * of original image URLs so the pager can swipe between them.
     */
    private void imageBrower(int position, String[] urls) {
        IntentProjectUtil.startActivityByActionNameStringValue((Activity) context, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls);
    }
    /**
     * Toggles playback for the tapped row. If nothing is playing, it starts this clip. If this
     * row's button is the one playing, it only stops it. If another row is playing, it stops that
     * clip, clears this button's animation, binds the listener to this button and plays.
     */
    private void playAudio(int position,HomeWorkHolder m_holder,String fileName,AnimationDrawable animation){
        m_holder.audioPlay.setTag("2");
        // audioutility and chatAudioStatusListener are made once and shared by all rows, so this
        // state belongs to the clip that is playing.
        if(audioutility.getAudioOnPlay()==null){
            chatAudioStatusListener.init(m_holder.audioPlay, animation);
            audioutility.playAudio(fileName);
        }else{
            if(m_holder.audioPlay==chatAudioStatusListener.getPlayView()){
                audioutility.stopPlayAudio();
            }else{
                audioutility.stopPlayAudio();
                m_holder.audioPlay.clearAnimation();
                chatAudioStatusListener.init(m_holder.audioPlay, animation);
                audioutility.playAudio(fileName);
            }
        }
    }

    /**
     * Maps a subject name to a bundled icon by exact string match. An empty or null name gets the
     * empty icon, "综合" and "计算机" share one icon, and any other name falls back to home_work_other.
     */
    private void setSubject(ImageView imageView,String subjectName){
        if(TextUtils.isEmpty(subjectName)){
            imageView.setImageResource(R.drawable.subject_ico_empty);
        }else if("语文".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_yuwen);
        }else if("数学".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_shuxue);
        }else if("英语".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_yingyu);
        }else if("物理".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_wuli);
        }else if("地理".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_dili);
        }else if("政治".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_zhengzhi);
        }else if("历史".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_lishi);
        }else if("化学".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_huaxue);
        }else if("生物".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_shengwu);
        }else if("综合".equals(subjectName) ){
            imageView.setImageResource(R.drawable.home_work_zonghe);
        }else if("计算机".equals(subjectName)){
            imageView.setImageResource(R.drawable.home_work_zonghe);
        }else{
            imageView.setImageResource(R.drawable.home_work_other);
        }
    }


    /**
     * Fills one row in a fixed order: badge, header, teacher line, subject icon, text, counts,
     * content images, audio, showcase, and then the click handlers. Each section sets visibility
     * in both of its branches, so a recycled row never keeps another bean's views.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        HomeWorkHolder holder=null;
        View v=null;
        // Inflates a new row only when the ListView has none to recycle. The holder goes into the
        // view's tag so later calls can skip the findViewById lookups.
        if (convertView == null){
            HomeWorkHolder h = new HomeWorkHolder();
            v = inflater.inflate(resourceId, null);
            holder = new HomeWorkHolder();
            holder.top_time_textview=(TextView) v.findViewById(R.id.top_time_textview);
            holder.home_work_subject=(ImageView) v.findViewById(R.id.home_work_subject);
            holder.home_work_classes=(TextView) v.findViewById(R.id.home_work_classes);
            holder.home_work_time=(TextView) v.findViewById(R.id.home_work_time);
            holder.homework_teacher_content=(TextView)v.findViewById(R.id.homework_teacher_content);
            holder.contentGridView=(MyGridView)v.findViewById(R.id.homework_teacher_content_gridview);
            holder.achievementsGridView=(MyGridView)v.findViewById(R.id.homework_teacher_achievements_gridview);
            holder.audioLayout=(LinearLayout)v.findViewById(R.id.homework_teacher_audio_layout);
            holder.audioLength=(TextView)v.findViewById(R.id.homework_teacher_audio_length);
            holder.audioPlay=(ImageView)v.findViewById(R.id.homework_teacher_audio_play);
            holder.overCheckNumber=(TextView)v.findViewById(R.id.homework_teacher_over_check_number);
            holder.notCheckNumber=(TextView)v.findViewById(R.id.homework_teacher_not_check_number);
            holder.achievementsNumber=(TextView)v.findViewById(R.id.homework_teacher_achievements_number);
            holder.achievementsMore=(TextView)v.findViewById(R.id.homework_teacher_achievements_more);
            holder.homework_msg_icon=(TextView) v.findViewById(R.id.homework_msg_icon);
            holder.line=v.findViewById(R.id.homework_teacher_line);
            holder.achievementsLayout=(LinearLayout)v.findViewById(R.id.homework_teacher_achievements_layout);
            holder.overReceived = (TextView) v.findViewById(R.id.homework_parent_over_received);
            holder.receivedLayout = (RelativeLayout) v.findViewById(R.id.homework_parent_received_layout);
            holder.received = (TextView) v.findViewById(R.id.homework_parent_received);
            holder.homework_parent_over_finish=(TextView) v.findViewById(R.id.homework_parent_over_finish);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (HomeWorkHolder) v.getTag();
        }
        final HomeworkBean bean = hwList.get(position);
        // The badge shows only when the stored record has a non-zero unread count that is not too
        // old.
        msgBean = dbHelper.queryHomWorkNews(5, bean.getId());
        if (msgBean != null) {
            if (Integer.parseInt(msgBean.getUnreadcount()) == 0) {
                holder.homework_msg_icon.setVisibility(View.INVISIBLE);
            }else{
                long time = msgBean.getDt();
                // A message older than 604800000 on this clock difference counts as stale. That
                // figure equals seven days if both values are in milliseconds. A stale message is
                // marked read in the database right away, not just hidden.
                if(DateUtil.getCurrentTime()- time > 604800000){
                    holder.homework_msg_icon.setVisibility(View.INVISIBLE);
                    dbHelper.updateHomeworkUnRead(bean.getId());
                    // A local MESSAGETIP broadcast lets other screens that listen for it refresh
                    // their unread indicators after the database change.
                    Intent intent = new Intent();
                    intent.setAction(ModuleBroadcastAction.MESSAGETIP);
                    UIUtil.getLocalBroadcastManager(context.getApplicationContext()).sendBroadcast(intent);
                }else{
                    holder.homework_msg_icon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.homework_msg_icon.setVisibility(View.INVISIBLE);
        }
        // The date header appears only on beans that carry a time tab, so rows of one group share
        // a single header.
        if (!StringUtil.isEmpty(bean.getTimeTab())) {
            holder.top_time_textview.setVisibility(View.VISIBLE);
            holder.top_time_textview.setText(bean.getTimeTab());
        } else {
            holder.top_time_textview.setVisibility(View.GONE);
        }
        if(bean.getClassName()!=null){
            holder.home_work_classes.setText(bean.getTeacherSign());
        }

        String subject = "" + bean.getSubjectName();
        if (subject.length() > 4) {
            subject = subject.substring(0, 4) + "...";
        }


        // Picasso loads the subject icon from the bean's URL and shows home_work_other until it
        // arrives. A null URL shows the zonghe icon instead.
        if(bean.getSubjectIcon()!=null){
            Picasso.with(context).load(bean.getSubjectIcon()).placeholder(R.drawable.home_work_other).into( holder.home_work_subject);
        }else{
            holder.home_work_subject.setImageResource(R.drawable.home_work_zonghe);
        }
        holder.home_work_time.setText(DateUtil.getDateForHomework(bean.getDt()));
        holder.homework_teacher_content.setText(""+bean.getContent());
        holder.overCheckNumber.setText(""+bean.getReadCount());
        // Unread students are derived as total minus readers, for example 30 students with 12
        // reads shows 18.
        holder.notCheckNumber.setText(""+(bean.getStudentCount()-bean.getReadCount()));
        // The grid width scales with the image count. With width 1080, one image gets (1080-40)/4
        // = 260 px and 1 column, two get 520 px and 2 columns, and three or more fill the parent
        // with 4 columns.
        if (bean.getImages() != null && bean.getImages().size() > 0) {
            LogUtil.showLog("[app]","作业图片的个数为:"+bean.getImages().size());
            if (bean.getImages().size() == 1) {
                holder.contentGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                holder.contentGridView.setNumColumns(1);
            } else if (bean.getImages().size() == 2) {
                holder.contentGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4 * 2,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                holder.contentGridView.setNumColumns(2);
            } else {
                holder.contentGridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                holder.contentGridView.setNumColumns(4);
            }

            holder.contentGridView.setVisibility(View.VISIBLE);

            // A fresh grid adapter is built on every bind, so a recycled row never shows the image
            // list of a bean it held before.
            contentsAdapter = new HomeworkGridViewAdapter(context, width);
            holder.contentGridView.setAdapter(contentsAdapter);
            contentsAdapter.clear();
            contentsAdapter.appendToTopList(bean.getImages());
            // The original-size URLs are collected once and captured by the click listener below.
            // The pager then gets the full set no matter which thumbnail is tapped.
            final String[] urls = new String[bean.getImages().size()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = bean.getImages().get(i).getOriginal();
            }
            holder.contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                   imageBrower(position, urls);
                }

            });
        }else{
            holder.contentGridView.setVisibility(View.GONE);
            // The finishStatus block further down sets achievementsMore again on every path, so
            // that block decides its final visibility.
            holder.achievementsMore.setVisibility(View.GONE);
        }

        if(bean.getAudios()!=null&&bean.getAudios().size()>0){
            holder.audioLayout.setVisibility(View.VISIBLE);
            // Only the first audio entry is shown. A duration of 500 or more is rounded up to
            // whole thousands, so 1500 becomes 2 and 2000 stays 2. Values under 500 are shown
            // unchanged.
            int duration = bean.getAudios().get(0).getDuration();
            if(duration>=500){
                if(duration%1000==0){
                    duration = duration/1000;
                }else{
                    duration = (duration/1000) +1;
                }
            }
            LogUtil.showLog("[app]","duration="+duration);
            holder.audioLength.setText(duration+"＂");
            // The shared player and listener are created together and linked both ways the first
            // time any row with audio is bound.
            if (audioutility == null) {
                chatAudioStatusListener = new ChatAudioStatusListener(context);
                audioutility = new AudioUtility(context,chatAudioStatusListener);
                chatAudioStatusListener.setAudioUtility(audioutility);
            }
            // 获取动画效果
            final AnimationDrawable animationDrawable = (AnimationDrawable) context
                    .getResources().getDrawable(
                            R.anim.public_voice_playing_left_anim);
            // 音频播放
            showAudios(position, bean.getAudios().get(0).getUrl(), holder, animationDrawable);
        }else{
            holder.audioLayout.setVisibility(View.GONE);
        }
        // Opens the showcase screen for this bean with type 2 and a left slide transition. The
        // listener is set on every bind so it carries the row's current bean.
        holder.achievementsMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                intent = new Intent(context,
                        HomeWorkAchievementsActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                bundle.putInt("type",2);
                intent.putExtras(bundle);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        LogUtil.showLog("[app]","每种getGetStatus()状态为:"+bean.getGetStatus());
        LogUtil.showLog("[app]","每种bean.getRequire()状态为:"+bean.getRequire());

        DateUtil.isExceedTime(bean.getDt());
        LogUtil.showLog("Search","EndDt = "+DateUtil.getEndDateForHomework(bean.getEndDt()));
        // Status 3 shows the finished label. The same check then decides whether the showcase
        // section can appear at all.
        if(bean.getFinishStatus()==3){
            holder.homework_parent_over_finish.setVisibility(View.VISIBLE);
        }else{
            holder.homework_parent_over_finish.setVisibility(View.GONE);
        }
        if(bean.getFinishStatus() == 3){
            final List<Image> showResults = bean.getShowResults();   //作业展图片
            // When the bean is finished but has no showcase images, the divider, title, grid and
            // "more" link are all hidden.
            if (showResults!=null&&showResults.size()>0) {   //有作业展图片
                holder.line.setVisibility(View.VISIBLE);
                holder.achievementsNumber.setText("作业展");
                holder.achievementsNumber.setVisibility(View.VISIBLE);
                holder.achievementsGridView.setVisibility(View.VISIBLE);
                holder.achievementsMore.setVisibility(View.VISIBLE);

                final String[] urls = new String[showResults.size()];
                for (int i = 0; i < showResults.size(); i++) {
                    urls[i] = showResults.get(i).getOriginal();
                }
                if (showResults.size() == 1) {
                    holder.achievementsGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    holder.achievementsGridView.setNumColumns(1);
                } else if (showResults.size() == 2) {
                    holder.achievementsGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4 * 2,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    holder.achievementsGridView.setNumColumns(2);
                } else {
                    holder.achievementsGridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    holder.achievementsGridView.setNumColumns(4);
                }
                // Like the content grid, the showcase grid gets a new adapter and its own URL
                // array, sized by the same 1, 2 or 4 column rule.
                achievementsAdapter = new HomeworkGridViewAdapter(context, width);
                holder.achievementsGridView.setAdapter(achievementsAdapter);
                achievementsAdapter.clear();
                achievementsAdapter.appendToTopList(showResults);
                holder.achievementsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                        imageBrower(position, urls);
                    }

                });

            } else { //没有作业展图片也需要将布局隐藏
                holder.line.setVisibility(View.GONE);
                holder.achievementsNumber.setVisibility(View.GONE);
                holder.achievementsGridView.setVisibility(View.GONE);
                holder.achievementsMore.setVisibility(View.GONE);
            }
        }else{
            holder.line.setVisibility(View.GONE);
            holder.achievementsNumber.setVisibility(View.GONE);
            holder.achievementsGridView.setVisibility(View.GONE);
            holder.achievementsMore.setVisibility(View.GONE);
        }

        // The row position is stored as a string tag on the button. The click handler itself uses
        // the captured final position.
        holder.received.setTag(""+position);
        holder.received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only in the GD package build, a role check can stop the action before any
                // request or dialog starts.
                if(XXTPackageName.GDXXTPK.equals(context.getPackageName())) {
                    Role role = BaseApplication.getRole();
                    if (!UserLevelFilterUtil.userLevelFilterGD2to3((Activity) context, role)) {
                        return;
                    }
                }
                // The progress dialog stays open until the API callback runs.
                DialogUtil.showProgressDialog(context, "正在执行收到操作，请稍候...");
                HomeWorkRequestApi.getInstance().accessHomework(context, bean.getId(), new IApiCallBack() {
                    @Override
                    public void onGetResult(String requestId, String errorMessage, JSONObject rootObject, int status) {
                        try {
                            // Success needs a transport status of 0 and a JSON "state" of 1. The
                            // bean at the captured position is then marked with getStatus 2, and
                            // notifyDataSetChanged makes every visible row rebind.
                            if (status == 0 && rootObject.getInt("state") == 1) {
                                HomeworkBean b = hwList.get(position);
                                b.setGetStatus(2);
                                hwList.set(position, b);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is closed after the result is handled, including when reading
                        // "state" throws JSONException.
                        DialogUtil.closeProgressDialog();
                    }
                });
            }
        });

        return v;
    }

    /***
     * 音频显示
     */
    private void showAudios(final int position, final String fileUrl
            , final HomeWorkHolder m_holder, final AnimationDrawable animation) {
        // Attaches the play handler for this row. A clip already in the audio cache plays at once,
        // and a missing one is downloaded to the same cache path first and played when the
        // download succeeds.
        m_holder.audioPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                // A null URL makes the tap do nothing.
                if (fileUrl == null) {
                    return;
                }
                // The cache file name is the URL's last path segment, so ".../voice/abc.amr" is
                // stored as "abc.amr" in the audio cache directory. Two URLs ending in the same
                // name share one cached file.
                final String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                final String filePath = FileManager.getAudioCachePath(context) + File.separator + fileName;
                File futureFile = new File(filePath);
                if (futureFile.exists()) {
                    // 播放音频
                    playAudio(position, m_holder, fileName, animation);
                } else {
                    // 下载音频
                    FileDownload.downloadFileCallBack(fileUrl, filePath, new FileDownload.FileDownloadCallBack() {
                        @Override
                        public void downloadFiled(Throwable paramThrowable) {
                            // A failed download only shows a toast, and playback is not attempted.
                            ToastUtil.showToast(context, "语音下载失败");
                        }

                        @Override
                        public void downloadSuccess(File paramFile) {
                            // 播放音频
                            playAudio(position, m_holder, fileName, animation);
                        }
                    });
                }
            }
        });
    }

    /**
     * 列表项控件缓存
     */
    private class HomeWorkHolder{
        /**
         * Holds the views of one inflated row. It is stored in the row's tag and reused when the
         * ListView recycles the row.
         */
        private TextView top_time_textview;
        private ImageView home_work_subject;
        private TextView home_work_classes,home_work_time;
        private TextView homework_teacher_content,audioLength,overCheckNumber,notCheckNumber,achievementsNumber,achievementsMore,homework_msg_icon,received,overReceived;
        private MyGridView contentGridView,achievementsGridView;
        private LinearLayout audioLayout,achievementsLayout;
        private ImageView audioPlay;
        private View line;
        private RelativeLayout receivedLayout;
        private TextView homework_parent_over_finish;
    }

}
