/*
 * Shows one row per evaluation record with the student's details and two action buttons, one for
 * the ability test and one for the subject test. Each button's text, colour and click target
 * depend on that record's done flag. A finished test, or the unfinished ability test, opens
 * EvaluationItemActivity with a showfragment code and the extras that screen needs. Before that
 * launch, the code writes evaluation_position = 2 to shared preferences. An unfinished subject
 * test only calls back into the fragment through onReportUpdated.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.ui.EvaluationItemActivity;
import com.zendeza.cloud.ui.EvaluationReportFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    List<EvaluationEntity> entities;
    /**
     * Provides the current cloud user ID and user object for the launch extras, and receives
     * onReportUpdated.
     */
    EvaluationReportFragment.EvaluationActionListener callback;

    public EvaluationListAdapter(Context context, List<EvaluationEntity> entities,
                                 EvaluationReportFragment.EvaluationActionListener callback) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.entities = entities;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EvaluationEntity entity = entities.get(position);
        EvaluationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_evaluation_report, parent, false);
            holder = new EvaluationViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ageView = (TextView) convertView.findViewById(R.id.tv_age);
            holder.genderView = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school);
            holder.gradeView = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.learnReportView = (TextView) convertView.findViewById(R.id.ctv_learn_report);
            holder.knowledgeReportView = (TextView) convertView.findViewById(R.id.ctv_knowledge_report);
            convertView.setTag(holder);
        } else {
            holder = (EvaluationViewHolder) convertView.getTag();
        }

        // Only the value "1" gives the male string; any other value shows female.
        String gender = entity.gender.equals("1") ? context.getString(R.string.male)
                : context.getString(R.string.female);
        // Each format string takes the single field as its argument.
        holder.nameView.setText(context
                .getString(R.string.center_evaluation_report_item_name, entity.studentName));
        holder.ageView.setText(context.getString(R.string.center_evaluation_report_item_age, entity.age));
        holder.genderView.setText(context.getString(R.string.center_evaluation_report_item_gender, gender));
        holder.phoneView.setText(context.getString(R.string.center_evaluation_report_item_phone,
                entity.phoneNumber));
        holder.gradeView.setText(context.getString(R.string.center_evaluation_report_item_grade,
                entity.gradeName));
        holder.schoolView.setText(context.getString(R.string.center_evaluation_report_item_school,
                entity.school));

        // A done test gets the dark-blue view-result style; a pending one gets the yellow start
        // style. Both branches set all three properties so recycled rows never keep the old look.
        if (entity.competenceDone) {
            holder.learnReportView.setText(context.getString(R.string.center_evaluation_report_seek_abilitytest));
            holder.learnReportView.setTextColor(context.getResources().getColor(R.color.color_darkblue));
            holder.learnReportView.setBackgroundResource(R.drawable.bg_btn_round_fifth);
        } else {
            holder.learnReportView.setText(context.getString(R.string.center_evaluation_report_start_abilitytest));
            holder.learnReportView.setTextColor(context.getResources().getColor(R.color.color_circle_yellow));
            holder.learnReportView.setBackgroundResource(R.drawable.bg_btn_round_sixth);
        }
        if (entity.subjectDone) {
            holder.knowledgeReportView.setText(context
                    .getString(R.string.center_evaluation_report_seek_subjecttest));
            holder.knowledgeReportView.setTextColor(context.getResources().getColor(R.color.color_darkblue));
            holder.knowledgeReportView.setBackgroundResource(R.drawable.bg_btn_round_fifth);
        } else {
            holder.knowledgeReportView.setText(context
                    .getString(R.string.center_evaluation_report_start_subjecttest));
            holder.knowledgeReportView.setTextColor(context.getResources().getColor(R.color.color_circle_yellow));
            holder.knowledgeReportView.setBackgroundResource(R.drawable.bg_btn_round_sixth);
        }

        // Listeners are replaced on every bind, so a recycled row captures the entity bound now.
        holder.learnReportView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = null;
                Map<String, String> params = new HashMap<String, String>();
                intent = new Intent(context, EvaluationItemActivity.class);

                // A finished ability test passes code 1 and only the evaluation ID. An unfinished
                // one passes code 2 with the user ID, the user, the record itself and the
                // save_user_info flag.
                if (entity.competenceDone) {
                    intent.putExtra("showfragment", 1);
                    intent.putExtra("eid", entity.id);
                } else {
                    intent.putExtra("showfragment", 2);
                    intent.putExtra("userid", callback.getCloudUserId());
                    intent.putExtra("extra-args-user", callback.getCloudUser());
                    intent.putExtra("evaluation_user_info", entity);
                    intent.putExtra("save_user_info", true);
                }

                // Mode 0 is private mode. apply writes in the background, and the value is set
                // before the activity starts.
                context.getSharedPreferences("com.zendeza.cloud", 0)
                        .edit().putInt("evaluation_position", 2).apply();

                context.startActivity(intent);
            }
        });

        holder.knowledgeReportView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (entity.subjectDone) {//已经填写知识测评调研表单
                    Intent intent = new Intent(context, EvaluationItemActivity.class);
                    // Code 4 gets the user data, the evaluation ID and the grade number together.
                    intent.putExtra("showfragment", 4);
                    intent.putExtra("userid", callback.getCloudUserId());
                    intent.putExtra("extra-args-user", callback.getCloudUser());
                    intent.putExtra("evaluation_user_info", entity);
                    intent.putExtra("save_user_info", true);
                    intent.putExtra("eid", entity.id);
                    intent.putExtra("grade", entity.gradeNo);

                    context.getSharedPreferences("com.zendeza.cloud", 0)
                            .edit().putInt("evaluation_position", 2).apply();

                    context.startActivity(intent);
                } else {
                    // No activity is started and no preference is written for an unfinished
                    // subject test.
                    callback.onReportUpdated();
                }
            }
        });
        return convertView;
    }

    private class EvaluationViewHolder {
        TextView nameView;
        TextView ageView;
        TextView genderView;
        TextView phoneView;
        TextView gradeView;
        TextView schoolView;
        TextView learnReportView;
        TextView knowledgeReportView;
    }
}
