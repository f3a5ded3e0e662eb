/*
 * Handles the count dialog's buttons: OK writes the dialog's count into the row's count text and
 * passes it to the adapter's onCountSet for that item, while Cancel leaves everything unchanged.
 */
package com.zendeza.cloud.ui.adapters;

import com.zendeza.cloud.view.CloudDialog;

class CountDialogListener implements CloudDialog.ClickListener {
    final CountClickListener listener;

    CountDialogListener(CountClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onPositiveClick() {
        listener.holder.countText.setText("" + listener.adapter.countDialog.getCount());
        listener.adapter.onCountSet(listener.item, listener.adapter.countDialog.getCount());
    }

    @Override
    public void onNegativeClick() {

    }
}
