/*
 * Binds each HomeworkBean in hwList to a recycled list row and shows its subject, class, teacher,
 * date and text, an image grid, one voice clip, and the received, signature and show controls that
 * its require, getStatus and finishStatus codes select. Rows keep their child views in a
 * HomeWorkHolder stored as the view tag. Voice clips are cached by file name, downloaded when
 * missing, and played through one AudioUtility and ChatAudioStatusListener pair that is created on
 * first need and shared by every row. Clicks either call accessHomework on the server or open the
 * achievements, signature or show activity with the bean in a Bundle. The constructor casts the
 * context to Activity, so it must be an Activity.
 */
package cn.teltaren.xxt.parent.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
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
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.adapter.HomeworkGridViewAdapter;
import cn.teltaren.xxt.common.ui.achievements.HomeWorkAchievementsActivity;
import cn.teltaren.xxt.common.ui.achievements.show.HomeWorkShowActivity;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.xxt.http.filedown.FileDownload;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.listener.ChatAudioStatusListener;
import cn.teltaren.xxt.parent.ui.signature.HomeWorkSignatureActivity;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长端作业列表
 * */
public class HomeworkParentListAdapter extends ArrayAdapter<HomeworkBean> {

	/**
	 * 刷新数据
	 */
	private static final int REFRESE_DATA = 1;

	private LayoutInflater inflater;

	/**
	 * Layout id inflated for each new row; the same id is also handed to the ArrayAdapter
	 * superclass.
	 */
	private int resourceId;

	/**
	 * Width used to size the image grids: one column is (width - 40) / 4, so a width of 1080 gives
	 * 260 for one column.
	 */
	private int width;

	/**
	 * Process-wide singleton; the constructor configures it before any row calls displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	/**
	 * Reassigned each time a row with images or results is bound, so these hold only the grid
	 * adapters of the most recently bound row.
	 */
	private HomeworkGridViewAdapter contentsAdapter, achievementsAdapter;

	/**
	 * The same list given to the superclass; the received callback edits it in place and then
	 * calls notifyDataSetChanged.
	 */
	List<HomeworkBean> hwList;

	private ChatAudioStatusListener chatAudioStatusListener;
	private AudioUtility audioutility;

	/**
	 * activity is the same object as context, cast once; intent and bundle are overwritten on
	 * every click that opens a screen.
	 */
	Context context;
	Activity activity;
	Intent intent;
	Bundle bundle;

