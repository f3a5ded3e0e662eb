/*
 * Feeds an ExpandableListView from a list of lists of track entries, where each outer list is one
 * group and each of its entries is one child row. A group is drawn as a timeline header showing
 * the year and month of its first entry's start date. A child uses one of two layouts, picked by
 * `getChildType` from `exercise.type`: a news row or a homework row. Each layout's views are
 * cached in a holder stored in the view's tag, so recycled rows skip the lookups. Row text and
 * badges depend on status, exercise type, deadline versus the current time, the constructor's
 * `mode`, and the static `HomeFragment.hasChildSelected` and `HomeFragment.className`.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.HomeTrack_StudentParent;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.HomeFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.common.BaseApplication;

import java.util.List;

public class ParentTrackAdapter extends BaseExpandableListAdapter {
	Context context;
	/**
	 * Outer index is the group position and inner index the child position. `getGroupView` reads
	 * element 0 of each inner list, so every group must hold at least one entry.
	 */
	List<List<HomeTrack_StudentParent.HomeTrack_StudentParent_>> childGroups;
	/**
	 * Replaced by a new adapter each time a multi-image news row is bound, so it only refers to
	 * the most recently bound grid.
	 */
	NewsImageAdapter gridAdapter;
	/**
	 * Only the value 5 changes behaviour: it switches the grade label, and possibly the subject
	 * badge, to parent-facing text.
	 */
	int mode = 0;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	/**
	 * These match the values returned by `getChildType`. Being final ints, they can serve as
	 * `case` labels in `getChildView`.
	 */
	final int homeworkType = 0, newsType = 1;

	public ParentTrackAdapter(Context context,
			List<List<HomeTrack_StudentParent.HomeTrack_StudentParent_>> childGroups, int mode) {
		this.context = context;
		this.childGroups = childGroups;
		this.mode = mode;
		this.inflater = LayoutInflater.from(this.context);
		// Shared options for every image in this list: ARGB_8888 bitmaps, memory caching, and one
		// placeholder for the loading, empty and failed states. The application's auth headers go
		// to the downloader as its extra.
		displayOptions = new DisplayImageOptions.Builder()
				.cloneFrom(DisplayImageOptions.createSimple())
				// decode图片的方式：仅保存非“2的幂“的采样
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 图片的编码器，默认为Bitmap.Config.ARGB_8888
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.ic_cache_img_default_large)
				.showImageForEmptyUri(R.drawable.ic_cache_img_default_large)
				.showImageOnFail(R.drawable.ic_cache_img_default_large)
				.cacheInMemory(true)
				.extraForDownloader(
						((CloudApplication) BaseApplication.getInstance())
								.getAuthHeaders()).build();
	}

	/**
	 * Returns the entry straight from the nested lists. `List.get` throws
	 * `IndexOutOfBoundsException` for a position outside them.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return childGroups.get(groupPosition).get(childPosition);
	}

	/**
	 * Every child reports id 0, which is why `hasStableIds` returns false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Must match the range of `getChildType` (0 and 1) so the list only hands back a recycled view
	 * built for the same layout.
	 */
	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {

		// Only exercise type 1 is a news row. Types 0, 2, 103 and any other value get the homework
		// layout.
		if (childGroups.get(groupPosition).get(childPosition).exercise.type == 1) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup ParentEntity) {

		// Binds one child row, in three steps: read the entry's fields, build or reuse the holder
		// for its layout type, then fill the views according to status and exercise type.
		int status;
		HomeworkViewHolder homeworkViewHolder = null;
		NewsViewHolder newsViewholder = null;
		HomeTrack_StudentParent.HomeTrack_StudentParent_ homeTrack_Student = childGroups.get(
				groupPosition).get(childPosition);
		HomeTrack_StudentParent.Exercise exercise = childGroups.get(groupPosition).get(childPosition).exercise;
		HomeTrack_StudentParent.StartDate creattime = childGroups.get(
				groupPosition).get(childPosition).exercise.startDate;
		// Stays empty when the exercise has no start date, so the creation-time label shows
		// nothing.
		String cre = "";
		if (creattime != null && !creattime.equals("")) {
			// `Long.parseLong` throws `NumberFormatException` if `time` is not a decimal number.
			cre = CloudUtils.formatRelativeTime(Long
					.parseLong(exercise.startDate.time));
		}
		int type = getChildType(groupPosition, childPosition);
		int cur_type = exercise.type;
		String title = exercise.name;

		String subjectName = homeTrack_Student.subjectName;
		// Drops the first two characters of names longer than one character. A 4-character name
		// keeps its last 2, a 2-character name becomes empty, and a 1-character name is kept
		// whole.
		if (subjectName.length() > 1) {
			subjectName = subjectName.substring(2);
		}
		status = homeTrack_Student.status;
		int quesCount = exercise.quesCount;
		int rightCount = homeTrack_Student.rightCount;

		// deadline
		long deadline = Long.parseLong(exercise.dueDate.time);
		long curTime = System.currentTimeMillis();
		String deadline_str = CloudUtils.formatDateTimeChinese(deadline);
		String msgAbstract = exercise.msgAbstract;
		int attachmentCount = exercise.attachmentCount;
		boolean usePen = exercise.usePen;
		// A result of 0 means no background for this subject, and the subject badge is then left
		// untouched in both layouts.
		int bgRes = CloudUtils.getSubjectBackgroundRes(subjectName);
		List<String> images = homeTrack_Student.images;
		// First use of a row: inflate the layout for this type and store the holder in the tag for
		// later reuse.
		if (convertView == null) {
			switch (type) {
			case homeworkType:
				convertView = inflater.inflate(
						R.layout.item_home_homework_adapter_child, ParentEntity,
						false);

				homeworkViewHolder = new HomeworkViewHolder();
				homeworkViewHolder.createTimeView = (TextView) convertView
						.findViewById(R.id.tv_item_home_creattime);
				homeworkViewHolder.titleView = (TextView) convertView
						.findViewById(R.id.tv_item_home_homework_title);
				homeworkViewHolder.subjectGradeView = (TextView) convertView
						.findViewById(R.id.tv_home_subject_name_grade);
				homeworkViewHolder.typeView = (ImageView) convertView
						.findViewById(R.id.iv_item_home_type);
				homeworkViewHolder.scheduleView = (TextView) convertView
						.findViewById(R.id.tv_item_home_homework_schedule);
				homeworkViewHolder.statusView = (TextView) convertView
						.findViewById(R.id.tv_item_home_status);
				homeworkViewHolder.subjectView = (TextView) convertView
						.findViewById(R.id.tv_subject_name);
				homeworkViewHolder.countView = (TextView) convertView
						.findViewById(R.id.tv_item_home_count);
				convertView.setTag(homeworkViewHolder);
				break;
			case newsType:

				convertView = inflater.inflate(
						R.layout.item_home_new_adapter_child, ParentEntity,
						false);

				newsViewholder = new NewsViewHolder();
				newsViewholder.subjectGradeView = (TextView) convertView
						.findViewById(R.id.tv_home_subject_name_grade);
				newsViewholder.typeView = (ImageView) convertView
						.findViewById(R.id.iv_item_home_type);
				newsViewholder.messageView = (TextView) convertView
						.findViewById(R.id.item_home_homework_message);
				newsViewholder.createTimeView = (TextView) convertView
						.findViewById(R.id.tv_item_home_creattime);
				newsViewholder.statusView = (TextView) convertView
						.findViewById(R.id.tv_news_status);
				newsViewholder.countView = (TextView) convertView
						.findViewById(R.id.tv_item_home_count);
				newsViewholder.imageGrid = (GridView) convertView
						.findViewById(R.id.iv_news_gridview);
				newsViewholder.singleImage = (ImageView) convertView
						.findViewById(R.id.iv_news_single_view);
				newsViewholder.subjectView = (TextView) convertView
						.findViewById(R.id.tv_subject_name);
				convertView.setTag(newsViewholder);
				break;
			default:
				break;
			}
		} else {
			// Because `getChildType` and `getChildTypeCount` agree, a recycled view comes from the
			// same layout, so the tag casts to the matching holder.
			switch (type) {
			case homeworkType:
				homeworkViewHolder = (HomeworkViewHolder) convertView.getTag();
				break;
			case newsType:
				newsViewholder = (NewsViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}

		// mode 5: parent home track
		if (mode == 5) {
			// When `hasChildSelected` is 0, the subject badge shows the student's name instead of
			// the trimmed subject name.
			if (HomeFragment.hasChildSelected == 0) {
				subjectName = homeTrack_Student.studentName;
			}
		}

		switch (type) {
		case homeworkType:
			// Hidden first so that a recycled row does not keep a count from its previous entry.
			// Only the branches that need a count show it again.
			homeworkViewHolder.countView.setVisibility(View.GONE);
			// Any status other than 3 or 5 is shown as unfinished once the deadline has passed.
			// For example, a deadline of 1000 ms and a current time of 1500 ms give "unfinish"; a
			// current time of 900 ms gives "undo".
			if (status != 3 && status != 5) {
				if (curTime > deadline) {
					homeworkViewHolder.statusView
							.setBackgroundResource(R.drawable.bg_status_unfinish);
					homeworkViewHolder.statusView
							.setText(R.string.homefragment_schedule_unfinish);
				} else {
					homeworkViewHolder.statusView
							.setBackgroundResource(R.drawable.bg_status_uddo);
					homeworkViewHolder.statusView
							.setText(R.string.homefragment_schedule_undo);
				}

				// exercise types: 0 normal, 103 preparation, 2 paper
				if (cur_type == 0) {
					homeworkViewHolder.typeView
							.setImageResource(R.drawable.icon_homeitem_exercise);
				} else if (cur_type == 103) {
					homeworkViewHolder.typeView
							.setImageResource(R.drawable.icon_homeitem_parepare);
				} else if (cur_type == 2) {
					homeworkViewHolder.typeView
							.setImageResource(R.drawable.icon_homeitem_paper);
				}
			} else if (cur_type == 0) {
				homeworkViewHolder.typeView
						.setImageResource(R.drawable.icon_homeitem_exercise);
				// With no questions there is nothing to grade, so the row just shows "looked" and
				// no count.
				if (quesCount == 0) {
					homeworkViewHolder.statusView
							.setText(R.string.homefragment_status_looked);
					homeworkViewHolder.statusView
							.setBackgroundResource(R.drawable.bg_status_looked);
				} else {
					if (rightCount == quesCount) {
						homeworkViewHolder.statusView
								.setText(R.string.homefragment_status_alltrue);
						homeworkViewHolder.statusView
								.setBackgroundResource(R.drawable.bg_status_alltrue);
					} else {
						homeworkViewHolder.statusView
								.setBackgroundResource(R.drawable.ic_circle_blue_medium);
						homeworkViewHolder.statusView.setText(context
								.getString(R.string.homefragment_status_wrong));
						homeworkViewHolder.countView.setVisibility(View.VISIBLE);
						// Shows the wrong count and the total. For example, `quesCount` 10 and
						// `rightCount` 7 give arguments 3 and 10.
						homeworkViewHolder.countView
								.setText(context.getString(
										R.string.homefragment_status_wrong_count,
										quesCount - rightCount, quesCount));
					}
				}
			} else if (cur_type == 103) {
				// Type 103 always takes the "wrong" badge with a count, even when all answers are
				// right. For example, 10 of 10 right gives 0 and 10.
				homeworkViewHolder.typeView
						.setImageResource(R.drawable.icon_homeitem_parepare);
				homeworkViewHolder.statusView
						.setBackgroundResource(R.drawable.ic_circle_blue_medium);

				homeworkViewHolder.statusView.setText(context
						.getString(R.string.homefragment_status_wrong));
				homeworkViewHolder.countView.setVisibility(View.VISIBLE);
				homeworkViewHolder.countView.setText(context.getString(
						R.string.homefragment_status_wrong_count, quesCount
								- rightCount, quesCount));

			} else if (cur_type == 2) {
				homeworkViewHolder.typeView
						.setImageResource(R.drawable.icon_homeitem_paper);
				// For papers, status 3 is uncorrected. Status 5 with a `totalScore` shows that
				// score in the count view. Status 5 without a score, or any other status, shows
				// corrected.
				if (status == 3) {
					homeworkViewHolder.statusView
							.setText(R.string.homefragment_schedule_uncorrected);
					homeworkViewHolder.statusView
							.setBackgroundResource(R.drawable.bg_status_uncorrected);
				} else if (status == 5 && homeTrack_Student.totalScore != null) {
					homeworkViewHolder.statusView
							.setBackgroundResource(R.drawable.bg_status_score);
					homeworkViewHolder.statusView.setText(context
							.getString(R.string.homefragment_schedule_score));
					homeworkViewHolder.countView.setVisibility(View.VISIBLE);
					homeworkViewHolder.countView.setText(homeTrack_Student.totalScore);
				} else {
					homeworkViewHolder.statusView
							.setText(R.string.homefragment_schedule_corrected);
					homeworkViewHolder.statusView
							.setBackgroundResource(R.drawable.bg_status_corrected);
				}
			}

			if (bgRes != 0) {
				homeworkViewHolder.subjectView.setVisibility(View.VISIBLE);
				homeworkViewHolder.subjectView.setText(subjectName);
				homeworkViewHolder.subjectView.setBackgroundResource(bgRes);
			}
			// Appending "" turns the value into a String. A null title or time becomes the text
			// "null".
			homeworkViewHolder.createTimeView.setText(cre + "");
			homeworkViewHolder.titleView.setText(title + "");
			homeworkViewHolder.scheduleView.setText(deadline_str + "");

			if (mode == 5) {
				if (HomeFragment.hasChildSelected == 0) {
					// This uses the full `subjectName` from the entry, not the trimmed local copy
					// shown in the badge.
					homeworkViewHolder.subjectGradeView.setText(homeTrack_Student.subjectName
							+ "");
				} else {
					homeworkViewHolder.subjectGradeView
							.setText(homeTrack_Student.studentName);
				}
			} else {
				// Outside mode 5, every row shows the shared HomeFragment.className.
				homeworkViewHolder.subjectGradeView.setText(HomeFragment.className + "");
			}

			break;
		case newsType:

			// One image goes to the single view, two or more to the grid, and none or a null list
			// hides both.
			if (images != null && images.size() > 0) {
				if (images.size() == 1) {
					newsViewholder.singleImage.setVisibility(View.VISIBLE);
					newsViewholder.imageGrid.setVisibility(View.GONE);
					newsViewholder.singleImage.setTag(images.get(0));
					// The placeholder is set before loading so a recycled row does not show its
					// previous image while the new one downloads.
					newsViewholder
							.singleImage.setImageResource(R.drawable.ic_cache_img_default_large);
					if (newsViewholder.singleImage.getTag() != null
							&& newsViewholder.singleImage.getTag().equals(
									images.get(0))) {
						// The image URL is the API base URL, then "/extimg/file/", then the stored
						// image name. The shared options attach the auth headers to the request.
						ImageLoader
								.getInstance()
								.displayImage(
										ApiRequestFactory.getInstance()
												.getBaseUrl(false)
												+ "/extimg/file/"
												+ images.get(0),
										newsViewholder.singleImage, displayOptions);

					}
				} else {
					newsViewholder.singleImage.setVisibility(View.GONE);
					newsViewholder.imageGrid.setVisibility(View.VISIBLE);
					newsViewholder.imageGrid.setTag(images.get(0));
					if (newsViewholder.imageGrid.getTag() != null
							&& newsViewholder.imageGrid.getTag().equals(
									images.get(0))) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsViewholder.imageGrid
								.getLayoutParams();
						// Grid height grows in 89 dp steps by image count. For example, 1–3 images
						// give 89 dp, 5 images give 178 dp, and 7 or more give 267 dp.
						if (images.size() <= 3) {
							params.height = CloudUtils.dpToPx(context,
									89);
						} else if (images.size() > 3 && images.size() <=6) {
							params.height = CloudUtils.dpToPx(context,
									178);
						}else{
							params.height = CloudUtils.dpToPx(context,
									267);
						}
						newsViewholder.imageGrid.setLayoutParams(params);
						// The grid is made non-clickable, unpressed and disabled, so the grid
						// itself does not react to taps.
						newsViewholder.imageGrid.setClickable(false);  
						newsViewholder.imageGrid.setPressed(false);  
						newsViewholder.imageGrid.setEnabled(false);  
						// A new `NewsImageAdapter` is built on every bind with this entry's image
						// list.
						gridAdapter = new NewsImageAdapter(context, images);
						newsViewholder.imageGrid.setAdapter(gridAdapter);
					}
				}

			} else {
				newsViewholder.singleImage.setVisibility(View.GONE);
				newsViewholder.imageGrid.setVisibility(View.GONE);
			}
			// Rows answered with a pen follow homework states: 1 or 2 undo, 3 uncorrected, 5
			// corrected. Other rows only track reading: 1 or 2 unlooked, 3 or 5 looked. Any other
			// status leaves the badge as it was.
			if (usePen) {
				if (status == 1 || status == 2) {
					newsViewholder.statusView
							.setText(R.string.homefragment_schedule_undo);
					newsViewholder.statusView
							.setBackgroundResource(R.drawable.bg_status_uddo);
				} else if (status == 3) {
					newsViewholder.statusView
							.setText(R.string.homefragment_schedule_uncorrected);
					newsViewholder.statusView
							.setBackgroundResource(R.drawable.bg_status_uncorrected);
				} else if (status == 5) {
					newsViewholder.statusView
							.setText(R.string.homefragment_schedule_corrected);
					newsViewholder.statusView
							.setBackgroundResource(R.drawable.bg_status_corrected);
				}
			} else {
				if (status == 1 || status == 2) {
					newsViewholder.statusView
							.setText(R.string.homefragment_status_unlooked);
					newsViewholder.statusView
							.setBackgroundResource(R.drawable.bg_status_unlooked);
				} else if (status == 3 || status == 5) {
					newsViewholder.statusView
							.setText(R.string.homefragment_status_looked);
					newsViewholder.statusView
							.setBackgroundResource(R.drawable.bg_status_looked);
				}
			}

			if (bgRes != 0) {
				newsViewholder.subjectView.setVisibility(View.VISIBLE);
				newsViewholder.subjectView.setText(subjectName);
				newsViewholder.subjectView.setBackgroundResource(bgRes);
			}
			// Same rule as the homework row: in mode 5 the label is the subject name when no child
			// is selected, otherwise the student name. Outside mode 5 it is the shared class name.
			if (mode == 5) {
				if (HomeFragment.hasChildSelected == 0) {
					newsViewholder.subjectGradeView.setText("" + homeTrack_Student.subjectName);
				} else {
					newsViewholder.subjectGradeView
							.setText(homeTrack_Student.studentName);
				}
			} else {
				newsViewholder.subjectGradeView.setText(HomeFragment.className + "");
			}
			newsViewholder.messageView.setText(msgAbstract + "");
			newsViewholder.createTimeView.setText(cre + "");

			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws `IndexOutOfBoundsException` for a group position outside `childGroups`.
		return childGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return childGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return childGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Uses the position as the id, and ids are declared unstable.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup ParentEntity) {
		GroupViewHolder holder = null;
		// The header is built from the group's first entry, so an empty inner list throws here.
		HomeTrack_StudentParent.HomeTrack_StudentParent_ item = childGroups.get(groupPosition)
				.get(0);
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(
					R.layout.item_home_homework_adapter_group, ParentEntity,
					false);
			holder.lineUp = convertView
					.findViewById(R.id.v_time_line_up);
			holder.lineDown = convertView
					.findViewById(R.id.v_time_line_down);
			holder.timeAxisView = (TextView) convertView
					.findViewById(R.id.tv_time_axis);
			holder.foldView = (CheckedImageView) convertView
					.findViewById(R.id.civ_fold);
			holder.lineDown2 = convertView
					.findViewById(R.id.v_time_line_down2);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// The first header hides the line above it so the timeline starts at the top group.
		// `lineDown2` is shown only while the group is expanded.
		if (groupPosition == 0) {
			holder.lineUp.setVisibility(View.INVISIBLE);
		} else {
			holder.lineUp.setVisibility(View.VISIBLE);
		}
		if (!isExpanded) {
			holder.lineDown2.setVisibility(View.GONE);
		} else {
			holder.lineDown2.setVisibility(View.VISIBLE);
		}
		String date = "";
		// With no start date the header shows an empty string instead of a year and month.
		if (item.exercise.startDate != null) {
			date = CloudUtils.formatYearMonth(Long
					.parseLong(item.exercise.startDate.time));
		}
		holder.timeAxisView.setText(date);

		// The fold icon follows the first entry's `isChecked` flag, not the `isExpanded` argument.
		holder.foldView.setChecked(item.exercise.isChecked);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Consistent with `getChildId` returning 0 for every child.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Cached views of one group header, stored in its tag by `getGroupView`.
	 */
	class GroupViewHolder {
		TextView timeAxisView;
		View lineUp;
		View lineDown;
		View lineDown2;
		CheckedImageView foldView;
	}

	/**
	 * Cached views of a homework row, filled once on inflation and reused through the view tag.
	 */
	private class HomeworkViewHolder {
		TextView createTimeView;
		TextView subjectGradeView;
		TextView titleView;
		ImageView typeView;
		TextView scheduleView;
		TextView statusView;
		TextView subjectView;
		TextView countView;
	}

	/**
	 * Cached views of a news row. Only one of `singleImage` and `imageGrid` is visible at a time,
	 * depending on the image count.
	 */
	private class NewsViewHolder {
		TextView statusView;
		TextView messageView;
		TextView createTimeView;
		TextView subjectGradeView;
		ImageView typeView;
		GridView imageGrid;
		TextView subjectView;
		TextView countView;
		ImageView singleImage;
	}

}
