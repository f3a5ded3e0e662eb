/*
 * Wraps a modal ListPopupWindow that spans the full width under an anchor and lists strings as
 * single-choice rows. It is built through create and the chained setters, then shown with show.
 * Tapping a row dismisses the popup before passing the row's position to the listener. The
 * preselected index is kept so that show can mark that row as checked once the list view exists.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.List;

/** A drop-down of options under a view; picking one tells the listener its index. */
public class OptionsPopup {

    public interface OnOptionSelectedListener {
        void onSelected(int selectedIndex);
    }

    private final Context context;
    private final ListPopupWindow popup;
    private OnOptionSelectedListener listener;
    /**
     * -1 means no row is preselected, and show then leaves the list's choice mode untouched.
     */
    private int selectedIndex = -1;

    private OptionsPopup(Context context) {
        this.context = context;
        popup = new ListPopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the popup is gone even if the listener opens another screen.
                popup.dismiss();
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
    }

    public static OptionsPopup create(Context context) {
        return new OptionsPopup(context);
    }

    public OptionsPopup setOptions(List<String> options) {
        popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, options));
        return this;
    }

    public OptionsPopup setSelectedIndex(int index) {
        selectedIndex = index;
        popup.setSelection(index);
        return this;
    }

    public OptionsPopup setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(View anchor) {
        popup.setAnchorView(anchor);
        popup.show();
        // ListPopupWindow only has a list view after show has built it, which is why the
        // preselected row is checked here rather than in setSelectedIndex.
        ListView list = popup.getListView();
        if (list != null && selectedIndex >= 0) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(selectedIndex, true);
            popup.setSelection(selectedIndex);
        }
    }
}
