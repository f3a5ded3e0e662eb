/*
 * Binds a list of ClassReport rows, one per student, to a list view; each row shows the student's
 * name and four count or time fields. Tapping a row passes its parent, view, position and
 * ClassReport to an ItemActionListener. setReports swaps the list and refreshes the view. The
 * listener can be given in the constructor or replaced later through the chainable setListener.
 */
package com.zendeza.cloud.ui.prepare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.cloud.ui.prepare.model.ClassReport;
import com.zendeza.common.util.ListUtils;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, so a null list passed there
     * makes getCount throw.
     */
    private List<ClassReport> reports = ListUtils.newArrayList();
    private Context                  context;
    private ItemActionListener listener;

    public ReportListAdapter(Context context, List<ClassReport> reports, ItemActionListener actionListener) {
        this.context = context;
        this.reports = reports;
        this.listener = actionListener;
    }

    @Override
    public int getCount() {
        return reports.size();
    }
      @Override
    public long getItemId(int position) {
        return position;
    }
      @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    public List<DoneEntity> getDoneEntities() {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ClassReportViewHolder holder;
        final ClassReport classReport = reports.get(position);

        if (convertView == null) {
            holder = new ClassReportViewHolder();
            convertView = LayoutInflater.from(context).inflate( R.layout.list_item_teacher_record, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_completion_name);
            holder.rightView = (TextView) convertView.findViewById(R.id.item_completion_true);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_completion_usetime);
            holder.wrongView = (TextView) convertView.findViewById(R.id.item_completion_tv04);
            holder.unfinishView = (TextView) convertView.findViewById(R.id.item_completion_tv05);

            convertView.setTag(holder);
        } else {
             holder = (ClassReportViewHolder) convertView.getTag();
        }
        holder.nameView.setText(classReport.studentName);
        holder.rightView.setText(classReport.timeLong);
        holder.timeView.setText(classReport.rightCount);
        holder.wrongView.setText(classReport.wrongCount);
        holder.unfinishView.setText(classReport.unfinishCount);
        // Both views are made visible on every bind, so a reused row never keeps a visibility set
        // elsewhere.
        holder.wrongView.setVisibility(View.VISIBLE);
        holder.unfinishView.setVisibility(View.VISIBLE);

        // A new listener is attached on each bind, capturing this row's position and report and
        // replacing the one left from the view's earlier row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, classReport);
                }
            }
        });
        return convertView;
    }

    public ReportListAdapter setListener(final ItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replaces the reference rather than copying it, then notifies so the list redraws with the
     * new rows.
     */
    public void setReports(final List<ClassReport> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    public interface ItemActionListener {
        void onItemSelected(View list, View selected, int position, ClassReport entity);
        void onActionRemind(View list, View selected, int position, DoneEntity entity);
    }

    private class ClassReportViewHolder {
        TextView wrongView,rightView, nameView, timeView,unfinishView;
    }
}
