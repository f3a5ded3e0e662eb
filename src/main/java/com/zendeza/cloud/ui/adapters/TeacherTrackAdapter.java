/*
 * Backs an expandable list laid out as a timeline, where each group is a list of
 * HomeTrack_Teacher_ items and the first item supplies the group header's year-month label and
 * fold state. Children come in two view types, homework and news, picked by getChildType from the
 * item's type. Each type has its own layout and view holder, so a recycled view is only handed
 * back for the same type. getChildView parses the item's timestamps, builds a status label and an
 * outstanding-count label from the completion, assignment and correction counts, and for news rows
 * loads images with the DisplayImageOptions built once in the constructor.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.common.BaseApplication;

import java.util.List;

public class TeacherTrackAdapter extends BaseExpandableListAdapter {

    Context context;
    List<List<HomeTrack_Teacher.HomeTrack_Teacher_>> groups;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    int displayMode = 0;
    /**
     * The two view-type constants are what getChildType returns and the switch labels in
     * getChildView; they must stay within 0 to getChildTypeCount() − 1.
     */
    final int typeHomework = 0;
    final int typeNews = 1;
    /**
     * Holds the grid adapter most recently built; each multi-image news row replaces it with a new
     * one.
     */
    NewsImageAdapter imageAdapter;

    /**
     * The groups list is kept by reference and indexed directly by every getter, so it and each
     * inner list must be non-null.
     */
    public TeacherTrackAdapter(Context ctx, List<List<HomeTrack_Teacher.HomeTrack_Teacher_>> groups, int displayMode) {
        this.context = ctx;
        this.groups = groups;
        this.displayMode = displayMode;
        inflater = LayoutInflater.from(context);
        // Images are decoded with IN_SAMPLE_INT scaling and ARGB_8888 config and cached in memory.
        // The application's auth headers go to the downloader as its extra. The same placeholder
        // is shown while loading, for an empty URI and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.ic_cache_img_default_large)
                .showImageForEmptyUri(R.drawable.ic_cache_img_default_large)
                .showImageOnFail(R.drawable.ic_cache_img_default_large)
                .cacheInMemory(true)
                .extraForDownloader(((CloudApplication) BaseApplication.getInstance()).getAuthHeaders())
                .build();
    }

    @Override
    public boolean hasStableIds() {
        // Group ids are positions and child ids are all 0, so the ids cannot stay stable.
        return false;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is out of range or the inner list is null.
        return groups.get(groupPosition).size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // The group position serves as the group type; only the first group (position 0) hides the
        // upper timeline segment b.
        int groupType = groupPosition;
        // The header takes its data from the group's first item, so an empty group throws here. A
        // null first item leaves the label and fold icon with whatever the recycled view held.
        HomeTrack_Teacher.HomeTrack_Teacher_ item = groups.get(groupPosition).get(0);
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_home_homework_adapter_group, parent, false);
            holder.b = convertView.findViewById(R.id.v_time_line_up);
            holder.c = convertView.findViewById(R.id.v_time_line_down);
            holder.a = (TextView) convertView.findViewById(R.id.tv_time_axis);
            holder.e = (CheckedImageView) convertView.findViewById(R.id.civ_fold);

            holder.d=convertView.findViewById(R.id.v_time_line_down2);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        if (groupType == 0) {
            holder.b.setVisibility(View.INVISIBLE);
        }
        // The lower segment d is shown only while the group is expanded.
        if(!isExpanded){
        	holder.d.setVisibility(View.GONE);
        }else{
        	holder.d.setVisibility(View.VISIBLE);
        }
        if (item != null) {
            // The time is stored as a decimal string and parsed to a long; a non-numeric string
            // throws NumberFormatException.
            long time = Long.parseLong(item.createTime.time);
            String yearmonth = CloudUtils.formatYearMonth(time);
            holder.a.setText(yearmonth);
            // The fold icon follows the first item's isChecked flag, not the isExpanded argument.
            holder.e.setChecked(item.isChecked);
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the whole inner list for the group, not a single item.
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // A null item is treated as homework; only type 1 selects the news layout, so types 0, 2
        // and 103 all use the homework layout.
        HomeTrack_Teacher.HomeTrack_Teacher_ obj = groups.get(groupPosition).get(childPosition);
        if (obj == null) {
            return typeHomework;
        }
        if (obj.type == 1) {
            return typeNews;
        } else {
            return typeHomework;
        }

    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0.
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 班课，时间轴每一项的
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        HomeworkChildViewHolder holderHW = null;
        NewsChildViewHolder holderNews = null;
        // Unlike getChildType, this dereferences the item at once, so a null child throws. All
        // three dates are parsed before the row type is known, so any non-numeric time string
        // fails every row type.
        HomeTrack_Teacher.HomeTrack_Teacher_ item = groups.get(groupPosition).get(childPosition);
        long create = Long.parseLong(item.createTime.time);
        long startTime = Long.parseLong(item.startDate.time);
        String creatTime = CloudUtils.formatRelativeTime(create);
        long due = Long.parseLong(item.dueDate.time);
        long now = System.currentTimeMillis();
        String finishTime = CloudUtils.formatDateTimeChinese(due);

        String title = item.name;
        String hwMessage = item.msgAbstract;
        String subjectAndGrade = item.assignClasses;
        int completeStuCount = item.completeStuCount;
        int assignStuCount = item.assignStuCount;
        int attachmentCount = item.attachmentCount;
        boolean usePen = item.usePen;
        int correctionCount = item.correctionCount;
        int type = item.type;
        List<String> images = item.images;
        int status = item.status;
        // The formatted start time is used only in the status 2 schedule text below.
        String checkstartTime = CloudUtils.formatDateTimeChinese(startTime);
        // within the same year the schedule end time omits the year
        String endTime = finishTime;
        if (item.startDate.year == item.dueDate.year) {
            String mo_da = CloudUtils.formatMonthDayTime(due);
            endTime = mo_da;
        }
        // The first switch creates or recovers the holder for this type and the second binds data.
        // Only the holder matching childType is non-null, so the two switches must use the same
        // type.
        int childType = getChildType(groupPosition, childPosition);
        switch (childType) {
            case typeHomework:
                if (convertView == null) {
                    holderHW = new HomeworkChildViewHolder();
                    convertView = inflater.inflate(R.layout.item_home_homework_adapter_child, parent, false);
                    holderHW.b = (TextView) convertView.findViewById(R.id.tv_item_home_creattime);
                    holderHW.c = (TextView) convertView.findViewById(R.id.tv_item_home_homework_title);
                    holderHW.d = (TextView) convertView.findViewById(R.id.tv_home_subject_name_grade);
                    holderHW.e = (ImageView) convertView.findViewById(R.id.iv_item_home_type);
                    holderHW.f = (TextView) convertView.findViewById(R.id.tv_item_home_homework_schedule);
                    holderHW.h = (TextView) convertView.findViewById(R.id.tv_item_home_status);
                    holderHW.g = (TextView) convertView.findViewById(R.id.tv_item_home_count);
                    holderHW.a = (TextView) convertView.findViewById(R.id.tv_subject_name);
                    convertView.setTag(holderHW);
                } else {
                    holderHW = (HomeworkChildViewHolder) convertView.getTag();
                }
                break;
            case typeNews:
                if (convertView == null) {
                    holderNews = new NewsChildViewHolder();
                    convertView = inflater.inflate(R.layout.item_home_new_adapter_child, parent, false);
                    holderNews.e = (TextView) convertView.findViewById(R.id.tv_home_subject_name_grade);
                    holderNews.f = (ImageView) convertView.findViewById(R.id.iv_item_home_type);
                    holderNews.d = (TextView) convertView.findViewById(R.id.item_home_homework_message);
                    holderNews.c = (TextView) convertView.findViewById(R.id.tv_item_home_creattime);
                    holderNews.b = (TextView) convertView.findViewById(R.id.tv_news_status);
                    holderNews.g = (TextView) convertView.findViewById(R.id.tv_item_home_count);
                    holderNews.h = (GridView) convertView.findViewById(R.id.iv_news_gridview);
                    holderNews.i = (ImageView) convertView.findViewById(R.id.iv_news_single_view);
                    holderNews.a = (TextView) convertView.findViewById(R.id.tv_subject_name);
                    convertView.setTag(holderNews);
                } else {
                    holderNews = (NewsChildViewHolder) convertView.getTag();
                }
                break;
        }
        switch (childType) {
            case typeHomework:
                // The count label starts hidden and is shown only in the unfinished branches, so a
                // recycled row does not keep a stale count.
                holderHW.g.setVisibility(View.GONE);
                // Exercise rows: equal counts mean all finished. Fewer completions show unfinished
                // plus the outstanding count, for example 25 of 30 done passes 5 and 30 to the
                // count format.
                if (type == 0) {// 练习
                    holderHW.e.setImageResource(R.drawable.icon_homeitem_exercise);
                    if (completeStuCount == assignStuCount) {// 全部完成
                        holderHW.h.setBackgroundResource(R.drawable.bg_status_finish);
                        holderHW.h.setText(context.getString(R.string.homefragment_status_allfinish));
                    } else if (completeStuCount < assignStuCount) {
                        holderHW.h.setBackgroundResource(R.drawable.ic_circle_orange_medium);
                        String allUnFinish = context.getString(R.string.homefragment_status_unfinish);
                        holderHW.h.setText("" + allUnFinish);
                        holderHW.g.setVisibility(View.VISIBLE);
                        holderHW.g.setText(context.getString(R.string.homefragment_status_unfinish_count, assignStuCount - completeStuCount, assignStuCount));
                    }
                } else if (type == 103) {
                    holderHW.e.setImageResource(R.drawable.icon_homeitem_parepare);
                    holderHW.h.setBackgroundResource(R.drawable.ic_circle_orange_medium);
                    String allUnFinish = context.getString(R.string.homefragment_status_unfinish);
                    holderHW.h.setText(allUnFinish);
                    holderHW.g.setVisibility(View.VISIBLE);
                    holderHW.g.setText(context.getString(R.string.homefragment_status_unfinish_count, assignStuCount - completeStuCount, assignStuCount));
                } else if (type == 2) {//卷子
                    holderHW.e.setImageResource(R.drawable.icon_homeitem_paper);
                    if (completeStuCount == 0) {
                        holderHW.h.setBackgroundResource(R.drawable.ic_circle_orange_medium);
                        String allUnFinish = context.getString(R.string.homefragment_status_unfinish);
                        holderHW.h.setText("" + allUnFinish);
                        holderHW.g.setVisibility(View.VISIBLE);
                        holderHW.g.setText(context.getString(R.string.homefragment_status_unfinish_count, assignStuCount - completeStuCount, assignStuCount));
                    } else if (completeStuCount > correctionCount) {
                        holderHW.h.setText(R.string.homefragment_schedule_uncorrected);
                        holderHW.h.setBackgroundResource(R.drawable.bg_status_uncorrected_tea);
                    } else if (completeStuCount == correctionCount && completeStuCount == assignStuCount) {
                        holderHW.h.setBackgroundResource(R.drawable.bg_status_finish);
                        holderHW.h.setText(context.getString(R.string.homefragment_status_allfinish));
                    } else {
                        holderHW.h.setBackgroundResource(R.drawable.ic_circle_orange_medium);
                        String allUnFinish = context.getString(R.string.homefragment_status_unfinish);
                        holderHW.h.setText("" + allUnFinish);
                        holderHW.g.setVisibility(View.VISIBLE);
                        holderHW.g.setText(context.getString(R.string.homefragment_status_unfinish_count, assignStuCount - completeStuCount, assignStuCount));
                    }
                }
                holderHW.b.setText("" + creatTime);
                // Status 2 shows a start-to-end range; any other status shows only the full due
                // date.
                if (status == 2) {
                    String schedule = context.getString(R.string.homefragment_teacher_status_set_time, checkstartTime, endTime);
                    holderHW.f.setText(schedule);
                } else {
                    holderHW.f.setText("" + finishTime);
                }

                holderHW.d.setText("" + subjectAndGrade);
                holderHW.c.setText(title);

                break;
            case typeNews:
                // One image goes into the single ImageView, two or more into the grid, and with
                // none both are hidden.
                if (images != null && images.size() > 0) {
                    if (images.size() == 1) {
                        holderNews.i.setVisibility(View.VISIBLE);
                        holderNews.h.setVisibility(View.GONE);
                        holderNews.i.setTag(images.get(0));
                        // The placeholder is set before loading so a recycled view does not
                        // briefly show the previous row's picture.
                        holderNews.i.setImageResource(R.drawable.ic_cache_img_default_large);
                        if (holderNews.i.getTag() != null
                                && holderNews.i.getTag().equals(images.get(0))) {
                            // The image URL is the API base URL, then "/extimg/file/", then the
                            // image string from the item.
                            ImageLoader.getInstance()
                            .displayImage(
                                    ApiRequestFactory.getInstance()
                                    .getBaseUrl(false)
                                    + "/extimg/file/"
                                    + images.get(0),
                                    holderNews.i, imageOptions);

                        }

                    } else {
                        holderNews.i.setVisibility(View.GONE);
                        holderNews.h.setVisibility(View.VISIBLE);
                        holderNews.h.setTag(images.get(0));
                        if (holderNews.h.getTag() != null
                                && holderNews.h.getTag().equals(images.get(0))) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holderNews.h
                                    .getLayoutParams();
                            // Grid height grows by 89 dp for each block of up to three images. For
                            // example, 2 images give 89 dp, 5 give 178 dp, and 7 or more are
                            // capped at 267 dp.
                            if (images.size() <= 3) {
                                params.height = CloudUtils.dpToPx(context, 89);
                            } else if (images.size() > 3 && images.size() <= 6) {
                                params.height = CloudUtils.dpToPx(context, 178);
                            } else {
                                params.height = CloudUtils.dpToPx(context, 267);
                            }
                            holderNews.h.setLayoutParams(params);
                            // The grid is made non-clickable and disabled, so it takes no clicks
                            // or press state of its own.
                            holderNews.h.setClickable(false);
                            holderNews.h.setPressed(false);
                            holderNews.h.setEnabled(false);
                            // A new grid adapter is built on every bind, so a recycled row never
                            // shows another row's images.
                            imageAdapter = new NewsImageAdapter(context, images);
                            holderNews.h.setAdapter(imageAdapter);
                        }
                    }
                } else {
                    holderNews.i.setVisibility(View.GONE);
                    holderNews.h.setVisibility(View.GONE);
                }

                holderNews.g.setVisibility(View.GONE);
                // News sent with usePen follows the same status ladder as paper rows. Other news
                // counts an entry as seen if it was completed or corrected.
                if (usePen) {
                    if (completeStuCount == 0) {
                        holderNews.b.setBackgroundResource(R.drawable.ic_circle_orange_medium);
                        String allUnFinish = context.getString(R.string.homefragment_status_unfinish);
                        holderNews.b.setText("" + allUnFinish);
                        holderNews.g.setVisibility(View.VISIBLE);
                        holderNews.g.setText(context.getString(R.string.homefragment_status_unfinish_count, assignStuCount - completeStuCount, assignStuCount));
                    } else if (completeStuCount > correctionCount) {
                        holderNews.b.setText(R.string.homefragment_schedule_uncorrected);
                        holderNews.b.setBackgroundResource(R.drawable.bg_status_uncorrected_tea);
                    } else if (completeStuCount == correctionCount && completeStuCount == assignStuCount) {
                        holderNews.b.setBackgroundResource(R.drawable.bg_status_finish);
                        holderNews.b.setText(context.getString(R.string.homefragment_status_allfinish));
                    } else {
                        holderNews.b.setBackgroundResource(R.drawable.ic_circle_orange_medium);
                        String allUnFinish = context.getString(R.string.homefragment_status_unfinish);
                        holderNews.b.setText("" + allUnFinish);
                        holderNews.g.setVisibility(View.VISIBLE);
                        holderNews.g.setText(context.getString(R.string.homefragment_status_unfinish_count, assignStuCount - completeStuCount, assignStuCount));
                    }

                } else {

                    // Seen state: completed plus corrected equal to assigned shows all seen.
                    // Otherwise the outstanding count is assigned minus both, so 30 assigned, 20
                    // completed and 5 corrected gives 5 of 30.
                    if (completeStuCount + correctionCount == assignStuCount) {
                        holderNews.b.setBackgroundResource(R.drawable.bg_status_looked);
                        holderNews.b.setText(context.getString(R.string.homefragment_status_alllooked));
                    } else {
                        holderNews.b.setBackgroundResource(R.drawable.ic_circle_orange_medium);
                        String allUnFinish = context.getString(R.string.homefragment_status_nolooked);
                        holderNews.b.setText("" + allUnFinish);
                        holderNews.g.setVisibility(View.VISIBLE);
                        holderNews.g.setText(context.getString(R.string.homefragment_status_unfinish_count, assignStuCount - completeStuCount - correctionCount, assignStuCount));
                    }
                }
                holderNews.e.setText("" + subjectAndGrade);
                // TextUtils.isEmpty treats null and "" alike, so the message view is hidden for
                // both.
                if (TextUtils.isEmpty(hwMessage)) {
                    holderNews.d.setVisibility(View.GONE);
                } else {
                    holderNews.d.setVisibility(View.VISIBLE);
                    holderNews.d.setText("" + hwMessage);
                }
                holderNews.c.setText("" + creatTime);
                holderNews.f.setImageResource(R.drawable.icon_homeitem_message);
        }
        return convertView;
    }

    /**
     * Holds the header views: a is the year-month label, b and c are the upper and lower timeline
     * segments, d is the segment shown while expanded, and e is the fold icon.
     */
    class GroupViewHolder {

        TextView a;
        View b;
        View c;
        View d;
        CheckedImageView e;
    }

    /**
     * Holds views looked up once when a news layout is inflated, reused through the view tag for
     * recycled rows; h is the multi-image grid and i the single image.
     */
    private class NewsChildViewHolder {

        TextView a;
        TextView b;
        TextView c;
        TextView d;
        TextView e;
        ImageView f;
        TextView g;
        GridView h;
        ImageView i;
    }

    /**
     * Holds views looked up once when a homework layout is inflated; h takes the status label and
     * g the outstanding count.
     */
    private class HomeworkChildViewHolder {

        TextView a;
        TextView b;
        TextView c;
        TextView d;
        ImageView e;
        TextView f;
        TextView g;
        TextView h;
    }
}
