/*
 * Binds each HomeworkBean to a row of a teacher's homework list, showing class, subject, date,
 * content, read and signature counts, up to two image grids, one voice clip and three buttons that
 * open other screens. getView reuses rows through the HomeWorkHolder stored as the view tag, so
 * each bind resets the visibility and listeners of every optional section. Voice playback goes
 * from getView through showAudios, which finds a cached file or downloads it, into playAudio,
 * which works with one AudioUtility and ChatAudioStatusListener pair for the whole adapter. Image
 * taps go to imageBrower with the URL array built for that grid. The constructor casts the Context
 * to Activity, so it must be given an Activity.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.audio.AudioUtility;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.adapter.HomeworkGridViewAdapter;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkAchievementsActivity;
import cn.teltaren.xxt.common.ui.achievements.show.HomeWorkShowActivity;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.filedown.FileDownload.FileDownloadCallBack;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.teacher.ui.report.HomeworkReportActivity;
import cn.teltaren.xxt.ui.BaseApplication;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.List;

public class HomeworkTeacherListAdapter extends ArrayAdapter<HomeworkBean> {

	Context context;
	/**
	 * Same object as context, cast once in the constructor, and used for the slide transition, the
	 * package-name check and the image pager.
	 */
	Activity activity;
	/**
	 * Layout inflated for each new row; it must contain every view id looked up in getView.
	 */
	private int resourceId;
	private List<HomeworkBean> hwList;
	/**
	 * Pixel width used to size the image grids and passed to each HomeworkGridViewAdapter; for
	 * example, a width of 1080 gives a single-image grid (1080 - 40) / 4 = 260 wide.
	 */
	private int width;

	/**
	 * Shared by all click handlers and overwritten on each click; each handler sets both before it
	 * uses them.
	 */
	Intent intent;
	Bundle bundle;

	/**
	 * Reassigned on every bind that has images, so it holds only the adapter of the row bound most
	 * recently.
	 */
	private HomeworkGridViewAdapter contentsAdapter;
	private HomeworkGridViewAdapter achievementsAdapter;

	private LayoutInflater inflater;
	/**
	 * Created lazily in getView together with audioutility and linked to it, so both always refer
	 * to the same playback.
	 */
	private ChatAudioStatusListener chatAudioStatusListener;
	private AudioUtility audioutility;

	/**
	 * The list given here backs the ArrayAdapter and is also kept as hwList, which getView
	 * indexes, so both see the same items.
	 */
	public HomeworkTeacherListAdapter(Context context, int resourceId, List<HomeworkBean> hwList, int width) {
		super(context, resourceId, hwList);
		this.context = context;
		this.activity = (Activity) context;
		this.resourceId = resourceId;
		this.width = width;
		inflater = LayoutInflater.from(context);
		this.hwList = hwList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeWorkHolder holder;

		// The holder caches every child view on inflation, so later binds of a recycled row skip
		// the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new HomeWorkHolder();
			holder.className = (TextView) convertView.findViewById(R.id.homework_teacher_class_name);
			holder.subject = (TextView) convertView.findViewById(R.id.homework_teacher_subject);
			holder.time = (TextView) convertView.findViewById(R.id.homework_teacher_time);
			holder.report = (TextView) convertView.findViewById(R.id.homework_teacher_report);
			holder.content = (TextView) convertView.findViewById(R.id.homework_teacher_content);
			holder.contentGridView = (MyGridView) convertView.findViewById(R.id.homework_teacher_content_gridview);
			holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.homework_teacher_audio_layout);
			holder.audioLength = (TextView) convertView.findViewById(R.id.homework_teacher_audio_length);
			holder.audioPlay = (ImageView) convertView.findViewById(R.id.homework_teacher_audio_play);
			holder.overCheckNumber = (TextView) convertView.findViewById(R.id.homework_teacher_over_check_number);
			holder.notCheckNumber = (TextView) convertView.findViewById(R.id.homework_teacher_not_check_number);
			holder.signatureLayout = (RelativeLayout) convertView.findViewById(R.id.homework_teacher_signature_layout);
			holder.overSignatureNumber = (TextView) convertView.findViewById(R.id.homework_teacher_over_signature_number);
			holder.notSignatureNumber = (TextView) convertView.findViewById(R.id.homework_teacher_not_signature_number);
			holder.line = convertView.findViewById(R.id.homework_teacher_line);
			holder.achievementsLayout = (LinearLayout) convertView.findViewById(R.id.homework_teacher_achievements_layout);
			holder.achievementsNumber = (TextView) convertView.findViewById(R.id.homework_teacher_achievements_number);
			holder.achievementsMore = (TextView) convertView.findViewById(R.id.homework_teacher_achievements_more);
			holder.achievementsGridView = (MyGridView) convertView.findViewById(R.id.homework_teacher_achievements_gridview);
			holder.hasShowBtn = (TextView) convertView.findViewById(R.id.homework_teacher_achievements_show_btn);
			convertView.setTag(holder);
		} else {
			holder = (HomeWorkHolder) convertView.getTag();
		}

		// Every optional section below sets its visibility in both branches, since a recycled row
		// may still show views from another bean.
		final HomeworkBean bean = hwList.get(position);

		// Appending an empty string makes a null name print as the text "null" instead of
		// throwing.
		String name = bean.getClassName() + "";
		holder.className.setText(name);

		name = bean.getSubjectName() + "";
		// Subject names longer than four characters are cut to four characters plus two dots; for
		// example, a six-character name shows its first four characters followed by "..".
		if (name.length() > 4)
			name = name.substring(0, 4) + "..";

		holder.subject.setText(name);

		holder.time.setText(DateUtil.getDateForHomework(bean.getDt()));
		holder.content.setText(bean.getContent() + "");
		holder.overCheckNumber.setText(bean.getReadCount() + "");
		// The unread count is derived as students minus reads; for example, 30 students with 26
		// reads shows 4.
		holder.notCheckNumber.setText((bean.getStudentCount() - bean.getReadCount()) + "");

		// The signature block appears only when the require code is 1 or 3, and any other code
		// hides it.
		if (bean.getRequire() == 1 || bean.getRequire() == 3) {
			holder.signatureLayout.setVisibility(View.VISIBLE);
			holder.overSignatureNumber.setText(bean.getSignCount() + "");
			holder.notSignatureNumber.setText((bean.getStudentCount() - bean.getSignCount()) + "");
		} else {
			holder.signatureLayout.setVisibility(View.GONE);
		}

		if (bean.getImages() != null && bean.getImages().size() > 0) {

			// Grid width follows the image count: one image takes a quarter of (width - 40), two
			// take two quarters, and three or more fill the parent with four columns. With a width
			// of 1081, integer division gives 1041 / 4 = 260, so two images get 520.
			if (bean.getImages().size() == 1) { // 添加网格自适应
				LayoutParams layoutParams = new LayoutParams((width - 40) / 4, LayoutParams.WRAP_CONTENT);
				holder.contentGridView.setLayoutParams(layoutParams);
				holder.contentGridView.setNumColumns(1);
			} else if (bean.getImages().size() == 2) {
				LayoutParams layoutParams = new LayoutParams((width - 40) / 4 * 2, LayoutParams.WRAP_CONTENT);
				holder.contentGridView.setLayoutParams(layoutParams);
				holder.contentGridView.setNumColumns(2);
			} else {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				holder.contentGridView.setLayoutParams(layoutParams);
				holder.contentGridView.setNumColumns(4);
			}

			holder.contentGridView.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, so a recycled grid does not keep the
			// previous row's images.
			contentsAdapter = new HomeworkGridViewAdapter(context, width);
			holder.contentGridView.setAdapter(contentsAdapter);

			contentsAdapter.clear();
			contentsAdapter.appendToList(bean.getImages());

			// Original-size URLs are copied into a final array so the item listener below can
			// capture them; the tapped position indexes this array.
			final String[] imageUrls = new String[bean.getImages().size()];
			for (int i = 0; i < imageUrls.length; i++) {
				imageUrls[i] = bean.getImages().get(i).getOriginal();
			}

			holder.contentGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, imageUrls);
				}
			});
		} else {
			holder.contentGridView.setVisibility(View.GONE);
		}

		if (bean.getAudios() != null && bean.getAudios().size() > 0) {

			holder.audioLayout.setVisibility(View.VISIBLE);
			// Only the first audio is shown and played, and its duration is followed by a
			// full-width double-quote mark.
			holder.audioLength.setText(bean.getAudios().get(0).getDuration() + "＂");

			// The adapter-wide listener and AudioUtility pair is created on the first bind of a
			// row with audio and shared by all rows, so playAudio always works with the same pair.
			if (audioutility == null) {
				chatAudioStatusListener = new ChatAudioStatusListener(context);
				audioutility = new AudioUtility(context, chatAudioStatusListener);
				chatAudioStatusListener.setAudioUtility(audioutility);
			}
			// The animation drawable is fetched on each bind and passed through showAudios to
			// playAudio for the playing indicator.
			AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.public_voice_playing_left_anim);

			showAudios(position, bean.getAudios().get(0).getUrl(), holder, drawable);

		} else {
			holder.audioLayout.setVisibility(View.GONE);
		}

		// Show results use the same sizing rules as the content images, and the "more" button is
		// shown or hidden together with their grid.
		final List<Image> showResults = bean.getShowResults();

		if (showResults != null && showResults.size() > 0) {
			holder.achievementsGridView.setVisibility(View.VISIBLE);
			holder.achievementsMore.setVisibility(View.VISIBLE);
			final String[] resultUrls = new String[showResults.size()];
			for (int i = 0; i < showResults.size(); i++) {
				resultUrls[i] = showResults.get(i).getOriginal();
			}

			if (showResults.size() == 1) {// 添加网格自适应
				LayoutParams layoutParams = new LayoutParams((width - 40) / 4, LayoutParams.WRAP_CONTENT);
				holder.achievementsGridView.setLayoutParams(layoutParams);
				holder.achievementsGridView.setNumColumns(1);
			} else if (showResults.size() == 2) {
				LayoutParams layoutParams = new LayoutParams((width - 40) / 4 * 2, LayoutParams.WRAP_CONTENT);
				holder.achievementsGridView.setLayoutParams(layoutParams);
				holder.achievementsGridView.setNumColumns(2);
			} else {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				holder.achievementsGridView.setLayoutParams(layoutParams);
				holder.achievementsGridView.setNumColumns(4);
			}

			achievementsAdapter = new HomeworkGridViewAdapter(context, width);
			holder.achievementsGridView.setAdapter(achievementsAdapter);
			achievementsAdapter.clear();
			achievementsAdapter.appendToList(showResults);

			holder.achievementsGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, resultUrls);
				}
			});
		} else {
			holder.achievementsGridView.setVisibility(View.GONE);
			holder.achievementsMore.setVisibility(View.GONE);
		}

		// All three button listeners are reset on every bind, so a recycled row opens screens for
		// its current bean, which is passed as a Serializable extra under "bean".
		holder.report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, HomeworkReportActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		holder.achievementsMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, HomeWorkAchievementsActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		holder.hasShowBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the app runs under one specific package name, the show screen opens only if
				// UserLevelFilterUtil accepts the current Role; otherwise the click stops here.
				if("cn.teltaren.xxt.guangdong".equals(activity.getPackageName())){//广东
					Role role = BaseApplication.getRole();
					if(!UserLevelFilterUtil.userLevelFilterGD2to3(activity, role)){
						return;
					}
				}
				intent = new Intent(context, HomeWorkShowActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		return convertView;
	}

	/**
	 * Sets the play button's listener for one row; the cache path is resolved and any download
	 * started only when the button is tapped.
	 */
	private void showAudios(final int p, final String filePath, final HomeWorkHolder holder, final AnimationDrawable drawable) {

		holder.audioPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ImageView playBtn = (ImageView) v;

				// A null URL makes the tap do nothing.
				if (filePath == null) {
					return;
				}

				// The cache file name is the URL text after the last slash; for example, a URL
				// ending in "/a1.amr" maps to "a1.amr" under the audio cache directory.
				final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				String fileName2 = FileManager.getAudioCachePath(context) + File.separator + fileName;
				File file = new File(fileName2);

				// play from the cache if present, otherwise download first
				if (file.exists()) {
					playAudio(p, holder, fileName, drawable);
				} else {
					// On success, playback starts the same way as for a cached file; on failure, a
					// toast is shown and nothing plays.
					FileDownload.downloadFileCallBack(filePath, fileName2, new FileDownloadCallBack() {

						@Override
						public void downloadSuccess(File file) {
							playAudio(p, holder, fileName, drawable);
						}

						@Override
						public void downloadFiled(Throwable throwable) {
							ToastUtil.showToast(context, "语音下载失败");
						}
					});
				}

			}
		});
	}

	/**
	 * Toggles playback through the shared AudioUtility. If nothing is playing, this row starts. If
	 * this row's button is the one playing, the clip stops. If another row is playing, that clip
	 * stops, the listener is re-initialised with this button and drawable, and the new clip
	 * starts. The listener is always initialised before playAudio is called.
	 */
	final void playAudio(int p, HomeWorkHolder holder, String filePath, AnimationDrawable drawable) {

		holder.audioPlay.setTag("2");

		if (audioutility.getAudioOnPlay() == null) {
			chatAudioStatusListener.init(holder.audioPlay, drawable);
			audioutility.playAudio(filePath);

		} else {
			// This is an identity comparison, so only the same ImageView object counts as tapping
			// the playing row again.
			if (holder.audioPlay == chatAudioStatusListener.getPlayView()) {
				audioutility.stopPlayAudio();
			} else {
				audioutility.stopPlayAudio();
				holder.audioPlay.clearAnimation();
				chatAudioStatusListener.init(holder.audioPlay, drawable);
				audioutility.playAudio(filePath);
			}
		}
	}

	/**
	 * Opens the image pager through IntentProjectUtil, with the tapped index as "image_index" and
	 * the URL array as "image_urls"; context must be an Activity.
	 */
	final void imageBrower(int position, String[] urls) {
		IntentProjectUtil.startActivityByActionNameStringValue(
							(Activity) context,
							IntentStaticString.ImagePagerActivityStr, 
							"image_index",
							position, 
							"image_urls", 
							urls);
	}

	/**
	 * Child views of one row, found once on inflation and kept as that row's tag so recycled rows
	 * can be rebound without new lookups.
	 */
	static class HomeWorkHolder {
		TextView className;
		TextView subject;
		TextView time;
		TextView content;
		MyGridView contentGridView;
		LinearLayout audioLayout;
		TextView audioLength;
		ImageView audioPlay;
		TextView overCheckNumber;
		TextView notCheckNumber;
		RelativeLayout signatureLayout;
		TextView overSignatureNumber;
		TextView notSignatureNumber;
		View line;
		LinearLayout achievementsLayout;
		TextView achievementsNumber;
		MyGridView achievementsGridView;
		TextView achievementsMore;
		TextView report;
		TextView hasShowBtn;
	}

}
