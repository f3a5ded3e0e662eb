/*
 * Binds draft homework records to list rows, each showing class, subject icon, a relative save
 * time, text, an image grid and a voice clip. A date header shows only when a row's
 * standard-format date differs from the row above. Row views are reused through ViewHolder, and
 * setListener wires delete, edit and voice-play clicks on every bind with the current bean. One
 * AudioUtility and ChatAudioStatusListener pair is built lazily in getView and later driven by
 * playAudio, which starts, stops or switches playback by comparing the tapped icon with the
 * listener's play view. The context passed in is cast to Activity for every screen it opens.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.adapter.HomeworkGridViewAdapter;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.teacher.ui.create.CreateHomeworkActivity;
import cn.teltaren.xxt.teacher.ui.create.HomeWorkDraftDialogActivity;
import cn.teltaren.xxt.ui.BaseApplication;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.Date;

/**
 * 草稿箱适配器
 */
public class HomeworkDraftAdapter extends XXTWrapBaseAdapter<HomeworkBean> {

	/**
	 * Replaced with a new grid adapter on each bind that has images, so it refers only to the grid
	 * of the row bound most recently.
	 */
	private HomeworkGridViewAdapter contentsAdapter;
	/**
	 * Created on the first bind of a row with audio and shared by all rows; every click plays
	 * through this one instance.
	 */
	private AudioUtility audioutility;
	/**
	 * Paired with audioutility: it holds the play icon and animation of the clip now playing, and
	 * playAudio compares the tapped icon against its play view.
	 */
	private ChatAudioStatusListener chatAudioStatusListener;
	/**
	 * Reloaded in getView for every row with audio; the click handler reads this field at click
	 * time, so it uses whichever drawable was loaded last.
	 */
	private AnimationDrawable animationdrawable;
	private LayoutInflater inflater;
	/**
	 * Cast to Activity whenever a screen is started, so the adapter must be built with an
	 * Activity.
	 */
	private Context mContext;
	/**
	 * Row width in pixels, used to size the image grid and handed to each HomeworkGridViewAdapter.
	 */
	private int width;

	public HomeworkDraftAdapter(Context context,int width){
		this.mContext = context;
		this.width = width;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Caches a row's child views so a recycled convertView skips the findViewById calls.
	 */
	public static class ViewHolder{
		LinearLayout  bgLayout;
		TextView className;
		TextView duration;
		TextView subject;
		TextView time;
		ImageView subject_icon;
		TextView save_time;
		RelativeLayout top_layout;
		TextView delete;
		TextView content;
		MyGridView gridView;
		ImageView audioPlay;
		LinearLayout audioLayout;
	}

	//浏览大图
	private void imageBrower(int position, String[] urls) {
		// Starts the image pager by action name with the tapped index and the full path array, so
		// paging begins at the tapped picture.
		IntentProjectUtil.startActivityByActionNameStringValue((Activity)mContext, 
				IntentStaticString.ImagePagerActivityStr,
				"image_index",position,"image_urls",urls);
	}

	//播放录音
	private void playAudio(int position, ViewHolder holder,AnimationDrawable animationdrawable,String title){
		holder.audioPlay.setTag("3");
		// Three cases: with nothing playing this clip starts; tapping the icon that is playing
		// stops it; tapping another icon moves the listener to that view and plays the new clip.
		if(this.audioutility.getAudioOnPlay()==null){
			this.chatAudioStatusListener.init(holder.audioPlay, animationdrawable);
			this.audioutility.playAudio(title);
		}else{
			// Reference comparison with the view given to init, which makes a second tap on the
			// same icon act as stop.
			if(holder.audioPlay == this.chatAudioStatusListener.getPlayView()){
				this.audioutility.stopPlayAudio();
			}else{
				this.chatAudioStatusListener.init(holder.audioPlay,animationdrawable);
				this.audioutility.playAudio(title);
			}			
		}
	}

	//植入点击数据相应
	private void setListener(final int position,final ViewHolder holder,final HomeworkBean bean){
		//删除
		holder.delete.setOnClickListener(new View.OnClickListener() {			
			// Under the GD package the role filter runs first and a false result drops the click;
			// otherwise a dialog activity opens with type "4" and the draft id as text, and its
			// result returns to the host Activity under request code 100.
			@Override
			public void onClick(View v) {
				if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName())){
					Role _role = BaseApplication.getRole();
					boolean is_true = UserLevelFilterUtil.userLevelFilterGD2to3((Activity)mContext,_role);
					if(!is_true){
						return;
					}
				}
				Intent intent = new Intent(mContext,HomeWorkDraftDialogActivity.class);
				intent.putExtra("type", "4");
				intent.putExtra("id", String.valueOf(bean.getId()));
				((Activity)mContext).startActivityForResult(intent, 100);
			}
		});

