/*
 * Shows a single-choice list of condition items whose selected row is marked by a blue label and a
 * selected background drawable, while other rows use the tertiary text colour and a normal
 * drawable. Selection is stored as a value string. A tap stores the tapped row's value, redraws
 * every row, and passes the first item with that value to the listener together with the index set
 * in setItems. setSelectedValue moves the mark from code and does not call the listener.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeza.cloud.R;

import java.util.List;

public class PreviewSelectConditionAdapter extends BaseAdapter {

    Context context;

    private LayoutInflater inflater;
    /**
     * Cached once from the context for the colour lookups made on every bind.
     */
    Resources resources;
    /**
     * While null, every row is drawn in the unselected style.
     */
    private String selectedValue;

    private List<PreviewConditionItem> items;

    private PreviewConditionSelectedListener listener;

    /**
     * Not a row position: it is stored by setItems and passed unchanged to each onItemSelected
     * call.
     */
    private int selectIndex = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public PreviewSelectConditionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        resources = this.context.getResources();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on setItems having supplied a list; getCount reports 0 before that, so no rows
        // are requested.
        PreviewConditionItem item = items.get(position);
        PreviewViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_checkable_second, parent, false/*
             * don't
             * attach to
             * root now
			 */);
            holder = new PreviewViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.question_type_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.question_type_selecte);
            convertView.setTag(holder);
        } else {
            holder = (PreviewViewHolder) convertView.getTag();
        }
        holder.textView.setText(item.label);
        // Storing the value on the holder lets the tap handler, which reads the view's tag, report
        // the row the recycled view currently shows.
        holder.value = item.value;
        // Both branches set colour and background, so a recycled view never keeps the styling of
        // its previous row.
        if (selectedValue != null && selectedValue.equals(item.value)) {
            holder.textView.setTextColor(resources.getColor(R.color.text_report_blue));
            holder.imageView.setBackgroundResource(R.drawable.question_type_selected);
        } else {
            holder.textView.setTextColor(resources.getColor(R.color.text_tertiary));
            holder.imageView.setBackgroundResource(R.drawable.question_type_normal);
        }

        // The handler is replaced on each bind, and it reads the value from the tag rather than
        // capturing position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof PreviewViewHolder) {
                    PreviewViewHolder holder = (PreviewViewHolder) v.getTag();
                    selectedValue = holder.value;
                    notifyDataSetChanged();
                    if (listener != null) {
                        // Lookup by value means that with repeated values, the earliest matching
                        // item is reported, not necessarily the tapped one.
                        PreviewConditionItem item = findItemByValue(holder.value);
                        if (item != null) {
                            listener.onItemSelected(item, selectIndex);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    public void setSelectedValue(String value) {
        this.selectedValue = value;
        notifyDataSetChanged();
    }

    public PreviewConditionItem findItemByValue(String value) {
        // A null value returns null, as does a value no item has.
        if (value == null) {
            return null;
        }

        for (PreviewConditionItem item : items) {
            if (value.equals(item.value)) {
                return item;
            }
        }
        return null;
    }

    public void setItems(List<PreviewConditionItem> items, int index) {
        this.items = items;
        // The old selectedValue is kept, so a value present in the new list stays marked.
        this.selectIndex = index;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(PreviewConditionSelectedListener listener) {
        this.listener = listener;
    }

    public static class PreviewConditionItem {

        public String value;
        public String label;
        public String key;

        public PreviewConditionItem(String value, String label, String key) {
            this.value = value;
            this.label = label;
            this.key = key;
        }
    }

    public interface PreviewConditionSelectedListener {
        void onItemSelected(PreviewConditionItem item, int index);
    }

    private class PreviewViewHolder {
        private TextView textView;
        private ImageView imageView;
        private String value;
    }

}
