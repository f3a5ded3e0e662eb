/*
 * Shows a single-choice list of condition items, each row with a label and a checkable image. The
 * selection is held as a value string, not a row position. A tap stores the row's value, redraws
 * the list so every row with that value is checked, then looks the item up by value and reports it
 * with the index given to setItems. setSelectedValue changes the selection from code without
 * calling the listener.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.CheckedImageView;

import java.util.List;

public class PaperSelectConditionAdapter extends BaseAdapter {

    Context context;

    private LayoutInflater inflater;

    /**
     * Compared with each item's value during binding. While null, no row is checked.
     */
    private String selectedValue;

    private List<PaperConditionItem> items;

    private PaperConditionSelectedListener listener;

    /**
     * Passed unchanged to onItemSelected and set only by setItems, so it tags the whole list
     * rather than the tapped row.
     */
    private int selectIndex = 0;

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public PaperSelectConditionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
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
        // getCount returns 0 while items is null, so rows are only requested after setItems has
        // supplied a list.
        PaperConditionItem item = items.get(position);
        PaperViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_checkable,
                    parent, false/* don't attach to root now */);
            holder = new PaperViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.checkedImage = (CheckedImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (PaperViewHolder) convertView.getTag();
        }
        holder.textView.setText(item.label);
        // The value is stored on the holder, which stays in the view's tag, so a recycled view's
        // tap handler reports the row it now shows rather than the one it was first built for.
        holder.value = item.value;
        if (selectedValue != null && selectedValue.equals(item.value)) {
            holder.checkedImage.setChecked(true);
        } else {
            holder.checkedImage.setChecked(false);
        }

        // A new handler is set on every bind, replacing the one left from the view's previous row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof PaperViewHolder) {
                    PaperViewHolder holder = (PaperViewHolder) v.getTag();
                    selectedValue = holder.value;
                    notifyDataSetChanged();
                    if (listener != null) {
                        // The item is found by value, so if values repeat, the first matching item
                        // in the list is reported even when a later row was tapped.
                        PaperConditionItem item = findItemByValue(holder.value);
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
        selectedValue = value;
        notifyDataSetChanged();
    }

    public PaperConditionItem findItemByValue(String value) {
        // A null value matches nothing; the method also returns null when no item has the value.
        if (value == null) {
            return null;
        }

        for (PaperConditionItem item : items) {
            if (value.equals(item.value)) {
                return item;
            }
        }
        return null;
    }

    public void setItems(List<PaperConditionItem> items, int index) {
        this.items = items;
        // The selection is kept across a list swap, so a value that also occurs in the new list
        // stays checked.
        this.selectIndex = index;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(PaperConditionSelectedListener listener) {
        this.listener = listener;
    }

    public static class PaperConditionItem {

        public String value;
        public String label;
        public String key;

        public PaperConditionItem(String value, String label, String key) {
            this.value = value;
            this.label = label;
            this.key = key;
        }
    }

    public interface PaperConditionSelectedListener {
        void onItemSelected(PaperConditionItem item, int index);
    }

    private class PaperViewHolder {
        private TextView textView;
        private CheckedImageView checkedImage;
        private String value;
    }

}
