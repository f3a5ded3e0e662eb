/*
 * Adapts a class's per-student term summary reports to a ListView, one padded TextView per student
 * showing the nickname or the user name. setData replaces the list and addData appends to it, and
 * both notify the view.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.model.ClassSummaryTermReport;

import java.util.ArrayList;
import java.util.List;

/** The students of a class's term summary report, a row each (their name). */
public class ClassSummaryReportAdapter extends BaseAdapter {

    private final Context context;
    private final List<ClassSummaryTermReport.StudentSummaryTermReport> data =
            new ArrayList<ClassSummaryTermReport.StudentSummaryTermReport>();

    public ClassSummaryReportAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ClassSummaryTermReport.StudentSummaryTermReport> reports) {
        data.clear();
        // A null list after clear leaves the adapter empty but still notifies.
        addData(reports);
    }

    public void addData(List<ClassSummaryTermReport.StudentSummaryTermReport> reports) {
        // A null list is ignored, but the change is still announced.
        if (reports != null) {
            data.addAll(reports);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change when rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is created.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ClassSummaryTermReport.StudentSummaryTermReport r = data.get(position);
        // 12 dp becomes pixels, truncated by the cast: density 2.0 gives 24 px and density 1.5
        // gives 18 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // The nickname is shown when it is non-null and non-empty; otherwise userName is shown.
        view.setText(r.userNickName != null && r.userNickName.length() > 0 ? r.userNickName : r.userName);
        return view;
    }
}
