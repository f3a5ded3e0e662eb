/*
 * Shows the graded sections of one chapter as a swiping card gallery with a row of page dots. On
 * every resume it reads the chapter id and title from the host activity's PassCallback and
 * requests the section results from the server. On success it turns each PassSections into a
 * SectionItem with a medal icon and lock state, sizes the content area to the screen, and binds
 * the items to SectionAdapter. The host must implement PassCallback. The pending request is held
 * in one field so that pause, back navigation and starting a section can cancel it.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PassSections;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DensityUtil;
import com.zendeza.cloud.util.ScreenInfo;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ErrorClickListener so the ContentView reports taps on its error state here, and
 * OnClickListener for the back and grade buttons.
 */
public class PassFragment extends CloudFragment implements ContentView.ErrorClickListener, View.OnClickListener {
	public static final int MEDAL_NONE = -1;
	public static final int MEDAL_BRONZE = 0;
	public static final int MEDAL_GOLD = 1;
	public static final int MEDAL_SILVER = 2;

	public static final String TAG = PassFragment.class.getSimpleName();

	private LinearLayout backButton;
	private TextView gradeButton;
	/**
	 * Holds one dot view per section; filled by updateDots.
	 */
	public ViewGroup dotPanel;
	/**
	 * Gallery position last reported by the selection listener.
	 */
	protected int currentDotIndex = 0;
	/**
	 * Kept in the same order as sections, so a gallery position indexes its dot directly.
	 */
	private List<View> dots = new ArrayList<View>();

	private Gallery gallery;
	private SectionAdapter sectionAdapter;

	/**
	 * Cover Height
	 */
	private int coverHeightPx;
	/**
	 * Item Width
	 */
	private int itemWidthPx;
	/**
	 * Side Width
	 */
	private int sidePaddingPx;
	/**
	 * Item Spacing
	 */
	private int itemSpacingPx;

	private TextView chapterNameView;
	private List<SectionItem> sectionItems;

	private String chapterName;
	/**
	 * Last parsed server list; updateDots compares its size with the dot count to decide whether
	 * to rebuild.
	 */
	private List<PassSections> sections;

	/**
	 * Only the most recent request is kept; cancelRequest acts on it and does nothing before the
	 * first load.
	 */
	private Request request;

	private PassCallback callback;

	private String subjectId;

	private ScrollView scrollView;

	private RelativeLayout boardLayout;
	private RelativeLayout contentLayout;
	private ContentView contentView;

	private void cancelRequest() {
		if (null != request)
			request.cancel();
	}

