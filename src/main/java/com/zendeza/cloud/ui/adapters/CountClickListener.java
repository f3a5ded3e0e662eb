/*
 * Opens the count dialog when a row's count text is tapped. It picks a dialog title from the
 * item's type, leaving it empty for any other type, cancels any dialog the adapter still holds,
 * and stores the new CountInputDialog in adapter.countDialog, prefilled with the item's current
 * count. The dialog replies through a CountDialogListener that keeps this listener, so the result
 * reaches the same item and holder.
 */
package com.zendeza.cloud.ui.adapters;

import android.view.View;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CountInputDialog;
import com.zendeza.cloud.widgets.tree.PaperItem;

class CountClickListener implements View.OnClickListener {
    final PaperItem item;
    final CheckableTreeAdapter adapter;
    final CheckableTreeAdapter.CheckableViewHolder holder;

    CountClickListener(CheckableTreeAdapter adapter, PaperItem item, CheckableTreeAdapter.CheckableViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String title = "";
        if (item.getType() == 9) {
            title = adapter.context.getString(R.string.paper_correction_solution);
        } else if (item.getType() == 1) {
            title = adapter.context.getString(R.string.dialog_count_title_single_select);
        } else if (item.getType() == 2) {
            title = adapter.context.getString(R.string.dialog_count_title_filling);
        } else if (item.getType() == 3) {
            title = adapter.context.getString(R.string.dialog_count_title_multi_select);
        }
        if (adapter.countDialog != null) {
            adapter.countDialog.cancel();
        }
        adapter.countDialog = new CountInputDialog(adapter.context, CloudDialog.ButtonStyle.OK_CANCEL, title, String.valueOf(item.getCount()), new CountDialogListener(this));
        adapter.countDialog.show();
    }
}
