/*
 * Feeds a list of attendance detail records into a ListView as a vertical timeline, where each row
 * shows one record's time string and description beside a dot with connector lines above and
 * below. getView inflates a row or reuses a recycled one, keeps its TextViews in a ViewHolder
 * stored as the view's tag, and sets the connector lines from the row's position. It then hands
 * the text to bindHolder. setData only swaps the backing list, so the caller must call
 * notifyDataSetChanged for the list view to redraw.
 */
package cn.teltaren.xxt.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.parent.model.AttendanceDetailsModel;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

public class RealTimeLineAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null.
     */
    private List<AttendanceDetailsModel> traceList = new ArrayList<>();
    private LayoutInflater inflater;


    /**
     * Keeps the caller's list by reference, so later edits to that list show up on the next
     * redraw.
     */
    public RealTimeLineAdapter(Context context, List<AttendanceDetailsModel> traceList) {
        inflater = LayoutInflater.from(context);
        this.traceList = traceList;
        this.mContext = context;
    }

    /**
     * Fills only the two text views: attendanceStr goes into the time view and attendanceDesc into
     * the marks view. getView has already set the line visibility.
     */
    public void bindHolder(ViewHolder holder, AttendanceDetailsModel traceInfo) {
        holder.tvTime.setText(traceInfo.getAttendanceStr());
        holder.tvMarks.setText(traceInfo.getAttendanceDesc());
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 rows, so the list view never calls getView or getItem for
        // it.
        return traceList != null && traceList.size() > 0 ? traceList.size() : 0;
    }

    @Override
    public AttendanceDetailsModel getItem(int position) {
        return traceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and searched with findViewById. A recycled row gets its
        // cached holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.attendance_time_line_real_item, null);

            holder.tvTopLine = (TextView) convertView.findViewById(R.id.tvTopLine);
            holder.tvDot = (TextView) convertView.findViewById(R.id.tvDot);
            holder.tvBottomLine = (TextView) convertView.findViewById(R.id.tvBottomLine);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvMarks = (TextView) convertView.findViewById(R.id.tvMarks);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AttendanceDetailsModel traceInfo = traceList.get(position);
        // Each branch sets both lines because a recycled row keeps its old visibility. For 3
        // records, row 0 hides the top line, row 1 shows both lines and row 2 hides the bottom
        // line. A single record hides both lines, so it shows as a lone dot.
        if (traceList.size() == 1) {
            holder.tvTopLine.setVisibility(View.INVISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
            holder.tvBottomLine.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            holder.tvTopLine.setVisibility(View.INVISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
            holder.tvBottomLine.setVisibility(View.VISIBLE);
        } else if ((position + 1) == traceList.size()) {
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
            holder.tvBottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTopLine.setVisibility(View.VISIBLE);
            holder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
            holder.tvBottomLine.setVisibility(View.VISIBLE);
        }

        bindHolder(holder, traceInfo);
        return convertView;
    }

    /**
     * Caches one row's views so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        private TextView tvTopLine;
        private TextView tvDot;
        private TextView tvBottomLine;
        private TextView tvTime;
        private TextView tvMarks;
    }

    /**
     * Stores the new list by reference and does not notify the list view.
     */
    public void setData(List<AttendanceDetailsModel> data) {
        this.traceList = data;
    }
}
