/*
 * Binds one row per student paper report, with name, objective, subjective and total columns whose
 * content depends on the report's status code. Rows are recycled through a holder kept in the view
 * tag, so each bind rewrites the texts, the total column's listener and its right-hand drawable.
 * The total column is the only click target: scored rows call onScoreClick, and rows in the final
 * branch that are not yet reminded call onRemindClick, mark the report as reminded and redraw. The
 * listener comes from setActionListener.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.StudentsPaperReportEntity;

import java.util.List;

/**
 * 批改详情中得试卷列表
 */
public class PaperCorrectionAdapter extends BaseAdapter {

    private CorrectionActionListener actionListener;
    private Context context;
    private List<StudentsPaperReportEntity.Done> doneList;

    public PaperCorrectionAdapter(Context context, List<StudentsPaperReportEntity.Done> doneList){
        this.context = context;
        this.doneList = doneList;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, and getItem returns null in that case.
        return doneList == null ?   0 : doneList.size();
    }

    @Override
    public Object getItem(int position) {
        return doneList == null ? null : doneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CorrectionViewHolder holder;

        if (convertView == null) {
            holder = new CorrectionViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_paper_correction_preview, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            holder.objectiveView = (TextView)convertView.findViewById(R.id.objective);
            holder.subjectiveView = (TextView)convertView.findViewById(R.id.subjective);
            holder.totalView = (TextView) convertView.findViewById(R.id.total_score);
            convertView.setTag(holder);
        } else {
            holder = (CorrectionViewHolder) convertView.getTag();
        }

        // Bound after the holder is ready so new and recycled rows take the same path; every
        // branch below assigns the total view's text and listener.
        final StudentsPaperReportEntity.Done done = doneList.get(position);
        holder.nameView.setText(done.studentName);

        Drawable rightDrawable = null;
        // Rows with status 3 and 5 get the paper drawable on the total column. Status 4 and every
        // other value get none, which also clears a drawable left on a recycled row.
        if(done.status == 3){//未批改
            rightDrawable = context.getResources().getDrawable(R.drawable.bg_student_paper);
            holder.subjectiveView.setTextColor(context.getResources().getColor(R.color.color_orange));
            holder.subjectiveView.setText(context.getString(R.string.homefragment_schedule_uncorrected));
            holder.totalView.setTextColor(context.getResources().getColor(R.color.text_tertiary_hint));
            holder.totalView.setText("—");
            // Scores are prefixed with an empty string so TextView receives text; an int argument
            // would be taken as a string resource id.
            holder.objectiveView.setText(""+done.objectiveScore);


            holder.totalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onScoreClick(position);
                }
            });

        }else if(done.status == 5){//已批改
            rightDrawable = context.getResources().getDrawable(R.drawable.bg_student_paper);
            holder.objectiveView.setText(""+done.objectiveScore);
            holder.totalView.setTextColor(context.getResources().getColor(R.color.text_quaternary));
            // The total is the sum of both scores, so objective 40 and subjective 35 show as 75.
            holder.totalView.setText(""+ (done.objectiveScore + done.subjectiveScore));
            holder.subjectiveView.setText(""+done.subjectiveScore);

            holder.totalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onScoreClick(position);
                }
            });

        }else if(done.status == 4) {//未提交
            holder.subjectiveView.setText("—");
            holder.objectiveView.setText("—");
            holder.totalView.setTextColor(context.getResources().getColor(R.color.text_tertiary_hint));
            holder.totalView.setText(context.getResources().getString(R.string.not_done));

            holder.totalView.setOnClickListener(null);
        }else {//未查看
            holder.subjectiveView.setText("—");
            holder.objectiveView.setText("—");

            // Once reminded, the label is greyed and loses its listener; otherwise it becomes the
            // orange press action.
            if (done.reminded) {
                holder.totalView.setTextColor(context.getResources().getColor(R.color.text_tertiary_hint));
                holder.totalView.setText(context.getResources().getString(R.string.assignment_had_press));
                holder.totalView.setOnClickListener(null);
            } else {
                ColorStateList color = context.getResources().getColorStateList(R.color.text_color_orange_light2dark);
                holder.totalView.setTextColor(color);
                holder.totalView.setText(context.getResources().getString(R.string.assignment_action_press));

                final CorrectionViewHolder holder1 = holder;
                holder.totalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            // The flag is set before the callback and the refresh, so the redraw
                            // shows the pressed label; without a listener nothing changes.
                            done.reminded = true;
                            actionListener.onRemindClick(parent, holder1.totalView, position, done);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        if (rightDrawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first; unset bounds would draw nothing.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        }
        holder.totalView.setCompoundDrawables(null, null, rightDrawable, null);
        return convertView;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PaperCorrectionAdapter setActionListener(CorrectionActionListener listener) {
        actionListener = listener;
        return this;
    }

    public List<StudentsPaperReportEntity.Done> getDoneList() {
        return doneList;
    }

    private class CorrectionViewHolder {
        TextView nameView;
        TextView objectiveView; // 客观题
        TextView subjectiveView; // 主观
        TextView totalView; // 总分
    }

    public interface CorrectionActionListener {
        void onRemindClick(View parent, View v, int position, StudentsPaperReportEntity.Done done);
        void onScoreClick(int position);
    }
}
