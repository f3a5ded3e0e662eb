package com.zendeza.cloud.view;

import android.widget.Checkable;

/** Hears a checkable view change its checked state. */
public interface CheckedChangeListener {
    void onCheckedChanged(Checkable checkable, boolean isChecked);
}
