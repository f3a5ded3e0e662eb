/*
 * Binds each homework entry of the given list into a row of the teacher's search results: time
 * tab, class, subject icon, date, text, finished and remaining counts, the attached image grid,
 * the first voice clip and a grid of excellent-work images. getView fills a cached HomeWorkHolder,
 * builds a fresh HomeworkGridViewAdapter for each visible grid, and wires clicks that open an
 * image pager, the achievements screen or the show screen. Voice goes through showAudios, which
 * makes sure a cached copy exists, then playAudio, which toggles one AudioUtility and
 * ChatAudioStatusListener pair shared by all rows. The context must be an Activity, because the
 * constructor casts it and the click handlers use it for transitions.
 */
package cn.teltaren.xxt.teacher.adapter;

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

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.adapter.HomeworkGridViewAdapter;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkAchievementsActivity;
import cn.teltaren.xxt.common.ui.achievements.show.HomeWorkShowActivity;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.List;

public class HomeworkTeacherSearchResultAdapter extends ArrayAdapter<HomeworkBean> {

	private List<HomeworkBean> hwList;
	private LayoutInflater inflater;
	private Context context;
	private Activity activity;
	private int resourceId;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private int width;

	private HomeworkGridViewAdapter contentsAdapter;
	private HomeworkGridViewAdapter achievementsAdapter;

	private Intent intent;
	private Bundle bundle;

	// 用来播放语音的工具类
	private AudioUtility audioutility;
	private ChatAudioStatusListener chatAudioStatusListener;

	public HomeworkTeacherSearchResultAdapter(Context context, int resourceId,
			List<HomeworkBean> hwList, int width) {
		super(context, resourceId, hwList);
		this.context = context;
		// The cast throws a ClassCastException if the adapter is built with a non-Activity
		// context.
		this.activity = (Activity) context;
		this.resourceId = resourceId;
		this.width = width;
		inflater = LayoutInflater.from(context);
		// Holds the same list that was handed to ArrayAdapter, and getView reads its rows from
		// this list.
		this.hwList = hwList;
		options = ImageUtil.getDisplayImageOptions1();
	}

