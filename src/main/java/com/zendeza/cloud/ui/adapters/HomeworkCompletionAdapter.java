/*
 * Lists students' homework status in three consecutive blocks: entries of the submitted list whose
 * status is not 5, entries whose status is 5, then the separately passed unfinished list. The
 * constructor splits the submitted list into the first two blocks through classifyEntities, and
 * every notifyDataSetChanged reruns that split from sourceList before refreshing. getCount,
 * getItem and getView therefore share these lists and index them by the same offsets. Clicks go
 * out through HomeworkActionListener: a view click for the first two blocks, and a remind for
 * unfinished rows, which marks the entity and redraws.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.common.util.ListUtils;

import java.util.List;

public class HomeworkCompletionAdapter extends BaseAdapter {

    private Context context;
    private List<DoneEntity> finishedList;   // 已提交列表
    private List<DoneEntity> unfinishedList; // 未提交列表
    private List<DoneEntity> sourceList;     // 原始提交列表
    private List<DoneEntity> viewedList;     // 查看了作业但未提交的列表
    /**
     * Picks between two sets of labels and colors in getView; it does not change how rows are
     * grouped.
     */
    private boolean submitMode = false;
    private HomeworkActionListener actionListener;

    public HomeworkCompletionAdapter(Context context, boolean submitMode, List unfinishList, List doneEntities, HomeworkActionListener actionListener) {
        this.context = context;
        this.submitMode = submitMode;
        sourceList = ListUtils.newList();
        finishedList = ListUtils.newList();
        viewedList = ListUtils.newList();
        // Kept by reference and never reclassified; null is allowed and counts as zero rows in
        // getCount.
        this.unfinishedList = unfinishList;
        sourceList = doneEntities;
        this.actionListener = actionListener;
        classifyEntities(doneEntities);
    }

    @Override
    public int getCount() {
        int countFinished = finishedList == null ? 0 : finishedList.size();
        int countViewed = viewedList == null ? 0 : viewedList.size();
        int countUnfinished = unfinishedList == null ? 0 : unfinishedList.size();
        // Example: 2 viewed, 3 finished and 4 unfinished entries give 9 rows.
        return countViewed + countFinished + countUnfinished;
    }

    @Override
    public Object getItem(int position) {
        int countFinished = finishedList == null ? 0 : finishedList.size();
        int countViewed = viewedList == null ? 0 : viewedList.size();
        int countUnfinished = unfinishedList == null ? 0 : unfinishedList.size();
        // Offsets follow display order: with 2 viewed and 3 finished, position 1 is viewedList[1],
        // position 3 is finishedList[1] and position 6 is unfinishedList[1].
        if (position < countViewed) {
            return viewedList.get(position);
        }
        if (position < countViewed + countFinished) {
            return finishedList.get(position - viewedList.size());
        }
        return unfinishedList.get(position - finishedList.size() - viewedList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HomeworkViewHolder holder;
        final View rowView;
        // 实体类初始化
        final DoneEntity entity;

        if (convertView == null) {
            holder = new HomeworkViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.list_item_msg_homework_completion, parent, false);

            holder.nameView = (TextView) rowView.findViewById(R.id.item_student_name);
            holder.statusView = (TextView) rowView.findViewById(R.id.item_homework_status);
            holder.remindView = (TextView) rowView.findViewById(R.id.item_homework_remind);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (HomeworkViewHolder) rowView.getTag();
        }

        // Uses the same block boundaries as getItem. Every branch sets text, colors and click
        // listeners anew, because a recycled row may still carry the state of another block.
        if (position < finishedList.size() + viewedList.size()) {
            // 已提交的部分
            if (position < viewedList.size()) {
                entity = viewedList.get(position);

                holder.nameView.setText(entity.studentName);
                // In submit mode a viewed-only entry shows the commit label with an orange status;
                // otherwise it shows the viewed label in the quaternary color.
                holder.statusView.setText(context.getResources().getString(submitMode ? R.string.assignment_status_commit : R.string.assignment_status_viewed));

                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_orange));
                holder.statusView.setTextColor(context.getResources().getColor(submitMode ? R.color.color_orange : R.color.text_quaternary));
            } else {
                entity = finishedList.get(position - viewedList.size());

                holder.nameView.setText(entity.studentName);
                holder.statusView.setText(context.getResources().getString(submitMode ? R.string.assignment_status_finished : R.string.assignment_status_viewed));

                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_quaternary));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_quaternary));
            }

            // 作业查看响应事件
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onViewClick(parent, rowView, position, entity);
                    }
                }
            });

            // 显示历史变更时间
            long time = 0;
            // A missing lastUpdateTime or an empty time string leaves time at 0; a non-numeric
            // string makes Long.parseLong throw NumberFormatException.
            if (entity.lastUpdateTime != null && !TextUtils.isEmpty(entity.lastUpdateTime.time)) {
                time = Long.parseLong(entity.lastUpdateTime.time);
            }

            holder.remindView.setTextColor(context.getResources().getColor(R.color.text_quaternary));
            holder.remindView.setText(DateUtil.formatTime(time, DateUtil.TIME_PATTERN));
            // Clears any remind listener left on this view by a recycled unfinished row.
            holder.remindView.setOnClickListener(null);
        } else {
            // 未提交的部分
            entity = unfinishedList.get(position - finishedList.size() - viewedList.size());

            holder.nameView.setText(entity.studentName);
            holder.statusView.setText(context.getResources().getString(submitMode ? R.string.assignment_status_unfinish : R.string.assignment_status_unview));

            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_tertiary_hint));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.text_tertiary_hint));


            // An empty listener replaces the view-click handler that a recycled submitted row may
            // carry, so unfinished rows do not report onViewClick.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            // Once reminded, the action text is greyed and loses its listener, so this row sends
            // no further reminds while the flag stays true.
            if (entity.reminded) {
                holder.remindView.setTextColor(context.getResources().getColor(R.color.text_tertiary_hint));
                holder.remindView.setText(context.getResources().getString(submitMode ? R.string.assignment_had_press : R.string.assignment_had_remind));
                holder.remindView.setOnClickListener(null);
            } else {
                ColorStateList color = context.getResources().getColorStateList(R.color.text_color_orange_light2dark);
                holder.remindView.setTextColor(color);
                holder.remindView.setText(context.getResources().getString(submitMode ? R.string.assignment_action_press : R.string.assignment_action_remind));
                // 催一下事件响应
                final HomeworkViewHolder holder1 = holder;
                holder.remindView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            // The flag is set before the callback and the refresh, so the redraw
                            // already shows the reminded state; with no listener nothing changes.
                            entity.reminded = true;
                            actionListener.onActionRemind(parent, holder1.remindView, position, entity);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reclassifying first keeps finishedList and viewedList in step with any status changes
        // made to the shared source list since the last split.
        classifyEntities(sourceList);
        super.notifyDataSetChanged();
    }

    private void classifyEntities(List<DoneEntity> doneEntities) {
        // Clearing first prevents duplicates on repeated calls; a null input leaves both lists
        // empty.
        finishedList.clear();
        viewedList.clear();
        if (doneEntities != null) {
            for (DoneEntity item : doneEntities) {
                // status is parsed as an integer, so a non-numeric value throws
                // NumberFormatException; every value other than 5 lands in viewedList.
                int status = Integer.valueOf(item.status);
                if (status == 5) {//已提交
                    finishedList.add(item);
                } else {
                    viewedList.add(item);
                }
            }
        }

    }

    /**
     * Returns the same list instance the adapter reads, not a copy.
     */
    public List<DoneEntity> getUnfinishedList() {
        return unfinishedList;
    }

    private class HomeworkViewHolder {
        TextView nameView;     // 同学姓名
        TextView statusView;   // 作业状况
        TextView remindView;   // 催一下
    }

    /**
     * Both callbacks receive the list view, the clicked view, the row position and the entity
     * bound to that row.
     */
    public interface HomeworkActionListener {
        void onViewClick(View parent, View v, int position, DoneEntity doneEntity);

        void onActionRemind(View parent, View v, int position, DoneEntity doneEntity);
    }

}