	public HomeworkParentListAdapter(Context context, int textViewResourceId, List<HomeworkBean> objects, int width) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.activity = (Activity) context;
		this.resourceId = textViewResourceId;
		this.width = width;
		inflater = LayoutInflater.from(context);
		options = ImageUtil.getDisplayImageOptions();
		hwList = objects;
		// Configures the shared image loader with default settings for this context before rows
		// request images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Builds or reuses a row, then sets every section from the bean at position. Views are
	 * recycled, so each branch below sets visibilities both ways; otherwise a previous row's state
	 * would show through.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HomeWorkHolder holder = null;
		// A null convertView means a new row: inflate it, look up every child once and keep them
		// in the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new HomeWorkHolder();
			holder.className = (TextView) convertView.findViewById(R.id.homework_parent_class_name);
			holder.subject = (TextView) convertView.findViewById(R.id.homework_parent_subject);
			holder.time = (TextView) convertView.findViewById(R.id.homework_parent_time);
			holder.content = (TextView) convertView.findViewById(R.id.homework_parent_content);
			holder.exceed = (TextView) convertView.findViewById(R.id.homework_parent_exceed_datatime);
			holder.contentGridView = (MyGridView) convertView.findViewById(R.id.homework_parent_content_gridview);
			holder.contentGridViewLayout = (RelativeLayout) convertView.findViewById(R.id.homework_parent_content_gridview_layout);
			holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.homework_parent_audio_layout);
			holder.audioLength = (TextView) convertView.findViewById(R.id.homework_parent_audio_length);
			holder.audioPlay = (ImageView) convertView.findViewById(R.id.homework_parent_audio_play);
			holder.overReceived = (TextView) convertView.findViewById(R.id.homework_parent_over_received);
			holder.receivedLayout = (RelativeLayout) convertView.findViewById(R.id.homework_parent_received_layout);
			holder.received = (TextView) convertView.findViewById(R.id.homework_parent_received);
			holder.signatureLayout = (RelativeLayout) convertView.findViewById(R.id.homework_parent_signature_layout);
			holder.signature = (TextView) convertView.findViewById(R.id.homework_parent_signature);
			holder.overSignatureLayout = (RelativeLayout) convertView.findViewById(R.id.homework_parent_over_signature_layout);
			holder.nameIcon = (ImageView) convertView.findViewById(R.id.homework_parent_name_icon);
			holder.signatureOver = (TextView) convertView.findViewById(R.id.homework_parent_signature_over);
			holder.signatureDoNot = (TextView) convertView.findViewById(R.id.homework_parent_signature_nook);
			holder.line = convertView.findViewById(R.id.homework_parent_line);
			holder.achievementsLayout = (LinearLayout) convertView.findViewById(R.id.homework_parent_achievements_layout);
			holder.achievementsNumber = (TextView) convertView.findViewById(R.id.homework_parent_achievements_number);
			holder.achievementsMore = (TextView) convertView.findViewById(R.id.homework_parent_achievements_more);
			holder.achievementsGridView = (MyGridView) convertView.findViewById(R.id.homework_parent_achievements_gridview);
			holder.showLayout = (RelativeLayout) convertView.findViewById(R.id.homework_parent_show_layout);
			holder.showBtn = (TextView) convertView.findViewById(R.id.homework_parent_show_btn);
			holder.showText = (TextView) convertView.findViewById(R.id.homework_parent_show_text);
			holder.teacherNameTv = (TextView) convertView.findViewById(R.id.homework_parent_teacher_name);
			convertView.setTag(holder);
		} else {
			holder = (HomeWorkHolder) convertView.getTag();
		}

		final HomeworkBean bean = hwList.get(position);

		// Appending "" turns a null name into the text "null"; names over five characters are cut,
		// so "Mathematics" becomes "Mathe.." while a five-letter name stays as is.
		String subName = bean.getSubjectName() + "";
		if (bean.getSubjectName() != null && bean.getSubjectName().length() > 5) {
			subName = bean.getSubjectName().substring(0, 5);
			subName += "..";
		}
		holder.subject.setText(subName);
		String classname = bean.getClassName() + "";
		holder.className.setText(classname);
		holder.teacherNameTv.setText(bean.getTeacherSign());

		holder.time.setText(DateUtil.getDateForHomework(bean.getDt()));
		holder.content.setText(bean.getContent() + "");

		// Grid width follows the image count: with width 1000, one image gives (1000-40)/4 = 240
		// and one column, two give 480 and two columns, three or more fill the parent in four
		// columns.
		if (bean.getImages() != null && bean.getImages().size() > 0) {

			if (bean.getImages().size() == 1) {
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width - 40) / 4, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.contentGridView.setLayoutParams(params);
				holder.contentGridView.setNumColumns(1);
			} else if (bean.getImages().size() == 2) {
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width - 40) / 4 * 2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.contentGridView.setLayoutParams(params);
				holder.contentGridView.setNumColumns(2);
			} else {
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.contentGridView.setLayoutParams(params);
				holder.contentGridView.setNumColumns(4);
			}

			holder.contentGridViewLayout.setVisibility(View.VISIBLE);
			// A fresh grid adapter is made for every bind, so a recycled grid never shows the
			// previous row's images.
			contentsAdapter = new HomeworkGridViewAdapter(context, width);
			holder.contentGridView.setAdapter(contentsAdapter);
			contentsAdapter.clear();
			contentsAdapter.appendToList(bean.getImages());

			// Original URLs copied into a final array so the click listener can open the pager at
			// the tapped grid index.
			final String[] imageUrls = new String[bean.getImages().size()];
			for (int i = 0; i < imageUrls.length; i++) {
				imageUrls[i] = bean.getImages().get(i).getOriginal();
			}

			holder.contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, imageUrls);
				}
			});

		} else {
			holder.contentGridViewLayout.setVisibility(View.GONE);
		}

		// Only the first audio entry is shown and played; its duration is followed by a quote
		// mark.
		if (bean.getAudios() != null && bean.getAudios().size() > 0) {
			holder.audioLayout.setVisibility(View.VISIBLE);
			holder.audioLength.setText(bean.getAudios().get(0).getDuration() + "＂");

			// These fields are made once and shared by all rows, so playAudio always works with
			// the instances that hold the audio currently playing.
			if (audioutility == null) {
				chatAudioStatusListener = new ChatAudioStatusListener(context);
				audioutility = new AudioUtility(context, chatAudioStatusListener);
				chatAudioStatusListener.setAudioUtility(audioutility);
			}
			// The animation drawable is loaded on each bind and passed along so playAudio can
			// attach it to this row's play icon.
			AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.public_voice_playing_left_anim);
			showAudios(position, bean.getAudios().get(0).getUrl(), holder, animationDrawable);

		} else {
			holder.audioLayout.setVisibility(View.GONE);
		}

		// For require 1 or 3: status 1 shows the received button, 2 or 3 the signature button, 4
		// the signed layout with the signature image from getSign; other status values change none
		// of these four views.
		if (bean.getRequire() == 1 || bean.getRequire() == 3) {
			if (bean.getGetStatus() == 1) {
				holder.receivedLayout.setVisibility(View.VISIBLE);
				holder.overReceived.setVisibility(View.GONE);
				holder.signatureLayout.setVisibility(View.GONE);
				holder.overSignatureLayout.setVisibility(View.GONE);
			} else if (bean.getGetStatus() == 2 || bean.getGetStatus() == 3) {

				holder.signatureLayout.setVisibility(View.VISIBLE);
				holder.overReceived.setVisibility(View.GONE);
				holder.receivedLayout.setVisibility(View.GONE);
				holder.overSignatureLayout.setVisibility(View.GONE);

			} else if (bean.getGetStatus() == 4) {
				holder.overSignatureLayout.setVisibility(View.VISIBLE);
				holder.signatureLayout.setVisibility(View.GONE);
				holder.overReceived.setVisibility(View.GONE);
				holder.receivedLayout.setVisibility(View.GONE);
				imageLoader.displayImage(bean.getSign(), holder.nameIcon, options);

				// finishStatus 3 shows the done label and 5 the not-done label; other values leave
				// both as they were.
				if (bean.getFinishStatus() == 3) {
					holder.signatureOver.setVisibility(View.VISIBLE);
					holder.signatureDoNot.setVisibility(View.GONE);

				} else if (bean.getFinishStatus() == 5) {
					holder.signatureOver.setVisibility(View.GONE);
					holder.signatureDoNot.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// For other require values: status 1 shows the received button, 2 the already-received
			// text, and any other value hides all four views.
			if (bean.getGetStatus() == 1) {
				holder.receivedLayout.setVisibility(View.VISIBLE);
				holder.overReceived.setVisibility(View.GONE);
				holder.signatureLayout.setVisibility(View.GONE);
				holder.overSignatureLayout.setVisibility(View.GONE);

			} else if (bean.getGetStatus() == 2) {
				holder.overReceived.setVisibility(View.VISIBLE);
				holder.receivedLayout.setVisibility(View.GONE);
				holder.signatureLayout.setVisibility(View.GONE);
				holder.overSignatureLayout.setVisibility(View.GONE);
			} else {

				holder.overSignatureLayout.setVisibility(View.GONE);
				holder.signatureLayout.setVisibility(View.GONE);
				holder.overReceived.setVisibility(View.GONE);
				holder.receivedLayout.setVisibility(View.GONE);
			}
		}

		final List<Image> resultUrls = bean.getShowResults();

		// Divider and achievements section start visible and are hidden only when there are no
		// results and require is neither 2 nor 3.
		holder.line.setVisibility(View.VISIBLE);
		holder.achievementsLayout.setVisibility(View.VISIBLE);
		if (resultUrls != null && resultUrls.size() > 0) {
			holder.achievementsGridView.setVisibility(View.VISIBLE);
			holder.achievementsMore.setVisibility(View.VISIBLE);
			holder.showText.setText("我也去");

			// The show button is hidden once the parent has shown work, or when require is 1 or 4.
			if (bean.getIsShowed() == 1 || bean.getRequire() == 1 || bean.getRequire() == 4) {
				holder.showLayout.setVisibility(View.GONE);
			} else {
				holder.showLayout.setVisibility(View.VISIBLE);
			}

			final String[] urls = new String[resultUrls.size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = resultUrls.get(i).getOriginal();
			}
			if (resultUrls.size() == 1) {
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width - 40) / 4, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.achievementsGridView.setLayoutParams(params);
				holder.achievementsGridView.setNumColumns(1);
			} else if (resultUrls.size() == 2) {
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width - 40) / 4 * 2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.achievementsGridView.setLayoutParams(params);
				holder.achievementsGridView.setNumColumns(2);
			} else {
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.achievementsGridView.setLayoutParams(params);
				holder.achievementsGridView.setNumColumns(4);
			}

			// Same per-bind adapter and column rules as the content grid, applied to the result
			// images.
			achievementsAdapter = new HomeworkGridViewAdapter(context, width);
			holder.achievementsGridView.setAdapter(achievementsAdapter);
			achievementsAdapter.clear();
			achievementsAdapter.appendToList(resultUrls);

			holder.achievementsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, urls);
				}
			});
		} else {

			holder.achievementsGridView.setVisibility(View.GONE);
			holder.achievementsMore.setVisibility(View.GONE);
			holder.showText.setText("哇哦,我要第一个");

			// With no results yet, the show prompt appears only for require 2 or 3; otherwise the
			// whole section and its divider are hidden.
			if (bean.getRequire() == 2 || bean.getRequire() == 3) {

				holder.showLayout.setVisibility(View.VISIBLE);

			} else {

				holder.line.setVisibility(View.GONE);
				holder.showLayout.setVisibility(View.GONE);
				holder.achievementsLayout.setVisibility(View.GONE);
			}

		}

		// Computed once per bind and captured by the show button listener below.
		final boolean exceedTime = DateUtil.isExceedTime(bean.getDt());

		// Past the deadline both action buttons are greyed and disabled, so neither click listener
		// can fire.
		if (exceedTime) {
			holder.received.setBackgroundResource(R.color.homework_overdue_bg);
			holder.received.setTextColor(Color.parseColor("#8A8A8A"));
			holder.received.setEnabled(false);
			holder.signature.setBackgroundResource(R.color.homework_overdue_bg);
			holder.signature.setTextColor(Color.parseColor("#8A8A8A"));
			holder.signature.setEnabled(false);
		} else {
			holder.received.setBackgroundResource(R.drawable.homework_theme_text_btn);
			holder.received.setTextColor(Color.parseColor("#3184ca"));
			holder.received.setEnabled(true);
			holder.signature.setBackgroundResource(R.color.homework_signature_btn);
			holder.signature.setTextColor(Color.parseColor("#F2904E"));
			holder.signature.setEnabled(true);
			// The overdue label is hidden here only; the overdue branch changes no visibility for
			// it.
			holder.exceed.setVisibility(View.GONE);
		}

		// Opens the achievements screen with the bean and type 2.
		holder.achievementsMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, HomeWorkAchievementsActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// The tag holds the row position as a string.
		holder.received.setTag(position + "");
		holder.received.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only in the "cn.teltaren.xxt.guangdong" package, a role check may block the action.
				// The other two buttons below use the same gate.
				if ("cn.teltaren.xxt.guangdong".equals(context.getPackageName())) {
					Role role = BaseApplication.getRole();
					if (!UserLevelFilterUtil.userLevelFilterGD2to3((Activity)context,role)) {
						return;
					}
				}
				// The progress dialog stays up until the server callback closes it.
				DialogUtil.showProgressDialog(context, "正在执行收到操作，请稍候...");
				// On success the bean's status becomes 2 and the list redraws: with require 1 or 3
				// the row then shows the signature button, otherwise the already-received text.
				HomeWorkRequestApi.getInstance().accessHomework(context, bean.getId(), new IApiCallBack() {

					@Override
					public void onGetResult(String requestUrl, String errorMsg, JSONObject object, int errorCode) {
						try {
							// getInt throws JSONException when "state" is missing; that is
							// printed, and the dialog is still closed below.
							if (errorCode == 0 && object.getInt("state") == 1) {
								HomeworkBean b = hwList.get(position);
								b.setGetStatus(2);
								hwList.set(position, b);
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogUtil.closeProgressDialog();
					}
				});
			}
		});

		// Opens the signature screen for this bean, after the same role check as the received
		// button.
		holder.signature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("cn.teltaren.xxt.guangdong".equals(context.getPackageName())) {
					Role role = BaseApplication.getRole();
					if (!UserLevelFilterUtil.userLevelFilterGD2to3((Activity)context,role)) {
						return;
					}
				}
				intent = new Intent(context, HomeWorkSignatureActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		holder.showBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("cn.teltaren.xxt.guangdong".equals(context.getPackageName())) {
					Role role = BaseApplication.getRole();
					if (!UserLevelFilterUtil.userLevelFilterGD2to3((Activity)context,role)) {
						return;
					}
				}
				// For require 3 before the deadline, a signed bean (status 4) goes to the show
				// screen and an unsigned one gets the sign-first prompt; every other case opens
				// the show screen directly.
				if (bean.getRequire() == 3 && !exceedTime) {

					if (bean.getGetStatus() == 4) {
						intent = new Intent(context, HomeWorkShowActivity.class);
						bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						intent.putExtras(bundle);
						context.startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						gotoSignature(bean);
					}
				} else {
					intent = new Intent(context, HomeWorkShowActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					context.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		return convertView;
	}

	/**
	 * Shows a non-cancellable prompt asking the parent to sign first; cancel only dismisses,
	 * confirm opens the signature screen for the bean.
	 */
	protected void gotoSignature(final HomeworkBean bean) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		final Window window = dialog.getWindow();
		// The custom layout is set on the window after show(), so it replaces the content the
		// dialog installs when shown.
		window.setContentView(R.layout.public_exit_black_dialog);
		TextView content = (TextView) window.findViewById(R.id.public_exit_black_content);
		TextView cancle = (TextView) window.findViewById(R.id.public_exit_black_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_black_submit);
		content.setText("请先签字再来晒作业吧");
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A bean still at status 1 is first marked received on the server; the signature
				// screen opens right away without waiting for that result.
				if (bean.getGetStatus() == 1) {
					readItem(bean);
				}
				intent = new Intent(context, HomeWorkSignatureActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	static class HomeWorkHolder {
		TextView className, subject, time, content, exceed;
		TextView received, signature, signatureOver, signatureDoNot;
		MyGridView contentGridView, achievementsGridView;
		LinearLayout audioLayout, achievementsLayout;

		TextView audioLength, overReceived, achievementsNumber, achievementsMore;
		ImageView audioPlay, nameIcon;
		RelativeLayout contentGridViewLayout, receivedLayout, signatureLayout, overSignatureLayout, showLayout;
		View line;
		TextView showBtn, showText;
		TextView teacherNameTv;
	}

	/**
	 * Sets the play icon's click listener on every bind; a null url makes the tap do nothing.
	 */
	private void showAudios(final int position, final String url, final HomeWorkHolder holder, final AnimationDrawable animationDrawable) {
		holder.audioPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) v;

				if (url != null) {
					// The cache name is the text after the last slash, so "dir/clip.amr" gives
					// "clip.amr" and a url with no slash is used whole.
					final String fileName = url.substring(url.lastIndexOf("/") + 1);
					String cacheFile = FileManager.getAudioCachePath(context) + File.separator + fileName;
					File file = new File(cacheFile);
					if (file.exists()) {
						playAudio(position, holder, fileName, animationDrawable);
					} else {
						// not cached yet: download first, then play
						FileDownload.downloadFileCallBack(url, cacheFile, new FileDownload.FileDownloadCallBack() {

							@Override
							public void downloadSuccess(File file) {
								playAudio(position, holder, fileName, animationDrawable);
							}

							@Override
							public void downloadFiled(Throwable error) {
								ToastUtil.showToast(context, "语音下载失败");
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Toggles playback on the shared player: when nothing plays, bind this icon and play; when
	 * this icon's clip plays, stop it; when another row plays, stop it and start this one.
	 */
	final void playAudio(int position, HomeWorkHolder holder, String fileName, AnimationDrawable animationDrawable) {
		holder.audioPlay.setTag("2");

		if (audioutility.getAudioOnPlay() == null) {

			// The listener is bound to this row's icon and animation before playback starts, so
			// status changes drive the icon of the row being played.
			chatAudioStatusListener.init(holder.audioPlay, animationDrawable);
			audioutility.playAudio(fileName);
		} else {
			if (holder.audioPlay == chatAudioStatusListener.getPlayView()) {
				audioutility.stopPlayAudio();
			} else {
				audioutility.stopPlayAudio();

				chatAudioStatusListener.init(holder.audioPlay, animationDrawable);
				audioutility.playAudio(fileName);

			}
		}
	}

	/**
	 * Opens the image pager at the tapped index with the full URL array of that grid.
	 */
	final void imageBrower(int position, String[] urls) {
		IntentProjectUtil.startActivityByActionNameStringValue((Activity) context, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls);

	}

	/**
	 * Marks the bean received on the server. On success it sends a local "cn.teltaren.xxt.hw.refresh"
	 * broadcast so the list can reload, instead of editing hwList here.
	 */
	final void readItem(final HomeworkBean bean) {
		// Failures and a missing "state" are only printed; no progress dialog is shown on this
		// path.
		HomeWorkRequestApi.getInstance().accessHomework(context, bean.getId(), new IApiCallBack() {

			@Override
			public void onGetResult(String requestUrl, String errorMsg, JSONObject object, int errorCode) {
				try {
					if (errorCode == 0 && object.getInt("state") == 1) {

						Intent intent = new Intent();
						intent.setAction("cn.teltaren.xxt.hw.refresh");
						UIUtil.getLocalBroadcastManager(activity.getApplicationContext()).sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
