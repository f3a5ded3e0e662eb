/*
 * Wraps a ListPopupWindow anchored to a view that lists class names and reports the chosen
 * position. It is built with with() and set up by chained calls: setClasses fills the list,
 * setOnClassSwitchListener handles picks, and show opens it. A pick first closes the popup, then
 * calls the listener with the row's position.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.zendeza.cloud.model.Clazz;

import java.util.ArrayList;
import java.util.List;

/** A drop-down under the title bar that lists the classes; picking one tells the listener. */
public class ClassSwitchPopup {

    public interface OnClassSwitchListener {
        void onClassSelected(int position);
    }

    private final ListPopupWindow popup;
    private final Context context;
    private OnClassSwitchListener listener;

    /**
     * Private, so instances come only from with().
     */
    private ClassSwitchPopup(Context context, View anchor) {
        this.context = context;
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        // As wide as the screen part it drops from; modal, so touches outside go to the popup.
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setModal(true);
    }

    public static ClassSwitchPopup with(Context context, View anchor) {
        return new ClassSwitchPopup(context, anchor);
    }

    /**
     * Names keep the order of classes, so a reported position is also the index in that list.
     */
    public ClassSwitchPopup setClasses(List<Clazz> classes, int selected) {
        List<String> names = new ArrayList<String>();
        for (Clazz c : classes) {
            names.add(c.mName);
        }
        popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
        // Marks the given row as current; this is not reported to the listener.
        popup.setSelection(selected);
        return this;
    }

    public ClassSwitchPopup setOnClassSwitchListener(OnClassSwitchListener listener) {
        this.listener = listener;
        // The field is read at click time, so a listener set later by another call is the one
        // told.
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so the listener may open other UI at
                // once.
                popup.dismiss();
                if (ClassSwitchPopup.this.listener != null) {
                    ClassSwitchPopup.this.listener.onClassSelected(position);
                }
            }
        });
        return this;
    }

    public void show() {
        popup.show();
    }
}