	/**
	 * Rebuilds the dots only when their count differs from the section count. A reload with the
	 * same number of sections therefore keeps the existing dots and selection listener. The first
	 * dot starts highlighted and each later one gets a 9dp left margin.
	 */
	private void updateDots() {

		if (null != sections && sections.size() > 0) {
			if (dots.size() == 0 || dots.size() != sections.size()) {
				dots.clear();
				dotPanel.removeAllViews();
				int margin = CloudUtils.dipToPx(9f);

				for (int i = 0; i < sections.size(); i++) {
					// Create dots
					View dot = new View(getActivity(), null, R.style.dot_style);
					LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
							CloudUtils.dipToPx(7f), CloudUtils.dipToPx(7f));
					if (i > 0)
						dotParams.setMargins(margin, 0, 0, 0);
					if (i == 0) {
						dot.setBackgroundResource(R.drawable.circle_dot_color);
					} else {
						dot.setBackgroundResource(R.drawable.circle_dot_gray);
					}
					dot.setLayoutParams(dotParams);
					dots.add(dot);
					dotPanel.addView(dot);
				}

				// The listener remembers the previously highlighted position, starting at 0 to
				// match the first dot. It grays that dot and highlights the newly selected one.
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					private int position = 0;

					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						currentDotIndex = pos;

						try {
							dots.get(position).setBackgroundResource(
									R.drawable.circle_dot_gray);
							dots.get(pos).setBackgroundResource(
									R.drawable.circle_dot_color);
							position = pos;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}
	}

	/**
	 * Side padding is 55dp and spacing 26dp; e.g. on a 1080px-wide screen where 55dp converts to
	 * 165px, each card is 1080 - 330 = 750px wide.
	 */
	private void initDimens() {
		sidePaddingPx = DensityUtil.dpToPx(55f, ScreenInfo.SCALED_DENSITY);
		itemWidthPx = ScreenInfo.SCREEN_WIDTH - sidePaddingPx * 2;
		itemSpacingPx = DensityUtil.dpToPx(26f, ScreenInfo.SCALED_DENSITY);
	}

	/**
	 * Needs the views bound in onViewCreated, the spacing from initDimens and chapterName from
	 * loadSectionInfo.
	 */
	private void init() {
		chapterNameView.setText(chapterName);
		gallery.setSpacing(itemSpacingPx);

	}

	public static PassFragment newInstance() {

		return new PassFragment();
	}

	public void showSelectGradeToast() {
		CloudUtils.showToastAsync("选择年级");
	}

	/**
	 * Must run before loadData, which sends subjectId with the request.
	 */
	public void loadSectionInfo() {
		OralArithmeticFragment.ChapterItem subject = callback.getSubjectInfo();
		subjectId = subject.id;
		chapterName = subject.title;
	}

	/**
	 * Called on every resume, so the chapter is re-read from the host and the sections are fetched
	 * again each time the fragment becomes active.
	 */
	public void refresh() {
		loadSectionInfo();
		init();
		loadData();
	}

	public void back() {
		cancelRequest();
		callback.onBackToMenu();
	}

	/**
	 * Shows the loading state, then sends the grades request with the host's user id, token and
	 * phone. Codes 1 and 2 both count as success, and code 2 also toasts the server message for 2
	 * seconds. Any other code toasts a non-empty message and then takes the error path.
	 */
	public void loadData() {
		contentView.showLoading();

		request = ApiRequestFactory
				.getInstance()
				.getCalculationGrades(callback.getCloudUserId(),
						callback.getToken(), callback.getPhone(), subjectId,
						new Response.ResponseListener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								contentView.showContent();

								int code = response.optInt("code");

								if (code == 1 || code == 2) {

									if (code == 2) {
										String msg = response.optString("msg");
										CloudToast.makeText(
												getActivityContext(), msg, 2000)
												.show();
									}

									Gson gson = new Gson();

									String details = response
											.optString("sections");
									Type type = new TypeToken<List<PassSections>>() {
									}.getType();
									// The sections field holds a JSON array as a string. It is
									// parsed into PassSections through a TypeToken because the
									// list's element type is erased at runtime.
									sections = gson.fromJson(details, type);

									// A null or empty list shows the empty state rather than an
									// empty gallery.
									if (sections != null && sections.size() > 0) {
										showSections(sections);
									} else {
										contentView.showEmpty();
									}

								} else {
									String msg = response.optString("msg");
									if (!TextUtils.isEmpty(msg)) {
										CloudToast.makeText(
												getActivityContext(), msg, 3500)
												.show();
									}
									// Reuses the error handler, so a rejected response ends in the
									// same error state as a network failure.
									onErrorResponse(null);
								}

							}

							@Override
							public void onErrorResponse(VolleyError error) {
								cancelRequest();
								contentView.showError();
							}

						});

