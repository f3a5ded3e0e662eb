/*
 * Lists Subject names as selectable rows and highlights the row whose name equals
 * selectedSubjectName. Tapping a row that is not already selected reports its position to the
 * listener, stores the new name and redraws every row so the highlight moves. The selection is
 * kept by name rather than position, and setSubjects swaps the list and redraws.
 */
package com.zendeza.cloud.ui.prepare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Subject;

import java.util.List;

public class PreparePeroidAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Rows are compared to this string with equals, so if no subject carries exactly this name
     * then no row is highlighted.
     */
    private String selectedSubjectName = "高中数学";
    private OnPeriodSelectedListener listener;
    /**
     * Stays null until setSubjects is called; getCount then returns 0, so the list does not ask
     * getItem or getView for rows.
     */
    public List<Subject> subjects;
    public PreparePeroidAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        if (subjects == null) {
            return 0;
        }
        return subjects.size();
    }
    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when setSubjects replaces the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled convertView already carries its ViewHolder in the tag, so findViewById runs
        // only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_prepare_peroid, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_item_prepare_peroid);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_parpare_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_prepare_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Subject subject = subjects.get(position);
        holder.nameText.setText(subject.mName);
        // mName must be non-null because equals is called on it. Both branches set the background,
        // text colour and icon, so a recycled view never keeps the previous row's state.
        if (subject.mName.equals(selectedSubjectName)) {
            holder.container.setBackgroundResource(R.drawable.bg_prepare_peroid_selected);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_checked));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.container.setBackgroundResource(R.drawable.bg_prepare_peroid_normal);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_quaternary));
            holder.checkIcon.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so that it captures this row's subject and
        // position, not those of the row the view last showed.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = subject.mName;
                // A tap on the selected row does nothing, so the listener fires only when the
                // selection changes.
                if (name.equals(selectedSubjectName)) {
                    return ;
                }
                if (listener != null) {
                    // The listener runs before selectedSubjectName changes, so during the callback
                    // the old name is still the selected one.
                    listener.onPeriodSelected(position);
                }
                selectedSubjectName = name;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    /**
     * The name-based selection is kept across the swap, so a new list keeps its highlight if it
     * still contains the selected name.
     */
    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }
    public void setOnPeriodSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;

    }
    public static interface OnPeriodSelectedListener{
        void onPeriodSelected(int position);
    }
    private final class ViewHolder {
        RelativeLayout container;
        TextView nameText;
        ImageView checkIcon;
    }
}
