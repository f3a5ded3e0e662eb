/*
 * Shows a ListView of strings in a focusable PopupWindow dropped below an anchor. addItems appends
 * to the list backing the adapter and notifies it, so items pile up across calls. Clicks go
 * straight to the caller's item listener; tapping an item does not close the menu, only dismiss
 * does.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/** A list of choices shown under a view, of the given width. */
public class PopupMenu {

    private final PopupWindow popup;
    private final ListView list;
    private final List<String> items = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;

    public PopupMenu(Context context, int width) {
        list = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
        list.setAdapter(adapter);
        // A width of zero or less means wrap the content; the final true makes the popup
        // focusable, so it receives key events.
        popup = new PopupWindow(list, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void addItems(String[] names) {
        for (String n : names) {
            items.add(n);
        }
        // Needed because the items were added to the adapter's list directly; without the
        // notification the ListView would not show them.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
