/*
 * Backs a list view with one row per exam from the given list, each row showing the exam's year
 * and title in one text view. Rows are recycled through a ViewHolder kept in the view's tag, so
 * the layout is inflated only when no old row is available.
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

public class PaperFragmentAdapter extends BaseAdapter {
    Context context;
    List<PapersEntity.Exams> examses;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference and not copied, so later changes to it show up after the
     * adapter is notified.
     */
    public PaperFragmentAdapter(Context context, List<PapersEntity.Exams> examses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.examses = examses;
    }

    @Override
    public int getCount() {
        return examses.size();
    }

    @Override
    public Object getItem(int i) {
        return examses.get(i);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the item id, so ids are not stable if the list is reordered.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        PapersEntity.Exams mExams = examses.get(position);
        // A row is inflated and its text view looked up only once; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_paper_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.tv_paper_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call because a recycled row still shows the previous exam.
        viewHolder.titleTextView.setText(mExams.year + mExams.title);
        return convertView;
    }

    private class ViewHolder {
        TextView titleTextView;
    }
}
