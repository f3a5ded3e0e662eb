/*
 * A builder collects the item strings and a listener, then show() builds and displays a platform
 * AlertDialog whose item clicks pass on the zero-based index.
 */
package com.zendeza.cloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/** A dialog that lists choices; picking one tells the listener its index. */
public class CloudListDialog {

    public interface ItemClickListener {
        void onItemClick(int which);
    }

    public static class Builder {
        private final Context context;
        /**
         * Must be set before show, which converts it to an array.
         */
        private List<String> items;
        private ItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns the dialog already showing, so callers can dismiss it themselves.
         */
        public AlertDialog show() {
            return new AlertDialog.Builder(context)
                    .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With a null listener, clicks go unreported.
                            if (listener != null) {
                                listener.onItemClick(which);
                            }
                        }
                    }).show();
        }
    }
}
