/*
 * Shows a popup list of filter names from string arrays chosen by the filter type, with keys at
 * the same indexes. A pick sets a picked flag, closes the window and reports type, key and name.
 * The dismiss listener calls onCancel only when no pick was made, and close() sets the same flag
 * to shut the window without a cancel.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendeza.cloud.R;

/**
 * The filter list of the composition search: subjects (type 0) or word counts (type 1). Picking
 * one tells the listener its type, key and name; closing without a pick tells onCancel.
 */
public class FilterPopupWindow extends PopupWindow {

    public interface FilterSelectListener {
        void onFilterSelected(int filterType, String key, String name);

        void onCancel();
    }

    /**
     * Any other type uses the word filter arrays.
     */
    public static final int SUBJECT_FILTER = 0;

    private boolean picked;

    public FilterPopupWindow(Context context, final int filterType, final FilterSelectListener listener) {
        super(context);
        // Names and keys are read as parallel arrays; a row's position indexes both.
        final String[] names = context.getResources().getStringArray(
                filterType == SUBJECT_FILTER ? R.array.filter_subjects : R.array.filter_words);
        final String[] keys = context.getResources().getStringArray(
                filterType == SUBJECT_FILTER ? R.array.filter_subject_key : R.array.filter_word_key);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before dismiss so the dismiss listener does not also report a cancel.
                picked = true;
                dismiss();
                listener.onFilterSelected(filterType, keys[position], names[position]);
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so back or a tap outside closes it, which reports onCancel.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!picked) {
                    listener.onCancel();
                }
            }
        });
    }

    public void showAsDropDown(ViewGroup anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Closes without calling onCancel.
     */
    public void close() {
        picked = true;
        dismiss();
    }
}
