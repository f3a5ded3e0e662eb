/*
 * Feeds an AdapterView one text row per exam entry, reading the list given to the constructor by
 * reference. Each row inflates item_paper_view once and keeps its name TextView in a holder stored
 * as the view tag, so recycled rows skip the findViewById lookup.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PapersEntity;

import java.util.List;

public class ExamPaperAdapter extends BaseAdapter {

    List<PapersEntity.Exams> exams;
    Context context;
    private LayoutInflater inflater;

    public ExamPaperAdapter(Context context, List<PapersEntity.Exams> exams) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.exams = exams;
    }

    @Override
    public int getCount() {
        // Positions map straight onto the list, so position must be below exams.size(); a null
        // list throws here.
        return exams.size();
    }// item数目

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamViewHolder holder;
        final PapersEntity.Exams exam = exams.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_paper_view, parent, false);
            holder = new ExamViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_paper_name);
            convertView.setTag(holder);
        } else {
            holder = (ExamViewHolder) convertView.getTag();
        }

        // Year and title are joined with no separator, so year "X" and title "Y" show as "XY".
        holder.nameView.setText(exam.year + exam.title);
        return convertView;
    }

    private class ExamViewHolder {
        TextView nameView;     // ExamName
    }
}