	/**
	 * @描述：图片浏览后的打开方法。
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, String[] urls) {
		// Opens the image pager by action name, passing the tapped index as image_index and the
		// full array of original URLs as image_urls.
		IntentProjectUtil.startActivityByActionNameStringValue(
				(Activity) context,
				IntentStaticString.ImagePagerActivityStr,
				"image_index",
				position,
				"image_urls",
				urls);
	}



	
	
	/**
	 * @描述：播放录音的方法
	 * @param d
	 */
	private void playAudio(int position, HomeWorkHolder holder, String audioPath, final AnimationDrawable d) {
		// Toggle rule: if nothing is playing, start this clip on this row; if this row's view is
		// the one playing, stop it; otherwise stop the other clip, clear this view's animation,
		// bind the listener to this view and play this clip.
		holder.audioPlay.setTag("2");
		// audioutility and chatAudioStatusListener are created in getView before the click
		// listener is set, so they exist whenever this runs.
		if (audioutility.getAudioOnPlay() == null) {
			chatAudioStatusListener.init(holder.audioPlay, d);
			audioutility.playAudio(audioPath);
		} else {
			if (holder.audioPlay == chatAudioStatusListener.getPlayView()) {
				audioutility.stopPlayAudio();
			} else {
				audioutility.stopPlayAudio();
				holder.audioPlay.clearAnimation();
				chatAudioStatusListener.init(holder.audioPlay, d);
				audioutility.playAudio(audioPath);
			}
		}
	}
	
	
	/**
	 * @描述：设置作业的科目的方法
	 * @param iv
	 * @param type
	 */
	private void setSubject(ImageView iv, String type) {
		// Maps a subject name to a local icon: an empty or null name gets the empty icon, and any
		// name not in the list gets the "other" icon. The "综合" and "计算机" names share the same
		// icon.
		if(TextUtils.isEmpty(type)){
			iv.setImageResource(R.drawable.subject_ico_empty);
		}else if("语文".equals(type)){
			iv.setImageResource(R.drawable.home_work_yuwen);
		}else if("数学".equals(type)){
			iv.setImageResource(R.drawable.home_work_shuxue);
		}else if("英语".equals(type)){
			iv.setImageResource(R.drawable.home_work_yingyu);
		}else if("物理".equals(type)){
			iv.setImageResource(R.drawable.home_work_wuli);
		}else if("地理".equals(type)){
			iv.setImageResource(R.drawable.home_work_dili);
		}else if("政治".equals(type)){
			iv.setImageResource(R.drawable.home_work_zhengzhi);
		}else if("历史".equals(type)){
			iv.setImageResource(R.drawable.home_work_lishi);
		}else if("化学".equals(type)){
			iv.setImageResource(R.drawable.home_work_huaxue);
		}else if("生物".equals(type)){
			iv.setImageResource(R.drawable.home_work_shengwu);
		}else if("综合".equals(type)){
			iv.setImageResource(R.drawable.home_work_zonghe);
		}else if("计算机".equals(type)){
			iv.setImageResource(R.drawable.home_work_zonghe);
		} else {
			iv.setImageResource(R.drawable.home_work_other);
		}
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups; it is stored
	 * as the row's tag.
	 */
	private class HomeWorkHolder {
		private TextView top_time_textview;// 作业的时间：头部显示的时间差
		private ImageView home_work_subject;// 作业科目
		private TextView home_work_classes;// 作业的班级信息
		private TextView home_work_time;// 作业发布的时间

		private TextView homework_teacher_content;// 作业的文本内容
		private MyGridView contentGridView;// 作业的图片
		private MyGridView achievementsGridView;// 作业的成果
		private LinearLayout audioLayout;// 作业的语音的整体布局
		private TextView audioLength;// 作业接受语音的长度
		private ImageView audioPlay;// 播放作业的语音的图片控件

		private TextView overCheckNumber;// 生作业已经点评的人数
		private TextView notCheckNumber;// 生作业点评的还未点评的人数

		private TextView overSignNumber;// 作业已签名的人数
		private TextView notSignNumber;// 作业还未签名的人数
		private LinearLayout linear_notSign;
		private LinearLayout linear_overSign;

		private TextView achievementsNumber;// 作业的成果个数
		private TextView achievementsMore;// 作业成果的查看更多
		private TextView homework_teacher_achievements_show_btn;// 作业的晒优秀作业
		private View line;//图片栏上的横线
		
		private LinearLayout achievementsLayout;//作业成果整体布局
		private RelativeLayout relative_homework_teacher_achievements;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeWorkHolder holder;

		// A recycled row already carries its holder as its tag.
		if (convertView != null) {
			holder = (HomeWorkHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(resourceId, null);
			holder = new HomeWorkHolder();

			holder.top_time_textview = (TextView) convertView
					.findViewById(R.id.top_time_textview);
			holder.home_work_subject = (ImageView) convertView
					.findViewById(R.id.home_work_subject);
			holder.home_work_classes = (TextView) convertView
					.findViewById(R.id.home_work_classes);
			holder.home_work_time = (TextView) convertView
					.findViewById(R.id.home_work_time);

			holder.homework_teacher_content = (TextView) convertView
					.findViewById(R.id.homework_teacher_content);
			holder.contentGridView = (MyGridView) convertView
					.findViewById(R.id.homework_teacher_content_gridview);
			holder.achievementsGridView = (MyGridView) convertView
					.findViewById(R.id.homework_teacher_achievements_gridview);
			holder.audioLayout = (LinearLayout) convertView
					.findViewById(R.id.homework_teacher_audio_layout);
			holder.audioLength = (TextView) convertView
					.findViewById(R.id.homework_teacher_audio_length);
			holder.audioPlay = (ImageView) convertView
					.findViewById(R.id.homework_teacher_audio_play);

			holder.overCheckNumber = (TextView) convertView
					.findViewById(R.id.homework_teacher_over_check_number);
			holder.notCheckNumber = (TextView) convertView
					.findViewById(R.id.homework_teacher_not_check_number);
			
			holder.overSignNumber = (TextView) convertView
					.findViewById(R.id.homework_teacher_over_sign_number);
			holder.notSignNumber = (TextView) convertView
					.findViewById(R.id.homework_teacher_not_sign_number);
			holder.linear_notSign = (LinearLayout) convertView.findViewById(R.id.linear_not_sign);
			holder.linear_overSign = (LinearLayout) convertView.findViewById(R.id.linear_over_sign);

			holder.achievementsNumber = (TextView) convertView
					.findViewById(R.id.homework_teacher_achievements_number);
			holder.achievementsMore = (TextView) convertView
					.findViewById(R.id.homework_teacher_achievements_more);
			holder.homework_teacher_achievements_show_btn =
					(TextView) convertView
						.findViewById(R.id.homework_teacher_achievements_show_btn);
			holder.line = convertView.findViewById(
					R.id.homework_teacher_line);
			
			holder.achievementsLayout = (LinearLayout) convertView
					.findViewById(R.id.homework_teacher_achievements_layout);
			holder.relative_homework_teacher_achievements = (RelativeLayout) convertView.findViewById(R.id.relative_homework_teacher_achievements);
			convertView.setTag(holder);
		}


		final HomeworkBean bean = hwList.get(position);
		// The time tab header appears only when the bean has a non-empty tab text.
		if (!StringUtil.isEmpty(bean.getTimeTab())) {
			holder.top_time_textview.setVisibility(View.VISIBLE);
			holder.top_time_textview.setText(bean.getTimeTab());
		} else {
			holder.top_time_textview.setVisibility(View.GONE);

		}

		String classes_name = bean.getClassName();
		// With a null class name the text is left unchanged, so a recycled row can still show the
		// previous entry's class.
		if (null != classes_name) {
			holder.home_work_classes.setText(classes_name);
		}
		
		
		String subjectName = ""+bean.getSubjectName();
		String subject = "";
		if (null != subjectName && subjectName.length() >4 ) {
			subject =  subjectName.substring(0, 4)+"...";
		}
		// A subject icon URL is loaded remotely; without one, a fixed local icon is used.
		if (null != bean.getSubjectIcon()) {
			imageLoader.displayImage(bean.getSubjectIcon(),holder.home_work_subject,options);
		} else {
			holder.home_work_subject.setImageResource(R.drawable.home_work_zonghe);
		}
		holder.home_work_time.setText(DateUtil.getDateForHomework(bean.getDt()));
		holder.homework_teacher_content.setText(""+bean.getContent());
	
		holder.overCheckNumber.setText(""+bean.getFinishCount());
		// The remaining count is studentCount minus finishCount; for example, 40 students with 32
		// finished shows 32 and 8.
		holder.notCheckNumber.setText(""+(bean.getStudentCount()-bean.getFinishCount()));
		
		if(bean.getImages() != null && bean.getImages().size() > 0){
			LogUtil.showLog("[app]", "作业图片的个数为:"+bean.getImages().size());
		// Grid width follows the image count. For a width of 1080, one image gives a column of
		// (1080-40)/4 = 260 and two give 260*2 = 520. Three or more fill the parent with four
		// columns.
		if(bean.getImages().size() == 1){
			holder.contentGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4, RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder.contentGridView.setNumColumns(1);
		} else if (bean.getImages().size() == 2){
			holder.contentGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4 * 2,RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder.contentGridView.setNumColumns(2);
		} else {
			holder.contentGridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder.contentGridView.setNumColumns(4);
		}
		holder.contentGridView.setVisibility(View.VISIBLE);
		
		// A new grid adapter is built for every bind, so the field only ever refers to the most
		// recently bound row's adapter.
		contentsAdapter = new HomeworkGridViewAdapter(context, width);
		holder.contentGridView.setAdapter(contentsAdapter);
		contentsAdapter.clear();
		contentsAdapter.appendToTopList(bean.getImages());
		// Collects each image's original URL so a tapped cell can open the pager at its own index.
		final String[] urls = new String[bean.getImages().size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = bean.getImages().get(i).getOriginal();
		}
		holder.contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				imageBrower(position, urls);
			}
		});
		}else{
			// The divider hidden here can be shown again by the excellent-work section below, so
			// its final state depends only on whether that section has images.
			holder.line.setVisibility(View.GONE);
			holder.contentGridView.setVisibility(View.GONE);
		}
		
