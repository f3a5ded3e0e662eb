/*
 * Shows grades as checkable text rows, where at most the row whose grade id equals the filter set
 * by setFilter is checked. When the filter is null or empty, every row is unchecked.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Grade;
import com.zendeza.cloud.view.CheckedRelativeLayout;

import java.util.List;

public class GradeSectionAdapter extends BaseAdapter {

    public List<Grade> grades;
    private LayoutInflater inflater;
    private Context context;
    private String filterKeyword = "";
    /**
     * Replaces the list by reference and redraws the rows.
     */
    public void setGrades(List<Grade> grades) {
        this.grades = grades;
        notifyDataSetChanged();
    }
    public GradeSectionAdapter(Context ctx, List<Grade> grades) {
        this.context = ctx;
        this.grades = grades;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_study_section_tree, parent, false);
            holder = new SectionViewHolder();
            holder.checkLayout = (CheckedRelativeLayout) convertView.findViewById(R.id.check_relativelayout);
            holder.nameView = (CheckedTextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }
        if (this.filterKeyword != null && !this.filterKeyword.equals("")){
            // A match also marks the Grade model as checked. This path only ever sets the flag to
            // true and never clears it on other grades.
            if(filterKeyword.equals(grades.get(position).getId()))   {
                grades.get(position).setCheck(true);
                holder.nameView.setChecked(true);
            }
            else{
                holder.nameView.setChecked(false);
            }
        }
        else{
            holder.nameView.setChecked(false);
        }
        holder.nameView.setText(grades.get(position).getName());


        return convertView;
    }
    /**
     * Only stores the id and does not redraw, so the check shows at the next binding, for example
     * after setGrades or notifyDataSetChanged.
     */
    public   void setFilter(String gradeId){
        this.filterKeyword = gradeId;
    }

    private final class SectionViewHolder {
        CheckedTextView nameView;
        CheckedRelativeLayout checkLayout;
    }
}
