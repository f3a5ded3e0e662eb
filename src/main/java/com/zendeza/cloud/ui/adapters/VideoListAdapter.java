/*
 * Lists videos with a checkbox and a title. Ticking the box toggles selection and reports the
 * video to the listener. Tapping the title opens VideoPreviewActivity with the video's url and
 * site. The selection is held twice, in checkedStates by position and in each Video's mIsCheck;
 * clicks keep both in step, and setVideos rebuilds the map from the flags.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Video;
import com.zendeza.cloud.ui.VideoPreviewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    List<Video> videos;
    private OnVideoSelectListener selectListener;
    /**
     * Keyed by list position and filled from each video's mIsCheck by the constructor and by
     * setVideos.
     */
    public Map<Integer, Boolean> checkedStates;

    /**
     * With a null list the map stays empty. getCount also reads the list, so data must be supplied
     * through setVideos before the view asks for rows.
     */
    public VideoListAdapter(Context ctx, List<Video> videos) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
        this.videos = videos;
        checkedStates = new HashMap<>();
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                checkedStates.put(i, videos.get(i).mIsCheck);
            }
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Video video = videos.get(position);
        VideoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_assignments_singlepreview_video, parent, false);
            holder = new VideoViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.video_title);
            holder.selectBox = (CheckedTextView) convertView.findViewById(R.id.video_select);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        holder.title.setText(video.mTitle);

        // Each bind of a checked row reports the video to the listener, so the listener is called
        // again whenever that row is redrawn. The listener must therefore be set before the first
        // bind of a checked row and before any tap.
        if (checkedStates.get(position)) {
            holder.selectBox.setChecked(true);
            selectListener.onVideoSelected(video);
        } else {
            holder.selectBox.setChecked(false);
        }
        final VideoViewHolder clickHolder = holder;
        // A tap flips the map entry and the video's own flag together, so a later setVideos with
        // the same objects keeps the choice.
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkedStates.get(position)) {
                    clickHolder.selectBox.setChecked(false);
                    checkedStates.put(position, false);
                    video.mIsCheck = false;
                } else {
                    clickHolder.selectBox.setChecked(true);
                    checkedStates.put(position, true);
                    video.mIsCheck = true;
                }
                selectListener.onVideoSelected(video);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview gets the video's mHtml under the key "url" and mSite under "site".
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                intent.putExtra("url", video.mHtml);
                intent.putExtra("site", video.mSite);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * The map is rebuilt from scratch, so the checked states follow the new list's mIsCheck flags
     * by position. This call needs a non-null list.
     */
    public void setVideos(List<Video> videos) {
        this.videos = videos;
        checkedStates = new HashMap<>();
        for (int i = 0; i < this.videos.size(); i++) {
            checkedStates.put(i, this.videos.get(i).mIsCheck);
        }
        notifyDataSetChanged();
    }

    public void setOnVideoSelectListener(OnVideoSelectListener listener) {
        this.selectListener = listener;
    }

    private class VideoViewHolder {
        TextView title;
        CheckedTextView selectBox;
    }

    public interface OnVideoSelectListener {
        void onVideoSelected(Video video);
    }
}
