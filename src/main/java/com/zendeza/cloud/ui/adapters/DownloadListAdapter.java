/*
 * Lists homework documents, and each row either opens a local file or starts a system
 * DownloadManager download of it. Two lists run parallel to items: downloadIds holds the enqueued
 * download ID for each position, and finishedFlags records whether the system has reported that
 * download complete. onDownloadComplete maps a finished ID back to its position and redraws, so
 * the row switches to the open action. Downloads are allowed on Wi-Fi only unless, off Wi-Fi, the
 * user confirms a dialog that widens the allowed networks. Both parallel lists are sized once in
 * the constructor, so items must keep the same size afterwards.
 */
package com.zendeza.cloud.ui.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.MessageHomeworkFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.HttpUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.ScrollForeverTextView;
import com.zendeza.common.util.Lists;

import java.io.File;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter implements MessageHomeworkFragment.DownloadListener {
    private final LayoutInflater inflater;
    private final List<MessageHomeworkFragment.DocumentItem> items;
    private Context context;
    /**
     * 0 means nothing has been enqueued for that position yet.
     */
    private List<Long> downloadIds;
    private List<Boolean> finishedFlags;
    /**
     * Position handed to confirmMobileDownload, which copies it at once so the dialog's enqueue
     * fills the right slot.
     */
    private int pendingPosition;

    public DownloadListAdapter(Context context, List<MessageHomeworkFragment.DocumentItem> items) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Each list is filled with one default per item so that set(i, ...) works for every
        // position later.
        downloadIds = Lists.newArrayListWithCapacity(items.size());
        for (int i = 0; i < items.size(); i++) {
            downloadIds.add(0L);
        }
        finishedFlags = Lists.newArrayListWithCapacity(items.size());
        for (int i = 0; i < items.size(); i++) {
            finishedFlags.add(false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageHomeworkFragment.DocumentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final DownloadViewHolder holder;
        if (convertView == null) {
            holder = new DownloadViewHolder();
            convertView = inflater.inflate(R.layout.item_download_list_item, parent, false);
            holder.titleView = (ScrollForeverTextView) convertView.findViewById(R.id.title);
            holder.descView = (TextView) convertView.findViewById(R.id.desc);
            holder.rightDescView = (TextView) convertView.findViewById(R.id.right_desc);
            convertView.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag();
        }

        final MessageHomeworkFragment.DocumentItem item = getItem(i);
        holder.titleView.setText(item.fileName);
        // fileLength is a decimal string; a non-numeric value makes parseLong throw.
        holder.descView.setText(CloudUtils.formatFileSize(Long.parseLong(item.fileLength)));

        // Both flags are captured at bind time and used by the click; a redraw after a download
        // completes refreshes them.
        final boolean finished = finishedFlags.get(i);
        final boolean downloaded = CloudUtils.isDownloaded(item.fileName);
        holder.rightDescView.setText(context.getString(finished || downloaded ? R.string.open : R.string.assignment_click_download));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finished || downloaded) {
                    CloudUtils.openHomeworkFile(context, item);
                } else {
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The file is saved under Cloud/Download in the public external storage
                    // directory, using the document's file name.
                    final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.originalUrl));
                    request.setDestinationInExternalPublicDir(
                            "Cloud" + File.separator + "Download", item.fileName);
                    request.setTitle(item.fileName);
                    request.setDescription(context.getString(R.string.downloading));
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Wi-Fi only by default; the confirmation dialog adds the mobile network.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                    // The dialog does not block, so off Wi-Fi the request is enqueued only once
                    // the user confirms the mobile network.
                    if (!HttpUtils.isWifiConnected(context)) {
                        pendingPosition = i;
                        confirmMobileDownload(request);
                        return;
                    }
                    // The ID is kept so the completion broadcast can be matched back to this row.
                    long id = manager.enqueue(request);
                    downloadIds.set(i, id);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onDownloadComplete(Intent intent) {
        // A missing extra gives -1, which no slot holds, and an ID that belongs to no row also
        // returns early. indexOf finds the first position with that ID.
        long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        int completePosition = downloadIds.indexOf(completeId);
        if (completePosition == -1) {
            return;
        }
        finishedFlags.set(completePosition, true);
        notifyDataSetChanged();
    }

    private void confirmMobileDownload(final DownloadManager.Request request) {
        // Copied into a final local so the dialog callback uses the position from this click, even
        // if pendingPosition changes later.
        final int position = pendingPosition;
        CloudDialog dialog = new CloudDialog(context, CloudDialog.ButtonStyle.CANCEL_OK,
                context.getString(R.string.message_no_wifi_title),
                context.getString(R.string.message_no_wifi_desc),
                context.getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                // The same request object is reused, now allowed on both Wi-Fi and mobile
                // networks.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadIds.set(position, manager.enqueue(request));
            }

            // Cancelling enqueues nothing, so the slot stays 0 and the row still offers the
            // download.
            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }

    static class DownloadViewHolder {
        private ScrollForeverTextView titleView;
        private TextView descView;
        private TextView rightDescView;
    }
}
