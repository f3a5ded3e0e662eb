/*
 * Feeds a list view from two lists of DoneEntity rows, all pending entries first and then all done
 * entries. A position below the pending count maps into the pending list, and later positions are
 * offset by that count into the done list. Pending rows show a not-done label or a remind action,
 * while done rows show the right-answer count and can be tapped. Taps go to an ItemActionListener,
 * given at construction or later through setListener, and a null list counts as empty everywhere.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.DoneEntity;
import com.zendeza.common.util.ListUtils;

import java.util.List;

public class DoneEntityAdapter extends BaseAdapter {

    /**
     * These initial lists are replaced by the constructor arguments, which may be null, so every
     * size lookup below guards against null.
     */
    private List<DoneEntity> pendingEntries = ListUtils.newArrayList(), doneEntries = ListUtils.newArrayList();
    private ItemActionListener listener;
    private Context context;

    public DoneEntityAdapter(Context context, List<DoneEntity> pending, List<DoneEntity> done, ItemActionListener listener) {
        this.context = context;
        this.pendingEntries = pending;
        this.doneEntries = done;
        this.listener = listener;
    }

    public int getCount() {
        int count = doneEntries == null ? 0 : doneEntries.size();
        count += pendingEntries == null ? 0 : pendingEntries.size();
        return count;
    }

    /**
     * Example: with 2 pending and 3 done entries, positions 0–1 return pending items, positions
     * 2–4 return done items at index position − 2, and position 5 or beyond returns null.
     */
    public Object getItem(int position) {
        int ao = doneEntries == null ? 0 : doneEntries.size();
        int bo = pendingEntries == null ? 0 : pendingEntries.size();

        if (position < bo) {
            return pendingEntries.get(position);
        } else if (position < (bo + ao)) {
            return doneEntries.get(position - bo);
        }

        return null;
    }

    /**
     * The id is just the position, so an entry's id changes when entries move between the two
     * lists.
     */
    public long getItemId(int position) {
        return position;
    }

    private class RecordViewHolder {

        TextView a, b, c;
    }

    /**
     * Row views are recycled, so each branch resets the texts, colors and click handlers an
     * earlier row may have set. A position past both lists gets the view back without any new
     * binding.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final RecordViewHolder holder;
        final View itemView;
        if (convertView == null) {
            holder = new RecordViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_teacher_record, parent, false);
            holder.a = (TextView) itemView.findViewById(R.id.item_completion_name);
            holder.b = (TextView) itemView.findViewById(R.id.item_completion_true);
            holder.c = (TextView) itemView.findViewById(R.id.item_completion_usetime);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (RecordViewHolder) itemView.getTag();
        }

        int bo = pendingEntries == null ? 0 : pendingEntries.size();
        int ao = doneEntries == null ? 0 : doneEntries.size();
        if (position < bo) {
            final DoneEntity itemInfo = pendingEntries.get(position);

            holder.a.setText(itemInfo.studentName);
            holder.b.setText("");
            // When status is null or not a number, parseInt throws and the default of 3 is kept,
            // so the row falls through to the remind branch instead of showing not-done.
            int status = 3;
            try {
                status = Integer.parseInt(itemInfo.status);
            } catch (Exception e) {
            }
            if (status == 4) {
                holder.c.setText(R.string.not_done);
                holder.c.setTextColor(context.getResources().getColor(R.color.text_report_blue));
            } else {
                if (itemInfo.reminded) {
                    holder.c.setTextColor(context.getResources().getColor(R.color.text_tertiary_hint));
                    holder.c.setText(context.getResources().getString(R.string.assignment_had_press));
                    holder.c.setOnClickListener(null);
                } else {
                    holder.c.setTextColor(context.getResources().getColorStateList(R.color.text_color_orange_light2dark));
                    holder.c.setText(context.getResources().getString(R.string.assignment_action_press));
                    // A tap marks the entry reminded before calling the listener, then
                    // notifyDataSetChanged redraws the row in its reminded state, where the click
                    // handler is cleared. With no listener the tap changes nothing.
                    holder.c.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (listener != null) {
                                itemInfo.reminded = true;
                                listener.onActionRemind(parent, holder.c, position, itemInfo);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            // Pending rows are not clickable as a whole; this clears a handler left on a recycled
            // view by a done row.
            itemView.setOnClickListener(null);
        } else if (position < (bo + ao)) {
            final DoneEntity it = doneEntries.get(position - bo);
            holder.a.setText(it.studentName);
            holder.c.setTextColor(context.getResources().getColor(R.color.text_quaternary));
            holder.c.setText(R.string.have_done);
            holder.b.setText(context.getResources().getString(R.string.homefragment_item_truecont, it.rightCount));

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(parent, itemView, position, it);
                    }
                }
            });
            // Clears a remind handler left on a recycled view by a pending row.
            holder.c.setOnClickListener(null);
        }

        return itemView;
    }

    /**
     * Returns the adapter so the call can be chained.
     */
    public DoneEntityAdapter setListener(ItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the same list the adapter reads from, so changes to it show up in rows after
     * notifyDataSetChanged.
     */
    public List<DoneEntity> getPendingEntries() {
        return pendingEntries;
    }

    /**
     * Callbacks for the two row actions; both receive the list view, the view that was tapped, the
     * adapter position and the entry.
     */
    public interface ItemActionListener {        

        void onActionRemind(final View parent, final View targetRemindView, final int position, final DoneEntity itemInfo);

        void onViewClick(final View parent, final View itemView, final int position, final DoneEntity entity);

    }
}
