/*
 * A DialogFragment that builds a two-button AlertDialog with the export prompt. The confirm button
 * calls the ExportListener's onExport, and cancel just closes the dialog.
 */
package com.zendeza.cloud.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zendeza.cloud.R;

/** Asks whether to export (save) the paper; confirming tells the listener. */
public class PaperExportDialog extends DialogFragment {

    public interface ExportListener {
        void onExport();
    }

    /**
     * Held only in this field and not saved in the fragment's arguments, so a fragment the system
     * recreates has no listener, and confirming then does nothing.
     */
    private ExportListener listener;

    public static PaperExportDialog newInstance() {
        return new PaperExportDialog();
    }

    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.paper_export_tips)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check lets the dialog be shown without a listener; the dialog
                        // closes either way.
                        if (listener != null) {
                            listener.onExport();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