		if (bean.getAudios() != null && bean.getAudios().size() > 0) {
			holder.audioLayout.setVisibility(View.VISIBLE);
			// Only the first audio is shown. A duration of 500 or more is rounded up to whole
			// thousands: 2300 gives 3, 3000 gives 3. A value under 500 is shown unchanged.
			int l = bean.getAudios().get(0).getDuration();
			if (l >= 500) {
				int remender = l%1000;
				if(remender == 0){
					l = l/1000;
				}else{
					l = (l/1000) + 1;
				}
			}
			LogUtil.showLog("[app]", "duration="+l);
			holder.audioLength.setText(l + "＂");

			// Listener and player are created once and held in fields, so every audio row
			// shares them; playAudio uses that single pair.
			if (audioutility == null) {
				chatAudioStatusListener = new ChatAudioStatusListener(context);

				audioutility = new AudioUtility(context, chatAudioStatusListener);
				chatAudioStatusListener.setAudioUtility(audioutility);
			}

			// A fresh animation instance is taken for each bind and is handed to playAudio for
			// this row's play icon.
			final AnimationDrawable d = (AnimationDrawable) context.getResources().getDrawable(
					R.anim.public_voice_playing_left_anim);
			
			showAudios(position,bean.getAudios().get(0).getUrl(),holder,d);
		} else {
			holder.audioLayout.setVisibility(View.GONE);
		}
		
