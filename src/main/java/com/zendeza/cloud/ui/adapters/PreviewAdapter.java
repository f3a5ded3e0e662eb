/*
 * Lists the sections of a homework paper for a preview screen, one row per SectionGroup. getView
 * reuses a PreviewViewHolder, hides the class title, labels the row with the objective string for
 * group types 1 and 3 and the subjective string otherwise, and shows the section title, status and
 * cost text. The status text's prefix chooses one background and one text colour that the status
 * and cost badges share.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.PaperHomeworkPreviewFragment;

import java.util.List;

public class PreviewAdapter extends BaseAdapter {
    private List<PaperHomeworkPreviewFragment.SectionGroup> items;
    private Context context;

    public PreviewAdapter(Context context, List<PaperHomeworkPreviewFragment.SectionGroup> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaperHomeworkPreviewFragment.SectionGroup group = null;
        if (position > 0) {
            group = items.get(position - 1);
        }
        group = items.get(position);
        PreviewViewHolder holder = null;
        // -1 is only a starting value; each branch below sets both ids.
        int statusResid = -1;
        int textColorResid = -1;
        if (convertView == null) {
            holder = new PreviewViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_preview, parent, false);
            holder.titleClass = convertView.findViewById(R.id.title_class);
            holder.titleName = (TextView) convertView.findViewById(R.id.title_name);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_title);
            holder.doneStatus = (TextView) convertView.findViewById(R.id.done_status);
            holder.costTime = (TextView) convertView.findViewById(R.id.cost_time);
            convertView.setTag(holder);
        } else {
            holder = (PreviewViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so a recycled row never shows the class title.
        holder.titleClass.setVisibility(View.GONE);
        if (group.groupType == 1 || group.groupType == 3) {
            holder.titleName.setText(context.getString(R.string.paper_homework_objective));
        } else {
            holder.titleName.setText(context.getString(R.string.paper_homework_subjective));
        }
        holder.sectionTitle.setText(group.title);
        String status = group.statusText;

        // style the status badges by the status text prefix
        if (status.startsWith(context.getString(R.string.paper_homework_not_start))) {
            statusResid = R.drawable.bg_btn_round_border_gray_small;
            textColorResid = R.color.text_tertiary_hint;
        } else if (status.startsWith(context.getString(R.string.paper_homework_all_done))) {
            statusResid = R.drawable.bg_btn_round_orange_small;
            textColorResid = R.color.text_primary;
        } else {
            statusResid = R.drawable.bg_btn_stroke_border_orange_small;
            textColorResid = R.color.background_quaternary;
        }
        // Status and cost use the same background and colour so the two badges always match.
        holder.doneStatus.setBackgroundResource(statusResid);
        holder.costTime.setBackgroundResource(statusResid);
        holder.doneStatus.setTextColor(context.getResources().getColor(textColorResid));
        holder.costTime.setTextColor(context.getResources().getColor(textColorResid));
        holder.doneStatus.setText(status);
        holder.costTime.setText(group.costText);
        return convertView;
    }

    class PreviewViewHolder {
        private View titleClass;
        private TextView titleName;
        private TextView sectionTitle;
        private TextView doneStatus;
        private TextView costTime;
    }
}