		//编辑
		holder.bgLayout.setOnClickListener(new View.OnClickListener() {
			// Same role gate as delete; then the whole bean is serialized under "bean" so
			// CreateHomeworkActivity opens with this draft's data.
			@Override
			public void onClick(View v) {
				if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName())){
					Role _role = BaseApplication.getRole();
					boolean is_true = UserLevelFilterUtil.userLevelFilterGD2to3((Activity)mContext,_role);
					if(!is_true){
						return;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				IntentUtil.startActivity((Activity)mContext, CreateHomeworkActivity.class, bundle);
			}
		});

		//播放语音点击
		holder.audioLayout.setOnClickListener(new View.OnClickListener() {

			// Only the first audio is used. Its file name, the text after the last '/', is looked
			// up in the audio cache folder; e.g. "rec/a1.amr" gives "a1.amr", and a path with no
			// '/' is kept whole because lastIndexOf returns -1. Without a cached file a toast
			// reports that playback failed.
			@Override
			public void onClick(View v) {
				if (bean != null && bean.getAudios() != null && bean.getAudios().size()!=0 && bean.getAudios().get(0) != null) {
					String audioUrl = bean.getAudios().get(0).getFilePath();
					if (audioUrl != null && audioUrl.length()!=0) {
						String audioTitle = audioUrl.substring(audioUrl.lastIndexOf("/")+1);
						String storePath = FileManager.getAudioCachePath(mContext)+File.separator+audioTitle;
						if (new File(storePath).exists()) {
							playAudio(position,holder,animationdrawable,audioTitle);
						}else {
							ToastUtil.showToast(mContext, "语音播放失败");
						}
					}
				}
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row inflates the layout and stores its holder as the view's tag; a recycled row
		// reads that holder back.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.home_work_draft_item, null);
			holder = new ViewHolder();
			holder.bgLayout=(LinearLayout) convertView.findViewById(R.id.home_work_draft_layout);
			holder.className = (TextView) convertView.findViewById(R.id.home_work_draft_class_name);
			holder.subject = (TextView) convertView.findViewById(R.id.home_work_draft_subject);
			holder.time = (TextView) convertView.findViewById(R.id.home_work_draft_time);
			holder.delete = (TextView) convertView.findViewById(R.id.home_work_draft_detele);
			holder.content=(TextView) convertView.findViewById(R.id.home_work_draft_content);
			holder.gridView=(MyGridView) convertView.findViewById(R.id.home_work_draft_content_gridview);
			holder.audioLayout=(LinearLayout) convertView.findViewById(R.id.home_work_draft_audio_layout);
			holder.duration=(TextView) convertView.findViewById(R.id.home_work_draft_audio_length);
			holder.audioPlay=(ImageView) convertView.findViewById(R.id.home_work_draft_audio_play);
			holder.subject_icon=(ImageView) convertView.findViewById(R.id.subject_icon);
			holder.save_time=(TextView) convertView.findViewById(R.id.save_time);
			holder.top_layout=(RelativeLayout) convertView.findViewById(R.id.top_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeworkBean item = getItem(position);
		// A null item returns the row as it stands, with no text or listeners updated.
		if(item==null){
			return convertView;
		}
		String className = item.getClassName();
		holder.className.setText(className);
		holder.subject.setText(item.getSubjectName());
		// dt is a timestamp, turned into a Date, then a string, then the relative wording DateUtil
		// gives for the row's own time label.
		holder.time.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(item.getDt()))));
		// Exact subject names choose the icon; the empty name gets the empty icon, and a name
		// matching none leaves the image view unchanged.
		if(item.getSubjectName().equals("德育考核")){
			holder.subject_icon.setImageResource(R.drawable.home_work_deyukaohe);
		}else if(item.getSubjectName().equals("地理")){
			holder.subject_icon.setImageResource(R.drawable.home_work_dili);
		}else if(item.getSubjectName().equals("")){
			holder.subject_icon.setImageResource(R.drawable.home_work_empty);
		}else if(item.getSubjectName().equals("化学")){
			holder.subject_icon.setImageResource(R.drawable.home_work_huaxue);
		}else if(item.getSubjectName().equals("化学实验")){
			holder.subject_icon.setImageResource(R.drawable.home_work_huaxueshiyan);
		}else if(item.getSubjectName().equals("计算机")){
			holder.subject_icon.setImageResource(R.drawable.home_work_jisuanji);
		}else if(item.getSubjectName().equals("劳动技术")){
			holder.subject_icon.setImageResource(R.drawable.home_work_laodongjishu);
		}else if(item.getSubjectName().equals("历史")){
			holder.subject_icon.setImageResource(R.drawable.home_work_lishi);
		}else if(item.getSubjectName().equals("其他")){
			holder.subject_icon.setImageResource(R.drawable.home_work_other);
		}else if(item.getSubjectName().equals("生物")){
			holder.subject_icon.setImageResource(R.drawable.home_work_shengwu);
		}else if(item.getSubjectName().equals("生物实验")){
			holder.subject_icon.setImageResource(R.drawable.home_work_shengwushiyan);
		}else if(item.getSubjectName().equals("数学")){
			holder.subject_icon.setImageResource(R.drawable.home_work_shuxue);
		}else if(item.getSubjectName().equals("物理")){
			holder.subject_icon.setImageResource(R.drawable.home_work_wuli);
		}else if(item.getSubjectName().equals("物理实验")){
			holder.subject_icon.setImageResource(R.drawable.home_work_wulishiyan);
		}else if(item.getSubjectName().equals("英语")){
			holder.subject_icon.setImageResource(R.drawable.home_work_yingyu);
		}else if(item.getSubjectName().equals("语文")){
			holder.subject_icon.setImageResource(R.drawable.home_work_yuwen);
		}else if(item.getSubjectName().equals("政治")){
			holder.subject_icon.setImageResource(R.drawable.home_work_zhengzhi);
		}else if(item.getSubjectName().equals("综合")){
			holder.subject_icon.setImageResource(R.drawable.home_work_zonghe);
		}
		// Hides the text view for null or empty content so the row collapses.
		if(item.getContent()==null||item.getContent().length()==0){//根据是否有内容布局是否ＧＯＮＥ
			holder.content.setVisibility(View.GONE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(item.getContent());
		}
		Long dt =item.getDt();

		Date date = new Date(dt);


		String strdate = DateUtil.getStandardFormatTime(date);
		// The first row always shows the header; a later row shows it only when its formatted date
		// differs from the previous item's, so two neighbouring drafts that format to the same
		// string share the upper one's header.
		if(position == 0) {
			holder.top_layout.setVisibility(View.VISIBLE);
			holder.save_time.setText(strdate);
		} else {

			//获取前一个数据
			HomeworkBean tempItem = getItem(position - 1);
			// Same object as item; its dt is formatted again for the comparison.
			HomeworkBean homeworkBean = getItem(position);

			long preDt = tempItem.getDt();
			Date preDate = new Date(preDt);
			String preSt1 = DateUtil.getStandardFormatTime(preDate);
			String nowSt2 = DateUtil.getStandardFormatTime(new Date(homeworkBean.getDt()));
			LogUtil.showLog("[app]" , "curTime=" + nowSt2);
			LogUtil.showLog("[app]","preTime="+preSt1);
			if(nowSt2.equals(preSt1)) {
				holder.top_layout.setVisibility(View.GONE);
			} else {
				holder.top_layout.setVisibility(View.VISIBLE);
				holder.save_time.setText(strdate);
			}
		}
		if(item.getImages()!=null&&item.getImages().size()>0){//判断多张图片是否为几个
			holder.gridView.setVisibility(View.VISIBLE);
			// Each column is one third of (width - 30); e.g. width 1080 gives (1080-30)/3 = 350 px
			// for one image and 350*2 = 700 px for two, while three or more images fill the parent
			// in 3 columns.
			if(item.getImages().size()==1){
				holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams((this.width-30)/3,RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(1);
			}else if(item.getImages().size()==2){
				holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams((this.width-30)/3*2,RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(2);
			}else{
				holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.gridView.setNumColumns(3);
			}
			// A new grid adapter is made for this row and filled with the item's images, so the
			// grid never shows another row's pictures.
			contentsAdapter = new HomeworkGridViewAdapter(mContext,width);
			holder.gridView.setAdapter(contentsAdapter);
			contentsAdapter.clear();
			contentsAdapter.appendToList(item.getImages());
			// Paths are gathered into an array at bind time and captured by the item click handler
			// below.
			final String[] urls = new String[item.getImages().size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = item.getImages().get(i).getFilePath();
			}
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Here position is the tapped grid cell, shadowing the row position, and becomes
				// the pager's start index.
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, urls);
				}
			});
		}else{
			holder.gridView.setVisibility(View.GONE);
		}
		if(item.getAudios()!=null&&item.getAudios().size()>0){
			holder.audioLayout.setVisibility(View.VISIBLE);
			// Shows only the first clip's duration, followed by a double-prime mark.
			holder.duration.setText(item.getAudios().get(0).getDuration()+"＂");
			// Created once and kept across binds, so the listener keeps its link to a playing
			// view and the same objects serve every click.
			if(audioutility == null){
				chatAudioStatusListener = new ChatAudioStatusListener(mContext);
				audioutility = new AudioUtility(mContext,chatAudioStatusListener);
				chatAudioStatusListener.setAudioUtility(audioutility);
			}
			// A fresh animation drawable is fetched on each bind and stored in the field the click
			// handler reads.
			animationdrawable=(AnimationDrawable) mContext.getResources().getDrawable(R.anim.public_voice_playing_left_anim);

		}else{
			holder.audioLayout.setVisibility(View.GONE);
		}	
		// Listeners are set again on every bind so they capture this row's position, holder and
		// item rather than those of the row that last used the view.
		setListener(position,holder,item);
		return convertView;
	}

}