		// The intent and bundle fields are rebuilt on every click, and the bean is passed along
		// with type 1.
		holder.achievementsMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, HomeWorkAchievementsActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		
		List<Image> imageList = bean.getShowResults();
		// The excellent-work grid uses the same width rule as the image grid above, and tapping a
		// cell opens the pager on these images' original URLs.
		if(imageList != null && imageList.size() >0){
			holder.relative_homework_teacher_achievements.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.achievementsGridView.setVisibility(View.VISIBLE);
			final String[] imageArray = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				imageArray[i] = imageList.get(i).getOriginal();
			}
			
			if(imageList.size() == 1){
				holder.achievementsGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4, RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.achievementsGridView.setNumColumns(1);
			} else if (imageList.size() == 2){
				holder.achievementsGridView.setLayoutParams(new RelativeLayout.LayoutParams((width - 40) / 4 * 2,RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.achievementsGridView.setNumColumns(2);
			} else {
				holder.achievementsGridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				holder.achievementsGridView.setNumColumns(4);
			}
			
			achievementsAdapter = new HomeworkGridViewAdapter(context, width);
			holder.achievementsGridView.setAdapter(achievementsAdapter);
			achievementsAdapter.clear();
			achievementsAdapter.appendToTopList(imageList);
			holder.achievementsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					imageBrower(position, imageArray);
				}
			});
		} else {
			holder.line.setVisibility(View.GONE);
			holder.relative_homework_teacher_achievements.setVisibility(View.GONE);
			holder.achievementsGridView.setVisibility(View.GONE);
		}
		

		
		holder.homework_teacher_achievements_show_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only in the app whose package name equals GDXXTPK must the current role pass the
				// level filter before the show screen opens; otherwise the click does nothing.
				if (XXTPackageName.GDXXTPK.equals(activity.getPackageName())) {
					Role role = BaseApplication.getRole();
					boolean phase =	UserLevelFilterUtil.userLevelFilterGD2to3(activity, role);
					if (!phase) {
						return;
					}
				}
				intent = new Intent(context,HomeWorkShowActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		holder.homework_teacher_achievements_show_btn.setText("晒优秀作业");
		
		return convertView;
	}

	/**
	 * Sets the row's play button to work from a locally cached copy of the clip, downloading it on
	 * first use.
	 */
	private void showAudios(int position,final String url,final HomeWorkHolder holder,final AnimationDrawable d) {
		holder.audioPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView iv_img = (ImageView) v;
				if(url==null)
					return;
				// The cache name is the URL's last path segment: for ".../voice/a1.amr" the file
				// is a1.amr inside the audio cache folder.
				final String fileName = url.substring(url.lastIndexOf("/") + 1);
				final String filePath = FileManager.getAudioCachePath(context)+ File.separator + fileName;
				File file = new File(filePath);
				if(file.exists()){
					// playAudio receives the file name, not the full cache path, both here and
					// after a download.
					playAudio(position,holder,fileName,d);
				}else{
					FileDownload.downloadFileCallBack(url, filePath, new FileDownload.FileDownloadCallBack() {
						@Override
						public void downloadSuccess(File file) {
							playAudio(position,holder,fileName,d);
						}
						@Override
						public void downloadFiled(Throwable t) {
							 // A failed download shows a toast and plays nothing.
							 ToastUtil.showToast(context, "语音下载失败");
						}
					});
				}
			}
		});
	}
}
