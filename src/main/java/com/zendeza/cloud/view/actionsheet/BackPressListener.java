/*
 * Contract for a part that may take a back press before its screen does.
 */
package com.zendeza.cloud.view.actionsheet;

/** A screen part (an action sheet) that handles back first; true when it did. */
public interface BackPressListener {
    boolean onBackPressClick();
}