		// The request is created and stored first, then queued, so the field already holds it if a
		// cancel arrives before the response.
		ApiRequestFactory.add(request);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time when the host does not implement PassCallback, since every load and
		// navigation goes through callback.
		if (!(activity instanceof PassCallback)) {
			throw new IllegalArgumentException(
					"The container activity should implement the " + TAG
							+ "#Callback.");
		}
		callback = (PassCallback) activity;

	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			back();
		} else if (view == gradeButton) {
			showSelectGradeToast();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {
		return inflater.inflate(R.layout.fragment_pass, group, false);
	}

	/**
	 * Returns true so the back key is consumed and the host handles navigation.
	 */
	@Override
	public boolean onFragmentBackPressed() {
		callback.onBackToMenu();
		return true;
	}

	/**
	 * Cancels any pending load so its response is not delivered while paused.
	 */
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		cancelRequest();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		refresh();
	}

	/**
	 * Binds views and listeners, and runs initDimens before any refresh can use the spacing.
	 * sectionItems is created here once, and showSections clears and refills it.
	 */
	@Override
	public void onViewCreated(View view, Bundle saved) {
		super.onViewCreated(view, saved);
		initDimens();

		backButton = findView(R.id.ll_back);
		backButton.setOnClickListener(this);

		gradeButton = findView(R.id.tvGrade);
		gradeButton.setOnClickListener(this);
		dotPanel = findView(R.id.layDotPanel);

		contentLayout = (RelativeLayout) view.findViewById(R.id.content_content);
		boardLayout = (RelativeLayout) view.findViewById(R.id.rl_board);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		gallery = (Gallery) view.findViewById(R.id.gallery_card);
		chapterNameView = (TextView) view.findViewById(R.id.tv_chapter_name);

		contentView = findView(R.id.content);
		contentView.setContentListener(this);

		sectionItems = new ArrayList<SectionItem>();
	}

	/**
	 * Clears the previous items and rebuilds them, then sizes the content layout before binding
	 * the adapter, because getView reads coverHeightPx and itemWidthPx.
	 */
	private void showSections(List<PassSections> list) {
		if (null != sectionItems && sectionItems.size() > 0)
			sectionItems.clear();

		buildSectionItems(list);

		// set contentLayout height

		// calculate Measured Height
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the board's natural height before layout has run.
		boardLayout.measure(width, height);
		int statusHeight = ScreenInfo.getStatusBarHeight(getActivity());

		int coverHeightMax = DensityUtil.dpToPx(300f,
				ScreenInfo.SCALED_DENSITY);
		// Minimum content height: 50dp + 300dp cover + 2 × 40dp = 430dp.
		int layHeight = DensityUtil.dpToPx(50f, ScreenInfo.SCALED_DENSITY)
				+ coverHeightMax
				+ DensityUtil.dpToPx(40f, ScreenInfo.SCALED_DENSITY) * 2;
		int boardHeight = boardLayout.getMeasuredHeight();
		// Height left for content below the status bar, a 50dp strip and the board.
		int contentHeightMax = ScreenInfo.SCREEN_HEIGHT - statusHeight
				- DensityUtil.dpToPx(50f, ScreenInfo.SCALED_DENSITY)
				- boardHeight;
		// If less than 430dp is left, the cover keeps its 300dp maximum and the content keeps
		// 430dp. Otherwise the content fills the space and the cover takes it minus 120dp. For
		// example, 600dp left gives a 480dp cover and a 600dp content area.
		if (contentHeightMax < layHeight) {
			coverHeightPx = coverHeightMax;
		} else {
			coverHeightPx = contentHeightMax
					- DensityUtil.dpToPx(60f, ScreenInfo.SCALED_DENSITY) * 2;
			layHeight = contentHeightMax;
		}

		// The cast requires contentLayout's parent to be a FrameLayout; any other parent would
		// throw ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout
				.getLayoutParams();
		layoutParams.height = layHeight;
		contentLayout.setLayoutParams(layoutParams);

		// show list
		sectionAdapter = new SectionAdapter(getActivity(), sectionItems);
		gallery.setAdapter(sectionAdapter);
		updateDots();
	}

	/**
	 * Gives each section a medal icon by score: a full 100 gold, 80 or more silver, 60 or more
	 * bronze, otherwise the open icon. The first section is never locked. A later one is locked
	 * when the section before it scored under 60, and since a locked section leaves the flag
	 * false, every section after it is locked too. Scores 100, 70, 40, 90 give gold, bronze, open,
	 * locked.
	 */
	private void buildSectionItems(List<PassSections> sections) {
		if (null != sections && sections.size() > 0) {
			int total = sections.size();
			boolean unlocked = false;
			for (int i = 0; i < total; i++) {
				PassSections section = sections.get(i);
				int score = section.getScore();
				if (i == 0) {
					if (score == 100) {
						sectionItems.add(new SectionItem(section.getId(),
								section.getName(), R.drawable.pass_glod,
								section.getScore(), section.getSeconds(),
								false));

						unlocked = true;
					} else if (score >= 80) {
						sectionItems
								.add(new SectionItem(section.getId(), section
										.getName(), R.drawable.pass_silver,
										section.getScore(),
										section.getSeconds(), false));
						unlocked = true;
					} else if (score >= 60) {
						sectionItems.add(new SectionItem(section.getId(),
								section.getName(), R.drawable.pass_bronze,
								section.getScore(), section.getSeconds(),
								false));
						unlocked = true;
					} else {
						sectionItems.add(new SectionItem(section.getId(),
								section.getName(), R.drawable.pass_unlock,
								section.getScore(), section.getSeconds(),
								false));
						unlocked = false;
					}
				} else {
					if (!unlocked) {
						sectionItems.add(new SectionItem(section.getId(),
								section.getName(), R.drawable.pass_lock,
								section.getScore(), section.getSeconds(), true));
					} else {
						if (score >= 100) {
							sectionItems.add(new SectionItem(section.getId(),
									section.getName(), R.drawable.pass_glod,
									section.getScore(), section.getSeconds(),
									false));
							unlocked = true;

						} else if (score >= 80) {
							sectionItems.add(new SectionItem(section.getId(),
									section.getName(), R.drawable.pass_silver,
									section.getScore(), section.getSeconds(),
									false));
							unlocked = true;

						} else if (score >= 60) {
							sectionItems.add(new SectionItem(section.getId(),
									section.getName(), R.drawable.pass_bronze,
									section.getScore(), section.getSeconds(),
									false));
							unlocked = true;

						} else {
							sectionItems.add(new SectionItem(section.getId(),
									section.getName(), R.drawable.pass_unlock,
									section.getScore(), section.getSeconds(),
									false));
							unlocked = false;
						}
					}
				}
			}
		}
	}

	@Override
	public void onErrorClick(View view) {
	}

	/**
	 * View data for one card. locked is true only for sections that follow one scored under 60,
	 * and the adapter attaches no start action to those.
	 */
	private class SectionItem {

		public SectionItem(String id, String title, int iconRes, float score,
				int seconds, boolean locaked) {
			this.id = id;
			this.title = title;
			this.iconRes = iconRes;
			this.score = score;
			this.seconds = seconds;
			this.locked = locaked;
		}

		public String id;
		public String title;
		public int iconRes;
		public float score;
		public int seconds;
		public boolean locked;
	}

	/**
	 * Holds the fragment's sectionItems list by reference, so clearing and rebuilding that list
	 * changes what the adapter reports.
	 */
	public class SectionAdapter extends BaseAdapter {

		private Context context;
		private List<SectionItem> items;

		public SectionAdapter(Context context, List<SectionItem> objects) {
			this.context = context;
			this.items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated on each call and sized from itemWidthPx and coverHeightPx,
			// so those fields must be set before the gallery asks for views.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_cover_flow_oral, null);

			final LinearLayout contentLayout = (LinearLayout) view
					.findViewById(R.id.ll_content);
			LinearLayout titleLayout = (LinearLayout) view
					.findViewById(R.id.ll_title);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout
					.getLayoutParams();
			layoutParams.width = itemWidthPx;
			layoutParams.height = DensityUtil.dpToPx(40f,
					ScreenInfo.SCALED_DENSITY);

			titleLayout.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
			layoutParams.width = itemWidthPx;
			layoutParams.height = coverHeightPx;
			contentLayout.setLayoutParams(layoutParams);

			final SectionItem item = items.get(position);
			ImageView ivCup = (ImageView) view.findViewById(R.id.iv_cup);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
			TextView tvScore = (TextView) view.findViewById(R.id.tv_score);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			TextView tvPass = (TextView) view.findViewById(R.id.tv_pass);

			tvTitle.setText(item.title);
			// Below 60, the score and time are hidden and the button starts the section. Otherwise
			// the accuracy and time are shown and the button offers a retry. For later cards, a
			// locked card scored under 60 shows the not-passed button style instead.
			if (position == 0) {
				ivCup.setImageResource(item.iconRes);
				float score = item.score;

				if (score < 60) {
					tvScore.setText("");
					tvScore.setVisibility(View.INVISIBLE);

					tvTime.setText("");
					tvTime.setVisibility(View.INVISIBLE);

					tvPass.setText("开始闯关");
					tvPass.setBackgroundResource(R.drawable.selector_pass_button_cover);
				} else {
					tvScore.setText("准确率: " + formatScore(score) + "%");
					tvTime.setText(formatSeconds(item.seconds));

					tvPass.setText("重新闯关");
					tvPass.setBackgroundResource(R.drawable.selector_pass_button_cover);
				}
			} else {
				ivCup.setImageResource(item.iconRes);
				float score = item.score;

				if (score < 60) {
					tvScore.setText("");
					tvScore.setVisibility(View.INVISIBLE);
					tvTime.setText("");
					if (item.locked) {
						tvPass.setText("待开启");
						tvPass.setBackgroundResource(R.drawable.pass_notpass_btn);
					} else {
						tvPass.setText("开始闯关");
						tvPass.setBackgroundResource(R.drawable.selector_pass_button_cover);
					}
				} else {
					tvScore.setText("准确率: " + formatScore(score) + "%");
					tvTime.setText(formatSeconds(item.seconds));

					tvPass.setText("重新闯关");
					tvPass.setBackgroundResource(R.drawable.selector_pass_button_cover);
				}
			}

			// Locked cards get no listener, so their button does nothing. For any other card, a
			// tap cancels any pending load and asks the host to start that section by id.
			if (!item.locked) {
				tvPass.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != callback) {

							cancelRequest();

							String id = items.get(position).id;
							callback.startSection(id);
						}
					}
				});
			}

			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Truncates rather than rounds, by cutting Float.toString at the decimal point: 87.9f gives
	 * "87" and 100f gives "100".
	 */
	public static String formatScore(float score) {
		String text = String.valueOf(score);
		if (text.indexOf(".") != -1) {
			text = text.substring(0, text.indexOf("."));
		}
		return text;
	}

	/**
	 * Zero or negative gives only the seconds form. Under a minute gets a zero minute part, e.g.
	 * 45 becomes 0分45秒. Otherwise the result is whole minutes plus the remainder, e.g. 125 gives m
	 * = 2 and 5 left, so 2分5秒.
	 */
	public static String formatSeconds(int seconds) {
		String timeText = "0秒";
		if (seconds <= 0) {
			timeText = "0秒";
		} else {
			if (seconds < 60) {
				timeText = "0分" + seconds + "秒";
			} else {
				if (seconds >= 60) {
					int m = (seconds / 60);
					int sSeconds = seconds - m * 60;
					timeText = m + "分" + sSeconds + "秒";
				} else {
					timeText = "0分0秒";
				}

			}
		}

		return timeText;
	}

	/**
	 * Contract the host activity must fulfil: it supplies the user credentials and the chosen
	 * chapter, and it performs navigation back to the menu or into a section.
	 */
	public interface PassCallback {
		public String getPhone();

		public String getToken();

		public OralArithmeticFragment.ChapterItem getSubjectInfo();

		public void onBackToMenu();

		public void startSection(String id);

		public User getCloudUser();

		public String getCloudUserId();

	}

}
